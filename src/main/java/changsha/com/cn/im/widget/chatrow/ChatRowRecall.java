package changsha.com.cn.im.widget.chatrow;

import android.content.Context;
import android.widget.TextView;

import changsha.com.cn.R;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * 撤回消息: the notice left where a recalled message was, saying who recalled it.
 */
public class ChatRowRecall extends EaseChatRow {

	private TextView contentView;

	public ChatRowRecall(Context context, boolean isSender) {
		super(context, isSender);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(R.layout.im_row_recall, this);
	}

	@Override
	protected void onFindViewById() {
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
	}

	@Override
	protected void onSetUpView() {
		// The kit marks the notice with the recaller's IM name; without it, the sending side
		// recalled.
		String recaller = message.getStringAttribute("message_recaller", null);
		boolean bySelf = recaller != null ? recaller.equalsIgnoreCase(EMClient.getInstance().getCurrentUser())
				: message.direct() == EMMessage.Direct.SEND;
		contentView.setText(bySelf ? R.string.im_recall_by_self : R.string.im_recall_by_other);
	}
}
