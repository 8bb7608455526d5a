package changsha.com.cn.im.widget.chatrow;

import android.content.Context;

import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;

/**
 * 图片消息: the kit's picture row with the sender's photo from the message itself.
 */
public class ChatRowImage extends EaseChatRowImage {

	public ChatRowImage(Context context, boolean isSender) {
		super(context, isSender);
	}

	@Override
	protected void setAvatarAndNick() {
		super.setAvatarAndNick();
		IMChatRowText.showSenderPhoto(context, message, userAvatarView);
	}
}
