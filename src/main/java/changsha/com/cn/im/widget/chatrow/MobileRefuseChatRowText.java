/*
 * Turns a refused contact exchange into a sentence that depends on direction. Received rows say
 * the other side refused, and sent rows say you refused.
 */
package changsha.com.cn.im.widget.chatrow;

import android.content.Context;
import android.widget.TextView;

import changsha.com.cn.R;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * 拒绝交换消息
 */
public class MobileRefuseChatRowText extends EaseChatRow{

	private TextView contentView;

	public MobileRefuseChatRowText(Context context, boolean isSender) {
		super(context, isSender);
	}

	public MobileRefuseChatRowText(Context context, EMMessage message, int position, Object adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(R.layout.chat_row_sent_tel, this);
	}

	@Override
	protected void onFindViewById() {
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
	}


	@Override
	public void onSetUpView() {
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		String content = txtBody.getMessage();
		// Only the exact phone-refusal body picks the phone wording; every other body, including
		// an empty one, gets the other exchange wording. For example, a received "拒绝与您交换电话" shows
		// the phone sentence.
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			if (content.equals("拒绝与您交换电话")) {
				contentView.setText("很遗憾，对方拒绝与您交换电话");
			}else{
				contentView.setText("很遗憾，对方拒绝与您交换微信");
			}
		} else {
			if (content.equals("拒绝与您交换电话")) {
				contentView.setText("您拒绝与对方交换电话");
			}else{
				contentView.setText("您拒绝与对方交换微信");
			}
		}
	}
}
