/*
 * Shows PostEntity names as tags and highlights at most one of them, the row whose position equals
 * index. The host sets index with setIndex and registers an OnItemClickListener that receives the
 * clicked position. Rows bound before a listener is registered get no click handler until they are
 * bound again.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.PostEntity;

import java.util.List;

public class PosAdapter extends RecyclerView.Adapter<PosAdapter.HomeViewHolder> {


    private List<PostEntity> list;
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    /**
     * -1 matches no position, so no row is highlighted at first.
     */
    private int index = -1;

    public PosAdapter(List<PostEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_pos_item, null);
        return new HomeViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, final int position) {
        final PostEntity entity = list.get(position);

        holder.text_left_title.setText(entity.getPosName());
        // A listener registered after this bind has no effect on this row until it is rebound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, not a position looked
                    // up at click time.
                    mOnItemClickListener.onClick(position);
                }
            });
        }
        // Both branches set background and text color so a recycled row does not keep the
        // highlight of the row it showed before.
        if (getIndex() == position) {
            holder.text_left_title.setBackgroundResource(R.drawable.item_tag_bg);
            holder.text_left_title.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.text_left_title.setBackgroundResource(R.drawable.shape_range_bg);
            holder.text_left_title.setTextColor(context.getResources().getColor(R.color.text_black));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id follows the slot rather than a particular post.
        return position;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only stores the value; rows change style the next time they are bound, so the caller has to
     * notify the adapter.
     */
    public void setIndex(int index) {
        this.index = index;
    }


    class HomeViewHolder extends RecyclerView.ViewHolder {

        TextView text_left_title;

        public HomeViewHolder(View inflate) {
            super(inflate);
            text_left_title = inflate.findViewById(R.id.text_left_title);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

}
