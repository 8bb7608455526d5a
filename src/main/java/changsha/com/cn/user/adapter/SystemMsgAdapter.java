/*
 * Feeds a ListView from the caller's list of TrendEntity. item_system_msg is inflated only when no
 * recycled view is given, and its four views are kept in a ViewHolder tag. Each getView reads the
 * entry at the position and fills the picture, title, time and description. The list is held by
 * reference, so changes to it show after notifyDataSetChanged.
 */
package changsha.com.cn.user.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.TrendEntity;

import app.storage.ImageLoader;

import java.util.List;

/**
 * 系统消息: one row per notice (picture, title, date, subtitle) over the caller's list.
 */
public class SystemMsgAdapter extends BaseAdapter {

    private List<TrendEntity> list;
    private Activity context;

    public SystemMsgAdapter(List<TrendEntity> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    class ViewHolder {
        ImageView msg_img;
        TextView msg_title;
        TextView msg_time;
        TextView msg_desc;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against parent without attaching, so the row's layout params come from the
            // list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_msg, parent, false);
            holder = new ViewHolder();
            holder.msg_img = (ImageView) convertView.findViewById(R.id.sys_msg_img);
            holder.msg_title = (TextView) convertView.findViewById(R.id.sys_msg_title);
            holder.msg_time = (TextView) convertView.findViewById(R.id.sys_msg_time);
            holder.msg_desc = (TextView) convertView.findViewById(R.id.sys_msg_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TrendEntity entity = list.get(position);
        // A notice without a picture shows the assistant's own icon.
        if (TextUtils.isEmpty(entity.getHead_img())) {
            // Setting the icon directly also replaces any picture that a recycled row was still
            // showing.
            holder.msg_img.setImageResource(R.mipmap.sys_helper_default);
        } else {
            // The same icon is passed to ImageLoader.load as its default.
            ImageLoader.load(context, entity.getHead_img(), R.mipmap.sys_helper_default, holder.msg_img);
        }
        // Title, time and description are set on every call, so a recycled row keeps none of its
        // old text.
        holder.msg_title.setText(entity.getName());
        holder.msg_time.setText(entity.getTime());
        holder.msg_desc.setText(entity.getDesc());
        return convertView;
    }
}
