/*
 * Binds job-posting rows in a RecyclerView, each built from the pos_comm_item layout.
 * onCreateViewHolder makes a holder that looks up its child views once. onBindViewHolder then
 * fills those views from the PostEntity at the given position, setting most of them in both
 * branches so a recycled row keeps no stale text, image or visibility. The two constructors differ
 * only in the type field. The Context kept at construction is used for image loading, colours and
 * drawables.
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
import changsha.com.cn.user.entity.PostEntity;

import app.storage.AndroidUtils;
import app.storage.ImageLoader;

public class UserPostAdapter extends BaseRecyclerViewAdapter<PostEntity, UserPostAdapter.UserPostHolder> {
    private Context context;
    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays at its
     * default of 0.
     */
    private int type;

    public UserPostAdapter(Context cxt) {
        super(cxt);
        this.context = cxt;
    }

    public UserPostAdapter(Context cxt, int type) {
        super(cxt);
        this.context = cxt;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(UserPostHolder holder, int position) {
        PostEntity data = getItem(position);
        // A null or empty photo URL falls back to the default mipmap directly. Otherwise the same
        // mipmap is still passed to ImageLoader as its fallback image.
        if(data.getPublisherPhoto()!=null&&!"".equals(data.getPublisherPhoto())){
            ImageLoader.load(context,data.getPublisherPhoto(),R.mipmap.user_default,holder.item_img);
        }else{
            holder.item_img.setImageResource(R.mipmap.user_default);
        }
        // Passed through Html.fromHtml, so markup in the position name is rendered as styled text
        // rather than shown literally.
        holder.item_pos_name.setText(Html.fromHtml(data.getPosName()));
        // The comparison is on strings, so only the exact text "0" in either bound triggers the
        // negotiable label. For example, "8" and "15" give "8k-15k", while "0" and "15" give 面议.
        if("0".equals(data.getLatestSalary()) || "0".equals(data.getHighestSalary())){
            holder.item_salary.setText("面议");
        }else{
            holder.item_salary.setText(data.getLatestSalary()+"k-"+data.getHighestSalary()+"k");
        }
        String cityName = data.getCityName();
        String workYear = data.getWorkYear();
        String degreeName = data.getDegreeName();
        // Each field is cleared when it is empty or the literal text "null", because the data can
        // carry that text in place of a real null.
        if (!TextUtils.isEmpty(cityName) && !"null".equals(cityName)) {
            holder.item_pos_city.setText(cityName);
        } else {
            holder.item_pos_city.setText("");
        }
        if (!TextUtils.isEmpty(workYear) && !"null".equals(workYear)) {
            holder.item_work_year.setText(workYear);
        } else {
            holder.item_work_year.setText("");
        }
        if (!TextUtils.isEmpty(degreeName) && !"null".equals(degreeName)) {
            holder.item_pos_degree.setText(degreeName);
        } else {
            holder.item_pos_degree.setText("");
        }
        String publisherPost = data.getPublisherPost();
        String publisherName = data.getPublisherName();
        // Joins the name and the post with a middle dot. "Name" and "Post" give "Name·Post", a
        // post alone gives "·Post", and both missing give an empty line.
        StringBuilder builder=new StringBuilder();
        if (!TextUtils.isEmpty(publisherName) && !"null".equals(publisherName)) {
            builder.append(publisherName);
        }
        if (!TextUtils.isEmpty(publisherPost) && !"null".equals(publisherPost)) {
            builder.append("·");
            builder.append(publisherPost);
        }
        holder.item_user_name.setText(Html.fromHtml(builder.toString()));
        // Unlike the other fields, only null and the literal "null" are filtered here. An empty
        // company name still passes and simply sets empty text.
        if(data.getCompanyName()!=null && !data.getCompanyName().equals("null")){
            holder.item_com_name.setText(Html.fromHtml(data.getCompanyName()));
        }else{
            holder.item_com_name.setText("");
        }
        // Only a bossStatus of exactly 2 shows check_img; every other value hides it with GONE, so
        // it takes no space.
        if(data.getBossStatus() == 2){
            holder.check_img.setVisibility(View.VISIBLE);
        }else{
            holder.check_img.setVisibility(View.GONE);
        }
        // An isSended of 1 switches the button to the grey background with 已投递; any other value
        // restores send_bg with 投简历.
        if(data.getIsSended() == 1){
            holder.btn_send.setText("已投递");
            holder.btn_send.setBackgroundResource(R.drawable.send_bg_gray);
        }else{
            holder.btn_send.setText("投简历");
            holder.btn_send.setBackgroundResource(R.drawable.send_bg);
        }
        if(type==2){
            holder.btn_send.setVisibility(View.GONE);
        }else{
            holder.btn_send.setVisibility(View.GONE);
        }
        //标签
        String dateDiffVal=data.getDateDiffVal();
        // The label is hidden when empty or "null". Any value containing 在线 gets its own colour,
        // background and left icon. Every other value keeps its raw text with the neutral tag
        // style.
        if (!TextUtils.isEmpty(dateDiffVal) && !"null".equals(dateDiffVal)) {
            holder.dateDiffVal.setVisibility(View.VISIBLE);
            holder.dateDiffVal.setText(""+dateDiffVal);
            if(dateDiffVal.contains("在线")){
                holder.dateDiffVal.setTextColor(Color.parseColor("#71BD59"));
                holder.dateDiffVal.setBackgroundResource(R.drawable.shape_bg_eaf7e6);
                // This overwrites the text set just above, so a value such as 今日在线 is shown as
                // just 在线.
                holder.dateDiffVal.setText("在线");
                AndroidUtils.setDrawableLeft(context,holder.dateDiffVal,R.drawable.ic_brisk_online);
            }else{
                holder.dateDiffVal.setTextColor(context.getResources().getColor(R.color.color99));
                holder.dateDiffVal.setBackgroundResource(R.drawable.item_pos_tag_bg);
                // Clearing drawables is needed because a recycled row may still carry the online
                // icon from an earlier binding.
                AndroidUtils.clearDrawables(holder.dateDiffVal);
            }
        } else {
            holder.dateDiffVal.setVisibility(View.GONE);
        }
    }

    @Override
    public UserPostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        return new UserPostHolder(parent, R.layout.pos_comm_item);
    }

    /**
     * The field initializers run after the super constructor returns, so each findViewById lookup
     * happens once per holder, after super(parent, layoutId).
     */
    class UserPostHolder extends BaseRecyclerViewAdapter.ViewHolder {
        ImageView item_img = (ImageView) findViewById(R.id.item_img);
        TextView item_user_name = (TextView) findViewById(R.id.item_user_name);
        TextView item_pos_name = (TextView) findViewById(R.id.item_pos_name);
        TextView item_salary = (TextView) findViewById(R.id.item_salary);
        TextView item_pos_city = (TextView) findViewById(R.id.item_pos_city);
        ImageView check_img = (ImageView) findViewById(R.id.check_img);
        TextView dateDiffVal = (TextView) findViewById(R.id.dateDiffVal);
        TextView item_com_name = (TextView) findViewById(R.id.item_com_name);
        View item_hot = (ImageView) findViewById(R.id.item_hot);
        TextView btn_send = (TextView) findViewById(R.id.btn_send);
        TextView item_work_year = (TextView) findViewById(R.id.item_work_year);
        TextView item_pos_degree = (TextView) findViewById(R.id.item_pos_degree);

        public UserPostHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }
    }
}
