/*
 * Binds a list of PersonEntity records to rows of R.layout.resume_report_item in a RecyclerView.
 * Each row shows the person's name, a photo or a default head picked by sex code, the city, wanted
 * job, salary, work years, degree and a report-handling section. onCreateViewHolder inflates a row
 * and HomeViewHolder looks up its child views once; onBindViewHolder then fills them from the
 * entity at the given position. Most optional fields set their visibility in both branches, so a
 * recycled row does not keep the previous person's state. A listener set through
 * setOnItemClickListener receives the clicked row's position.
 */
package changsha.com.cn.company.adapter;

import android.app.Activity;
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

public class ResumeReportAdapter extends RecyclerView.Adapter<ResumeReportAdapter.HomeViewHolder> {
    /**
     * Held by reference, and both getItemCount and onBindViewHolder read it directly, so changes
     * the caller makes appear only after a RecyclerView notify call.
     */
    private List<PersonEntity> list;
    private Activity context;
    private int type;

    public ResumeReportAdapter(List<PersonEntity> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, final int position) {
        PersonEntity bean = list.get(position);
        // A name equal to the text "null" is shown as empty; any other value is parsed as HTML, so
        // markup in it is rendered rather than shown literally.
        if (!"null".equals(bean.getUserName())) {
            holder.item_user_name.setText(Html.fromHtml(bean.getUserName()));
        } else {
            holder.item_user_name.setText("");
        }
        // The photo URL is used only when it is non-empty and not the text "null"; ImageLoader
        // gets R.drawable.ic_head as its placeholder.
        if (!TextUtils.isEmpty(bean.getUserPhoto()) && !bean.getUserPhoto().equals("null")) {
            ImageLoader.display(context, bean.getUserPhoto(), R.drawable.ic_head,holder.item_img);
        } else {
            // Without a photo, sex code "2" picks the woman head, while "1" and any other code
            // both get the default head.
            if (bean.getSex().equals("1")) {
                holder.item_img.setImageResource(R.drawable.ic_head);
            } else if (bean.getSex().equals("2")) {
                holder.item_img.setImageResource(R.drawable.ic_head_woman);
            } else {
                holder.item_img.setImageResource(R.drawable.ic_head);
            }
        }

        // The sex icon uses the same codes: "1" and "2" each show a symbol, and any other code
        // hides the icon with GONE.
        if (bean.getSex().equals("1")) {
            holder.item_user_sex.setVisibility(View.VISIBLE);
            holder.item_user_sex.setImageResource(R.drawable.ic_sex_boy);
        } else if (bean.getSex().equals("2")) {
            holder.item_user_sex.setVisibility(View.VISIBLE);
            holder.item_user_sex.setImageResource(R.drawable.ic_sex_girl);
        } else {
            holder.item_user_sex.setVisibility(View.GONE);
        }
        // Both the empty string and the text "null" hide the city.
        if (!"".equals(bean.getCityName()) && !"null".equals(bean.getCityName())) {
            holder.item_city.setText(bean.getCityName());
            holder.item_city.setVisibility(View.VISIBLE);
        } else {
            holder.item_city.setVisibility(View.GONE);
        }
        if (!"null".equals(bean.getUserWantJob())) {
            holder.item_pos_name.setText(Html.fromHtml("期望职位：" + bean.getUserWantJob()));
        } else {
            holder.item_pos_name.setText("");
        }
        // The view is made visible first because an earlier bind of this recycled row may have
        // hidden it in the branch below.
        holder.item_salary.setVisibility(View.VISIBLE);
        // For workType 1 the salary is read as thousands: "-1" or "0" shows 面议 (negotiable), and
        // "8" shows "8k". For any other workType the salary text is shown unchanged, or hidden
        // when empty.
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
        // Only the empty string hides the work years.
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
        // getResult selects one of three layouts. Results 1 and 2 show a single result line, with
        // getStatusName in txt_color1 or getAuditResult in txt_color. Any other value shows
        // result_lay, with the report reason and the audit result both in txt_color2.
        if (bean.getResult()==1){
            // The string resource is inserted verbatim inside the font tag, so it has to be
            // attribute markup for Html.fromHtml to colour the value.
            String text = "处理结果："+"<font "+context.getString(R.string.txt_color1)+">"+bean.getStatusName()+"</font>";
            holder.txt_result.setText(Html.fromHtml(text));
            holder.result_lay.setVisibility(View.GONE);
            holder.txt_result.setVisibility(View.VISIBLE);
        }else if (bean.getResult()==2){
            String text = "处理结果："+"<font "+context.getString(R.string.txt_color)+">"+bean.getAuditResult()+"</font>";
            holder.txt_result.setText(Html.fromHtml(text));
            holder.result_lay.setVisibility(View.GONE);
            holder.txt_result.setVisibility(View.VISIBLE);
        }else {
            holder.result_lay.setVisibility(View.VISIBLE);
            holder.txt_result.setVisibility(View.GONE);
            String reason = "举报原因："+ "<font "+context.getString(R.string.txt_color2)+">" + bean.getResultName() + "</font>";
            String result= "处理结果："+ "<font "+context.getString(R.string.txt_color2)+">" + bean.getAuditResult() + "</font>";
            holder.resonType.setText(Html.fromHtml(reason));
            holder.resonType_result.setText(Html.fromHtml(result));
        }
        // A handler is attached only if a listener was set before binding. The captured position
        // is the one at bind time and is not refreshed until the row is bound again.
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
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the root's XML layout_width and layout_height are not
        // turned into RecyclerView layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.resume_report_item, null);
        return new HomeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; it only matters if stable ids are enabled on this
        // adapter.
        return position;
    }


    /**
     * Resolves every child view once when the row is created, so binding does not search the view
     * tree again.
     */
    class HomeViewHolder extends RecyclerView.ViewHolder {
        ImageView item_user_sex;
        TextView degree_txt;
        TextView txt_result;
        TextView item_work_year;
        TextView item_pos_name;
        ImageView item_img;
        TextView item_user_name, item_city, item_salary,resonType,resonType_result;
        View result_lay;
        public HomeViewHolder(View itemView) {
            super(itemView);
            item_img = (ImageView) itemView.findViewById(R.id.item_img);
            item_user_name = (TextView) itemView.findViewById(R.id.item_user_name);
            item_salary = (TextView) itemView.findViewById(R.id.item_salary);
            item_city = (TextView) itemView.findViewById(R.id.item_city);
            item_pos_name = (TextView) itemView.findViewById(R.id.item_pos_name);
            item_work_year = (TextView) itemView.findViewById(R.id.item_work_year);
            degree_txt = (TextView) itemView.findViewById(R.id.degree_txt);
            item_user_sex = (ImageView) itemView.findViewById(R.id.item_user_sex);
            txt_result=(TextView)itemView.findViewById(R.id.txt_result);
            result_lay=itemView.findViewById(R.id.result_lay);
            resonType=(TextView)itemView.findViewById(R.id.resonType);
            resonType_result=(TextView)itemView.findViewById(R.id.resonType_result);
        }

    }

    /**
     * Stays null until setOnItemClickListener is called; while it is null, binding attaches no
     * click handler.
     */
    private ResumeReportAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(ResumeReportAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener =  listener;
    }

    public interface OnItemClickListener {
        void onClick(int position);

    }
}
