/*
 * Binds reply beans into the same row layout used for top-level comments, without the inline reply
 * area. Each row shows the avatar, a description line, and the reply text with its target's name
 * when it answers another reply. It also shows the like count and state, and a time label that
 * opens a reply dialog. No like request or count click handler is attached here.
 */
package changsha.com.cn.bbs.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.bbs.bean.CommentReplyBean;
import changsha.com.cn.bbs.util.DateUtils;
import changsha.com.cn.bbs.view.InputDialog;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import app.storage.ImageLoader;

public class ReplyAdapter extends BaseRecyclerViewAdapter<CommentReplyBean, ReplyAdapter.CommentViewHolder> {

    /**
     * Used to build the InputDialog opened from the time label.
     */
    private Activity context;
    private InputDialog replyDialog;

    public ReplyAdapter(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, final int position) {
        final CommentReplyBean bean = getItem(position);
        holder.tv_name.setText(bean.getUserName());
        // Same avatar rule as comments: a value containing "http" is a full URL, and anything else
        // is appended to the image host base.
        if (bean.getUserPhoto().contains("http")) {
            ImageLoader.load(getContext(), bean.getUserPhoto(), R.drawable.ic_head, holder.iv_head);
        } else {
            ImageLoader.load(getContext(), "https://img.forum.example/" +bean.getUserPhoto(), R.drawable.ic_head, holder.iv_head);
        }
        // Without a publish source, the description is the post name and work year joined by a
        // middle dot, such as "Engineer·5", and the company tag is hidden.
        if (TextUtils.isEmpty(bean.getPublishSource())) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(bean.getPostName())) {
                sb.append(bean.getPostName());
            }
            if (!TextUtils.isEmpty(bean.getWorkYear())) {
                sb.append("·");
                sb.append(bean.getWorkYear());
            }
            holder.tv_desc.setText(sb.toString());
            holder.iv_com_tag.setVisibility(View.GONE);
        } else {
            StringBuilder sb = new StringBuilder();
            // Source "2" swaps in the enterprise name, the company tag and the logo placeholder.
            // Other sources use the post-and-year text.
            if (bean.getPublishSource().equals("2")) {
                sb.append(bean.getEnterpriseName());
                holder.iv_com_tag.setVisibility(View.VISIBLE);
                if (bean.getUserPhoto().contains("http")) {
                    ImageLoader.load(getContext(), bean.getUserPhoto(), R.drawable.ic_logo_default, holder.iv_head);
                } else {
                    ImageLoader.load(getContext(), "https://img.forum.example/" +bean.getUserPhoto(), R.drawable.ic_logo_default, holder.iv_head);
                }
            } else {
                holder.iv_com_tag.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bean.getPostName())) {
                    sb.append(bean.getPostName());
                }
                if (!TextUtils.isEmpty(bean.getWorkYear())) {
                    sb.append("·");
                    sb.append(bean.getWorkYear());
                }
            }
            holder.tv_desc.setText(sb.toString());
        }

        // A null commentReplyId shows the text alone. Otherwise the reply label and the target's
        // name are prefixed before formatting.
        if (bean.getCommentReplyId() == null) {
            holder.tv_content.setText(StringUtils.getWeiboContent(getContext(), holder.tv_content, bean.getCommentContent()));
        } else {
            String content = "回复" + bean.getReplyName() + "：" + bean.getCommentContent();
            holder.tv_content.setText(StringUtils.getWeiboContent(getContext(), holder.tv_content, content));

        }

        // Zero likes show as empty text, and otherwise the number is shown.
        if (bean.getPraiseCount()!=0){
            holder.tv_liked_count.setText(bean.getPraiseCount()+"");
        }else{
            holder.tv_liked_count.setText("");
        }

        // isPraise 2 draws the count selected as the user's own like.
        if (bean.getIsPraise()==2){
            holder.tv_liked_count.setSelected(true);
        }else{
            holder.tv_liked_count.setSelected(false);
        }

        holder.tv_time.setText(DateUtils.getShortTime(bean.getCreateDate()) + "·回复");
        holder.tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply's commentId supplies the parent comment, and its own id becomes the
                // reply target for the new reply.
                showReplyDialog(bean.getCommentId(), bean.getId(), bean.getUserName());
            }
        });
    }


    private void showReplyDialog(String commentid, String commentreplyid, String usernaem) {
        // Each call builds and shows a new dialog and replaces the stored reference.
        replyDialog = new InputDialog(context, commentid, commentreplyid, usernaem, 1);
        replyDialog.show();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the comment row layout, but the holder never looks up reply_lay, so nothing is
        // added to it.
        return new CommentViewHolder(parent, R.layout.item_bbs_comment_detail);
    }

    /**
     * Field initializers run after the super constructor, so the lookups below search the layout
     * already inflated for this row.
     */
    class CommentViewHolder extends ViewHolder {
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        TextView tv_liked_count = (TextView) findViewById(R.id.tv_liked_count);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        View iv_com_tag = findViewById(R.id.iv_com_tag);
        public CommentViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }
    }
}
