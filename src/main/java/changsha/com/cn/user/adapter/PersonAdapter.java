package changsha.com.cn.user.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.chat.SmileUtils;
import changsha.com.cn.common.util.CommonUtils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;

import app.storage.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conversation list adapter. The name and photo come from attributes on each conversation's last
 * message: type 0 reads the boss fields, and any other type reads the personal fields.
 */
public class PersonAdapter extends ArrayAdapter<EMConversation> {
    private int type = 0;//0表示老板；1表示简历

    private List<EMConversation> conversationList;
    private List<EMConversation> copyConversationList;
    private ConversationFilter conversationFilter;
    private boolean notiyfyByFilter;
    private Context context;


    public PersonAdapter(Context context, int resource, List<EMConversation> objects,int type) {
        super(context, resource, objects);
        // conversationList is the same list handed to super, so the filter changes what
        // ArrayAdapter shows by editing it in place. copyConversationList holds the full set for
        // clearing the filter.
        conversationList = objects;
        copyConversationList = new ArrayList<EMConversation>();
        copyConversationList.addAll(objects);
        this.context = context;
        this.type = type;
    }


    @Override
    public Filter getFilter() {
        // Built once. It keeps a reference to conversationList, which publishResults later
        // rewrites.
        if (conversationFilter == null) {
            conversationFilter = new ConversationFilter(conversationList);
        }
        return conversationFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.person_item, null);
            holder.item_user_img = (ImageView) convertView.findViewById(R.id.item_user_img);
            holder.item_user_name = (TextView) convertView.findViewById(R.id.item_user_name);
            holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            holder.item_desc = (TextView) convertView.findViewById(R.id.item_desc);
            holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 获取与此用户/群组的会话
        EMConversation conversation = getItem(position);
        conversation.conversationId();
        // Any exception while reading the attributes, such as a missing one, is printed. The row
        // still gets its unread count and last message.
        try {
            EMMessage lastMessage = conversation.getLastMessage();
            if (type==0) {
                if (!lastMessage.getStringAttribute("bossPhoto").equals("")) {
                    ImageLoader.loadImage(context, lastMessage.getStringAttribute("bossPhoto"), R.mipmap.user_default, holder.item_user_img);
                } else {
                    holder.item_user_img.setImageResource(R.mipmap.user_default);
                }
                holder.item_user_name.setText(lastMessage.getStringAttribute("bossName"));
            }else {
                if (!lastMessage.getStringAttribute("personalPhoto").equals("")) {
                    ImageLoader.loadImage(context, lastMessage.getStringAttribute("personalPhoto"), R.mipmap.user_default, holder.item_user_img);
                } else {
                    holder.item_user_img.setImageResource(R.mipmap.user_default);
                }
                holder.item_user_name.setText(lastMessage.getStringAttribute("personalName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // INVISIBLE keeps the badge's space so the row layout does not shift.
        if (conversation.getUnreadMsgCount() > 0) {
            // 显示与此用户的消息未读数
            holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
            holder.unreadLabel.setVisibility(View.VISIBLE);
        } else {
            holder.unreadLabel.setVisibility(View.INVISIBLE);
        }

        // A conversation with no messages has no last message, so the description and time are not
        // set.
        if (conversation.getAllMsgCount() != 0) {
            // 把最后一条消息的内容作为item的message内容
            EMMessage lastMessage = conversation.getLastMessage();
            Spannable span = SmileUtils.getSmiledText(context,
                    CommonUtils.getMessageDigest(lastMessage, (this.getContext())));
            holder.item_desc.setText(span);
            holder.item_time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));

        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Only changes not raised by publishResults copy the current list into the backup.
        if (!notiyfyByFilter) {
            copyConversationList.clear();
            copyConversationList.addAll(conversationList);
            notiyfyByFilter = false;
        }
    }

    class ViewHolder {
        ImageView item_user_img;
        TextView item_user_name;
        TextView item_time;
        TextView item_desc;
        TextView unreadLabel;
    }


    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    private class ConversationFilter extends Filter {
        List<EMConversation> mOriginalValues = null;

        public ConversationFilter(List<EMConversation> mList) {
            mOriginalValues = mList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<EMConversation>();
            }
            if (prefix == null || prefix.length() == 0) {
                results.values = copyConversationList;
                results.count = copyConversationList.size();
            } else {
                String prefixString = prefix.toString();
                final int count = mOriginalValues.size();
                final List<EMConversation> newValues = new ArrayList<EMConversation>();

                for (int i = 0; i < count; i++) {
                    final EMConversation value = mOriginalValues.get(i);
                    // The conversation id is matched. For example, "ab cd" matches prefix "cd"
                    // through its second word.
                    String username = value.conversationId();

                    // First match against the whole, non-splitted value
                    if (username.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = username.split(" ");
                        final int wordCount = words.length;

                        // Then match against each space-separated word
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // conversationList is cleared before refilling. This is why results.values must never
            // be conversationList itself, and why the backup is a separate list.
            conversationList.clear();
            conversationList.addAll((List<EMConversation>) results.values);
            // With no matches the list is invalidated instead. The notifyDataSetChanged override
            // does not run, so the backup keeps the full set.
            if (results.count > 0) {
                notiyfyByFilter = true;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

}
