/*
 * Binds PersonEntity records from the base adapter's getData() list into rows of
 * R.layout.system_resume_list_item. Each row shows activity status, the name, a photo or default
 * head, VIP marking, wanted job, salary, work years, degree, self description, a position line and
 * a creation time. The type passed to the constructor only changes the position line's label.
 * onCreateViewHolder inflates a row and HomeViewHolder resolves its views through the inherited
 * findViewById; onBindViewHolder then sets text and visibility for each field from the entity at
 * that position.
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

import changsha.com.cn.R;
import changsha.com.cn.user.entity.PersonEntity;

import app.storage.ImageLoader;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class SystemResumeListAdapter extends BaseRecyclerViewAdapter<PersonEntity,SystemResumeListAdapter.HomeViewHolder> {
    private Context context;
    /**
     * Chooses the label written to tv_pos_name during binding; it is fixed when the adapter is
     * built.
     */
    private int type;

    public SystemResumeListAdapter(Context context,int type) {
        super(context);
        this.context = context;
        this.type=type;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, final int position) {
        PersonEntity bean = getData().get(position);
        // The last-login description; whether it is present decides if the activity badge is shown
        // at all.
        String brisk=bean.getLastLoginDateEn();
        if(!TextUtils.isEmpty(brisk)){
            holder.item_brisk.setVisibility(View.VISIBLE);
            holder.item_brisk.setText(""+brisk);
            // Text containing 在线 (online) gets the highlighted colour and background; any other
            // non-empty text is shown in grey.
            if(brisk.contains("在线")){
                holder.item_brisk.setTextColor(context.getResources().getColor(R.color.brisk_txt_color1));
                holder.item_brisk.setBackgroundResource(R.drawable.img_brisk_bg);
            }else{
                holder.item_brisk.setTextColor(context.getResources().getColor(R.color.text_gray));
                holder.item_brisk.setBackgroundResource(R.drawable.img_brisk_bg2);
            }
        }else {
            holder.item_brisk.setVisibility(View.GONE);
        }

        if (!"null".equals(bean.getUserName())) {
            // Names longer than five characters are cut to their first five plus "...". A
            // seven-character name therefore shows five characters and the dots, and the cut
            // happens before HTML parsing.
            if(bean.getUserName().length()>5){
                holder.item_user_name.setText(Html.fromHtml(bean.getUserName().substring(0,5)+"..."));
            }else {
                holder.item_user_name.setText(Html.fromHtml(bean.getUserName()));
            }
        } else {
            holder.item_user_name.setText("");
        }
        if (!TextUtils.isEmpty(bean.getUserPhoto()) && !bean.getUserPhoto().equals("null")) {
            ImageLoader.display(context, bean.getUserPhoto(), R.drawable.ic_head,holder.item_img);
        } else {
            // Here the sex is stored as the words 男 (male) and 女 (female), and the default heads
            // come from mipmap resources; any other value gets R.drawable.ic_head.
            if (bean.getSex().equals("男")) {
                holder.item_img.setImageResource(R.mipmap.user_default_mine);
            } else if (bean.getSex().equals("女")) {
                holder.item_img.setImageResource(R.mipmap.user_default_woman2);
            } else {
                holder.item_img.setImageResource(R.drawable.ic_head);
            }
        }

        // The sex icon follows the same two words, and any other value hides it.
        if (bean.getSex().equals("男")) {
            holder.item_user_sex.setVisibility(View.VISIBLE);
            holder.item_user_sex.setImageResource(R.mipmap.img_sex_male);
        } else if (bean.getSex().equals("女")) {
            holder.item_user_sex.setVisibility(View.VISIBLE);
            holder.item_user_sex.setImageResource(R.mipmap.img_sex_female);
        } else {
            holder.item_user_sex.setVisibility(View.GONE);
        }
        if (!"".equals(bean.getCityName()) && !"null".equals(bean.getCityName())) {
            holder.item_city.setText(bean.getCityName());
            holder.item_city.setVisibility(View.VISIBLE);
        } else {
            holder.item_city.setVisibility(View.GONE);
        }
        // VIP rows show img_hot and a red name, while others hide it and use dark gray. Both
        // branches set the colour, so a recycled row does not keep the previous row's red name.
        if (bean.isVip()) {
            holder.img_hot.setVisibility(View.VISIBLE);
            holder.item_user_name.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.img_hot.setVisibility(View.GONE);
            holder.item_user_name.setTextColor(context.getResources().getColor(R.color.new_text_gray_deep));
        }
        if (!"null".equals(bean.getUserWantJob())) {
            holder.item_pos_name.setText(Html.fromHtml(bean.getUserWantJob()));
        } else {
            holder.item_pos_name.setText("");
        }

        // The view is made visible first because an earlier bind of this recycled row may have
        // hidden it below.
        holder.item_salary.setVisibility(View.VISIBLE);
        // For workType 1, "-1" or "0" shows 面议 and a value such as "8" shows "8k"; for any other
        // workType the text is shown as is, or hidden when empty.
        if (bean.getWorkType() == 1) {
            if (bean.getSalary().equals("-1") || bean.getSalary().equals("0")) {
                holder.item_salary.setText("面议");
            } else {
                holder.item_salary.setText(bean.getSalary() + "k");
            }
        } else {
            if (!bean.getSalary().equals("")) {
                holder.item_salary.setText(bean.getSalary());
            } else {
                holder.item_salary.setVisibility(View.GONE);
            }
        }
        if ("".equals(bean.getWork_year())) {
            holder.item_work_year.setVisibility(View.GONE);
        } else {
            holder.item_work_year.setVisibility(View.VISIBLE);
            holder.item_work_year.setText(bean.getWork_year());
        }
        if (!"".equals(bean.getDegree()) && !"null".equals(bean.getDegree())) {
            holder.degree_txt.setText(bean.getDegree());
            holder.degree_txt.setVisibility(View.VISIBLE);
        } else {
            holder.degree_txt.setVisibility(View.GONE);
        }
        // The self description and the dash_line2 separator are shown or hidden together, and the
        // description is parsed as HTML.
        if (!"".equals(bean.getSelf_desc()) && !"null".equals(bean.getSelf_desc())) {
            holder.describe.setText(Html.fromHtml(bean.getSelf_desc()));
            holder.describe.setVisibility(View.VISIBLE);
            holder.dash_line2.setVisibility(View.VISIBLE);
        } else {
            holder.describe.setVisibility(View.GONE);
            holder.dash_line2.setVisibility(View.GONE);
        }
        // Type 0 labels the position as delivered (投递) and type 1 as viewed (查看), while 4 clears
        // it. Any other type leaves tv_pos_name with whatever the previous bind or the layout set.
        switch (type){
            case 0:
                holder.tv_pos_name.setText("投递职位："+bean.getBossPosName());
                break;
            case 1:
                holder.tv_pos_name.setText("查看职位："+bean.getBossPosName());
                break;
            case 4:
                holder.tv_pos_name.setText("");
                break;
        }
        holder.tv_item_time.setText(bean.getCreateDateDescribe());

        // A lookFlag of 2 shows the new-resume marker; any other value hides it.
        if ( bean.getLookFlag() == 2) {
            holder.view_new_resume.setVisibility(View.VISIBLE);
        } else {
            holder.view_new_resume.setVisibility(View.GONE);
        }
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A null parent here means the row's XML layout params are not applied by the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.system_resume_list_item, null);
        return new HomeViewHolder(view);
    }

    /**
     * Resolves each child view once per row through the base ViewHolder's findViewById.
     */
    class HomeViewHolder extends ViewHolder {
        AutomaticWrapLayout item_user_wel;
        ImageView item_img,  item_user_sex,img_hot;
        View dash_line2,view_new_resume;
        TextView item_user_name, item_city, item_salary, item_pos_name,item_brisk,
                item_work_year,degree_txt,describe,tv_pos_name,tv_item_time;

        public HomeViewHolder(View itemView) {
            super(itemView);
            item_user_wel=(AutomaticWrapLayout)findViewById(R.id.item_user_wel);
            item_img = (ImageView)findViewById(R.id.item_img);
            item_user_name = (TextView)findViewById(R.id.item_user_name);
            item_salary = (TextView) findViewById(R.id.item_salary);
            item_city = (TextView)findViewById(R.id.item_city);
            item_pos_name = (TextView) findViewById(R.id.item_pos_name);
            item_work_year = (TextView) findViewById(R.id.item_work_year);
            degree_txt = (TextView) findViewById(R.id.degree_txt);
            item_user_sex = (ImageView)findViewById(R.id.item_user_sex);
            dash_line2=findViewById(R.id.dash_line2);
            img_hot=(ImageView)findViewById(R.id.img_hot);
            item_brisk=(TextView)findViewById(R.id.tv_brisk);
            describe=(TextView)findViewById(R.id.describe);
            tv_pos_name=(TextView)findViewById(R.id.tv_pos_name);
            tv_item_time=(TextView)findViewById(R.id.tv_item_time);
            view_new_resume=findViewById(R.id.view_new_resume);
        }

    }
}
