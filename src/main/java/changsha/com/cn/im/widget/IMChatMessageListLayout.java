/*
 * The static block registers the app's message delegates with the kit's type manager once, when
 * the class loads, before any list is built. Each instance can then add a head row: getHeadView
 * lazily creates a vertical LinearLayout and registers a one-row HeadAdapter for it through the
 * kit's addHeaderAdapter, and callers add their own views to that LinearLayout.
 */
package changsha.com.cn.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.im.delegate.ChatRecallAdapterDelegate;
import changsha.com.cn.im.delegate.IMTextAdapterDelegate;
import changsha.com.cn.im.delegate.ImageAdapterDelegate;
import changsha.com.cn.im.delegate.InviteReplyTextAdapterDelegate;
import changsha.com.cn.im.delegate.MobileAgreeTextAdapterDelegate;
import changsha.com.cn.im.delegate.MobileChangeTextAdapterDelegate;
import changsha.com.cn.im.delegate.MobileRefuseTextAdapterDelegate;
import changsha.com.cn.im.delegate.SendInviteTextAdapterDelegate;
import changsha.com.cn.im.delegate.SendPosNameTextAdapterDelegate;
import changsha.com.cn.im.delegate.WechatAgreeTextAdapterDelegate;
import changsha.com.cn.im.delegate.WechatChangeTextAdapterDelegate;

import com.hyphenate.easeui.delegate.EaseCustomAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseExpressionAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseFileAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseLocationAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseTextAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseVideoAdapterDelegate;
import com.hyphenate.easeui.delegate.EaseVoiceAdapterDelegate;
import com.hyphenate.easeui.manager.EaseMessageTypeSetManager;
import com.hyphenate.easeui.modules.chat.EaseChatMessageListLayout;

/**
 * The kit's message list with the app's chat rows and a head view above the messages (the
 * resume or position card, the help desk's greetings), which scrolls with them.
 */
public class IMChatMessageListLayout extends EaseChatMessageListLayout {

    static {
        // The kit gives each new message list the delegates registered so far, and takes the
        // first one that accepts a message: the app's special texts (recall notices, invitations,
        // phone and WeChat exchanges, position cards) come before its plain text row, which takes
        // every other text.
        EaseMessageTypeSetManager.getInstance()
                .addMessageType(ChatRecallAdapterDelegate.class)
                .addMessageType(SendInviteTextAdapterDelegate.class)
                .addMessageType(InviteReplyTextAdapterDelegate.class)
                .addMessageType(MobileChangeTextAdapterDelegate.class)
                .addMessageType(MobileAgreeTextAdapterDelegate.class)
                .addMessageType(MobileRefuseTextAdapterDelegate.class)
                .addMessageType(WechatChangeTextAdapterDelegate.class)
                .addMessageType(WechatAgreeTextAdapterDelegate.class)
                .addMessageType(SendPosNameTextAdapterDelegate.class)
                .addMessageType(EaseExpressionAdapterDelegate.class)
                .addMessageType(IMTextAdapterDelegate.class)
                .addMessageType(ImageAdapterDelegate.class)
                .addMessageType(EaseVoiceAdapterDelegate.class)
                .addMessageType(EaseVideoAdapterDelegate.class)
                .addMessageType(EaseFileAdapterDelegate.class)
                .addMessageType(EaseLocationAdapterDelegate.class)
                .addMessageType(EaseCustomAdapterDelegate.class)
                .setDefaultMessageType(EaseTextAdapterDelegate.class);
    }

    /**
     * Null until the first getHeadView call, which creates it and registers its adapter.
     */
    private LinearLayout headView;

    public IMChatMessageListLayout(Context context) {
        super(context);
    }

    public IMChatMessageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMChatMessageListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The views added here show above the first message.
     */
    public ViewGroup getHeadView() {
        // Creating and registering only on the first call keeps a single head row however often
        // callers ask; later calls return the same layout.
        if (headView == null) {
            headView = new LinearLayout(getContext());
            headView.setOrientation(LinearLayout.VERTICAL);
            // RecyclerView.LayoutParams because the layout becomes a list item; full width, and
            // its height wraps its children, so a head with no children and no padding takes no
            // height.
            headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // addHeaderAdapter is the kit's hook, reached at most once per instance because of the
            // null check above.
            addHeaderAdapter(new HeadAdapter(headView));
        }
        return headView;
    }

    /**
     * One row: the head view.
     */
    private static class HeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The one head view, reused for the adapter's only row.
         */
        private final View view;

        HeadAdapter(View view) {
            this.view = view;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Wraps the existing view instead of inflating one; ViewHolder is abstract, hence the
            // empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * Nothing to bind: callers change the head by adding views to the layout directly.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // Always one row, even while the head view has no children.
            return 1;
        }
    }
}
