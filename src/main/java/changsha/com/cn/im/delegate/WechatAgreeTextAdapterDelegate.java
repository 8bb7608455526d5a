/*
 * Lets the chat's message list show the WeChat-exchange consent message in its own row.
 * isForViewType is asked of each message and claims only text messages whose body is exactly the
 * consent phrase. A claimed message gets a WechatAgreeChatRowText row inside the kit's standard
 * text view holder.
 */
package changsha.com.cn.im.delegate;

import android.view.View;
import android.view.ViewGroup;

import changsha.com.cn.im.widget.chatrow.WechatAgreeChatRowText;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.model.styles.EaseMessageListItemStyle;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.viewholder.EaseTextViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Renders the WeChat-exchange consent text, with the WeChat id it carries, with WechatAgreeChatRowText.
 */
public class WechatAgreeTextAdapterDelegate extends EaseMessageAdapterDelegate<EMMessage, EaseChatRowViewHolder> {

    public WechatAgreeTextAdapterDelegate() {
        super();
    }

    public WechatAgreeTextAdapterDelegate(MessageListItemClickListener itemClickListener, EaseMessageListItemStyle itemShowType) {
        super(itemClickListener, itemShowType);
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // The type test comes first, so the cast to a text body only happens on text messages. The
        // match is exact, so any changed character leaves the message as an ordinary text row.
        return item.getType() == EMMessage.Type.TXT && ((EMTextMessageBody) item.getBody()).getMessage().equals("同意与您交换微信");
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(View view, MessageListItemClickListener itemClickListener) {
        // Only the row view is custom; the ordinary text holder binds it and passes clicks to the
        // listener.
        return new EaseTextViewHolder(view, itemClickListener);
    }

    @Override
    protected EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender) {
        // isSender is passed on so that the row can be laid out as a sent or a received message.
        return new WechatAgreeChatRowText(parent.getContext(), isSender);
    }
}
