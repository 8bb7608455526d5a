/*
 * Shows an interview invitation sent by a company. The receiver sees logo, title, time, address,
 * position and description with cancel and confirm buttons; the sender sees only the body text.
 * Each button calls saveInterView with the invite id and boss id read from the message. On a reply
 * with code "0", saveInterView posts a ChatEntity with the invite id and result on the default
 * EventBus and stores "true" under setting 41.
 */
package changsha.com.cn.im.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.dao.ChatActivityDao;
import changsha.com.cn.user.entity.ChatEntity;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

import welvivo.com.cn.view.CircleImageView;

/**
 * 企业发起的面试邀请消息
 */
public class SendInviteChatRowText extends EaseChatRow{

	private TextView contentView;

	private ImageView iv_userhead;
	private TextView tv_invite_desc,pos_name ,tv_invite_cancle, tv_invite_sure, tv_invite_tit, tv_invite_time, tv_invite_address;

	public SendInviteChatRowText(Context context, boolean isSender) {
		super(context, isSender);
	}

	public SendInviteChatRowText(Context context, EMMessage message, int position, Object adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		// showSenderType false uses the invite view layout, true the sent-invite layout.
		inflater.inflate(!showSenderType ? R.layout.show_invite_view : R.layout.chat_row_sent_invite, this);
	}

	@Override
	protected void onFindViewById() {
		tv_invite_cancle = (TextView) findViewById(R.id.tv_invite_cancel);
		tv_invite_sure = (TextView) findViewById(R.id.tv_invite_sure);
		tv_invite_address = (TextView) findViewById(R.id.tv_invite_address);
		tv_invite_time = (TextView) findViewById(R.id.tv_invite_time);
		tv_invite_tit = (TextView) findViewById(R.id.tv_invite_tit);
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
		// The found view is cast to CircleImageView, so the layout must hold that type under
		// iv_userhead.
		iv_userhead = (CircleImageView) findViewById(R.id.iv_userhead);// 公司Logo
		pos_name= (TextView) findViewById(R.id.pos_name);//应聘岗位
		tv_invite_desc= (TextView) findViewById(R.id.tv_invite_desc);//邀请描述
	}


	@Override
	public void onSetUpView() {
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			// These attributes are required. If any lookup throws, including the non-defaulted
			// getIntAttribute calls, the method returns before position and description are set.
			// Depending on where it failed, this can also happen before the buttons get listeners.
			try {
				ImageLoader.display(context, message.getStringAttribute("bossPhoto"), R.mipmap.img_logo_no,iv_userhead);
				tv_invite_tit.setText(message.getStringAttribute("invite_company_name") + " 面试邀请");
				tv_invite_time.setText("面试时间：" + message.getStringAttribute("invite_company_time"));
				tv_invite_address.setText("面试地点：" + message.getStringAttribute("invite_company_address"));
				final int invite_id = message.getIntAttribute("invite_id");
				final int bossUserId = message.getIntAttribute("bossUserId");
				tv_invite_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						saveInterView("cancel",invite_id, bossUserId);
					}
				});
				tv_invite_sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						saveInterView("confirm",invite_id, bossUserId);
					}
				});
			} catch (HyphenateException e) {
				e.printStackTrace();
				return;
			}
			// Position and description are optional and have their own try blocks, so a missing
			// one only blanks or hides that view.
			try {//应聘岗位
				pos_name.setText("应聘职位：" + message.getStringAttribute("bossPosName"));
			} catch (Exception e) {
				pos_name.setText("");
			}
			try {//邀请描述
				// A missing or empty desc hides the description view; any other value shows it.
				if (!message.getStringAttribute("desc").equals("")) {
					tv_invite_desc.setVisibility(VISIBLE);
					tv_invite_desc.setText(message.getStringAttribute("desc"));
				} else {
					tv_invite_desc.setVisibility(GONE);
				}
			} catch (Exception e) {
				tv_invite_desc.setVisibility(GONE);
			}
		} else {
			contentView.setText(txtBody.getMessage());
		}
	}

	public void saveInterView(final String type, final int invite_id,  int bossUserId) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Example: bossUserId 12 and invite_id 5 with type "confirm" send bossId "12", id "5",
		// operateType "confirm", and personId taken from setting 2.
		params.put("bossId", bossUserId + "");// 对方的id
		String userId = SettingsStore.getSetting(context, 2);
		params.put("personId",userId);
		params.put("id", invite_id + "");//面试邀请的id
		params.put("operateType", type);// confirm（确认）或cancel（取消）
		ChatActivityDao.loadDataInfo(HttpNet.POST, "http://boss.example/interview/updateBossInterview.do", params, new BaseCallBack() {
			@Override
			public void success(Object obj) {
				try {
					JSONObject json = new JSONObject(obj.toString());
					// Any code other than "0", or a reply that fails to parse, stops here. No
					// event is posted and setting 41 is left unchanged.
					if (!"0".equals(json.getString("code"))) {
						ToastDialog.showToast(context, json.getString("msg"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				ChatEntity chatEntity = new ChatEntity();
				chatEntity.invite_id = invite_id;
				// Any type other than "confirm" maps to isAccept 2, so "cancel" posts 2.
				if (type.equals("confirm")){
					chatEntity.isAccept = 1;
				}else{
					chatEntity.isAccept = 2;
				}
				EventBus.getDefault().post( chatEntity);//通知邀请处理结果
				SettingsStore.putSetting(context, 41, "true");
			}
			// A failed request does nothing, leaving the row as it was.
			@Override
			public void failed(Object obj) {
			}
		});
	}

}
