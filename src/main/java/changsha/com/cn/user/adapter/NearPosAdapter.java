/*
 * Binds nearby job posts to RecyclerView rows taken from the base adapter's data list. For each
 * post it fills the publisher photo, position, salary range, city, experience, degree, publisher
 * name and title, company, distance band, applied state, a check mark and an online label. Server
 * strings count as absent when they are empty or the text "null". Each optional view is cleared,
 * hidden or set again on every bind because RecyclerView reuses holders. onCreateViewHolder
 * inflates pos_near_item into a holder that finds its views in field initializers.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.user.entity.PostEntity;

import app.storage.ImageLoader;

public class NearPosAdapter extends BaseRecyclerViewAdapter<PostEntity, NearPosAdapter.UserPostHolder> {
    private Context context;

    public NearPosAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void onBindViewHolder(UserPostHolder holder, int position) {
        final PostEntity entity = getData().get(position);
        String img_url = entity.getPublisherPhoto();
        // A null or empty URL shows user_default directly without calling ImageLoader; otherwise
        // user_default is the placeholder while the photo loads.
        if (img_url == null || "".equals(img_url)) {
            holder.item_img.setImageResource(R.mipmap.user_default);
        } else {
            ImageLoader.loadImage(context, img_url, R.mipmap.user_default, holder.item_img);
        }
        TextView item_user_name = holder.item_user_name;
        String cityName = entity.getCityName();// 地点
        String workYear = entity.getWorkYear();//工作经验
        String degreeName = entity.getDegreeName();//学历

        // The server can send the literal text "null". That value and empty values leave the view
        // empty.
        holder.item_pos_city.setText("");
        holder.item_work_year.setText("");
        holder.item_pos_degree.setText("");
        // Each of the three fields is written only when present, over the blanks set just above,
        // so a recycled row never keeps the previous post's city, experience or degree.
        if (!TextUtils.isEmpty(cityName) && !"null".equals(cityName)) {
            holder.item_pos_city.setText(cityName);
        }

        if (!TextUtils.isEmpty(workYear) && !"null".equals(workYear)) {
            holder.item_work_year.setText(workYear);
        }

        if (!TextUtils.isEmpty(degreeName) && !"null".equals(degreeName)) {
            holder.item_pos_degree.setText(degreeName);
        }
        // If either bound equals "0", the row shows 面议 instead of a range; otherwise both bounds
        // get a k suffix, so "8" and "12" give "8k-12k".
        if ("0".equals(entity.getLatestSalary())||"0".equals(entity.getHighestSalary())) {
            holder.item_salary.setText("面议");
        } else {
            holder.item_salary.setText(entity.getLatestSalary() + "k-" + entity.getHighestSalary() + "k");
        }
        // Html.fromHtml renders any markup in the position, publisher and company names rather
        // than showing the tags as text.
        holder.item_pos_name.setText(Html.fromHtml(entity.getPosName()));
        String posName = entity.getPublisherPost();//职位
        String name = entity.getPublisherName(); //姓名
        // Name and title are joined with a middle dot, so "N" and "P" give "N·P". A title alone
        // gives "·P", and if both are absent the line is empty.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
            builder.append(name);
        }
        if (!TextUtils.isEmpty(posName) && !"null".equals(posName)) {
            builder.append("·");
            builder.append(posName);
        }
        item_user_name.setText(Html.fromHtml(builder.toString()));

        holder.item_com_name.setText(Html.fromHtml(entity.getCompanyName()));
        String distance = entity.getDistance();//距离
        // Distance is read as kilometres in three bands: "25" gives 大于20公里, "3.5" gives 距您3.5公里,
        // and "1", "0.4" or any negative value give 1公里以内. A non-numeric string makes
        // Double.parseDouble throw NumberFormatException.
        if (!TextUtils.isEmpty(distance) && !distance.equals("null")) {
            holder.item_location.setVisibility(View.VISIBLE);
            if (Double.parseDouble(distance) > 20) {
                distance = "大于20公里";
            } else if (Double.parseDouble(distance) <= 20 && Double.parseDouble(distance) > 1) {
                distance = "距您" + distance + "公里";
            } else {
                distance = "1公里以内";
            }
            holder.item_location.setText(distance);
        } else {
            holder.item_location.setVisibility(View.GONE);
        }

        // Only isSended equal to 1 shows 已投递; every other value shows 投简历.
        if (entity.getIsSended() == 1) {
            holder.btn_send.setText("已投递");
        } else {
            holder.btn_send.setText("投简历");
        }
        // check_img appears only for bossStatus 2 and is hidden otherwise, so a recycled row does
        // not keep it.
        if (entity.getBossStatus() == 2) {
            holder.check_img.setVisibility(View.VISIBLE);
        } else {
            holder.check_img.setVisibility(View.GONE);
        }
        //离线、在线
        String dateDiffVal = entity.getDateDiffVal();
        // Text containing 在线 is cut down to just 在线 and gets the green colour, background and left
        // icon. Any other text is shown in full with the grey tag style and the left drawable
        // cleared.
        if (!TextUtils.isEmpty(dateDiffVal) && !"null".equals(dateDiffVal)) {
            holder.dateDiffVal.setVisibility(View.VISIBLE);
            holder.dateDiffVal.setText("" + dateDiffVal);
            //根据在线情况动态更改样式
            if (dateDiffVal.contains("在线")) {
                holder.dateDiffVal.setTextColor(Color.parseColor("#71BD59"));
                holder.dateDiffVal.setBackgroundResource(R.drawable.shape_bg_eaf7e6);
                holder.dateDiffVal.setText("在线");
                Util.setDrowableLeft(context, holder.dateDiffVal, R.drawable.ic_brisk_online);
            } else {
                holder.dateDiffVal.setTextColor(context.getResources().getColor(R.color.color99));
                holder.dateDiffVal.setBackgroundResource(R.drawable.item_pos_tag_bg);
                Util.setDrowableNull(holder.dateDiffVal);
            }

        } else {
            holder.dateDiffVal.setVisibility(View.GONE);
        }

    }

    class UserPostHolder extends BaseRecyclerViewAdapter.ViewHolder {
        /**
         * Field initializers run after the super constructor call completes, so these lookups see
         * whatever that call built from itemResId.
         */
        ImageView item_img = (ImageView) findViewById(R.id.item_img);
        TextView item_user_name = (TextView) findViewById(R.id.item_user_name);
        TextView item_pos_name = (TextView) findViewById(R.id.item_pos_name);
        TextView item_salary = (TextView) findViewById(R.id.item_salary);
        TextView item_pos_city = (TextView) findViewById(R.id.item_pos_city);
        ImageView check_img = (ImageView) findViewById(R.id.check_img);
        TextView dateDiffVal = (TextView) findViewById(R.id.dateDiffVal);
        TextView item_com_name = (TextView) findViewById(R.id.item_com_name);
        TextView btn_send = (TextView) findViewById(R.id.btn_send);
        TextView item_location = (TextView) findViewById(R.id.item_location);
        TextView item_work_year = (TextView) findViewById(R.id.item_work_year);
        TextView item_pos_degree = (TextView) findViewById(R.id.item_pos_degree);

        public UserPostHolder(ViewGroup viewGroup, int itemResId) {
            super(viewGroup, itemResId);
        }
    }

    @Override
    public UserPostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same pos_near_item layout serves every view type.
        return new UserPostHolder(parent, R.layout.pos_near_item);

    }

}
