/*
 * Binds top-level comments into recycled rows. Each row shows the author's avatar, a description
 * line, the comment text, a like count and a time label that opens a reply dialog. Below the
 * comment, onBindViewHolder inflates at most one reply view from the comment's reply list and
 * wires its reply, like and expand actions. Liking a reply posts to a save or delete endpoint,
 * chosen from the reply's current state. On success it updates that reply bean and rebinds the
 * whole comment row. The expand link starts CommentMoreActivity with the full comment bean.
 */
package changsha.com.cn.bbs.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.bbs.activity.CommentMoreActivity;
import changsha.com.cn.bbs.bean.CommentBean;
import changsha.com.cn.bbs.bean.CommentReplyBean;
import changsha.com.cn.bbs.util.DateUtils;
import changsha.com.cn.bbs.view.CommentMoreDialog;
import changsha.com.cn.bbs.view.InputDialog;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONObject;

public class CommentAdapter extends BaseRecyclerViewAdapter<CommentBean, CommentAdapter.CommentViewHolder> {

    /**
     * Kept as an Activity because it is needed for building InputDialog, reading the stored user
     * setting and calling startActivity.
     */
    private Activity context;
    /**
     * Holds only the most recently opened reply dialog, since each reply click builds a new one.
     */
    private InputDialog replyDialog;
    private CommentMoreDialog moreDialog;

    public CommentAdapter(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, final int position) {
        // Final because the click listeners created below capture it.
        final CommentBean bean = getItem(position);
        holder.tv_name.setText(bean.getUserName());

        // An avatar value containing "http" is used as a full URL. Any other value is a path
        // appended to a fixed image host base, so "u/1.jpg" becomes that base followed by
        // "u/1.jpg".
        if (bean.getUserPhoto().contains("http")) {
            ImageLoader.load(getContext(), bean.getUserPhoto(), R.drawable.ic_head, holder.iv_head);
        } else {
            ImageLoader.load(getContext(), "https://img.forum.example/" +bean.getUserPhoto(), R.drawable.ic_head, holder.iv_head);
        }

        // With no publish source, the description is the post name and work year joined by a
        // middle dot, so "Engineer" and "5" give "Engineer·5". A missing post name leaves a
        // leading dot, as in "·5", and the company tag is hidden.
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
            // Source "2" shows the enterprise name and the company tag, and reloads the avatar
            // with the logo placeholder instead of the head placeholder. Any other non-empty
            // source falls back to the post-and-year text.
            if (bean.getPublishSource().equals("2")) {
                sb.append(bean.getEnterpriseName());
                holder.iv_com_tag.setVisibility(View.VISIBLE);
                if (bean.getUserPhoto().contains("http")) {
                    ImageLoader.load(getContext(), bean.getUserPhoto(), R.drawable.ic_logo_default, holder.iv_head);
                } else {
                    ImageLoader.load(getContext(), "https://img.forum.example/" +bean.getUserPhoto(), R.drawable.ic_logo_default, holder.iv_head);
                }
            } else {
                if (!TextUtils.isEmpty(bean.getPostName())) {
                    sb.append(bean.getPostName());
                }
                if (!TextUtils.isEmpty(bean.getWorkYear())) {
                    sb.append("·");
                    sb.append(bean.getWorkYear());
                }
                holder.iv_com_tag.setVisibility(View.GONE);
            }
            holder.tv_desc.setText(sb.toString());
        }

        holder.tv_content.setText(StringUtils.getWeiboContent(getContext(), holder.tv_content, bean.getCommentContent()));

        // A zero count shows empty text instead of "0".
        if (bean.getPraiseCount() != 0) {
            holder.tv_liked_count.setText(bean.getPraiseCount() + "");
        } else {
            holder.tv_liked_count.setText("");
        }

        // An isPraise value of 2 marks the current user's like and draws the count selected. Any
        // other value draws it unselected.
        if (bean.getIsPraise() == 2) {
            holder.tv_liked_count.setSelected(true);
        } else {
            holder.tv_liked_count.setSelected(false);
        }

        // The time label doubles as the reply button. Replying to the comment itself passes an
        // empty reply id.
        holder.tv_time.setText(DateUtils.getShortTime(bean.getCreateDate()) + "·回复");
        holder.tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyDialog(bean.getId(), "", bean.getUserName());
            }
        });

        // Rows are recycled, so reply views added by an earlier bind must be removed before this
        // comment's replies are added.
        holder.reply_lay.removeAllViews();
        // Show at most one reply inline
        String inlineCountText = "";
        // The count goes through a string and parseInt, but it always equals the smaller of the
        // list size and 1. For example, 0 replies give no views and 3 replies give one view.
        if (bean.getCommentReplyDTOList().size() > 1) {
            inlineCountText = "1";
        } else {
            inlineCountText = bean.getCommentReplyDTOList().size() + "";
        }
        int inlineCount = Integer.parseInt(inlineCountText);
        for (int p = 0; p < inlineCount; p++) {
            // Copied into a final local so the click listeners can capture the loop index.
            final int pos = p;
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_bbs_comment_detail_reply, null);
            TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
            TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
            ImageView iv_head = (ImageView) v.findViewById(R.id.iv_head);
            TextView tv_count = (TextView) v.findViewById(R.id.tv_count);
            TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
            final TextView tv_liked_count = (TextView) v.findViewById(R.id.tv_liked_count);


            tv_time.setText(DateUtils.getShortTime(bean.getCommentReplyDTOList().get(p).getCreateDate()) + "·回复");
            tv_name.setText(bean.getCommentReplyDTOList().get(p).getUserName());

            if (bean.getCommentReplyDTOList().get(p).getUserPhoto().contains("http")) {
                ImageLoader.load(getContext(), bean.getCommentReplyDTOList().get(p).getUserPhoto(), R.drawable.ic_head, iv_head);
            } else {
                ImageLoader.load(getContext(), "https://img.forum.example/" +bean.getCommentReplyDTOList().get(p).getUserPhoto(), R.drawable.ic_head, iv_head);
            }
            // A reply that targets another reply (non-null commentReplyId) is prefixed with the
            // reply label and the target's name before formatting. A direct reply to the comment
            // shows its text alone.
            if (bean.getCommentReplyDTOList().get(p).getCommentReplyId() == null) {
                tv_content.setText(StringUtils.getWeiboContent(getContext(), tv_content, bean.getCommentReplyDTOList().get(p).getCommentContent()));
            } else {
                String content = "回复" + bean.getCommentReplyDTOList().get(p).getReplyName() + "：" + bean.getCommentReplyDTOList().get(p).getCommentContent();
                tv_content.setText(StringUtils.getWeiboContent(getContext(), tv_content, content));

            }
            // The expand link depends on the parent's commentCount, not on the list size. With
            // commentCount 4 it reads as expanding 4 replies, and it is hidden for 0 or 1.
            if (bean.getCommentCount() > 1) {
                tv_count.setVisibility(View.VISIBLE);
            } else {
                tv_count.setVisibility(View.GONE);
            }
            tv_count.setText("展开" + bean.getCommentCount() + "条回复");

            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replying inline passes both the parent comment id and this reply's id, so
                    // the dialog targets the reply.
                    showReplyDialog(bean.getId(), bean.getCommentReplyDTOList().get(pos).getId(), bean.getCommentReplyDTOList().get(pos).getUserName());
                }
            });
            tv_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the whole comment bean to showMoreDialog, which starts
                    // CommentMoreActivity.
                    showMoreDialog(bean);
                }
            });
            if (bean.getCommentReplyDTOList().get(pos).getPraiseCount() != 0) {
                tv_liked_count.setText(bean.getCommentReplyDTOList().get(pos).getPraiseCount() + "");
            } else {
                tv_liked_count.setText("");
            }

            if (bean.getCommentReplyDTOList().get(pos).getIsPraise() == 2) {
                tv_liked_count.setSelected(true);
            } else {
                tv_liked_count.setSelected(false);
            }
            tv_liked_count.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The scale animation plays at once, before the server answers, so it runs
                    // even when the request later fails.
                    startAniam(tv_liked_count);
                    // position is the comment row's adapter position, used after the request to
                    // rebind that row.
                    tolikeCommentReply(bean.getCommentReplyDTOList().get(pos), position);
                }
            });

            holder.reply_lay.addView(v);
        }


    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each comment row inflates item_bbs_comment_detail, while the inline replies use their
        // own reply layout.
        return new CommentViewHolder(parent, R.layout.item_bbs_comment_detail);
    }

    /**
     * Field initializers run after the ViewHolder constructor returns, so the base class must
     * already hold the inflated layout when these findViewById lookups execute.
     */
    class CommentViewHolder extends ViewHolder {
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        TextView tv_liked_count = (TextView) findViewById(R.id.tv_liked_count);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        LinearLayout reply_lay = (LinearLayout) findViewById(R.id.reply_lay);
        View iv_com_tag = findViewById(R.id.iv_com_tag);

        public CommentViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }
    }


    /**
     * Builds and shows a fresh InputDialog on every call and replaces the stored reference. The
     * trailing 1 is passed through as is.
     */
    private void showReplyDialog(String commentid, String commentreplyid, String usernaem) {
        replyDialog = new InputDialog(context, commentid, commentreplyid, usernaem, 1);
        replyDialog.show();
    }

    private void startAniam(View view) {
        // Both axes shrink to 0.7, overshoot to 1.3 and settle at 1 over 400 ms. The two animators
        // are started back to back rather than grouped, so they run side by side but
        // independently.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1.3f, 1f);
        scaleY.setDuration(400);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1.3f, 1f);
        scaleX.setDuration(400);
        scaleY.start();
        scaleX.start();
    }

    private void tolikeCommentReply(final CommentReplyBean bean, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("commentReplyId", bean.getId());
        // The liking user's id is read from stored setting 2.
        map.put("praiseUserId", SettingsStore.getSetting(context, 2));
        // The endpoint follows the reply's state before the call: isPraise 2 posts to delete to
        // unlike, and any other value posts to save.
        HttpNet.doHttpRequestWithType(HttpNet.POST, bean.getIsPraise() == 2 ? "http://api.forum.example/communityCommentPraise/delete" : "http://api.forum.example/communityCommentPraise/save", map,
                new BaseCallBack() {
                    @Override
                    public void success(Object s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s.toString());
                            // Only a response whose code is 0 changes local state. A liked bean
                            // goes to isPraise 1 with its count decreased, and any other bean goes
                            // to isPraise 2 with its count increased, so 5 unliked becomes 6
                            // liked.
                            if (jsonObject.getInt("code") == 0) {
                                if (bean.getIsPraise() == 2) {
                                    bean.setIsPraise(1);
                                    bean.setPraiseCount(bean.getPraiseCount() - 1);
                                } else {
                                    bean.setIsPraise(2);
                                    bean.setPraiseCount(bean.getPraiseCount() + 1);
                                }
                                // Rebinds the entire comment row, which rebuilds the inline reply
                                // view from the reply beans so the new count and selection show.
                                notifyItemChanged(position);
                            }
                        } catch (Exception e) {
                            // An unparsable body or a missing code is only logged, and the bean
                            // stays unchanged.
                            e.printStackTrace();
                        }
                    }

                    // A failed request leaves the bean and the row as they were.
                    @Override
                    public void failed(Object o) {

                    }
                });
    }


    private void showMoreDialog(CommentBean bean) {
        // Passes the whole CommentBean as the "bean" extra.
        context.startActivity(new Intent(context, CommentMoreActivity.class).putExtra("bean", bean));
    }
}
