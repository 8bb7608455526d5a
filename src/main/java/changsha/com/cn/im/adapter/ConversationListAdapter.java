/*
 * Binds each IM conversation to a list row. The other side's name and photo are read from
 * attributes on the conversation's last message. Setting 5 chooses whether the boss or the
 * personal attributes count as the other side, and which placeholder image is shown. With no last
 * message, the row shows the conversation id, empty text and the placeholder. The unread badge is
 * hidden at zero and capped above 99.
 */
package changsha.com.cn.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.Date;

import welvivo.com.cn.view.CircleImageView;

/**
 * The chat list: the other side's photo and name (read from the last message, which carries both
 * sides'), the last message, its time and the unread count.
 */
public class ConversationListAdapter extends BaseRecyclerViewAdapter<EMConversation, ConversationListAdapter.ConversationViewHolder> {

    private final Activity activity;

    public ConversationListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(parent, R.layout.im_item_conversation);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        EMConversation conversation = getItem(position);
        // A conversation with no messages has no last message, so every read of it is guarded
        // below.
        EMMessage lastMessage = conversation.getLastMessage();
        // A seeker (setting 5 "1") talks to a boss, a boss to a seeker.
        boolean seekerAccount = "1".equals(SettingsStore.getSetting(activity, 5));
        String name = null;
        String photo = null;
        if (lastMessage != null) {
            // When the attribute is missing, the default null is returned, and the fallback on the
            // name line applies.
            name = lastMessage.getStringAttribute(seekerAccount ? "bossName" : "personalName", null);
            photo = lastMessage.getStringAttribute(seekerAccount ? "bossPhoto" : "personalPhoto", null);
            holder.tv_message.setText(CommonUtils.getMessageDigest(lastMessage, activity));
            holder.tv_time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        } else {
            // Rows are recycled, so these texts must be cleared; otherwise the previous
            // conversation's message and time would stay.
            holder.tv_message.setText("");
            holder.tv_time.setText("");
        }
        // A name that is null, empty or the literal text "null" falls back to the conversation id.
        holder.tv_name.setText(name == null || "".equals(name) || "null".equals(name) ? conversation.conversationId() : name);
        // The placeholder follows the account side: seeker accounts get R.mipmap.img_logo_no and
        // others get R.mipmap.user_default.
        ImageLoader.display(activity, photo, seekerAccount ? R.mipmap.img_logo_no : R.mipmap.user_default, holder.iv_avatar);
        int unread = conversation.getUnreadMsgCount();
        if (unread > 0) {
            // For example, 7 shows "7" and 150 shows "99+", so the badge never grows past three
            // characters.
            holder.tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.tv_unread.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than an empty text, so a recycled row does not keep an old badge or its
            // space.
            holder.tv_unread.setVisibility(View.GONE);
        }
    }

    /**
     * The field initializers run after super(parent, layoutId) returns, so each view is looked up
     * once, in the layout the base has just set up.
     */
    class ConversationViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        CircleImageView iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        TextView tv_unread = (TextView) findViewById(R.id.tv_unread);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_message = (TextView) findViewById(R.id.tv_message);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);

        public ConversationViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }
    }
}
