/*
 * Binds interview records to RecyclerView rows, each showing a position name, a person name, a
 * month-day hour time, an avatar and a coloured status label. The base adapter supplies the items
 * through getItem. onCreateViewHolder inflates item_interview into a holder whose fields look up
 * their own views. onBindViewHolder then fills those views for one position.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.InterViewEnity;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

public class InterviewAdapter extends BaseRecyclerViewAdapter<InterViewEnity, InterviewAdapter.UserPostHolder> {
    /**
     * Kept for the ImageLoader calls; the setting lookup uses the base class getContext() instead.
     */
    private Context context;

    public InterviewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(UserPostHolder holder, int position) {
        InterViewEnity item = getItem(position);
        int interViewStatus = item.getInterViewStatus();
        holder.item_pos.setText(item.getPos_name());
        // The time line joins month, day and hour with no padding, so 3, 15 and 14 give "3-15 14".
        holder.item_name.setText(item.getUser_name());
        // 月-日 时
        holder.item_time.setText(item.getInterViewMonth()+"-"+item.getInterViewDay()+" "+item.getInterViewHour());
        //设置头像
        if (SettingsStore.getSetting(getContext(),5).equals("1")){
            // When setting 5 equals "1", ic_logo_default is the placeholder while the photo loads;
            // any other value uses ic_head.
            ImageLoader.loadImage(context, item.getUser_photo(), R.drawable.ic_logo_default,holder.item_img);
        }else {
            ImageLoader.loadImage(context, item.getUser_photo(), R.drawable.ic_head,holder.item_img);
        }
        //设置面试状态
        switch (interViewStatus){
            // Only statuses 1 to 5 set a label and colour, and 4 and 5 share the same grey value;
            // any other status leaves the reused view's text and colour as they were.
            case 1: //待回复
                holder.item_status.setText("待回复");
                holder.item_status.setTextColor(Color.parseColor("#FF8310"));
                break;
            case 2: //待面试
                holder.item_status.setText("待面试");
                holder.item_status.setTextColor(Color.parseColor("#15A69A"));
                break;
            case 3: //已拒绝
                holder.item_status.setText("已拒绝");
                holder.item_status.setTextColor(Color.parseColor("#FF3D00"));
                break;
            case 4: //已取消
                holder.item_status.setText("已取消");
                holder.item_status.setTextColor(Color.parseColor("#999999"));
                break;
            case 5: //已完成
                holder.item_status.setText("已完成");
                holder.item_status.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    class UserPostHolder extends BaseRecyclerViewAdapter.ViewHolder {
        /**
         * Field initializers run only after the super constructor call completes, so these lookups
         * see whatever that call set up from itemResId.
         */
        ImageView item_img = (ImageView) findViewById(R.id.item_img);
        TextView item_status = (TextView) findViewById(R.id.item_status);
        TextView item_pos = (TextView) findViewById(R.id.item_pos);
        TextView item_time = (TextView) findViewById(R.id.item_time);
        TextView item_name = (TextView) findViewById(R.id.item_name);

        public UserPostHolder(ViewGroup viewGroup, int itemResId) {
            super(viewGroup, itemResId);
        }
    }

    @Override
    public UserPostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same item_interview layout.
        return new UserPostHolder(parent, R.layout.item_interview);
    }
}
