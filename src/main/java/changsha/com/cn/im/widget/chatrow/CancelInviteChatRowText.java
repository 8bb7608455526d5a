/*
 * Chat row that inflates chat_row_sent_invite and shows the message's text in tv_chatcontent, the
 * kit calling inflate, find and set-up in turn.
 */
package changsha.com.cn.im.widget.chatrow;

import android.content.Context;
import android.widget.TextView;

import changsha.com.cn.R;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * 已发送的面试邀请: the invitation as its sender sees it, its text only.
 */
public class CancelInviteChatRowText extends EaseChatRow {

	private TextView contentView;

	public CancelInviteChatRowText(Context context, boolean isSender) {
		super(context, isSender);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(R.layout.chat_row_sent_invite, this);
	}

	@Override
	protected void onFindViewById() {
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
	}

	@Override
	protected void onSetUpView() {
		// Casts to a text body, so only text messages may use this row.
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		contentView.setText(txtBody.getMessage());
	}
}
