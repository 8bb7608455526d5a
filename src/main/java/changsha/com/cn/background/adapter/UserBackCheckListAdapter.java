/*
 * Binds BackCheckEnity orders into rows of the user_back_check_item layout with no per-status
 * logic: every row shows the avatar, user name, order time, package label and price. The action
 * button always reports type 2 to the OncLickListener, and a row tap reports its position to
 * OnItemClickListener. Both handlers are attached only during binding, so a listener set later
 * reaches only rows bound after that.
 */
package changsha.com.cn.background.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.background.enity.BackCheckEnity;

import app.storage.ImageLoader;

import java.util.List;

import welvivo.com.cn.view.CircleImageView;

public class UserBackCheckListAdapter extends RecyclerView.Adapter<UserBackCheckListAdapter.HomePosViewHolder> {
    /**
     * Held by reference; its size is the item count.
     */
    private List<BackCheckEnity> list;
    private Context context;
    private OncLickListener mOnclickListener;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Receives an action type and the bind-time position; this adapter only ever sends type 2.
     */
    public interface OncLickListener {
        void onClick(int type, int position);
    }

    public UserBackCheckListAdapter(List<BackCheckEnity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * The status, description and order name views are never written here, so they keep whatever
     * the layout defines.
     */
    @Override
    public void onBindViewHolder(HomePosViewHolder holder, final int position) {
        final BackCheckEnity enity = list.get(position);
        holder.order_time.setText(enity.getCreateTime());
        ImageLoader.displayImage(context, enity.getUserImg(), R.mipmap.user_default, holder.user_img);

        // Attached whatever the order's status is; the button's label is not set here.
        if (mOnclickListener != null) {
            holder.order_go_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnclickListener.onClick(2, position);//再次发起授权
                }
            });
        }
        holder.user_name.setText(enity.getUserName());
        // Replaces the unprefixed time written at the top of the method.
        holder.order_time.setText("下单时间：" + enity.getCreateTime());
        String packageStr = "";
        // A packageId of 10 picks the short-version label, and any other value picks the detailed
        // one.
        if (enity.getPackageId() == 10) {
            packageStr = "简版";
        } else {
            packageStr = "详版";
        }
        holder.order_desc.setText(packageStr);
        // Requests the avatar a second time, now with logo_default instead of user_default as the
        // placeholder.
        ImageLoader.displayImage(context, enity.getUserImg(), R.mipmap.logo_default, holder.user_img);
        holder.order_price.setText("￥" + enity.getPaymentAmount());
        // The listener receives the position captured at bind time.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                }
            });
        }
    }

    @Override
    public HomePosViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(context).inflate(
                R.layout.user_back_check_item, parent, false);
        return new HomePosViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The position doubles as the id, so ids shift when items move.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Looks up the row's views once per inflated layout; no default styling is captured, since
     * binding never restyles the status view.
     */
    class HomePosViewHolder extends RecyclerView.ViewHolder {
        CircleImageView user_img;
        TextView order_status;
        TextView user_name;
        TextView order_name;
        TextView order_desc;
        TextView order_price;
        TextView order_time;
        TextView order_stutus_desc;
        TextView order_go_buy;

        public HomePosViewHolder(View view) {
            super(view);
            user_img = (CircleImageView) view.findViewById(R.id.user_img);
            order_status = (TextView) view.findViewById(R.id.order_status);
            user_name = (TextView) view.findViewById(R.id.user_name);
            order_name = (TextView) view.findViewById(R.id.order_name);
            order_desc = (TextView) view.findViewById(R.id.order_desc);
            order_price = (TextView) view.findViewById(R.id.order_price);
            order_time = (TextView) view.findViewById(R.id.order_time);
            order_stutus_desc = (TextView) view.findViewById(R.id.order_stutus_desc);
            order_go_buy = (TextView) view.findViewById(R.id.order_go_buy);
        }
    }
    /**
     * Rows bound while no listener was set have no handler on the action button until they are
     * bound again.
     */
    public void setmOnclickListener(OncLickListener mOnclickListener) {
        this.mOnclickListener = mOnclickListener;
    }

    /**
     * Same timing rule as the action listener: only rows bound after this call get the row tap
     * handler.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
