/*
 * Claims text messages whose body is exactly the fixed sentence reporting that a position was sent
 * to the other side. These are drawn by SendPosNameChatRowText inside an EaseTextViewHolder.
 * isForViewType selects them, getEaseChatRow builds the row and createViewHolder wraps it with the
 * click listener.
 */
package changsha.com.cn.im.delegate;

import android.view.View;
import android.view.ViewGroup;

import changsha.com.cn.im.widget.chatrow.SendPosNameChatRowText;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.viewholder.EaseTextViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class SendPosNameTextAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    public SendPosNameTextAdapterDelegate() {
        super();
    }

    /**
     * Hands the click listener and item style to the base delegate; the no-argument constructor
     * passes neither.
     */
    public SendPosNameTextAdapterDelegate(MessageListItemClickListener itemClickListener, EaseMessageListItemStyle itemShowType) {
        super(itemClickListener, itemShowType);
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // only text messages carry an EMTextMessageBody
        if (item.getType() != EMMessage.Type.TXT) {
            return false;
        }
        // The early return above guarantees a text message here, so the cast to EMTextMessageBody
        // holds.
        String msgStr = ((EMTextMessageBody)item.getBody()).getMessage();
        // Exact equality with the whole literal; a body that differs in any character, including
        // one naming a different position, is not claimed here.
        return msgStr.equals("向对方发送了某某职位");
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        return new EaseTextViewHolder(view, itemClickListener);
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        // isSender is passed unchanged to the row along with the parent's context.
        return new SendPosNameChatRowText(parent.getContext(), isSender);
    }

}
