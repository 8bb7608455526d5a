/*
 * Handles text messages with IMChatRowText rows held in an EaseTextViewHolder. The type check is
 * the only test, so every text message qualifies, whatever it says.
 */
package changsha.com.cn.im.delegate;

import android.view.View;
import android.view.ViewGroup;

import changsha.com.cn.im.widget.chatrow.IMChatRowText;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.viewholder.EaseTextViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class IMTextAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    public IMTextAdapterDelegate() {
        super();
    }

    /**
     * Hands the click listener and item style to the base delegate; the no-argument constructor
     * passes neither.
     */
    public IMTextAdapterDelegate(MessageListItemClickListener itemClickListener, EaseMessageListItemStyle itemShowType) {
        super(itemClickListener, itemShowType);
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // Content is not read, so this also matches every message that the content-specific text
        // delegates match.
        return item.getType() == EMMessage.Type.TXT;
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        return new EaseTextViewHolder(view, itemClickListener);
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        // isSender is passed unchanged to the row along with the parent's context.
        return new IMChatRowText(parent.getContext(), isSender);
    }

}
