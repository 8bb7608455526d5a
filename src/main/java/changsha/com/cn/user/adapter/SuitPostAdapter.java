/*
 * Binds job-post cards: publisher avatar, position name, salary range, a city/experience/degree
 * line, publisher name and title, company, a verification badge, a posting-age label and a send
 * button. Text fields treat empty strings and the literal string "null" as absent. Each view whose
 * visibility is controlled is set in both branches, so a recycled card carries nothing over from
 * its previous post.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.PostEntity;

import app.storage.ImageLoader;

public class SuitPostAdapter extends BaseRecyclerViewAdapter<PostEntity, SuitPostAdapter.UserPostHolder> {


    /**
     * Stored by the two-argument constructor; binding does not depend on it.
     */
    private int type;
    private Context context;

    public SuitPostAdapter(Context context) {
        super(context);
        this.context = context;

    }

    public SuitPostAdapter(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;

    }


    @Override
    public void onBindViewHolder(UserPostHolder holder, int position) {
        PostEntity posty = getItem(position);
        //头像

        if (null != posty.getPublisherPhoto() && !"".equals(posty.getPublisherPhoto())) {
            // A non-empty photo URL is loaded with user_default passed to the loader. Otherwise
            // the default image is set directly, so a recycled card never shows another
            // publisher's avatar.
            ImageLoader.display(context,  posty.getPublisherPhoto(),R.mipmap.user_default, holder.item_img);
        } else {
            holder.item_img.setImageResource(R.mipmap.user_default);
        }
        //职位名称
        String posName =posty.getPosName();
        // Position, publisher and company text go through Html.fromHtml, so markup in these fields
        // is rendered rather than shown literally.
        holder.item_pos_name.setText(Html.fromHtml(posName));
        String latestSalary= posty.getLatestSalary();
        String highestSalary = posty.getHighestSalary();
        // A range appears only when neither bound is "0". For example, "8" and "12" give "8k-12k",
        // while "0" for either bound gives the negotiable label.
        if (!"0".equals(latestSalary)&&!"0".equals(highestSalary)) {
            holder.item_salary.setText(latestSalary + "k" + "-" + highestSalary + "k");
        } else {
            holder.item_salary.setText("面议");
        }
        //城市  经验  学历
        String cityName = posty.getCityName();
        String workYear = posty.getWorkYear();
        String degreeName = posty.getDegreeName();
        // Each part is appended only when present, with " | " placed before experience and degree.
        // For example, city "A", empty experience and degree "B" give "A | B". A missing city
        // leaves the line starting with " | ".
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(cityName)&&!"null".equals(cityName)){
            sb.append(cityName);
        }
        if(!TextUtils.isEmpty(workYear)&&!"null".equals(workYear)){
            sb.append(" | ").append(workYear);
        }
        if(!TextUtils.isEmpty(degreeName)&&!"null".equals(degreeName)){
            sb.append(" | ").append(degreeName);
        }
        holder.item_pos_city.setText(sb.toString());
        //发布者姓名  职务
        String pubPost = posty.getPublisherPost();
        String pubName = posty.getPublisherName();
        sb = new StringBuilder();
        // Name and title are joined by a middle dot, so "X" and "Y" give "X·Y". A missing name
        // leaves just "·Y".
        if(!TextUtils.isEmpty(pubName)&&!"null".equals(pubName)){
            sb.append(pubName);
        }
        if(!TextUtils.isEmpty(pubPost)&&!"null".equals(pubPost)){
            sb.append("·").append(pubPost);
        }

        holder.item_user_name.setText(Html.fromHtml(sb.toString()));
        //公司名称
        String companyName = posty.getCompanyName();
        // Only the literal "null" clears the company text; this call requires a non-null name.
        if(!companyName.equals("null")){
            holder.item_com_name.setText(Html.fromHtml(posty.getCompanyName()));
        } else {
            holder.item_com_name.setText("");
        }
        //是否认证
        int bossStatus = posty.getBossStatus();
        // Status 2 is the only value that shows the badge.
        if (bossStatus == 2) {
            holder.check_img.setVisibility(View.VISIBLE);
        } else {
            holder.check_img.setVisibility(View.GONE);
        }

        String dateDiff = posty.getDateDiffVal();
        // The age label is hidden for "" and "null"; any other value is shown.
        if(!"".equals(dateDiff)&&!"null".equals(dateDiff)) {
            holder.dateDiffVal.setText(posty.getDateDiffVal());
            holder.dateDiffVal.setVisibility(View.VISIBLE);
        }else{
            holder.dateDiffVal.setVisibility(View.GONE);
        }
       // lookFlag 2 is the only value that shows the send button.
       if(posty.getLookFlag()==2) {
           holder.btn_send.setVisibility(View.VISIBLE);
       }else{
           holder.btn_send.setVisibility(View.GONE);
       }

    }

    @Override
    public UserPostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserPostHolder(parent, R.layout.suit_pos_item);
    }

    class UserPostHolder extends ViewHolder {
        ImageView item_img;
        TextView item_user_name, item_pos_name, item_salary, item_pos_city;
        ImageView check_img;
        TextView dateDiffVal;
        TextView item_com_name;
        View btn_send;

        public UserPostHolder(ViewGroup parent, int res) {
            super(parent, res);
            item_img = findViewById(R.id.item_img);
            item_user_name = findViewById(R.id.item_user_name);
            item_pos_name = findViewById(R.id.item_pos_name);
            item_salary = findViewById(R.id.item_salary);
            item_pos_city = findViewById(R.id.item_pos_city);
            check_img = findViewById(R.id.check_img);
            dateDiffVal = findViewById(R.id.dateDiffVal);
            item_com_name = findViewById(R.id.item_com_name);
            btn_send = findViewById(R.id.btn_send);
        }

    }
}
