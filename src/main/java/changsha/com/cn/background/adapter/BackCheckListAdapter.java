/*
 * Binds a list of BackCheckEnity orders into rows of the back_check_item layout, one row per list
 * element. onBindViewHolder reads the order status, a code from 0 to 5, and from it decides which
 * of the cancel link, action button and description line are shown, what text they carry, and
 * which type code a tap sends to the OncLickListener. A tap on the row itself goes to
 * OnItemClickListener instead. Click handlers are attached only while a row is being bound, so
 * both listeners must be set before binding. The view holder remembers the status view's original
 * color and icons so that each bind can undo the risk styling given to finished orders.
 */
package changsha.com.cn.background.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.background.enity.BackCheckEnity;
import changsha.com.cn.common.util.Util;

import app.storage.ImageLoader;

import java.util.List;

import welvivo.com.cn.view.CircleImageView;

public class BackCheckListAdapter extends
        RecyclerView.Adapter<BackCheckListAdapter.HomePosViewHolder> {
    /**
     * Held by reference, and getItemCount reads its size, so a caller that changes the list has to
     * notify the adapter.
     */
    private List<BackCheckEnity> list;
    private Context context;
    private int type;
    private OncLickListener mOnclickListener;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the adapter position of a tapped row, as it was captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * The type tells the caller which action was tapped, using the codes listed beside the method;
     * position is the adapter position at bind time.
     */
    public interface OncLickListener {
        void onClick(int type, int position);//type 0 取消订单 1前往支付 2 再次发起授权 3查看完整报告 4 已经申请再次发起授权
    }

    /**
     * The context is used to inflate rows, load avatars and resolve colors.
     */
    public BackCheckListAdapter(List<BackCheckEnity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Resets the status styling, then takes one branch by order status to set visibility, labels
     * and click actions, and ends by filling the fields that every status shares.
     */
    @Override
    public void onBindViewHolder(HomePosViewHolder holder, final int position) {
        final BackCheckEnity enity = list.get(position);
        holder.order_time.setText(enity.getCreateTime());
        ImageLoader.displayImage(context, enity.getUserImg(), R.mipmap.user_default, holder.user_img);
        String statusStr = "";
        String descStr = "";
        // Restore the status view's original color and icons first, because a recycled holder may
        // still carry the top_bg or red risk styling from a finished order.
        holder.order_status.setTextColor(holder.defaultStatusColors);
        holder.order_status.setCompoundDrawables(holder.defaultStatusDrawables[0], holder.defaultStatusDrawables[1],
                holder.defaultStatusDrawables[2], holder.defaultStatusDrawables[3]);
        // Status 0 shows both the cancel link (type 0) and the pay button (type 1) and hides the
        // description line.
        if (enity.getOrderStatus() == 0) {//待支付
            holder.order_cancel.setVisibility(View.VISIBLE);
            // Html.fromHtml wraps the label in underline markup so the cancel action reads like a
            // link.
            holder.order_cancel.setText(Html.fromHtml("<u>" + "取消订单" + "</u>"));
            if (mOnclickListener != null) {
                holder.order_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnclickListener.onClick(0, position);//取消订单 0
                    }
                });
            }
            holder.order_go_buy.setVisibility(View.VISIBLE);
            holder.order_go_buy.setText("前往支付");
            if (mOnclickListener != null) {
                holder.order_go_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnclickListener.onClick(1, position);//前往支付
                    }
                });
            }
            holder.order_stutus_desc.setVisibility(View.GONE);
            statusStr = "待支付";
        } else if (enity.getOrderStatus() == 1) {//待授权
            holder.order_cancel.setVisibility(View.VISIBLE);
            holder.order_cancel.setText(Html.fromHtml("<u>" + "取消订单" + "</u>"));
            if (mOnclickListener != null) {
                holder.order_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnclickListener.onClick(0, position);//取消订单 0
                    }
                });
            }
            holder.order_stutus_desc.setVisibility(View.GONE);
            holder.order_go_buy.setVisibility(View.VISIBLE);
            descStr = "再次发起授权";
            holder.order_go_buy.setText("再次发起授权");
            if (mOnclickListener != null) {
                holder.order_go_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // is_click is stored on the entity, so it survives rebinding: the first
                        // tap sends type 2 and sets the flag, and later taps send type 4 for as
                        // long as the flag stays true.
                        if (enity.is_click()) {
                            mOnclickListener.onClick(4, position);//已经申请再次发起授权
                        } else {
                            mOnclickListener.onClick(2, position);//再次发起授权
                            enity.setIs_click(true);
                        }
                    }
                });
            }
            statusStr = "待授权";
        } else if (enity.getOrderStatus() == 2) {//进行中
            holder.order_cancel.setVisibility(View.VISIBLE);
            holder.order_cancel.setText(Html.fromHtml("<u>" + "取消订单" + "</u>"));
            if (mOnclickListener != null) {
                holder.order_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnclickListener.onClick(0, position);//取消订单 0
                    }
                });
            }
            holder.order_stutus_desc.setVisibility(View.VISIBLE);
            holder.order_go_buy.setVisibility(View.GONE);
            statusStr = "进行中";
            descStr = "调查进行中，请耐心等待";
        } else if (enity.getOrderStatus() == 3) {//已完成
            holder.order_stutus_desc.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.order_go_buy.setVisibility(View.VISIBLE);
            holder.order_go_buy.setText("查看完整报告");
            if (mOnclickListener != null) {
                holder.order_go_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnclickListener.onClick(3, position);//查看完整报告 3
                    }
                });
            }
            // A checkedResult of 1 gives the top_bg color, the order_safed icon and the no-risk
            // label; any other value, including 0, gives red and the order_no_safed icon through
            // Util.setDrowableLeft.
            if (enity.getCheckedResult() == 1) {
                holder.order_status.setTextColor(context.getResources().getColor(R.color.top_bg));
                Util.setDrowableLeft(context, holder.order_status, R.mipmap.order_safed);
                statusStr = "无风险";
            } else {
                holder.order_status.setTextColor(context.getResources().getColor(R.color.red));
                Util.setDrowableLeft(context, holder.order_status, R.mipmap.order_no_safed);
                statusStr = "有风险";
            }
            descStr = "";
        } else if (enity.getOrderStatus() == 4) {//已取消
            holder.order_stutus_desc.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.order_go_buy.setVisibility(View.GONE);
            statusStr = "已取消";
            descStr = "";
        } else if (enity.getOrderStatus() == 5) {//已申请取消
            holder.order_stutus_desc.setVisibility(View.GONE);
            holder.order_cancel.setVisibility(View.GONE);
            holder.order_go_buy.setVisibility(View.GONE);
            statusStr = "已申请取消";
            descStr = "";
        }
        // statusStr stays empty if the status matched none of the branches.
        holder.order_status.setText(statusStr);
        holder.user_name.setText(enity.getUserName());
        // Overwrites the plain time set at the top of the method with the prefixed form.
        holder.order_time.setText("下单时间：" + enity.getCreateTime());
        String packageStr = "";
        // A packageId of 10 selects the short-version label; every other id, including 0, selects
        // the detailed one.
        if (enity.getPackageId() == 10) {
            packageStr = "简版";
        } else {
            packageStr = "详版";
        }
        holder.order_desc.setText(packageStr);
        // Requests the avatar a second time, with the same placeholder used at the top of the
        // method.
        ImageLoader.displayImage(context, enity.getUserImg(), R.mipmap.user_default, holder.user_img);
        holder.order_price.setText("￥" + enity.getPaymentAmount());

        // The text is empty for statuses 0, 3, 4 and 5; for status 1 it is set, but the view is
        // hidden.
        holder.order_stutus_desc.setText(descStr);
        // Row taps report the position captured at bind time, not a live adapter position.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                }
            });
        }
    }

    /**
     * attachToRoot is false so that RecyclerView can attach the row itself.
     */
    @Override
    public HomePosViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.back_check_item, parent, false);
        return new HomePosViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The id is simply the position, so it changes when items move.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not search the view tree
     * again.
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
        TextView order_cancel;
        TextView order_go_buy;
        /**
         * A snapshot of the status view's look as inflated from the layout, taken before any bind
         * changes it; onBindViewHolder restores it on every bind.
         */
        ColorStateList defaultStatusColors;
        Drawable[] defaultStatusDrawables;

        public HomePosViewHolder(View view) {
            super(view);
            user_img = (CircleImageView) view.findViewById(R.id.user_img);
            order_status = (TextView) view
                    .findViewById(R.id.order_status);
            user_name = (TextView) view
                    .findViewById(R.id.user_name);
            order_name = (TextView) view
                    .findViewById(R.id.order_name);
            order_desc = (TextView) view.findViewById(R.id.order_desc);
            order_price = (TextView) view.findViewById(R.id.order_price);
            order_time = (TextView) view.findViewById(R.id.order_time);
            order_stutus_desc = (TextView) view.findViewById(R.id.order_stutus_desc);
            order_cancel = (TextView) view.findViewById(R.id.order_cancel);
            order_go_buy = (TextView) view.findViewById(R.id.order_go_buy);
            defaultStatusColors = order_status.getTextColors();
            // getCompoundDrawables returns four entries in left, top, right, bottom order, which
            // matches the setCompoundDrawables call made during binding.
            defaultStatusDrawables = order_status.getCompoundDrawables();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Rows bound while this listener was null get no action handlers; they only pick it up when
     * they are bound again.
     */
    public void setmOnclickListener(OncLickListener mOnclickListener) {
        this.mOnclickListener = mOnclickListener;
    }

    /**
     * As with the action listener, the row handler is attached only during binding.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
