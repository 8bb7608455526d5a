/*
 * Chat-row view holder that adds nothing to EaseChatRowViewHolder, passing the view and click
 * listener straight to its constructor.
 */
package changsha.com.cn.im.section.chat.viewholder;

import android.view.View;

import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;

public class ChatNotificationViewHolder extends EaseChatRowViewHolder {

    public ChatNotificationViewHolder(View view, MessageListItemClickListener itemClickListener) {
        super(view, itemClickListener);
    }
}
