/*
 * Sends recalled text messages to a dedicated recall row. A message qualifies when it is text and
 * its boolean attribute message_recall is true. It is then drawn by ChatRowRecall inside a
 * ChatRecallViewHolder. Only the implicit no-argument constructor exists.
 */
package changsha.com.cn.im.delegate;

import android.view.View;
import android.view.ViewGroup;

import changsha.com.cn.im.widget.chatrow.ChatRowRecall;
import changsha.com.cn.im.widget.viewholder.ChatRecallViewHolder;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class ChatRecallAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // A missing attribute falls back to false, so ordinary text messages are not claimed here.
        return item.getType() == EMMessage.Type.TXT && item.getBooleanAttribute("message_recall", false);
    }

    @Override
    protected EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        return new ChatRecallViewHolder(view, itemClickListener);
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        return new ChatRowRecall(parent.getContext(), isSender);
    }

}
