/*
 * Binds NewPostEntity job posts into manager list rows. onBindViewHolder reads the item through
 * the base adapter's getItem and fills three parts in turn. First come the title and detail line,
 * which differ for work type 1 and the rest. Then a status label, color and icon are chosen from
 * the posStatus code, and finally a notice is shown only for code "0", depending on a stored
 * setting. ManagerViewHolder resolves its views once when constructed.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.company.entity.NewPostEntity;

import app.storage.SettingsStore;

public class ManagerPostAdapter extends BaseRecyclerViewAdapter<NewPostEntity, ManagerPostAdapter.ManagerViewHolder> {
    private Context mContext;

    public ManagerPostAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public ManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the row root's XML layout attributes are not applied, and the
        // RecyclerView gives it default params when attaching it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_manager_post, null);
        return new ManagerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ManagerViewHolder holder, int position) {
        NewPostEntity entity = getItem(position);
        holder.tvPostName.setText(entity.getPostName());
        // Work type 1 shows a range such as "5K-8K" from the latest and highest salary, or the
        // negotiable label when either bound is "0", plus city, work-year text and degree; the
        // unit, settle-style and divider views are hidden. Other types show city, required sex,
        // headcount as "招聘N人", a salary with "元/" and its unit name, and the settle style, with
        // those views made visible.
        if (entity.getWorkType() == 1) {
            if (entity.getLatestSalary().equals("0")||entity.getHighestSalary().equals("0")) {
                holder.tvSalary.setText("面议");
            } else {
                holder.tvSalary.setText(entity.getLatestSalary() + "K" + "-" + entity.getHighestSalary() + "K");
            }
            holder.tv_city.setText(entity.getCityName());
            holder.tv_work.setText(CommonUtils.initWorkYearByPos(entity.getWorkYearRan()));
            holder.tv_degree.setText(entity.getDegreeName());
            holder.tv_salary_unit.setVisibility(View.GONE);
            holder.tv_settle_style.setVisibility(View.GONE);
            holder.view.setVisibility(View.GONE);
        } else {
            holder.tv_city.setText(entity.getCityName());
            holder.tv_work.setText(entity.getReqSexName());
            holder.tv_degree.setText("招聘" + entity.getPeopleNum() + "人");
            holder.tvSalary.setText(entity.getSalaryPt());
            holder.tv_salary_unit.setText("元/" + entity.getSalaryPtUnitName());
            holder.tv_settle_style.setText(entity.getSettleStyleName());
            holder.tv_salary_unit.setVisibility(View.VISIBLE);
            holder.tv_settle_style.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.VISIBLE);
        }


        // Code "1" alone gets the hidden-post icon and the closed label. Every other code gets the
        // open icon, and codes 0 and 2 to 6 each set their own label and color: pending review,
        // open, rejected, frozen, reported and awaiting opening.
        if ("1".equals(entity.getPosStatus())) {
            holder.ivSelect.setBackgroundResource(R.mipmap.post_hiden);
            holder.iv_status.setText("已关闭");
            holder.iv_status.setTextColor(Color.parseColor("#ABABAB"));
        } else {
            holder.ivSelect.setBackgroundResource(R.mipmap.post_open);
            if (entity.getPosStatus().equals("0")) {
                holder.iv_status.setText("待审核");
                holder.iv_status.setTextColor(Color.parseColor("#FF8310"));
            } else if ("2".equals(entity.getPosStatus())) {
                holder.iv_status.setText("开放中");
                holder.iv_status.setTextColor(Color.parseColor("#15A69A"));
            } else if (entity.getPosStatus().equals("3")) {
                holder.iv_status.setText("未通过");
                holder.iv_status.setTextColor(Color.parseColor("#FF3D00"));
            } else if (entity.getPosStatus().equals("4")) {
                holder.iv_status.setText("已冻结");
                holder.iv_status.setTextColor(Color.parseColor("#9BD5FF"));
            } else if (entity.getPosStatus().equals("5")) {
                holder.iv_status.setText("被举报");
                holder.iv_status.setTextColor(Color.parseColor("#FF3D00"));
            } else if (entity.getPosStatus().equals("6")) {
                holder.iv_status.setText("待开放");
                holder.iv_status.setTextColor(Color.parseColor("#DE6A6A"));
            }
        }
        // The notice shows only for code "0", and even then it is hidden when setting 36 reads
        // "2".
        if (entity.getPosStatus().equals("0")) {
            if (SettingsStore.getSetting(mContext, 36).equals("2")) {
                holder.tvNoshow.setVisibility(View.GONE);
            } else {
                holder.tvNoshow.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvNoshow.setVisibility(View.GONE);
        }
    }

    /**
     * Field initializers run after super(itemView), so each findViewById searches the item view
     * passed in.
     */
    class ManagerViewHolder extends ViewHolder {
        private TextView tvPostName = (TextView) findViewById(R.id.tv_pos_name);
        private TextView tv_city = (TextView) findViewById(R.id.tv_city);
        private TextView tv_work = (TextView) findViewById(R.id.tv_work);
        private TextView tv_degree = (TextView) findViewById(R.id.tv_degree);
        private TextView tvSalary = (TextView) findViewById(R.id.tv_salary);
        private TextView tvCopy = (TextView) findViewById(R.id.tv_copy);
        private TextView tvDelete = (TextView) findViewById(R.id.tv_delete);
        private TextView tvNoshow = (TextView) findViewById(R.id.tv_no_show);
        private ImageView ivSelect = (ImageView) findViewById(R.id.iv_select);
        private TextView iv_status = (TextView) findViewById(R.id.iv_status);
        private TextView tv_salary_unit = (TextView) findViewById(R.id.tv_salary_unit);
        private TextView tv_settle_style = (TextView) findViewById(R.id.tv_settle_style);
        private View view = findViewById(R.id.view);

        public ManagerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
