/*
 * Supplies interview entries from a caller-owned list to an AdapterView such as a ListView, one
 * item_wait_interview row per entry. getView follows the convertView pattern. A new row is
 * inflated, its views are cached in a UserInterViewHolder stored as the view's tag, and a reused
 * row fetches that holder back. Each row then gets position name, user name, interview time and
 * address, the user photo, and a tag image plus background chosen by the interview status code.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.InterViewEnity;

import app.storage.ImageLoader;

import java.util.List;

import welvivo.com.cn.view.CircleImageView;

public class UserInterviewAdapter extends BaseAdapter {

    private Context context;
    private List<InterViewEnity> list;

    public UserInterviewAdapter(Context context, List<InterViewEnity> list) {
        this.context = context;
        this.list = list;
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
        // Ids are plain positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InterViewEnity enitity = list.get(position);
        UserInterViewHolder holder = null;
        // The holder is stored with setTag only on inflation, because the else branch relies on
        // getTag returning it for every reused row.
        if(convertView==null){
            holder=new UserInterViewHolder();
            convertView = View.inflate(context, R.layout.item_wait_interview, null);
            holder.itemLinar = (LinearLayout) convertView.findViewById(R.id.item_linea);
            holder.itemAddr = (TextView) convertView.findViewById(R.id.item_addr);
            holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
            holder.itemName = (TextView) convertView.findViewById(R.id.item_nam);
            holder.itemPos = (TextView) convertView.findViewById(R.id.item_pos);
            holder.itemTag = (ImageView) convertView.findViewById(R.id.item_tag);
            holder.itemImage=(CircleImageView)convertView.findViewById(R.id.item_img);
           convertView.setTag(holder);
        }else {
            holder=(UserInterViewHolder)convertView.getTag();
        }
        int status = enitity.getInterViewStatus();
        holder.itemPos.setText(enitity.getPos_name());
        holder.itemName.setText(enitity.getUser_name());
        // Month, day and hour are joined as month-day hour after the fixed label, so 3, 15 and
        // 14:00 read 3-15 14:00.
        holder.itemTime.setText("面试时间：" + enitity.getInterViewMonth() + "-" + enitity.getInterViewDay() + " " + enitity.getInterViewHour());
        holder.itemAddr.setText("面试地址：" + enitity.getInterViewAddress());
        // The photo value is passed to the loader as is, with no host prefix, unlike the tutor
        // adapters.
        ImageLoader.loadCircleImage(context,enitity.getUser_photo(), R.mipmap.user_default,holder.itemImage);
        // Statuses 1 and 2 use the light background, and 3, 4 and 5 the gray one. Each case sets
        // its own tag image.
        switch (status) {
            case 2:
                holder.itemTag.setImageResource(R.mipmap.item_wait_interview);
                holder.itemLinar.setBackgroundResource(R.drawable.interview_shape_light);
                break;
            case 1:
                holder.itemTag.setImageResource(R.mipmap.item_wait_answer);
                holder.itemLinar.setBackgroundResource(R.drawable.interview_shape_light);
                break;

            case 3:
                holder.itemTag.setImageResource(R.mipmap.item_already_refuse);
                holder.itemLinar.setBackgroundResource(R.drawable.interview_shape_gray);
                break;
            case 4:
                holder.itemTag.setImageResource(R.mipmap.item_already_cancel);
                holder.itemLinar.setBackgroundResource(R.drawable.interview_shape_gray);
                break;
            case 5:
                holder.itemTag.setImageResource(R.mipmap.item_already_interview);
                holder.itemLinar.setBackgroundResource(R.drawable.interview_shape_gray);
                break;
        }
       return convertView;
    }
    /**
     * Plain holder for the seven views cached per row; its fields are set only in getView.
     */
    class UserInterViewHolder{

        private LinearLayout itemLinar;
        private TextView itemAddr;
        private TextView itemTime;
        private TextView itemName;
        private TextView itemPos;
        private ImageView itemTag;
        private CircleImageView itemImage;
    }
}
