/*
 * Lets the chat's message list show the WeChat-exchange request in its own row. Only a text
 * message whose whole body equals the request phrase is claimed, and it is drawn by
 * WechatChangeChatRowText inside the standard text view holder.
 */
package changsha.com.cn.im.delegate;

import android.view.View;
import android.view.ViewGroup;

import changsha.com.cn.im.widget.chatrow.WechatChangeChatRowText;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.viewholder.EaseTextViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Renders the WeChat-exchange request text with WechatChangeChatRowText.
 */
public class WechatChangeTextAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    public WechatChangeTextAdapterDelegate() {
        super();
    }

    public WechatChangeTextAdapterDelegate(MessageListItemClickListener itemClickListener, EaseMessageListItemStyle itemShowType) {
        super(itemClickListener, itemShowType);
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // The short-circuit keeps the cast to EMTextMessageBody away from non-text messages. An
        // extra space or different punctuation fails the exact match, and the message is then
        // drawn as plain text.
        return item.getType() == EMMessage.Type.TXT && ((EMTextMessageBody) item.getBody()).getMessage().equals("我想和您交换微信，您是否同意");
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        // The standard text holder binds the custom row and routes its clicks to
        // itemClickListener.
        return new EaseTextViewHolder(view, itemClickListener);
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        // isSender tells the row whether the message was sent or received.
        return new WechatChangeChatRowText(parent.getContext(), isSender);
    }
}
