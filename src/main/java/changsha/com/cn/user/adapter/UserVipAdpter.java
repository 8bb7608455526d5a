/*
 * Shows membership packages as RecyclerView cards from the item_member layout. Each UserVipEntity
 * supplies a nested pay package that gives the card its label, price and a selected flag. That
 * flag decides whether the card is drawn highlighted or plain. The Activity kept at construction
 * is used to measure the screen so each card takes half of the usable width.
 */
package changsha.com.cn.user.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.common.util.Util;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.UserVipEntity;

public class UserVipAdpter extends BaseRecyclerViewAdapter<UserVipEntity,UserVipAdpter.UserVipViewHolder> {
    private  Activity activity;
    public UserVipAdpter(Activity cxt) {
        super(cxt);
        this.activity=cxt;
    }

    @Override
    public void onBindViewHolder(UserVipViewHolder holder, int position) {
        UserVipEntity data =  getItem(position);
        // The label is packageItemB2 with 套餐 appended.
        holder.tvType.setText(data.getPayPackage().getPackageItemB2()+"套餐");
        holder.tvMoney.setText(data.getPayPackage().getPackageItemPrice());
        ViewGroup.LayoutParams lp= holder.rl_pay_detail.getLayoutParams();
        // Two cards fit across after 48dp is removed. For example, a 1080px screen at density 3
        // loses 144px, giving (1080-144)/2 = 468px per card. Integer division drops any odd pixel.
        lp.width=(Util.getScreenWidth(activity)-
                Util.dip2px(activity,48))/2;
        holder.rl_pay_detail.setLayoutParams(lp);
        // Both branches set the background and both text colours, so a recycled card never keeps
        // another card's highlight. tvType's colour is not touched.
        if (data.getPayPackage().isSelected()) {
            holder.rl_pay_detail.setBackgroundResource(R.drawable.shape_vip_bg);
            holder.tvMoney.setTextColor(Color.parseColor("#F76711"));
            holder.tv_pay_detail_txt.setTextColor(Color.parseColor("#F76711"));
        } else {
            holder.rl_pay_detail.setBackgroundResource(R.drawable.shape_white_8);
            holder.tvMoney.setTextColor(Color.parseColor("#333333"));
            holder.tv_pay_detail_txt.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public UserVipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserVipViewHolder(parent,R.layout.item_member);
    }

    class UserVipViewHolder extends BaseRecyclerViewAdapter.ViewHolder{
        TextView tvType = (TextView) findViewById(R.id.tv_pay_detail_type);
        TextView tvMoney = (TextView) findViewById(R.id.tv_pay_detail_money);
        TextView tv_pay_detail_txt = (TextView) findViewById(R.id.tv_pay_detail_txt);
        LinearLayout rl_pay_detail = (LinearLayout) findViewById(R.id.rl_pay_detail);
        public UserVipViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }
    }

}
