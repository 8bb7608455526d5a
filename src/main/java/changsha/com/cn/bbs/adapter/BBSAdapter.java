/*
 * Binds CommunityBean posts to feed rows. Each row shows an avatar, an author line, content text
 * that folds past 200 characters, counters with selected states for liked and collected, an image
 * area and up to two comment previews. Images come from a comma-separated URL string and are shown
 * either in one ImageView or through a fresh ImagesAdapter in a two- or three-column grid; tapping
 * an image opens PhotoPreview with the path list and position. Tapping the content, the fold link
 * or the grid opens CommunityDetailActivity for the post id. Every bind resets visibilities,
 * listeners and the comment container, because row holders are reused.
 */
package changsha.com.cn.bbs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.bbs.activity.CommunityDetailActivity;
import changsha.com.cn.bbs.bean.CommentBean;
import changsha.com.cn.bbs.bean.CommunityBean;
import changsha.com.cn.bbs.util.DateUtils;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.user.activity.PhotoPreview;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import app.storage.ImageLoader;
import app.storage.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BBSAdapter extends BaseRecyclerViewAdapter<CommunityBean, BBSAdapter.BBSViewHolder> {
    private Activity activity;

    public BBSAdapter(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    public void onBindViewHolder(BBSViewHolder holder, int position) {
        CommunityBean bean = getItem(position);
        // Photos without "http" are prefixed with the image host base; the placeholder may be
        // swapped again below for publish source "2".
        if (bean.getUserPhoto().contains("http")) {
            ImageLoader.display(getContext(), bean.getUserPhoto(), R.drawable.ic_head, holder.iv_head);
        } else {
            ImageLoader.display(getContext(), "https://img.cdn.example/" + bean.getUserPhoto(), R.drawable.ic_head, holder.iv_head);
        }
        holder.tv_name.setText(bean.getUserName());
        // The author line always starts with DateUtils.getShortTime of the creation date, and each
        // further part is prefixed with a middle dot, e.g. time "3h", post "Engineer" and year "5
        // years" give "3h·Engineer·5 years"; empty parts are skipped.
        if (TextUtils.isEmpty(bean.getPublishSource())) {
            StringBuilder builder = new StringBuilder();
            builder.append(DateUtils.getShortTime(bean.getCreateDate()));
            if (!TextUtils.isEmpty(bean.getPostName())) {
                builder.append("·");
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
            builder.append(DateUtils.getShortTime(bean.getCreateDate()));
            // Source "2" shows only the enterprise name after the time, reveals the company tag
            // and reloads the avatar with ic_logo_default; this later display call sets the final
            // placeholder.
            if (bean.getPublishSource().equals("2")) {
                builder.append("·");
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
                    builder.append("·");
                    builder.append(bean.getPostName());
                }

                if (!TextUtils.isEmpty(bean.getWorkYear())) {
                    builder.append("·");
                    builder.append(bean.getWorkYear());
                }
            }
            holder.tv_desc.setText(builder.toString());
        }


        String content = bean.getContent();
        if (TextUtils.isEmpty(content)) {
            holder.tv_content.setVisibility(View.GONE);
        } else {
            holder.tv_content.setVisibility(View.VISIBLE);
        }
        // Texts over 200 characters are cut to their first 200 and suffixed with "...全文", giving a
        // 205-character string whose clicks are handled by two spans instead of a view click
        // listener.
        if (content.length() > 200) {
            // ClickableSpan clicks are only dispatched when the TextView has LinkMovementMethod;
            // the view listener is cleared so a listener left by an earlier short-text bind of
            // this holder does not also fire.
            holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_content.setOnClickListener(null);
            String tx_Content = content.substring(0, 200) + "...全文";
            SpannableString spannableString = new SpannableString(tx_Content);
            // With length 205, the body span covers indexes 0 up to 202 (the 200 characters plus
            // two dots) and opens the detail page, while the second span covers 203 up to 205, the
            // last two characters, drawn as the expand link; index 202, the third dot, carries no
            // span.
            spannableString.setSpan(new TextClick1(bean), 0, tx_Content.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextClick(holder.tv_content, bean), tx_Content.length() - 2, tx_Content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_content.setText(StringUtils.getEmojeContent(activity, holder.tv_content, spannableString));
        } else {
            //不进行折叠
            holder.tv_content.setText(StringUtils.getWeiboContent(activity, holder.tv_content, content));
            // Short text keeps the whole content and uses a plain view click to open the post.
            holder.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityDetailActivity.start(getContext(), bean.getId());
                }
            });
        }

        holder.tv_tag.setText(bean.getTagValue());
        holder.tv_city.setText(bean.getCityName());
        if (TextUtils.isEmpty(bean.getCityName())) {
            holder.tv_city.setVisibility(View.GONE);
        } else {
            holder.tv_city.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(bean.getTagValue())) {
            holder.tv_tag.setVisibility(View.GONE);
        } else {
            holder.tv_tag.setVisibility(View.GONE);
        }

        holder.tv_comment_count.setText(bean.getCommunityCommentCount() + "");
        holder.tv_liked_count.setText(bean.getPraiseCount() + "");
        holder.tv_collect_count.setText(bean.getCollectCount() + "");
        // isCollect and isPraise equal to 2 mark their counters selected; every other value clears
        // the state so reused rows do not keep it.
        if (bean.getIsCollect() == 2) {
            holder.tv_collect_count.setSelected(true);
        } else {
            holder.tv_collect_count.setSelected(false);
        }

        if (bean.getIsPraise() == 2) {
            holder.tv_liked_count.setSelected(true);
        } else {
            holder.tv_liked_count.setSelected(false);
        }

        String imgs = bean.getCommunityUrl();

        // Parses the comma-separated URL string: "a,b,c" gives three entries, a single URL without
        // commas gives one, and an empty or null string gives none; String.split drops trailing
        // empty strings, so "a,b," gives two.
        ArrayList<String> strings = new ArrayList<>();
        if (!TextUtils.isEmpty(imgs)) {
            if (imgs.contains(",")) {
                String[] split = imgs.split(",");
                for (String str : split) {
                    strings.add(str);
                }
            } else {
                strings.add(imgs);
            }
        }

        int imgSize = strings.size();
        // A new ImagesAdapter is built on every bind and attached to the holder's RecyclerView
        // further down, replacing the one from any earlier bind.
        ImagesAdapter adapter = new ImagesAdapter(activity);
        // Layout by count: 0 hides both image views, 1 uses the single ImageView, 2 or 4 use a
        // two-column grid with type 1, and 3, 5 or more use a three-column grid with type 0.
        if (imgSize == 0) {
            holder.iv_recycler.setVisibility(View.GONE);
            holder.iv_imgs.setVisibility(View.GONE);

        } else if (imgSize == 1) {
            holder.iv_recycler.setVisibility(View.GONE);
            holder.iv_imgs.setVisibility(View.VISIBLE);
            // With exactly one entry the parsed list holds that single path.
            ImageLoader.display(getContext(), strings.get(0), R.drawable.ic_loading_bbs, holder.iv_imgs);
            // Captured as final for the click listener, which opens PhotoPreview on a one-item
            // list at position 0.
            final String purl = strings.get(0);

            holder.iv_imgs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PhotoPreview.class);
                    ArrayList<String> pathList = new ArrayList<>();
                    pathList.add(purl);
                    intent.putExtra("type", 0);
                    intent.putExtra("pos", 0);
                    intent.putExtra("pathList", pathList);
                    getContext().startActivity(intent);
                }
            });

        } else if (imgSize == 2 || imgSize == 4) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            adapter.setType(1);
            holder.iv_recycler.setLayoutManager(layoutManager);
            holder.iv_recycler.setVisibility(View.VISIBLE);
            holder.iv_imgs.setVisibility(View.GONE);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            adapter.setType(0);
            holder.iv_recycler.setLayoutManager(layoutManager);
            holder.iv_recycler.setVisibility(View.VISIBLE);
            holder.iv_imgs.setVisibility(View.GONE);
        }
        // Grid taps send the adapter's full data list and the tapped position to PhotoPreview, so
        // the viewer opens on the image that was touched.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position) {
                Intent intent = new Intent(getContext(), PhotoPreview.class);
                ArrayList<String> pathList = new ArrayList<>();
                pathList.addAll(adapter.getData());
                intent.putExtra("type", 0);
                intent.putExtra("pos", position);
                intent.putExtra("pathList", pathList);
                getContext().startActivity(intent);
            }

        });
        holder.iv_recycler.setAdapter(adapter);
        // A click delivered to the RecyclerView view itself opens the post details.
        holder.iv_recycler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityDetailActivity.start(getContext(), bean.getId());
            }
        });
        // The data is set after the adapter is attached; the empty and single-image cases still
        // receive the list, though the grid stays hidden for them.
        adapter.setData(strings);

        final List<CommentBean> communityCommentList = bean.getCommunityCommentList();

        // An empty comment list hides the whole comment block.
        if (communityCommentList.size() == 0) {
            holder.lay_comment.setVisibility(View.GONE);
        } else {
            holder.lay_comment.setVisibility(View.VISIBLE);
        }
        // Clears rows added by a previous bind of this recycled holder before adding fresh ones.
        holder.list_comment.removeAllViews();
        // The number of preview rows is the smaller of the list size and 2, e.g. 5 comments give 2
        // rows, 1 gives 1 and 0 gives none; the value passes through a string before parseInt.
        String count = "2";

        if (communityCommentList.size() <= 2) {
            count = "" + communityCommentList.size();
        }

        int num = Integer.parseInt(count);
        for (int i = 0; i < num; i++) {
            // Inflated with a null root, so the item layout's root layout_ attributes are dropped
            // and addView applies the container's default params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_bbs_comment_main, null);
            TextView tv_name = view.findViewById(R.id.tv_name);
            TextView tv_content = view.findViewById(R.id.tv_content);
            // Each row shows the author name followed by a full-width colon, then the comment
            // rendered through StringUtils.getWeiboContent.
            tv_name.setText(communityCommentList.get(i).getUserName() + "：");
            tv_content.setText(StringUtils.getWeiboContent(getContext(), tv_content, communityCommentList.get(i).getCommentContent()));
            holder.list_comment.addView(view);

        }

    }

    @Override
    public BBSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BBSViewHolder(parent, R.layout.bbs_main_item);
    }

    class BBSViewHolder extends ViewHolder {

        /**
         * Looked up in field initializers, which run after super(parent, layoutId) returns.
         */
        ImageView iv_head = findViewById(R.id.iv_head);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_desc = findViewById(R.id.tv_desc);
        TextView tv_content = findViewById(R.id.tv_content);
        TextView tv_tag = findViewById(R.id.tv_tag);
        TextView tv_city = findViewById(R.id.tv_city);
        TextView tv_comment_count = findViewById(R.id.tv_comment_count);
        TextView tv_liked_count = findViewById(R.id.tv_liked_count);
        TextView tv_collect_count = findViewById(R.id.tv_collect_count);
        RecyclerView iv_recycler = findViewById(R.id.iv_recycler);
        ImageView iv_imgs = findViewById(R.id.iv_imgs);
        View lay_comment = findViewById(R.id.lay_comment);
        LinearLayout list_comment = findViewById(R.id.list_comment);
        ImageView iv_com_tag = findViewById(R.id.iv_com_tag);

        public BBSViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }
    }

    //全文点击事件
    class TextClick extends ClickableSpan {
        TextView textView;
        CommunityBean bean;

        /**
         * Span on the trailing expand text; the given TextView is kept in a field, and a click
         * opens the post details by id.
         */
        public TextClick(TextView textView, CommunityBean bean) {
            this.textView = textView;
            this.bean = bean;
        }

        @Override
        public void onClick(@NonNull View widget) {
            LogUtil.debug("============", "============点击事件");
            CommunityDetailActivity.start(getContext(), bean.getId());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getContext().getResources().getColor(R.color.top_bg));
            ds.setUnderlineText(false);
        }
    }

    //正文内容点击事件
    class TextClick1 extends ClickableSpan {
        CommunityBean bean;

        /**
         * Span on the folded body text; a click opens the same detail page as the expand link.
         */
        public TextClick1(CommunityBean bean) {
            this.bean = bean;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getContext().getResources().getColor(R.color.color33));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            CommunityDetailActivity.start(getContext(), bean.getId());
        }
    }
}
