/*
 * Renders VIP package offers from NewVipEntity as RecyclerView cards built from
 * R.layout.item_new_vip. For each package, onBindViewHolder picks an icon and background by
 * package id and shows the price, a per-years unit derived from the valid months and the package
 * name. When the entity has a valid date, the card shows that date and a renew label instead of
 * the buy label. The semicolon-separated description is split, and each piece is inflated as a
 * text line into an AutomaticWrapLayout that is cleared first, because holders are reused.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.user.entity.NewVipEntity;

import java.util.ArrayList;
import java.util.List;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class VipListAdapter extends RecyclerView.Adapter<VipListAdapter.VipHolder> {
    private Context mContext;
    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly.
     */
    private List<NewVipEntity> list;

    public VipListAdapter(Context mContext,List<NewVipEntity> list) {
        this.mContext = mContext;
        this.list=list;
    }


    // 动态设置GridView宽度
    private void setGrideViewWidth(GridView gridView) {
        Adapter adapter = gridView.getAdapter(); //得到子项Adapter
        if (adapter == null) {
            return;
        }
        int totalWidth = 0;
        View listItem = adapter.getView(0, null, gridView);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The target width is the display width minus 80 pixels, so a 1080-pixel display gives
        // 1000; the method returns early when the grid has no adapter.
        int w = wm.getDefaultDisplay().getWidth()-80;
        listItem.measure(0, 0); // 计算子项View 的宽高
        totalWidth = w;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = totalWidth;
        gridView.setLayoutParams(params);
    }

    @Override
    public void onBindViewHolder(VipHolder holder, int position) {
        NewVipEntity bean = list.get(position);
        // Package ids "193", "192" and "191" choose the super, high and middle icon and
        // background; any other id falls back to the middle set.
        if ("193".equals(bean.getPackageId())) {
            Util.setDrowableLeft(mContext, holder.tvTitle, R.mipmap.icon_super);
            holder.rl_background.setBackgroundResource(R.mipmap.background_super);
        } else if ("192".equals(bean.getPackageId())) {
            Util.setDrowableLeft(mContext, holder.tvTitle, R.mipmap.icon_high);
            holder.rl_background.setBackgroundResource(R.mipmap.background_high);
        }else if ("191".equals(bean.getPackageId())) {
            Util.setDrowableLeft(mContext, holder.tvTitle, R.mipmap.icon_middle);
            holder.rl_background.setBackgroundResource(R.mipmap.background_middle);
        }else {
            Util.setDrowableLeft(mContext, holder.tvTitle, R.mipmap.icon_middle);
            holder.rl_background.setBackgroundResource(R.mipmap.background_middle);
        }

        String desc = bean.getDescription();
        holder.tvPrice.setText(bean.getPrice());
        // Integer division of months by 12: 12 and 23 months both give "1", and fewer than 12
        // gives "0".
        String years = bean.getValidMonths() / 12 + "";
        // Reads as yuan per N years, placed next to the price.
        holder.tvTime.setText("元/" + years + "年");
        holder.tvTitle.setText(bean.getPackageName());
        //续期显示保质期
        if (bean.getValidDate().equals("null")) {
            // A validDate equal to the text "null" hides the date and labels the button 立即购买 (buy
            // now). Otherwise the date appears in 【】 brackets and the button reads 去续期 (renew).
            holder.tvDate.setVisibility(View.GONE);
            holder.btn_vip.setText("立即购买");
        } else {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText("【" + bean.getValidDate() + "】");
            holder.btn_vip.setText("去续期");
        }
        List<String> descArray = new ArrayList<String>();
        // "a;b;c" gives three lines and "a;b;" gives two, because String.split drops trailing
        // empty strings. An empty description still yields one empty line.
        String[] strArray = desc.split(";");
        // Cleared before adding, so a reused holder does not keep the previous package's lines.
        holder.tvDesc.removeAllViews();
        for (int i = 0; i < strArray.length; i++) {
            View view= LayoutInflater.from(mContext).inflate(R.layout.vip_item_txt,null);
            TextView textView=(TextView)view.findViewById(R.id.text_left_title);
            textView.setText(Html.fromHtml(strArray[i]));
            holder.tvDesc.addView(view);
        }
    }

    @Override
    public VipHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the card's XML layout params are not applied by the
        // RecyclerView.
        return new VipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_new_vip,null,false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class VipHolder extends RecyclerView.ViewHolder{
        TextView tvTitle,tvPrice,tvTime,tvDate;
        AutomaticWrapLayout tvDesc;
        RelativeLayout rl_background;
        TextView btn_vip;

        public VipHolder(View itemView) {
            super(itemView);
            tvTitle=(TextView)itemView.findViewById(R.id.vip_name);
            tvDesc=(AutomaticWrapLayout)itemView.findViewById(R.id.tv_des);
            tvPrice=(TextView)itemView.findViewById(R.id.tv_price);
            tvTime=(TextView)itemView.findViewById(R.id.tv_time);
            rl_background=(RelativeLayout)itemView.findViewById(R.id.rl_background);
            tvDate= (TextView)itemView.findViewById(R.id.vip_date);
            btn_vip=(TextView)itemView.findViewById(R.id.btn_vip);
        }
    }
}
