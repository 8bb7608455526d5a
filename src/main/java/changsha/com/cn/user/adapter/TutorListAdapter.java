/*
 * Binds tutor entries, one TearcherListEntity per row, into tutor_list_item rows of a
 * RecyclerView. The base adapter supplies each row's entity through getItem. onCreateViewHolder
 * inflates the layout, and the holder looks up its views once. onBindViewHolder then sets name,
 * tags, photo, sex badge, last-login text, price, auth badge, distance, city and highlight text
 * from that entity. Several fields arrive as the literal text "null" rather than Java null, so
 * several branches compare against that string to hide or blank a view. The Context kept from the
 * constructor is used for inflation, tag building and image loading.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.entity.TearcherListEntity;

import app.storage.ImageLoader;

import welvivo.com.cn.view.AutomaticWrapLayout;
import welvivo.com.cn.view.CircleImageView;

public class TutorListAdapter extends BaseRecyclerViewAdapter<TearcherListEntity,TutorListAdapter.TutorListViewHolder>{
    private Context context;
    public TutorListAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public void onBindViewHolder(TutorListViewHolder holder, int position) {
        TearcherListEntity tearcherListEntity=getItem(position);
        holder.user_name.setText(tearcherListEntity.getUserName());
        String tag=tearcherListEntity.getTags();
        // Only the literal "null" hides the tag layout; any other value, even an empty one, is
        // handed to CommonUtils.initTags together with the descrition layout.
        if(!tag.equals("null")) {
            CommonUtils.initTags(context,tag,holder.descrition);
        }else {
            holder.descrition.setVisibility(View.GONE);
        }

        //有头像的在
        if (!TextUtils.isEmpty(tearcherListEntity.getUserPhoto())) {
            // The photo value is appended to a fixed image host prefix and loaded as a circle,
            // with user_default passed as the placeholder image.
            ImageLoader.loadCircleImage(context,"https://img.example/"+tearcherListEntity.getUserPhoto(), R.mipmap.user_default,holder.head_img);
        }else {
            //无头像的时候
            if(tearcherListEntity.getUserSexId().equals("1")){
                // Without a photo, only sex id "2" picks user_default_woman2; "1" and any
                // unmatched id both end up with user_default.
                holder.head_img.setImageResource(R.mipmap.user_default);
            }else if(tearcherListEntity.getUserSexId().equals("2")){
                holder.head_img.setImageResource(R.mipmap.user_default_woman2);
            }else {
                holder.head_img.setImageResource(R.mipmap.user_default);
            }
        }

        // The sex badge uses the same id codes: "1" and "2" show the male and female icons, and
        // anything else hides the badge entirely.
        if(tearcherListEntity.getUserSexId().equals("1")){
            holder.item_user_sex.setVisibility(View.VISIBLE);
            holder.item_user_sex.setImageResource(R.mipmap.img_sex_male);
        }else if(tearcherListEntity.getUserSexId().equals("2")){
            holder.item_user_sex.setVisibility(View.VISIBLE);
            holder.item_user_sex.setImageResource(R.mipmap.img_sex_female);
        }else {
            holder.item_user_sex.setVisibility(View.GONE);
        }

        // Each branch sets both text and visibility, because holders are reused and a row bound
        // earlier may have left this view visible or filled.
        if(!"null".equals(tearcherListEntity.getLastLoginDateEN())){
            holder.tv_brisk.setText(tearcherListEntity.getLastLoginDateEN());
            holder.tv_brisk.setVisibility(View.VISIBLE);
        }else {
            holder.tv_brisk.setText("");
            holder.tv_brisk.setVisibility(View.GONE);
        }
        String minPrice=tearcherListEntity.getMinPrice();
        // A non-empty minimum price is wrapped as "￥" + value + "起", so minPrice "50" shows
        // "￥50起". An empty or null value blanks the field.
        if(!TextUtils.isEmpty(minPrice)){
            holder.price.setText("￥"+minPrice+"起");
        }else {
            holder.price.setText("");
        }
        // Any auth status other than 2 hides the badge.
        if(tearcherListEntity.getAuthSatus()==2){//2已经实名认证

            holder.item_user_auths.setVisibility(View.VISIBLE);
        }else {
            holder.item_user_auths.setVisibility(View.GONE);
        }

        // Distance is shown exactly as received, with no unit added. Java null, an empty string
        // and the literal "null" all blank it.
        if(!TextUtils.isEmpty(tearcherListEntity.getDistance())&&!tearcherListEntity.getDistance().equals("null"))
            holder.distance.setText(tearcherListEntity.getDistance());
        else
            holder.distance.setText("");
        // Only the literal "null" city blanks the line; any other value, even empty, is shown
        // after the fixed teaching-area label.
        if(!"null".equals(tearcherListEntity.getCityName())){
            holder.item_city.setText("授课区域："+tearcherListEntity.getCityName());
        }else {
            holder.item_city.setText("");
        }
        // The highlight description and its divider view are shown and hidden together.
        if(!"null".equals(tearcherListEntity.getHighLightDes())){
            holder.line.setVisibility(View.VISIBLE);
            holder.describe.setVisibility(View.VISIBLE);
            holder.describe.setText(tearcherListEntity.getHighLightDes());
        }else {
            holder.line.setVisibility(View.GONE);
            holder.describe.setVisibility(View.GONE);
        }
    }

    @Override
    public TutorListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached to parent; the RecyclerView attaches it
        // itself when the holder is used.
        View  view = LayoutInflater.from(context).inflate(R.layout.tutor_list_item, null);
        return new TutorListViewHolder(view);
    }
    /**
     * Caches the row's eleven child views so binding does not repeat findViewById lookups;
     * onBindViewHolder reads the package-private fields directly.
     */
    class TutorListViewHolder extends ViewHolder{

        CircleImageView head_img;//头像
        TextView user_name;//用户名
        TextView price;//金额
        TextView distance;//距离
        TextView tv_brisk;//最后一次登陆时间
        AutomaticWrapLayout descrition;//用户标签
        ImageView item_user_sex;//用户性别
        TextView item_city;//授课区域
        TextView describe;//高亮描述
        /**
         * Looked up by the id dash_line2 and toggled together with describe.
         */
        View line;
        ImageView item_user_auths;

        public TutorListViewHolder(View itemView) {
            super(itemView);
            head_img=(CircleImageView)itemView.findViewById(R.id.head_img);
            user_name=(TextView)itemView.findViewById(R.id.user_name);
            price=(TextView)itemView.findViewById(R.id.price);
            distance=(TextView)itemView.findViewById(R.id.distance);
            tv_brisk=(TextView)itemView.findViewById(R.id.tv_brisk);
            descrition=(AutomaticWrapLayout)itemView.findViewById(R.id.descrition);
            item_user_sex=(ImageView)itemView.findViewById(R.id.item_user_sex);
            item_city=(TextView)itemView.findViewById(R.id.item_city);
            describe=(TextView)itemView.findViewById(R.id.describe);
            line=itemView.findViewById(R.id.dash_line2);
            item_user_auths=(ImageView)itemView.findViewById(R.id.item_user_auths);
        }
    }
}
