/*
 * Binds each TrendEntity of the caller's list to a row of item_trend_list: a round head picture,
 * the name, an optional company line, the description and the time. TrendViewHolder finds the five
 * views once, when the row is created. Each bind sets a fresh click listener that reports the
 * row's current position to the single OnItemClickListener, if one is set.
 */
package changsha.com.cn.user.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.TrendEntity;

import app.storage.ImageLoader;

import java.util.List;

import welvivo.com.cn.view.CircleImageView;

/**
 * 动态列表: one row per trend (who, what, when), for the seeker's list (bosses and their
 * companies) and the boss's list (seekers). The adapter keeps the caller's list, so changes to it
 * show after notifyDataSetChanged.
 */
public class TrendsListAdapter extends RecyclerView.Adapter<TrendsListAdapter.TrendViewHolder> {

    private List<TrendEntity> list;
    private Activity context;
    private OnItemClickListener mOnItemClickListener;

    public TrendsListAdapter(List<TrendEntity> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public TrendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_trend_list, parent, false);
        return new TrendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrendViewHolder holder, int position) {
        TrendEntity entity = list.get(position);
        // user_default is passed to the loader as the default picture.
        ImageLoader.loadCircleImage(context, entity.getHead_img(), R.mipmap.user_default, holder.head_img);
        holder.name.setText(entity.getName());
        // Only the seeker's list carries the boss's company.
        if (TextUtils.isEmpty(entity.getCom_name()) || "null".equals(entity.getCom_name())) {
            holder.com_name.setVisibility(View.GONE);
        } else {
            // VISIBLE is set again because the recycled row may have hidden the company line for
            // an earlier entry.
            holder.com_name.setVisibility(View.VISIBLE);
            holder.com_name.setText(entity.getCom_name());
        }
        holder.desc.setText(entity.getDesc());
        holder.time.setText(entity.getTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not at bind, so a row moved since
                // binding reports its current index; NO_POSITION, for example while the row is
                // being removed, is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (mOnItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onClick(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * One listener serves every row. Setting it later still reaches rows already bound, because
     * their click listeners read this field on each tap.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    class TrendViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView head_img;
        private TextView name;
        private TextView com_name;
        private TextView desc;
        private TextView time;

        public TrendViewHolder(View itemView) {
            super(itemView);
            head_img = (CircleImageView) itemView.findViewById(R.id.trend_head_img);
            name = (TextView) itemView.findViewById(R.id.trend_name);
            com_name = (TextView) itemView.findViewById(R.id.trend_com_name);
            desc = (TextView) itemView.findViewById(R.id.trend_desc);
            time = (TextView) itemView.findViewById(R.id.trend_time);
        }
    }
}
