/*
 * Claims text messages whose body equals one of two fixed reply sentences, one accepting and one
 * refusing an interview invitation. Both are drawn by the same InviteReplyChatRowText inside an
 * EaseTextViewHolder. isForViewType decides the match, getEaseChatRow builds the row and
 * createViewHolder wraps it.
 */
package changsha.com.cn.im.delegate;

import android.view.View;
import android.view.ViewGroup;

import changsha.com.cn.im.widget.chatrow.InviteReplyChatRowText;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.viewholder.EaseTextViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class InviteReplyTextAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    public InviteReplyTextAdapterDelegate() {
        super();
    }

    /**
     * Hands the click listener and item style to the base delegate; the no-argument constructor
     * passes neither.
     */
    public InviteReplyTextAdapterDelegate(MessageListItemClickListener itemClickListener, EaseMessageListItemStyle itemShowType) {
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
        boolean isReplyHumanInvite = msgStr.equals("接受了您的面试邀请");
        boolean isReplyMasterInvite = msgStr.equals("拒绝了您的面试邀请");
        // Either reply selects this delegate. The equality is exact, so any extra words, spaces or
        // punctuation send the message elsewhere.
        return isReplyHumanInvite || isReplyMasterInvite;
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        return new EaseTextViewHolder(view, itemClickListener);
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        // isSender is passed unchanged to the row along with the parent's context.
        return new InviteReplyChatRowText(parent.getContext(), isSender);
    }

}
