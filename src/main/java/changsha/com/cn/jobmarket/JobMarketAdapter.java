/*
 * Binds a list of JobMarketEntity rows to the item_job_market layout for a ListView, reusing
 * recycled rows through a view holder kept on each row's tag. getView fills the title, then either
 * loads the index photo through ImageLoader or hides the image. It then picks one of two row
 * styles from type: 0 shows the comment-count line, and any other value shows a day badge computed
 * from publishTime and publishFromNowTime. The adapter keeps a reference to the caller's list, so
 * the owner changes that list and calls notifyDataSetChanged to refresh the rows.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;

import app.storage.ImageLoader;

import java.util.Date;
import java.util.List;

public class JobMarketAdapter extends BaseAdapter {

    private Context context;
    private List<JobMarketEntity>  list;
    /**
     * Row style selector; the two-argument constructor leaves it at 0, which is the comment-count
     * style.
     */
    private int type=0;

    public JobMarketAdapter(Context context, List<JobMarketEntity> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    public JobMarketAdapter(Context context, List<JobMarketEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or the list is
        // cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JobMarketViewHolder jobMarketViewHolder;
        // A null convertView means there is no row to recycle: inflate the layout once and cache
        // its child views in a holder on the tag, so later calls skip findViewById.
        if (convertView == null) {
            jobMarketViewHolder = new JobMarketViewHolder();
            convertView = View.inflate(context, R.layout.item_job_market, null);
            jobMarketViewHolder.itemTitle =  ((TextView) convertView.findViewById(R.id.item_job_title));
            jobMarketViewHolder.tvConmentNo =  ((TextView) convertView.findViewById(R.id.tv_conmentno));
            jobMarketViewHolder.imgJob =  ((ImageView) convertView.findViewById(R.id.image_job));
            jobMarketViewHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            jobMarketViewHolder.txt_date2 = (TextView) convertView.findViewById(R.id.txt_date2);
            convertView.setTag(jobMarketViewHolder);
        } else {
            jobMarketViewHolder = (JobMarketViewHolder) convertView.getTag();
        }
        JobMarketEntity jobMarketEntity = this.list.get(position);
        String itemTitle = jobMarketEntity.getArticleTitle();
        // Recycled rows keep their old text, so an empty title is written as "" rather than
        // skipped.
        if (!TextUtils.isEmpty(itemTitle)) {
            jobMarketViewHolder.itemTitle.setText(itemTitle);
        } else {
            jobMarketViewHolder.itemTitle.setText("");
        }
        jobMarketViewHolder.tvConmentNo.setText(jobMarketEntity.getCommentNumber() + "条评论   " + jobMarketEntity.getPublishFromNowTime());
        // Each property changed in the photo branch is reset in the other branch, because a
        // recycled row may still carry the previous item's min lines, padding and visibility.
        if (!TextUtils.isEmpty(jobMarketEntity.getIndexPhoto())) {
            jobMarketViewHolder.itemTitle.setMinLines(3);
            jobMarketViewHolder.imgJob.setVisibility(View.VISIBLE);
            jobMarketViewHolder.tvConmentNo.setPadding(0, 0, 0, 0);
            // Values starting with http are loaded as full URLs; any other value is treated as a
            // path and appended to the fixed image host, so "a/b.jpg" becomes that host followed
            // by "a/b.jpg".
            if (jobMarketEntity.getIndexPhoto().startsWith("http")) {
                ImageLoader.display(context, jobMarketEntity.getIndexPhoto(), R.mipmap.signin_local_gallry, jobMarketViewHolder.imgJob);
            } else {
                ImageLoader.display(context,"https://img.jobboard.example/" + jobMarketEntity.getIndexPhoto(), R.mipmap.signin_local_gallry, jobMarketViewHolder.imgJob);
            }
        } else {
            jobMarketViewHolder.imgJob.setVisibility(View.GONE);
            jobMarketViewHolder.tvConmentNo.setPadding(0, 0, 0, 10);
            jobMarketViewHolder.itemTitle.setMinLines(1);
        }
        if (type == 0) {
            jobMarketViewHolder.txt_date.setVisibility(View.GONE);
            jobMarketViewHolder.txt_date2.setVisibility(View.GONE);
            jobMarketViewHolder.tvConmentNo.setVisibility(View.VISIBLE);
            jobMarketViewHolder.itemTitle.setTextColor(context.getResources().getColor(R.color.new_text_gray_deep));
        } else {
            jobMarketViewHolder.tvConmentNo.setVisibility(View.GONE);
            jobMarketViewHolder.txt_date.setVisibility(View.VISIBLE);
            jobMarketViewHolder.itemTitle.setTextColor(context.getResources().getColor(R.color.text_black));
            Date date = new Date();
            Long currentTime = date.getTime();
            // Age in milliseconds. When the reply had a null publishTime the field stays 0, so dif
            // equals the whole current epoch time and the date-part branch is taken.
            Long dif = currentTime - jobMarketEntity.getPublishTime();
            // More than 48 hours shows the day and month, more than 24 hours shows 昨天, and
            // anything newer shows 今天. For example, a row published 30 hours ago gives dif
            // 108,000,000, which is above 86,400,000 but not above 172,800,000, so it shows 昨天.
            if (dif > 48 * 3600 * 1000L) {
                jobMarketViewHolder.txt_date2.setVisibility(View.VISIBLE);
                // Day and month taken from the date part
                String splitTime = jobMarketEntity.getPublishFromNowTime().split(" ")[0].split("-")[2];
                jobMarketViewHolder.txt_date.setText(splitTime);
                // The second dash field is the month, suffixed with 月.
                jobMarketViewHolder.txt_date2.setText(jobMarketEntity.getPublishFromNowTime().split(" ")[0].split("-")[1]+"月");
            } else if (dif > 24 * 3600 * 1000L) {
                // txt_date2 is hidden again here because a recycled row may have shown it for an
                // older item.
                jobMarketViewHolder.txt_date2.setVisibility(View.GONE);
                jobMarketViewHolder.txt_date.setText("昨天");
            } else {
                jobMarketViewHolder.txt_date2.setVisibility(View.GONE);
                jobMarketViewHolder.txt_date.setText("今天");
            }
        }
        return convertView;
    }


    /**
     * Holds the cached child views of one inflated row, stored through setTag so they are found
     * once per row.
     */
    class JobMarketViewHolder {
        ImageView imgJob;
        TextView itemTitle;
        TextView tvConmentNo;

        TextView txt_date, txt_date2;
    }

}
