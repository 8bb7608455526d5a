/*
 * Binds résumé entries into recycled RecyclerView rows. onCreateViewHolder builds a PartViewHolder
 * from the item_part_resume layout through the base adapter. onBindViewHolder takes the
 * ResumeEntity at a position from the base adapter's getItem and writes its job wish, sex icon,
 * photo, last-login text, salary, work types, name, degree, age, city and distance into the
 * holder's views. Each view whose visibility depends on the data is set in both branches, since a
 * recycled holder still carries the state of the row it showed before.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.company.entity.ResumeEntity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import app.storage.ImageLoader;

import welvivo.com.cn.view.CircleImageView;

public class PartResumeAdapter extends BaseRecyclerViewAdapter<ResumeEntity, PartResumeAdapter.PartViewHolder> {

    /**
     * Kept here as well as in the base class so the photo loader in onBindViewHolder has a context
     * to use.
     */
    private Context mContext;

    public PartResumeAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public PartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base ViewHolder constructor receives the parent and layout id; the holder's fields
        // are looked up from the row that constructor produces.
        return new PartViewHolder(parent, R.layout.item_part_resume);
    }

    @Override
    public void onBindViewHolder(PartViewHolder holder, int position) {
        ResumeEntity data = getItem(position);
        holder.tvPostName.setText("在找：" + data.getJobsortIdName());//求职意向名称
        // Sex id 1 and 2 each show their own icon; any other id hides the icon rather than leaving
        // the previous row's image.
        if (data.getUserSexId() == 1) {//男
            holder.img_sex.setVisibility(View.VISIBLE);
            holder.img_sex.setImageResource(R.mipmap.img_sex_male);
        } else if (data.getUserSexId() == 2) {//女
            holder.img_sex.setVisibility(View.VISIBLE);
            holder.img_sex.setImageResource(R.mipmap.img_sex_female);
        } else {//未知
            holder.img_sex.setVisibility(View.GONE);
        }
        // The stored photo value is appended to a fixed image prefix, and user_default is passed
        // as the placeholder resource.
        ImageLoader.loadPhoto(mContext, "https://images.example/" + data.getUserPhoto(), R.mipmap.user_default, holder.img_user_photo);
        holder.item_brisk.setText("• " + data.getLastLoginDateEN());
        // Joins the two bounds with a hyphen, so a minimum of 3000 and a maximum of 5000 show as
        // 3000-5000.
        holder.item_pos_salary.setText(data.getSalaryMin() + "-" + data.getSalaryMax());
        holder.tv_salary_type.setText(data.getWorkDateTypeName());
        holder.tv_work_date_type.setText(data.getWorkTimeName());
        holder.tv_item_name.setText(data.getUserName());
        holder.tv_item_degree.setText(data.getDegreeName());
        // Age and its separator line appear together; an age of zero or less hides both.
        if (data.getAge() > 0) {
            holder.tv_item_age.setText(data.getAge() + "岁");
            holder.tv_item_age.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.tv_item_age.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }
        holder.tv_item_city.setText(data.getCityIdPtName());
        // Distance text that is empty or the literal string "null" hides the label; any other
        // value must be numeric text, because Double.parseDouble below throws
        // NumberFormatException otherwise.
        if (!data.getDistance().equals("") && !data.getDistance().equals("null")) {
            holder.tv_distance.setVisibility(View.VISIBLE);
            String distance = "";
            // Three bands: "25.3" is over 20 and shows the fixed over-20 text, "5.2" is shown as
            // is with the km wording, and "1" or "0.4" fall to the within-1-km text because the
            // middle band needs more than 1.
            if (Double.parseDouble(data.getDistance()) > 20) {//直接显示20km以上
                distance = "大于20公里";
            } else if (Double.parseDouble(data.getDistance()) <= 20 && Double.parseDouble(data.getDistance()) > 1) {//显示公里数
                distance = "距您" + data.getDistance() + "公里";
            } else {
                distance = "1公里以内";
            }
            holder.tv_distance.setText(distance);
        } else {
            holder.tv_distance.setVisibility(View.GONE);
        }

    }

    class PartViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        /**
         * Field initializers run after the super constructor returns, so these lookups depend on
         * the base ViewHolder having already set up the row for findViewById.
         */
        CircleImageView img_user_photo = findViewById(R.id.img_user_photo);
        ImageView img_sex = findViewById(R.id.img_sex);
        TextView tvPostName = findViewById(R.id.item_pos_name);//求职意向
        TextView item_brisk = findViewById(R.id.item_brisk);//多久前上线
        TextView tv_salary_type = findViewById(R.id.tv_salary_type);//薪资类型
        TextView item_pos_salary = findViewById(R.id.item_pos_salary);//薪资
        TextView tv_item_city = findViewById(R.id.tv_item_city);//意向城市
        TextView tvPostSex = findViewById(R.id.tv_item_sex);//性别
        TextView tvPostPerson = findViewById(R.id.tv_item_person);//人数
        TextView tv_work_date_type = findViewById(R.id.tv_work_date_type);//上班时间类型
        TextView tv_item_name = findViewById(R.id.tv_item_name);
        TextView tv_item_degree = findViewById(R.id.tv_item_degree);
        TextView tv_item_age = findViewById(R.id.tv_item_age);
        TextView tv_distance = findViewById(R.id.tv_distance);
        View line = findViewById(R.id.line);

        public PartViewHolder(ViewGroup parent, int res) {
            super(parent, res);
        }

    }
}
