/*
 * Fills recycler rows with PersonEntity profiles: activity badge, name, avatar, sex icon, VIP
 * styling, wanted jobs with city, salary, work years, degree, self description and distance.
 * onCreateViewHolder inflates the row, and HomeViewHolder resolves its child views once.
 * onBindViewHolder then takes the item at the position from the base adapter's data list and
 * writes each view. Because holders are reused, most fields set both content and visibility in
 * every branch so the previous item does not show through.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.user.entity.PersonEntity;

import app.storage.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class HomeUserAdapter extends BaseRecyclerViewAdapter<PersonEntity, HomeUserAdapter.HomeViewHolder> {
    private Context context = null;
    private int type;


    public HomeUserAdapter(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's XML layout params against
        // the RecyclerView, while the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.user_new_item, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {

        PersonEntity pe = getData().get(position);
        String login = pe.getLastLoginDateEn();
        // Missing login text hides the badge. Text containing the online marker is replaced by
        // exactly that marker in green with the online icon. Any other text stays as given in
        // gray, and the left drawable is cleared so a reused row drops the online icon.
        if(!TextUtils.isEmpty(login)){
            holder.item_brisk.setVisibility(View.VISIBLE);
            holder.item_brisk.setText(login+"");
            if(login.contains("在线")){
                holder.item_brisk.setTextColor(Color.parseColor("#00B96C"));
                holder.item_brisk.setBackgroundResource(R.drawable.shape_bg_eaf7e6);
                holder.item_brisk.setText("在线");
                Util.setDrowableLeft(context,holder.item_brisk,R.drawable.ic_brisk_online);
            }else{
                holder.item_brisk.setTextColor(context.getResources().getColor(R.color.color99));
                holder.item_brisk.setBackgroundResource(R.drawable.item_pos_tag_bg);
                Util.setDrowableNull(holder.item_brisk);
            }
        }else{
            holder.item_brisk.setVisibility(View.GONE);
        }

        // The literal string "null" counts as a missing name. Longer names are cut before HTML
        // parsing, so a seven-character name shows its first five characters plus "...", and any
        // markup counts toward the five.
        if (!"null".equals(pe.getUserName())) {
            if (pe.getUserName().length() > 5) {
                holder.item_user_name.setText(Html.fromHtml(pe.getUserName().substring(0, 5) + "..."));
            } else {
                holder.item_user_name.setText(Html.fromHtml(pe.getUserName()));
            }
        } else {
            holder.item_user_name.setText("");
        }
        // 头像
        if (!TextUtils.isEmpty(pe.getUserPhoto()) && !pe.getUserPhoto().equals("null")) {
            ImageLoader.loadImage(context, pe.getUserPhoto(), R.drawable.ic_head, holder.item_img);
        } else {
            // Without a usable photo URL the avatar falls back to the man or woman default
            // drawable, chosen by the sex text.
            if (pe.getSex().equals("男")) {
                holder.item_img.setImageResource(R.drawable.ic_head_man);
            } else if (pe.getSex().equals("女")) {
                holder.item_img.setImageResource(R.drawable.ic_head_woman);
            }
        }
        // 性别
        if (pe.getSex().equals("男")) {
            holder.item_user_sex.setVisibility(View.VISIBLE);
            holder.item_user_sex.setImageResource(R.drawable.ic_sex_boy);
        } else if (pe.getSex().equals("女")) {
            holder.item_user_sex.setVisibility(View.VISIBLE);
            holder.item_user_sex.setImageResource(R.drawable.ic_sex_girl);
        } else {
            holder.item_user_sex.setVisibility(View.GONE);
        }
        // VIP rows get the hot marker and gradient background; other rows get the plain
        // background, set explicitly so a reused row cannot keep the gradient.
        if (pe.isVip()) {
            holder.img_hot.setVisibility(View.VISIBLE);
            holder.lay.setBackgroundResource(R.drawable.shape_gradient_vip);
        } else {
            holder.img_hot.setVisibility(View.GONE);
            holder.lay.setBackgroundResource(R.drawable.shape_white_4);
        }


        // The wanted-job text is split on the enumeration comma, so "A、B、C" yields three entries.
        // The first entry and the city form the summary line, e.g. "A • city", and every entry
        // also becomes a tag view below it.
        if (!"null".equals(pe.getUserWantJob())) {
            List<String> urList = new ArrayList<String>();
            if (pe.getUserWantJob().contains("、")) {
                String[] wantJobs = pe.getUserWantJob().split("、");
                for (String wantJob : wantJobs) {
                    urList.add(wantJob);
                }
            } else {
                urList.add(pe.getUserWantJob());
            }
            StringBuilder sb=new StringBuilder();
            // The size check matters because splitting text made only of separators, such as "、",
            // gives an empty array.
            if (urList.size()>0){
                sb.append(urList.get(0));
            }
            if (!"".equals(pe.getCityName()) && !"null".equals(pe.getCityName())) {
                sb.append(" • ");
                sb.append(pe.getCityName());
            }
            holder.item_city.setText(sb.toString());
            // Old tags are removed first because a reused holder still contains the previous
            // item's tag views.
            holder.item_pos_name.removeAllViews();
            for (String s : urList) {
                // Inflated without a parent, so addView gives the tag the LinearLayout's default
                // layout params.
                View posItem = LayoutInflater.from(context).inflate(R.layout.item_user_ui, null);
                TextView tv = (TextView) posItem.findViewById(R.id.text_left_title);
                tv.setText(s);
                holder.item_pos_name.addView(posItem);
            }
        } else {
            holder.item_city.setText("");
            holder.item_pos_name.removeAllViews();
        }
        // Reset to visible first because the other work-type branch may have hidden it for an
        // earlier item.
        holder.item_salary.setVisibility(View.VISIBLE);
        // Work type 1 treats "-1" and "0" as no figure and shows the negotiable label; any other
        // value gets "k" appended, so "8" shows "8k". Other work types show the salary text
        // unchanged and hide it when empty.
        if (pe.getWorkType() == 1) {
            if (pe.getSalary().equals("-1") || pe.getSalary().equals("0")) {
                holder.item_salary.setText("面议");
            } else {
                holder.item_salary.setText(pe.getSalary() + "k");
            }
        } else {
            if (!pe.getSalary().equals("")) {
                holder.item_salary.setText(pe.getSalary());
            } else {
                holder.item_salary.setVisibility(View.GONE);
            }
        }
        // The work-year text and its separator line1 are hidden or shown together.
        if ("".equals(pe.getWork_year())) {
            holder.item_work_year.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
        } else {
            holder.item_work_year.setVisibility(View.VISIBLE);
            holder.item_work_year.setText(pe.getWork_year());
            holder.line1.setVisibility(View.VISIBLE);
        }
        if (!"".equals(pe.getDegree()) && !"null".equals(pe.getDegree())) {
            holder.degree_txt.setText(pe.getDegree());
            holder.degree_txt.setVisibility(View.VISIBLE);
        } else {
            holder.degree_txt.setVisibility(View.GONE);
        }
        // The description may contain markup, which Html.fromHtml renders.
        if (!"".equals(pe.getSelf_desc()) && !"null".equals(pe.getSelf_desc())) {
            holder.describe.setText(Html.fromHtml(pe.getSelf_desc()));
            holder.describe.setVisibility(View.VISIBLE);
        } else {
            holder.describe.setVisibility(View.GONE);
        }
        // The distance string is read as kilometres: above 20 shows a fixed over-20 label, above 1
        // up to 20 shows the original string, e.g. "3.5" becomes "距您3.5公里", and 1 or less shows
        // the within-1-km label.
        String distance=pe.getDistance();
        if(!TextUtils.isEmpty(distance) && !distance.equals("null")){
            holder.item_location.setVisibility(View.VISIBLE);
            String jl="";
            if(Double.parseDouble(distance) > 20){
                jl="大于20公里";
            }else if(Double.parseDouble(distance) <=20 && Double.parseDouble(distance) >1){
                jl="距您"+distance+"公里";
            }else{
                jl="1公里以内";
            }
            holder.item_location.setText(jl);
        }else{
            holder.item_location.setVisibility(View.GONE);
        }
    }

    /**
     * Field initializers run after super(itemView) returns, so each inherited findViewById lookup
     * searches the item view handed to the constructor.
     */
    class HomeViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        ImageView item_img = (ImageView) findViewById(R.id.item_img);
        TextView item_user_name = (TextView) findViewById(R.id.item_user_name);
        TextView item_salary = (TextView) findViewById(R.id.item_salary);
        TextView item_city = (TextView) findViewById(R.id.item_city);
        LinearLayout item_pos_name = (LinearLayout) findViewById(R.id.item_pos_name);
        AutomaticWrapLayout item_user_wel;
        TextView item_work_year = (TextView) findViewById(R.id.item_work_year);
        TextView degree_txt = (TextView) findViewById(R.id.degree_txt);
        ImageView item_user_sex = (ImageView) findViewById(R.id.item_user_sex);
        ImageView img_hot = (ImageView) findViewById(R.id.img_hot);
        TextView item_brisk = (TextView) findViewById(R.id.tv_brisk);
        TextView describe = (TextView) findViewById(R.id.describe);
        View line1 = findViewById(R.id.line1);
        View lay = findViewById(R.id.lay);
        TextView item_location = (TextView) findViewById(R.id.item_location);

        public HomeViewHolder(View itemView) {
            super(itemView);
        }
    }


}
