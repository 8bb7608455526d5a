/*
 * Handles image messages, showing each in a ChatRowImage row held by an ImageViewHolder. Selection
 * looks at the message type only.
 */
package changsha.com.cn.im.delegate;

import android.view.View;
import android.view.ViewGroup;

import changsha.com.cn.im.widget.chatrow.ChatRowImage;
import changsha.com.cn.im.widget.viewholder.ImageViewHolder;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class ImageAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {
    /**
     * No listener or style reaches the base class here, unlike the two-argument constructor below.
     */
    public ImageAdapterDelegate() {
    }

    public ImageAdapterDelegate(MessageListItemClickListener itemClickListener, EaseMessageListItemStyle itemShowType) {
        super(itemClickListener, itemShowType);
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // Only the message type is checked; the image body itself is not inspected.
        return item.getType() == EMMessage.Type.IMAGE;
    }

    @Override
    protected EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        return new ImageViewHolder(view, itemClickListener);
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        // isSender is passed unchanged to the row along with the parent's context.
        return new ChatRowImage(parent.getContext(), isSender);
    }
}
