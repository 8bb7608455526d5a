/*
 * Builds the view holder for a recalled-message row: create makes a ChatRowRecall from the
 * parent's context and the isSender flag, then hands that row and the item click listener to the
 * EaseChatRowViewHolder base.
 */
package changsha.com.cn.im.widget.viewholder;

import android.view.View;
import android.view.ViewGroup;

import changsha.com.cn.im.widget.chatrow.ChatRowRecall;

import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;

/**
 * 特殊撤回消息
 */

public class ChatRecallViewHolder extends EaseChatRowViewHolder {
    public ChatRecallViewHolder(View itemView, MessageListItemClickListener listener) {
        super(itemView, listener);
    }

    public static ChatRecallViewHolder create(ViewGroup parent, boolean isSender, MessageListItemClickListener itemListener) {
        ChatRowRecall row = new ChatRowRecall(parent.getContext(), isSender);
        return new ChatRecallViewHolder(row, itemListener);
    }
}
