/*
 * Binds PersonEntity résumé entries into RecyclerView rows inflated from resume_class_item.
 * onBindViewHolder fills the avatar, sex icon, name, activity text, city, wanted job, salary, work
 * years, degree and self-description, and hides several views when their value is empty or the
 * literal string "null". The type given at construction picks the last line: type 1 shows the post
 * the person applied to, and any other type shows a screening result name colored by its code. The
 * host registers an OnItemClickListener that receives the clicked position.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.PersonEntity;

import app.storage.ImageLoader;

import java.util.List;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class ResumeClassAdapter extends RecyclerView.Adapter<ResumeClassAdapter.HomeViewHolder> {


    private List<PersonEntity> list;
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    /**
     * Fixed at construction; onBindViewHolder uses it to choose between the applied-post line (1)
     * and the screening-result line.
     */
    private int type;

    public ResumeClassAdapter(List<PersonEntity> list, Context context, int type) {
        this.list = list;
        this.context = context;
        this.type = type;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.resume_class_item, null);
        return new HomeViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, final int position) {
        final PersonEntity entity = list.get(position);
        String lastLoginDateEn = entity.getLastLoginDateEn();
        // An empty activity text hides the label; text containing "在线" gets the highlighted color
        // and background, and anything else gets the gray style.
        if (!TextUtils.isEmpty(lastLoginDateEn)) {
            holder.item_brisk.setVisibility(View.VISIBLE);
            holder.item_brisk.setText(""+lastLoginDateEn);
            if(lastLoginDateEn.contains("在线")){
                holder.item_brisk.setTextColor(context.getResources().getColor(R.color.brisk_txt_color1));
                holder.item_brisk.setBackgroundResource(R.drawable.img_brisk_bg);
            }else {
                holder.item_brisk.setTextColor(context.getResources().getColor(R.color.text_gray));
                holder.item_brisk.setBackgroundResource(R.drawable.img_brisk_bg2);
            }

        } else {
            holder.item_brisk.setVisibility(View.GONE);
        }
        // The literal "null" clears the name. Longer names are cut to their first five characters
        // plus "...", so "ABCDEFG" shows as "ABCDE...". The cut happens before Html.fromHtml
        // parses the text, so markup characters count toward the five.
        if(!"null".equals(entity.getUserName())){
            if(entity.getUserName().length()>5){
                holder.item_user_name.setText(Html.fromHtml(entity.getUserName().substring(0,5) + "..."));
            }else {
                holder.item_user_name.setText(Html.fromHtml(entity.getUserName()));
            }
        }else{
            holder.item_user_name.setText("");
        }
        // Without a photo, the default avatar follows sex: "女" gets the female default, while "男"
        // and any other value get the generic one.
        if (TextUtils.isEmpty(entity.getUserPhoto()) || entity.getUserPhoto().equals("null")) {
            if (entity.getSex().equals("男")) {
                holder.item_img.setImageResource(R.mipmap.user_default);
            } else if(entity.getSex().equals("女")){
                holder.item_img.setImageResource(R.mipmap.user_default_woman2);
            } else {
                holder.item_img.setImageResource(R.mipmap.user_default);
            }
        } else {
            ImageLoader.loadImage(context,entity.getUserPhoto(),R.mipmap.user_default,holder.item_img);
        }
        // The sex icon is shown only for the two known values and is hidden for anything else.
        if (entity.getSex().equals("男")) {
            holder.item_user_sex.setVisibility(View.VISIBLE);
            holder.item_user_sex.setImageResource(R.mipmap.img_sex_male);
        } else if (entity.getSex().equals("女")) {
            holder.item_user_sex.setVisibility(View.VISIBLE);
            holder.item_user_sex.setImageResource(R.mipmap.img_sex_female);
        } else {
            holder.item_user_sex.setVisibility(View.GONE);
        }
        if (!"".equals(entity.getCityName())&&!"null".equals(entity.getCityName())) {
            holder.item_city.setText(entity.getCityName());
            holder.item_city.setVisibility(View.VISIBLE);
        } else {
            holder.item_city.setVisibility(View.GONE);
        }
        // The wanted job is parsed as HTML; only "null" clears it, and empty text is set as it is.
        if(!"null".equals(entity.getUserWantJob())){
            holder.item_pos_name.setText(Html.fromHtml(entity.getUserWantJob()));
        }else{
            holder.item_pos_name.setText("");
        }
        // Made visible first because the branch for other work types may hide it, and the holder
        // can be recycled.
        holder.item_salary.setVisibility(View.VISIBLE);
        // For work type 1 the salary is in thousands, so "8" shows as "8k", while "-1" and "0"
        // both show the negotiable text. Other work types show the stored text unchanged and hide
        // the label when it is empty.
        if(entity.getWorkType()==1){
            if (entity.getSalary().equals("-1")||entity.getSalary().equals("0")) {
                holder.item_salary.setText("面议");
            } else {
                holder.item_salary.setText(entity.getSalary() + "k");
            }
        }else{
            if (!entity.getSalary().equals("")) {
                holder.item_salary.setText(entity.getSalary());
            } else {
                holder.item_salary.setVisibility(View.GONE);
            }
        }

        // Only the empty string hides the work years.
        if ("".equals(entity.getWork_year())) {
            holder.item_work_year.setVisibility(View.GONE);
        } else {
            holder.item_work_year.setVisibility(View.VISIBLE);
            holder.item_work_year.setText(entity.getWork_year());
        }

        if(!"".equals(entity.getDegree())&&!"null".equals(entity.getDegree())){
            holder.degree_txt.setText(entity.getDegree());
            holder.degree_txt.setVisibility(View.VISIBLE);
        }else {
            holder.degree_txt.setVisibility(View.GONE);
        }

        // The self-description and its dash line are shown or hidden together.
        if (!"".equals(entity.getSelf_desc())&&!"null".equals(entity.getSelf_desc())) {
            holder.describe.setText(Html.fromHtml(entity.getSelf_desc()));
            holder.describe.setVisibility(View.VISIBLE);
            holder.dash_line2.setVisibility(View.VISIBLE);
        } else {
            holder.describe.setVisibility(View.GONE);
            holder.dash_line2.setVisibility(View.GONE);
        }
        // In type 1, result_lay, dash_line3 and the result color are not touched, so they keep
        // their layout values; the type never changes for this adapter.
        if (type == 1) {
            holder.txt.setText("投递职位：");
            holder.result.setText(entity.getDeliverPostName());
        } else {
            holder.txt.setText("筛选结果：");
            // An empty result name hides the whole result row and its dash line.
            if(TextUtils.isEmpty(entity.getResultName())){
                holder.result_lay.setVisibility(View.GONE);
                holder.dash_line3.setVisibility(View.GONE);
            }else {
                holder.result_lay.setVisibility(View.VISIBLE);
                holder.dash_line3.setVisibility(View.VISIBLE);
                holder.result.setText(entity.getResultName());
            }
            // Result codes 1 and 2 get their own colors; any other code gets the toast text color.
            if(entity.getResult() == 1){
                holder.result.setTextColor(context.getResources().getColor(R.color.top_bg));
            }else if(entity.getResult() == 2){
                holder.result.setTextColor(context.getResources().getColor(R.color.brisk_txt_color1));
            }else {
                holder.result.setTextColor(context.getResources().getColor(R.color.toast_txt_color));
            }
        }

        // Attached only if a listener was registered before this bind, and it reports the position
        // captured at bind time.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class HomeViewHolder extends RecyclerView.ViewHolder {

        AutomaticWrapLayout item_user_wel;
        TextView item_user_name;
        TextView item_salary;
        TextView item_city;
        TextView item_pos_name;
        TextView item_work_year;
        TextView degree_txt;
        TextView describe;
        TextView item_brisk;
        ImageView item_img;
        ImageView item_user_sex;
        View dash_line2;
        ImageView img_hot;
        TextView result;
        View dash_line3;
        View result_lay;
        TextView txt;

        public HomeViewHolder(View inflate) {
            super(inflate);

            item_user_wel = inflate.findViewById(R.id.item_user_wel);
            item_img = inflate.findViewById(R.id.item_img);
            item_user_name = inflate.findViewById(R.id.item_user_name);
            item_salary = inflate.findViewById(R.id.item_salary);
            item_city = inflate.findViewById(R.id.item_city);
            item_pos_name = inflate.findViewById(R.id.item_pos_name);
            item_work_year = inflate.findViewById(R.id.item_work_year);
            degree_txt = inflate.findViewById(R.id.degree_txt);
            describe = inflate.findViewById(R.id.describe);
            item_user_sex = inflate.findViewById(R.id.item_user_sex);
            dash_line2 = inflate.findViewById(R.id.dash_line2);
            img_hot = inflate.findViewById(R.id.img_hot);
            // This field reads the view with id tv_brisk, not an id matching the field's name.
            item_brisk = inflate.findViewById(R.id.tv_brisk);
            result = inflate.findViewById(R.id.result);
            dash_line3 = inflate.findViewById(R.id.dash_line3);
            result_lay= inflate.findViewById(R.id.result_lay);
            txt = inflate.findViewById(R.id.txt);

        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

}
