package changsha.com.cn.im.widget.chatrow;

import android.content.Context;
import android.widget.ImageView;

import changsha.com.cn.R;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

/**
 * 普通文本消息: the kit's text row with the sender's photo from the message itself.
 */
public class IMChatRowText extends EaseChatRowText {

	public IMChatRowText(Context context, boolean isSender) {
		super(context, isSender);
	}

	@Override
	protected void setAvatarAndNick() {
		super.setAvatarAndNick();
		showSenderPhoto(context, message, userAvatarView);
	}

	/**
	 * The IM service keeps no photos: each message carries both sides' (bossPhoto, personalPhoto).
	 * The sender is the seeker when this account is a seeker (setting 5 "1") and sent it, or is a
	 * boss and received it. A message without the photo keeps the kit's default.
	 */
	static void showSenderPhoto(Context context, EMMessage message, ImageView avatar) {
		boolean seekerAccount = "1".equals(SettingsStore.getSetting(context, 5));
		boolean fromSeeker = (message.direct() == EMMessage.Direct.SEND) == seekerAccount;
		String photo = message.getStringAttribute(fromSeeker ? "personalPhoto" : "bossPhoto", null);
		if (photo != null && !"".equals(photo)) {
			ImageLoader.display(context, photo, fromSeeker ? R.mipmap.user_default : R.mipmap.img_logo_no, avatar);
		}
	}
}
