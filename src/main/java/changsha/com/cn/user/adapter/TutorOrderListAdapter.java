/*
 * Shows order entries from a list handed in by the caller, one tutor_order_list_item row each, in
 * a RecyclerView. The adapter keeps the list reference itself, so getItemCount and binding always
 * read the caller's current list. Changes to that list need the usual RecyclerView notify calls
 * before they appear. Row clicks are reported through the nested OnItemClickListener with the
 * row's position.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.ItemEnitity;

import app.storage.ImageLoader;

import java.util.List;

import welvivo.com.cn.view.CircleImageView;

public class TutorOrderListAdapter  extends RecyclerView.Adapter<TutorOrderListAdapter.TutorListViewHolder>{

    private Context context;
    private List<ItemEnitity> list;

    public TutorOrderListAdapter(Context context, List<ItemEnitity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onBindViewHolder( TutorListViewHolder holder, final int position) {
        ItemEnitity enitity = list.get(position);
        holder.order_name.setText(enitity.title);
        holder.order_desc.setText(enitity.context);
        // The price is put after the yuan sign as is, so a price of 30 shows "￥30".
        holder.price.setText("￥"+enitity.price);
        // Times longer than ten characters are cut to their first ten, so a 19-character value
        // keeps indexes 0 to 9. Shorter ones are shown whole.
        if(enitity.time.length()>10){
            holder.time.setText(enitity.time.substring(0,10));
        }else {
            holder.time.setText(enitity.time);
        }
        // The image path is appended to a fixed host prefix and loaded as a circle, with
        // user_default as the placeholder.
        ImageLoader.loadCircleImage(context,"https://img.example/"+enitity.img_url, R.mipmap.user_default,holder.head_img);

        // A click handler is attached only if a listener was set before this row was bound. The
        // click reports the position captured when the row was bound.
        if (mOnItemClickListener != null ) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClick(position);
                }
            });
        }

    }

    @Override
    public TutorListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tutor_order_list_item, null);
        return new TutorListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Ids are plain positions, so an item's id changes when it moves in the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class TutorListViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView head_img;//头像
        private TextView order_name;//订单标题
        private TextView order_desc;//订单描述
        private TextView time;//时间
        private TextView price;//价格

        public TutorListViewHolder(View itemView) {
            super(itemView);
            head_img = (CircleImageView) itemView.findViewById(R.id.head_img);
            order_name = (TextView) itemView.findViewById(R.id.order_name);
            order_desc = (TextView) itemView.findViewById(R.id.order_desc);
            time = (TextView) itemView.findViewById(R.id.time);
            price = (TextView) itemView.findViewById(R.id.price);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Callback for row clicks; it receives the position of the clicked row.
     */
    public interface OnItemClickListener {
        public void onClick(int position);
    }
}
