/*
 * Binds a list of UserBean entries to rows, each with an avatar, a name, a one-line description
 * and a follow button, using the inherited getItem and view-holder plumbing of
 * BaseRecyclerViewAdapter. The titleType string is set from outside through setTitleType and is
 * checked on each bind. It decides which publish-source field drives the description. It also
 * decides whether the follow button reflects the bean's follow flag or is always drawn in the
 * followed style. Each bind rewrites every visibility and button state it touches, because row
 * holders are reused for other positions.
 */
package changsha.com.cn.bbs.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.bbs.bean.UserBean;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import app.storage.ImageLoader;

public class AttendFansAdapter extends BaseRecyclerViewAdapter<UserBean, AttendFansAdapter.BBSViewHolder> {
    private Activity activity;
    /**
     * Starts empty, so until setTitleType is called every row takes the non-"2" branch; a new
     * value only reaches rows on their next bind.
     */
    private String titleType ="";
    public AttendFansAdapter(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    public void onBindViewHolder(BBSViewHolder holder, int position) {
        UserBean bean = getItem(position);
        // Photos containing "http" are loaded as given; anything else is treated as a relative
        // path and prefixed with the image host base. The ic_head placeholder here may be replaced
        // further down for publish source "2".
        if (bean.getUserPhoto().contains("http")) {
            ImageLoader.display(getContext(), bean.getUserPhoto(), R.drawable.ic_head, holder.iv_head);
        } else {
            ImageLoader.display(getContext(), "https://img.cdn.example/" + bean.getUserPhoto(), R.drawable.ic_head, holder.iv_head);
        }
        holder.tv_name.setText(bean.getUserName());
        if (getTitleType().equals("2")) {
            if (TextUtils.isEmpty(bean.getPublishSource())) {
                // Joins post name and work year with a middle dot, e.g. "Engineer" and "5 years"
                // give "Engineer·5 years"; an empty post name with a work year yields a leading
                // dot, and both empty yield an empty line.
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(bean.getPostName())) {
                    builder.append(bean.getPostName());
                }

                if (!TextUtils.isEmpty(bean.getWorkYear())) {
                    builder.append("·");
                    builder.append(bean.getWorkYear());
                }
                holder.tv_desc.setText(builder.toString());
                // Hidden explicitly because a recycled holder may still show the tag from an
                // earlier enterprise row.
                holder.iv_com_tag.setVisibility(View.GONE);
            } else {
                StringBuilder builder = new StringBuilder();
                // Source "2" uses the enterprise name as the description, shows the tag and
                // reloads the avatar with ic_logo_default as placeholder; this display call comes
                // after the one at the top of the method, so it decides the final placeholder.
                if (bean.getPublishSource().equals("2")) {
                    builder.append(bean.getEnterpriseName());
                    holder.iv_com_tag.setVisibility(View.VISIBLE);
                    if (bean.getUserPhoto().contains("http")) {
                        ImageLoader.display(getContext(), bean.getUserPhoto(), R.drawable.ic_logo_default, holder.iv_head);
                    } else {
                        ImageLoader.display(getContext(), "https://img.cdn.example/" + bean.getUserPhoto(), R.drawable.ic_logo_default, holder.iv_head);
                    }
                } else {
                    holder.iv_com_tag.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(bean.getPostName())) {
                        builder.append(bean.getPostName());
                    }

                    if (!TextUtils.isEmpty(bean.getWorkYear())) {
                        builder.append("·");
                        builder.append(bean.getWorkYear());
                    }
                }
                holder.tv_desc.setText(builder.toString());
            }

            // Only in this mode does the button follow the bean: isFollow 2 gives the muted
            // followed look, any other value the outlined follow look; text, color and background
            // are set in both branches so no stale style survives reuse.
            if (bean.getIsFollow() == 2) {
                holder.tv_attend.setText("已关注");
                holder.tv_attend.setTextColor(getContext().getColor(R.color.color99));
                holder.tv_attend.setBackgroundResource(R.drawable.select_bbs_tag_bg);
            } else {
                holder.tv_attend.setText("关注");
                holder.tv_attend.setBackgroundResource(R.drawable.shape_top_bg_line_24);
                holder.tv_attend.setTextColor(getContext().getColor(R.color.top_bg));
            }
        } else {
            // Mirrors the branch above but reads getOtherPublishSource instead of
            // getPublishSource.
            if (TextUtils.isEmpty(bean.getOtherPublishSource())) {
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(bean.getPostName())) {
                    builder.append(bean.getPostName());
                }

                if (!TextUtils.isEmpty(bean.getWorkYear())) {
                    builder.append("·");
                    builder.append(bean.getWorkYear());
                }
                holder.tv_desc.setText(builder.toString());
                holder.iv_com_tag.setVisibility(View.GONE);
            } else {
                StringBuilder builder = new StringBuilder();
                if (bean.getOtherPublishSource().equals("2")) {
                    builder.append(bean.getEnterpriseName());
                    holder.iv_com_tag.setVisibility(View.VISIBLE);
                    if (bean.getUserPhoto().contains("http")) {
                        ImageLoader.display(getContext(), bean.getUserPhoto(), R.drawable.ic_logo_default, holder.iv_head);
                    } else {
                        ImageLoader.display(getContext(), "https://img.cdn.example/" + bean.getUserPhoto(), R.drawable.ic_logo_default, holder.iv_head);
                    }
                } else {
                    holder.iv_com_tag.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(bean.getPostName())) {
                        builder.append(bean.getPostName());
                    }

                    if (!TextUtils.isEmpty(bean.getWorkYear())) {
                        builder.append("·");
                        builder.append(bean.getWorkYear());
                    }
                }
                holder.tv_desc.setText(builder.toString());
            }
            // Outside mode "2" the button is always drawn in the followed style, whatever the
            // bean's isFollow value.
            holder.tv_attend.setText("已关注");
            holder.tv_attend.setTextColor(getContext().getColor(R.color.color99));
            holder.tv_attend.setBackgroundResource(R.drawable.select_bbs_tag_bg);
        }
    }

    @Override
    public BBSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BBSViewHolder(parent, R.layout.bbs_attend_fans_item);
    }

    class BBSViewHolder extends ViewHolder {

        /**
         * Field initializers run after the super constructor returns, so these lookups rely on the
         * base ViewHolder having inflated layoutId by then.
         */
        ImageView iv_head = findViewById(R.id.iv_head);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_desc = findViewById(R.id.tv_desc);
        TextView tv_attend = findViewById(R.id.tv_attend);
        View iv_com_tag = findViewById(R.id.iv_com_tag);

        public BBSViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }
    }

    public String getTitleType() {
        // Maps null to "" so the equals call in onBindViewHolder cannot throw after
        // setTitleType(null).
        return titleType == null ? "" : titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }
}
