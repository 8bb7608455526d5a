/*
 * Renders an interview-invitation reply as one line of text, rewriting the two known reply bodies
 * into a sentence that names the other party. onFindViewById takes the text view from the layout
 * inflated in onInflateView. onSetUpView then fills it from the message body and string
 * attributes, with wording chosen by message direction.
 */
package changsha.com.cn.im.widget.chatrow;

import android.content.Context;
import android.widget.TextView;

import changsha.com.cn.R;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * 面试邀请回复消息
 */
public class InviteReplyChatRowText extends EaseChatRow {

	private TextView contentView;

	public InviteReplyChatRowText(Context context, boolean isSender) {
		super(context, isSender);
	}

	public InviteReplyChatRowText(Context context, EMMessage message, int position, Object adapter) {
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
		// The text is rewritten only when the body exactly matches one of the two reply texts; any
		// other body leaves contentView untouched by this method.
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		String content = txtBody.getMessage();
		if (content.equals("接受了您的面试邀请")) {
			try {
				if (message.direct() == EMMessage.Direct.RECEIVE) {
					contentView.setText(message.getStringAttribute("personalName") + "接受了您的面试邀请");
				} else {
					contentView.setText("您已接受来自" + message.getStringAttribute("invite_company_name") + " " + message.getStringAttribute("bossName") + "的面试邀请");
				}
			} catch (Exception e) {
				// If any attribute lookup throws, the raw body text is shown instead, so a missing
				// name or company still leaves readable text in the row.
				e.printStackTrace();
				contentView.setText(content);
			}
		}else if (content.equals("拒绝了您的面试邀请")){
			try {
				if (message.direct() == EMMessage.Direct.RECEIVE) {
					contentView.setText(message.getStringAttribute("personalName") + "拒绝了您的面试邀请");
				} else {
					contentView.setText("您已拒绝来自" + message.getStringAttribute("invite_company_name") + " " + message.getStringAttribute("bossName") + "的面试邀请");
				}
			} catch (Exception e) {
				e.printStackTrace();
				contentView.setText(content);
			}
		}
	}
}
