/*
 * Claims text messages whose body is exactly the fixed sentence agreeing to exchange phone
 * numbers. These are drawn by MobileAgreeChatRowText inside an EaseTextViewHolder. isForViewType
 * selects them, getEaseChatRow builds the row and createViewHolder wraps it with the click
 * listener.
 */
package changsha.com.cn.im.delegate;

import android.view.View;
import android.view.ViewGroup;

import changsha.com.cn.im.widget.chatrow.MobileAgreeChatRowText;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.viewholder.EaseTextViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class MobileAgreeTextAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    public MobileAgreeTextAdapterDelegate() {
        super();
    }

    /**
     * Hands the click listener and item style to the base delegate; the no-argument constructor
     * passes neither.
     */
    public MobileAgreeTextAdapterDelegate(MessageListItemClickListener itemClickListener, EaseMessageListItemStyle itemShowType) {
        super(itemClickListener, itemShowType);
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // The TXT test short-circuits before the cast, so non-text bodies are never cast. The text
        // must match character for character.
        return item.getType() == EMMessage.Type.TXT && ((EMTextMessageBody)item.getBody()).getMessage().equals("同意与您交换电话");
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        return new EaseTextViewHolder(view, itemClickListener);
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        // isSender is passed unchanged to the row along with the parent's context.
        return new MobileAgreeChatRowText(parent.getContext(), isSender);
    }

}
