/*
 * Full-height bottom sheet showing one comment and a paged list of its replies. onCreate calls
 * init. init binds the views, installs the reply-like handler on the adapter and fills the header
 * through setData, which then requests page 1 through loadData. Pulling up loads the next page
 * into the shared list, and pageIndex is rolled back when a request fails; pull-to-refresh is off.
 * The header's like button and each reply's like button toggle praise on the server, then redraw
 * and broadcast the changed bean. A reply written in InputDialog is inserted at the top through
 * the listener field.
 */
package changsha.com.cn.bbs.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.bbs.adapter.ReplyAdapter;
import changsha.com.cn.bbs.bean.CommentBean;
import changsha.com.cn.bbs.bean.CommentReplyBean;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

import welvivo.com.cn.view.HintLayout;

public class CommentMoreDialog extends Dialog {

    private Activity context;
    private CommentBean bean;
    private TextView tv_name, tv_desc, tv_liked_count, tv_content, tv_time, tv_count;
    private ImageView iv_head;
    /**
     * Page number of the current request. It starts at 1; only load-more raises it and only a
     * failed load lowers it, never below 1.
     */
    private int pageIndex = 1;
    private ReplyAdapter adapter;
    private RecyclerView recycleview;
    private SmartRefreshLayout refresh_layout;
    private HintLayout hint;
    /**
     * Every reply loaded so far across pages, plus replies posted from this sheet. It is what the
     * adapter is given and what decides whether the empty hint shows.
     */
    private List<CommentReplyBean> list = new ArrayList<>();
    private InputDialog replyDialog;

    public CommentMoreDialog(Activity context, CommentBean bean) {
        super(context, R.style.BottomViewTheme_dilog);
        this.context = context;
        this.bean = bean;
    }

    private void init() {
        View root = LayoutInflater.from(context).inflate(R.layout.bbs_comment_more_dialog, null);
        setContentView(root);
        tv_name = root.findViewById(R.id.tv_name);
        iv_head = root.findViewById(R.id.iv_head);
        tv_desc = root.findViewById(R.id.tv_desc);
        tv_liked_count = root.findViewById(R.id.tv_liked_count);
        tv_content = root.findViewById(R.id.tv_content);
        tv_time = root.findViewById(R.id.tv_time);
        tv_count = root.findViewById(R.id.tv_count);
        refresh_layout = root.findViewById(R.id.refresh_layout);
        recycleview = root.findViewById(R.id.recycleview);
        hint = root.findViewById(R.id.hint);

        // Only load-more is enabled, so after the first request page 1 is never fetched again
        // while the sheet lives.
        refresh_layout.setEnableRefresh(false);
        adapter = new ReplyAdapter(context);

        // A row's own like button toggles praise on that reply, using the adapter position at tap
        // time.
        adapter.setOnChildClickListener(R.id.tv_liked_count, new BaseRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                tolikeCommentReply(adapter.getItem(position),position);
            }
        });


        recycleview.setAdapter(adapter);

        // Runs after the adapter is created because it ends with the first page request, whose
        // callback writes into adapter and list.
        setData();


        root.findViewById(R.id.tv_pub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replies always target the opened comment and are addressed to its author's name.
                showReplyDialog(bean.getId(), bean.getCommentUserId(), bean.getUserName());
            }
        });

        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        root.findViewById(R.id.tv_liked_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tolikeComment();
            }
        });


        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageIndex is raised before the request so loadData asks for the next page;
                // showing page 1, a pull asks for pageNo 2. finishLoadMore runs as soon as the
                // request is issued, not when it answers.
                pageIndex++;
                loadData();
                refreshLayout.finishLoadMore();
            }
        });


        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics(); //获取屏幕分辨率
        lp.width = dm.widthPixels;
        // The sheet is 90% of the screen height, truncated: 2000 px gives 1800. Touches outside do
        // not close it.
        lp.height = (int) (dm.heightPixels * 0.9);
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(false);
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", bean.getId());
        params.put("userId", SettingsStore.getSetting(context, 2));
        // Ten replies per page, for this comment id and the setting-key-2 user.
        params.put("pageSize", "10");
        params.put("pageNo", pageIndex + "");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/communityComment/unfoldComment", params,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            if (json.getInt("code") == 0) {
                                JSONObject data = json.getJSONObject("data");
                                // A JSON null list reads back as the string "null" from getString,
                                // so that case leaves list and adapter untouched.
                                if (!data.getString("commentReplyList").equals("null")) {
                                    List<CommentReplyBean> replies = JsonUitl.stringToList(data.getString("commentReplyList"), CommentReplyBean.class);
                                    if (replies != null) {
                                        // Page 1 replaces everything and later pages append; the
                                        // whole accumulated list is handed to the adapter each
                                        // time. Example: 10 replies on page 1 then 4 on page 2
                                        // leave 14 in list.
                                        if (pageIndex == 1) {
                                            list.clear();
                                            adapter.clearData();
                                        }
                                        list.addAll(replies);
                                    }
                                    adapter.setData(list);
                                }
                            }
                            // Runs for any parsed response, including a non-zero code, so a first
                            // page with no replies shows the empty hint.
                            if (list.size() == 0) {
                                hint.show();
                                hint.setIcon(context.getDrawable(R.mipmap.empty_pos_list));
                                hint.setHint(context.getString(R.string.have_no_data));
                            } else {
                                hint.hide();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rolling back keeps the next load-more on the page that failed, and
                            // page 1 is never lowered. Example: a failed page 3 leaves pageIndex
                            // at 2, so the next pull asks for 3 again.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                        }
                    }

                    @Override
                    public void failed(Object obj) {
                        // Same rollback as a parse error, for a request that never produced a
                        // response.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                });
    }

    private void setData() {
        tv_name.setText(bean.getUserName());
        // Any photo value containing "http" is loaded as given; anything else is treated as a path
        // under the image host.
        if (bean.getUserPhoto().contains("http")) {
            ImageLoader.load(context, bean.getUserPhoto(), R.drawable.ic_head, iv_head);
        } else {
            ImageLoader.load(context, "https://images.example/" + bean.getUserPhoto(), R.drawable.ic_head, iv_head);
        }

        tv_desc.setText(bean.getPostName());
        tv_content.setText(bean.getCommentContent());
        // A zero count shows blank text rather than 0, and isPraise 2 marks the button selected;
        // tolikeComment redraws the button by the same rules after each toggle.
        if (bean.getPraiseCount() != 0) {
            tv_liked_count.setText(bean.getPraiseCount() + "");
        } else {
            tv_liked_count.setText("");
        }

        tv_count.setText(bean.getCommentCount() + "条回复");
        if (bean.getIsPraise() == 2) {
            tv_liked_count.setSelected(true);
        } else {
            tv_liked_count.setSelected(false);
        }
        tv_time.setText(bean.getCreateDate());
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The new reply goes to index 0 so it shows first. The count text is read from the outer
     * comment, written CommentMoreDialog.this.bean because the parameter named bean hides the
     * field.
     */
    private InputDialog.OnclickListener listener = new InputDialog.OnclickListener() {
        @Override
        public void onsuccess(CommentReplyBean bean) {
            list.add(0, bean);
            tv_count.setText(CommentMoreDialog.this.bean.getCommentCount() + "条回复");
            adapter.notifyDataSetChanged();

        }
    };

    private void showReplyDialog(String id, String userid, String userName) {
        replyDialog = new InputDialog(context, id, "", userName, listener);
        replyDialog.show();
    }


    /**
     * Toggles praise on the opened comment: flag 2 deletes the praise, anything else saves it. On
     * a zero code the flag flips, the count moves by one, the header button is redrawn and the
     * comment is posted on EventBus. Example: flag 1 and count 0 become flag 2 and count 1, shown
     * selected with the text 1.
     */
    private void tolikeComment() {
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", bean.getId());
        params.put("praiseUserId", SettingsStore.getSetting(context, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, bean.getIsPraise() == 2 ? "http://api.example/communityCommentPraise/delete" : "http://api.example/communityCommentPraise/save", params,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            if (json.getInt("code") == 0) {
                                if (bean.getIsPraise() == 2) {
                                    bean.setIsPraise(1);
                                    int count = bean.getPraiseCount() - 1;
                                    bean.setPraiseCount(count);
                                } else {
                                    bean.setIsPraise(2);
                                    int count = bean.getPraiseCount() + 1;
                                    bean.setPraiseCount(count);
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
                                EventBus.getDefault().post(bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request changes neither the comment nor the header.
                    @Override
                    public void failed(Object obj) {

                    }
                });
    }

    /**
     * Uses the same endpoints as tolikeComment but keys the request by commentReplyId. The
     * parameter bean hides the comment field, so every bean here is the reply. On success only
     * that row is redrawn, and then the reply is posted on EventBus.
     */
    private void tolikeCommentReply(final CommentReplyBean bean, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("commentReplyId", bean.getId());
        params.put("praiseUserId", SettingsStore.getSetting(context, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, bean.getIsPraise() == 2 ? "http://api.example/communityCommentPraise/delete" : "http://api.example/communityCommentPraise/save", params,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            if (json.getInt("code") == 0) {
                                if (bean.getIsPraise() == 2) {
                                    bean.setIsPraise(1);
                                    int count = bean.getPraiseCount() - 1;
                                    bean.setPraiseCount(count);
                                } else {
                                    bean.setIsPraise(2);
                                    int count = bean.getPraiseCount() + 1;
                                    bean.setPraiseCount(count);
                                }
                                adapter.notifyItemChanged(position);
                                EventBus.getDefault().post(bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object obj) {

                    }
                });
    }
}
