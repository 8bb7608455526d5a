/*
 * Shows an incoming phone-exchange request with agree and refuse buttons, or a waiting notice on
 * the sender side. onSetUpView stores the two user ids from the message in fields, loads an avatar
 * and wires the buttons; the agree listener later reads those fields to call exChangTask. Both
 * buttons post a ChatEntity on the default EventBus, with isAccept 7 for agree and 8 for refuse.
 */
package changsha.com.cn.im.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.entity.ChatEntity;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 交换电话请求消息
 */
public class MobileChangeChatRowText extends EaseChatRow {

	private TextView contentView;
	private TextView refuse_bth;
	private TextView agree_btn;
	private TextView tv1;
	private ImageView img, iv_userhead;

	public MobileChangeChatRowText(Context context, boolean isSender) {
		super(context, isSender);
	}

	public MobileChangeChatRowText(Context context, EMMessage message, int position, Object adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		// showSenderType false selects the received layout, true the sent one.
		inflater.inflate(!showSenderType ? R.layout.chat_row_received_tel : R.layout.chat_row_sent_tel, this);
	}

	@Override
	protected void onFindViewById() {
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
		iv_userhead = (ImageView) findViewById(R.id.iv_userhead);//头像
		refuse_bth = (TextView) findViewById(R.id.refuse_bth);//拒绝按钮
		agree_btn = (TextView) findViewById(R.id.agree_btn);//同意按钮
		tv1 = (TextView) findViewById(R.id.tv1);//标题（交换电话）
		img = (ImageView) findViewById(R.id.img);//图标
	}

	/**
	 * Filled from received messages in onSetUpView and read later by the agree listener; 0 marks
	 * an absent attribute, through the default passed to getIntAttribute.
	 */
	private int bossUserId;
	private int personalUserid;

	@Override
	public void onSetUpView() {
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			bossUserId = message.getIntAttribute("bossUserId", 0);
			personalUserid = message.getIntAttribute("personalUserid", 0);
			try {
				String roleType = SettingsStore.getSetting(context, 5);
				// Setting 5 equal to "1" loads bossPhoto with the logo placeholder; any other
				// value loads personalPhoto with the default user image. A missing attribute only
				// skips the image load.
				if (roleType.equals("1")){
					ImageLoader.display(context,message.getStringAttribute("bossPhoto"), R.mipmap.img_logo_no,iv_userhead);
				}else{
					ImageLoader.display(context,message.getStringAttribute("personalPhoto"), R.mipmap.user_default,iv_userhead);
				}
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			img.setImageResource(R.mipmap.img_exchange_tel);
			tv1.setText("交换电话");
			contentView.setText(txtBody.getMessage());
			agree_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ChatEntity chatEntity = new ChatEntity();
					// The event is posted before the setting check, so it fires even when the id
					// is 0 and no request is sent.
					chatEntity.isAccept = 7;
					EventBus.getDefault().post(chatEntity);//通知同意交换电话
					String roleType = SettingsStore.getSetting(context, 5);
					if (roleType.equals("1")) {
						// Example: with setting 5 "1" and bossUserId 37, exChangTask gets setting
						// 2 as initiator and "37" as acceptor.
						if (bossUserId != 0) {
							exChangTask(SettingsStore.getSetting(context, 2), bossUserId + "", "2", "1");
						}
					} else {
						if (personalUserid != 0) {
							exChangTask(SettingsStore.getSetting(context, 2), personalUserid + "", "2", "1");
						}
					}
				}
			});
			refuse_bth.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ChatEntity chatEntity = new ChatEntity();
					// Refusing only posts the event; no server request is made here.
					chatEntity.isAccept = 8;
					EventBus.getDefault().post(chatEntity);//通知拒绝交换电话
				}
			});
		} else {
			contentView.setText("您已发送交换电话请求，等待对方回应");
		}
	}

	/**
	 * 交换电话接口
	 */
	public void exChangTask(String initiatorUserId, String acceptUserId, String type, String status) {
		// Sends these four values in a POST; both callbacks are empty, so the server's reply and
		// any failure are ignored.
		HashMap<String, String> params = new HashMap<>();
		params.put("initiatorUserId", initiatorUserId);
		params.put("acceptUserId", acceptUserId);
		params.put("type", type);
		params.put("status", status);
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.example/exchangeRecord/saveExchangeRecord.do", params, new BaseCallBack() {
			@Override
			public void success(Object obj) {

			}

			@Override
			public void failed(Object obj) {

			}
		});
	}
}
