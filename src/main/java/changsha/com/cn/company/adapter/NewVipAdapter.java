/*
 * Lists NewVipEntity membership packages in a ListView. Each row gets an icon and background by
 * package id, a bulleted description, a price per year, a name, and either a buy button or an
 * expiry date with a renew button. Rows are recycled through a ViewHodler stored in the view's
 * tag.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.user.entity.NewVipEntity;

import java.util.List;

public class NewVipAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewVipEntity> list;

    public NewVipAdapter(Context context, List<NewVipEntity> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHodler hodler = null;
        // Only a fresh row inflates the layout and looks up its views; reused rows take them from
        // the tag.
        if (view == null) {
            hodler = new ViewHodler();
            view = View.inflate(mContext, R.layout.item_new_vip, null);
            hodler.tvTitle = (TextView) view.findViewById(R.id.vip_name);
            hodler.tvDesc = (TextView) view.findViewById(R.id.tv_des);
            hodler.tvPrice = (TextView) view.findViewById(R.id.tv_price);
            hodler.tvTime = (TextView) view.findViewById(R.id.tv_time);
            hodler.rl_background = (RelativeLayout) view.findViewById(R.id.rl_background);
            hodler.tvDate = (TextView) view.findViewById(R.id.vip_date);
            hodler.btn_vip = (TextView) view.findViewById(R.id.btn_vip);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }

        NewVipEntity entity = list.get(i);
        // Ids 193 and 192 get their own icon and background; 191 and any unrecognized id share the
        // middle style.
        if ("193".equals(entity.getPackageId())) {
            Util.setDrowableLeft(mContext, hodler.tvTitle, R.mipmap.icon_super);
            hodler.rl_background.setBackgroundResource(R.mipmap.background_super);
        } else if ("192".equals(entity.getPackageId())) {
            Util.setDrowableLeft(mContext, hodler.tvTitle, R.mipmap.icon_high);
            hodler.rl_background.setBackgroundResource(R.mipmap.background_high);
        } else if ("191".equals(entity.getPackageId())) {
            Util.setDrowableLeft(mContext, hodler.tvTitle, R.mipmap.icon_middle);
            hodler.rl_background
                    .setBackgroundResource(R.mipmap.background_middle);
        } else {
            Util.setDrowableLeft(mContext, hodler.tvTitle, R.mipmap.icon_middle);
            hodler.rl_background
                    .setBackgroundResource(R.mipmap.background_middle);
        }

        // Each ";" becomes a line break that starts a new bullet, so "a;b" shows "•   a" and "•
        // b" on two lines.
        hodler.tvDesc.setText(("•   " + entity.getDescription()).replace(";", "\n" + "•   "));
        hodler.tvPrice.setText(entity.getPrice());
        // Integer division drops leftover months: 24 gives 2, 18 gives 1, and anything below 12
        // gives 0.
        int years = entity.getValidMonths() / 12;
        hodler.tvTime.setText("元/" + years + "年");
        hodler.tvTitle.setText(entity.getPackageName());
        // The literal string "null" marks an absent valid date, so the date is hidden and the
        // button reads buy now. Otherwise the date is shown in brackets and the button switches to
        // renew with the red selector.
        if (entity.getValidDate().equals("null")) {
            hodler.tvDate.setVisibility(View.GONE);
            hodler.btn_vip.setText("立即购买");
            hodler.btn_vip.setBackgroundResource(R.drawable.send_bg);
        } else {
            hodler.tvDate.setVisibility(View.VISIBLE);
            hodler.tvDate.setText("【" + entity.getValidDate() + "】");
            hodler.btn_vip.setText("去续期");
            hodler.btn_vip.setBackgroundResource(R.drawable.btn_red_selector);
        }
        return view;
    }

    class ViewHodler {
        TextView tvTitle;
        TextView tvTime;
        TextView tvPrice;
        TextView tvDate;
        RelativeLayout rl_background;
        TextView tvDesc;
        TextView btn_vip;
    }


}
