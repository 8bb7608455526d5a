/*
 * Shows one comment and its replies in a window pinned to the bottom of the screen at 90% of the
 * display height. setData reads the CommentBean from the Intent, fills the header views and loads
 * reply page 1, and load-more appends later pages. A like on the comment or on a reply posts to a
 * delete or save praise endpoint chosen by the current state, then flips the local bean and
 * broadcasts it on EventBus. A CommentReplyBean event flagged as added is placed at the top of the
 * list and raises the reply count.
 */
package changsha.com.cn.bbs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.bbs.adapter.ReplyAdapter;
import changsha.com.cn.bbs.bean.CommentBean;
import changsha.com.cn.bbs.bean.CommentReplyBean;
import changsha.com.cn.bbs.util.DateUtils;
import changsha.com.cn.bbs.view.InputDialog;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 评论更多回复
 */
public class CommentMoreActivity extends BaseActivity {

    @BindView(R.id.iv_com_tag)
    ImageView iv_com_tag;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_liked_count)
    TextView tv_liked_count;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_pub)
    TextView tv_pub;
    @BindView(R.id.tv_count)
    TextView tv_count;
    /**
     * The comment shown; set in setData from the Intent extra "bean" and read by every request and
     * click handler, so the listeners from initView only work once setData has run.
     */
    private CommentBean bean;
    private ReplyAdapter adapter;
    /**
     * Reply page number starting at 1; it is stepped back by one when a later page fails, so that
     * page can be retried.
     */
    private int pageIndex = 1;
    private List<CommentReplyBean> list = new ArrayList<>();
    /**
     * Assigned in onCreate before initView, which builds the adapter with it.
     */
    private Activity context;
    private InputDialog replyDialog;

    private void initView() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Height is 90% of the display, e.g. 2000 px gives 1800 px; with BOTTOM gravity the window
        // covers the lower part of the screen like a sheet.
        params.height = (int) (display.getHeight() * 0.9); // 设置dialog的高度为屏幕的0.9
        params.width = display.getWidth(); //设置dialog的宽度为屏幕宽度
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        // Pull-to-refresh is disabled; page 1 comes from setData and only load-more is offered.
        refresh_layout.setEnableRefresh(false);
        adapter = new ReplyAdapter(context);
        adapter.setOnChildClickListener(R.id.tv_liked_count, new BaseRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView parent, View view, int position) {
                // The row position is passed along so only that row is redrawn after a successful
                // like.
                tolikeCommentReply(adapter.getItem(position), position);
            }
        });
        recycleview.setAdapter(adapter);
        tv_pub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replies target the shown comment; the dialog receives the comment id and the
                // commenter's name.
                showReplyDialog(bean.getId(), bean.getCommentUserId(), bean.getUserName());
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_liked_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tolikeComment();
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request, and finishLoadMore runs at once
                // rather than on the response.
                pageIndex++;
                loadData();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bbs_comment_more_dialog);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // context must be set before initView and setData, which use it for the adapter, settings
        // lookups and image loading.
        context = this;
        initView();
        // Runs after initView so the views and adapter exist; it also starts the first reply load.
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void update(CommentReplyBean commentReplyBean) {
        // Only newly added replies are inserted; beans posted after a reply like have isAdd set
        // false in tolikeCommentReply and are ignored here.
        if (commentReplyBean.isAdd()) {
            // The new reply goes to index 0 so it appears first, and the count text rises by one,
            // e.g. "4条回复" to "5条回复".
            list.add(0, commentReplyBean);
            bean.setCommentCount(bean.getCommentCount() + 1);
            tv_count.setText(bean.getCommentCount() + "条回复");
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The comment id selects whose replies to unfold, ten per page by pageNo.
        map.put("id", bean.getId());
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put("pageSize", "10");
        map.put("pageNo", "" + pageIndex);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/communityComment/unfoldComment", map, new BaseCallBack() {
            @Override
            public void success(Object res) {
                try {
                    JSONObject obj = new JSONObject(res.toString());
                    if (obj.getInt("code") == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        if (!data.getString("commentReplyList").equals("null")) {
                            List<CommentReplyBean> tempList = JsonUitl.stringToList(data.getString("commentReplyList"), CommentReplyBean.class);
                            if (tempList != null) {
                                // Page 1 replaces the held replies; later pages append to them.
                                if (pageIndex == 1) {
                                    list.clear();
                                    adapter.clearData();
                                }
                                list.addAll(tempList);
                            }
                            adapter.setData(list);
                        }
                    }
                    if (list.size() == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse error the page counter steps back so the same page is requested
                    // again; page 1 stays as is.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }

            @Override
            public void failed(Object error) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    private void setData() {
        // The Intent must carry a CommentBean under "bean" with a non-null user photo, since the
        // code below reads both without checks.
        bean = (CommentBean) getIntent().getSerializableExtra("bean");
        tv_name.setText(bean.getUserName());
        // A photo value containing "http" is used as a full URL; otherwise it is treated as a path
        // and prefixed with the image host.
        if (bean.getUserPhoto().contains("http")) {
            ImageLoader.display(context, bean.getUserPhoto(), R.drawable.ic_head, iv_head);
        } else {
            ImageLoader.display(context, "https://img.example/" + bean.getUserPhoto(), R.drawable.ic_head, iv_head);
        }
        // Without a publish source, the description is the post name and work year joined by "·",
        // e.g. "A" and "3" give "A·3".
        if (TextUtils.isEmpty(bean.getPublishSource())) {
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(bean.getPostName())) {
                stringBuilder.append(bean.getPostName());
            }
            if (!TextUtils.isEmpty(bean.getWorkYear())) {
                stringBuilder.append("·");
                stringBuilder.append(bean.getWorkYear());
            }
            tv_desc.setText(stringBuilder.toString());
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // Source "2" shows the enterprise name and tag icon and reloads the avatar with the
            // logo placeholder; any other source uses post name and work year.
            if (bean.getPublishSource().equals("2")) {
                stringBuilder.append(bean.getEnterpriseName());
                iv_com_tag.setVisibility(View.VISIBLE);
                if (bean.getUserPhoto().contains("http")) {
                    ImageLoader.display(context, bean.getUserPhoto(), R.drawable.ic_logo_default, iv_head);
                } else {
                    ImageLoader.display(context, "https://img.example/" + bean.getUserPhoto(), R.drawable.ic_logo_default, iv_head);
                }
            } else {
                if (!TextUtils.isEmpty(bean.getPostName())) {
                    stringBuilder.append(bean.getPostName());
                }
                if (!TextUtils.isEmpty(bean.getWorkYear())) {
                    stringBuilder.append("·");
                    stringBuilder.append(bean.getWorkYear());
                }
            }
            tv_desc.setText(stringBuilder.toString());
        }
        tv_content.setText(StringUtils.getWeiboContent(context, tv_content, bean.getCommentContent()));
        // A zero count shows an empty label instead of "0".
        if (bean.getPraiseCount() != 0) {
            tv_liked_count.setText(bean.getPraiseCount() + "");
        } else {
            tv_liked_count.setText("");
        }
        tv_count.setText(bean.getCommentCount() + "条回复");
        // isPraise 2 marks the comment as liked by the current user, shown through the view's
        // selected state.
        if (bean.getIsPraise() == 2) {
            tv_liked_count.setSelected(true);
        } else {
            tv_liked_count.setSelected(false);
        }
        tv_time.setText(DateUtils.getShortTime(bean.getCreateDate()));
        loadData();
    }

    private void showReplyDialog(String commentId, String userId, String userName) {
        replyDialog = new InputDialog(context, commentId, "", userName, 1);
        replyDialog.show();
    }

    /**
     * 对评论的点赞与取消点赞
     */
    private void tolikeComment() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("commentId", bean.getId());
        map.put("praiseUserId", SettingsStore.getSetting(context, 2));
        // publishSource is "1" only when the setting read with key 5 equals "1"; any other value
        // sends "2".
        if (SettingsStore.getSetting(context, 5).equals("1")) {
            map.put("publishSource", "1");
        } else {
            map.put("publishSource", "2");
        }
        // The endpoint follows the current state: delete when already liked (isPraise 2), save
        // otherwise, so each tap toggles.
        HttpNet.doHttpRequestWithType(HttpNet.POST, bean.getIsPraise() == 2 ? "http://api.example/communityCommentPraise/delete" : "http://api.example/communityCommentPraise/save", map, new BaseCallBack() {
            @Override
            public void success(Object res) {
                try {
                    JSONObject obj = new JSONObject(res.toString());
                    if (obj.getInt("code") == 0) {
                        // Local state flips only after a code-0 answer, e.g. a liked comment with
                        // 7 likes becomes unliked with 6.
                        if (bean.getIsPraise() == 2) {
                            bean.setIsPraise(1);
                            bean.setPraiseCount(bean.getPraiseCount() - 1);
                        } else {
                            bean.setIsPraise(2);
                            bean.setPraiseCount(bean.getPraiseCount() + 1);
                        }
                        if (bean.getPraiseCount() != 0) {
                            tv_liked_count.setText(bean.getPraiseCount() + "");
                        } else {
                            tv_liked_count.setText("");
                        }
                        if (bean.getIsPraise() == 2) {
                            tv_liked_count.setSelected(true);
                        } else {
                            tv_liked_count.setSelected(false);
                        }
                        // Broadcasts the updated comment so other EventBus subscribers can sync
                        // their copy.
                        EventBus.getDefault().post(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object error) {
            }
        });
    }

    /**
     * Same toggle as tolikeComment, but for one reply keyed by commentReplyId; the parameter bean
     * hides the comment field inside this method.
     */
    private void tolikeCommentReply(CommentReplyBean bean, int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("commentReplyId", bean.getId());
        map.put("praiseUserId", SettingsStore.getSetting(context, 2));
        if (SettingsStore.getSetting(context, 5).equals("1")) {
            map.put("publishSource", "1");
        } else {
            map.put("publishSource", "2");
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST, bean.getIsPraise() == 2 ? "http://api.example/communityCommentPraise/delete" : "http://api.example/communityCommentPraise/save", map, new BaseCallBack() {
            @Override
            public void success(Object res) {
                try {
                    JSONObject obj = new JSONObject(res.toString());
                    if (obj.getInt("code") == 0) {
                        if (bean.getIsPraise() == 2) {
                            bean.setIsPraise(1);
                            bean.setPraiseCount(bean.getPraiseCount() - 1);
                        } else {
                            bean.setIsPraise(2);
                            bean.setPraiseCount(bean.getPraiseCount() + 1);
                        }
                        // Clearing the add flag keeps this activity's own update handler from
                        // inserting the liked reply again when the event comes back.
                        bean.setAdd(false);
                        // Redraws only the clicked row.
                        adapter.notifyItemChanged(position);
                        EventBus.getDefault().post(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object error) {
            }
        });
    }


}
