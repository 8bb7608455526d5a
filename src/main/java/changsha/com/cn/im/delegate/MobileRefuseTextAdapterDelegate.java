/*
 * Claims text messages whose body equals one of two fixed sentences that refuse an exchange, one
 * of phone numbers and one of WeChat contacts. Both are drawn by the same MobileRefuseChatRowText
 * inside an EaseTextViewHolder. isForViewType decides the match, getEaseChatRow builds the row and
 * createViewHolder wraps it.
 */
package changsha.com.cn.im.delegate;

import android.view.View;
import android.view.ViewGroup;

import changsha.com.cn.im.widget.chatrow.MobileRefuseChatRowText;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.viewholder.EaseTextViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class MobileRefuseTextAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    public MobileRefuseTextAdapterDelegate() {
        super();
    }

    /**
     * Hands the click listener and item style to the base delegate; the no-argument constructor
     * passes neither.
     */
    public MobileRefuseTextAdapterDelegate(MessageListItemClickListener itemClickListener, EaseMessageListItemStyle itemShowType) {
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
        boolean isReplyPhone = msgStr.equals("拒绝与您交换电话");
        boolean isReplyWX = msgStr.equals("拒绝与您交换微信");
        // Either refusal selects this delegate. Each comparison is exact, so any other wording,
        // such as an agreement, falls through to other delegates.
        return isReplyPhone || isReplyWX;
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        return new EaseTextViewHolder(view, itemClickListener);
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        // isSender is passed unchanged to the row along with the parent's context.
        return new MobileRefuseChatRowText(parent.getContext(), isSender);
    }


}
