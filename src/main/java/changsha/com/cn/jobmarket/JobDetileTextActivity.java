/*
 * Shows one job-market comment passed in through the launching Intent, with its paged replies and
 * the list of users who praised it, and lets the user reply or praise. onCreate builds the header
 * from the comment entity, then starts two independent requests: the first page of replies and the
 * praise list. Replies are fetched ten per page into a list that the inner adapter reads directly;
 * scrolling to the footer loads the next page. Posting a reply or praising a reply reloads page
 * one. Praising the comment updates the entity and header locally, then refetches the praise list.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import changsha.com.cn.common.util.CommonUtils;
import welvivo.com.cn.view.CircleImageView;
import welvivo.com.cn.view.commonListView;

public class JobDetileTextActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    private TextView tvPrsise;
    private TextView tvHeadPraise;
    private Context context;
    private TextView tv_praised;
    private BottomView bottomView;
    /**
     * Id of the shown comment, copied from the Intent entity; every request in this class is keyed
     * on it.
     */
    private int conmentId;
    /**
     * 1-based page number sent as pageNo; it is incremented before an append load and stepped
     * back, never below 1, when that load cannot run or fails.
     */
    private int pageIndex = 1;
    /**
     * The same List instance is handed to the adapter, so changing it and calling
     * notifyDataSetChanged is how rows are updated.
     */
    private List<ConmentReplyEntity> list = new ArrayList<>();
    private commonListView listView;
    private View footView;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    /**
     * Footer paging state: only 5 lets a scroll to the bottom request the next page; 4 and 6 are
     * set when no further page is expected.
     */
    private int curLvDataState;
    /**
     * Set before an append load and cleared when it ends, so one idle scroll cannot start a second
     * request for the same page.
     */
    private boolean loading = false;
    private TextView add_one;
    private ConmentReplyAdapter adapter;
    /**
     * Single flag shared by every reply row: while one reply praise request is running, taps on
     * any row's praise button are ignored.
     */
    private boolean isPress = true;
    /**
     * Same guard as isPress, but for the header comment's praise button.
     */
    private boolean isPressHead = true;
    private TextView tvAllConment;
    private View rl_prsise;
    private Animation animation;
    private JobConmentEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobdetile_text);
        context = this;
        initView();
        // Both loads read conmentId, so they must run after initView has read the Intent.
        loadList(1);
        loadPraiseList();
    }

    /**
     * 初始化
     */
    private void initView() {
        tvAllConment = (TextView) findViewById(R.id.tv_all_conment);
        View tvLeft = findViewById(R.id.comm_top_bar_left_btn);
        tvLeft.setOnClickListener(this);
        rl_prsise = findViewById(R.id.rl_prsise);
        rl_prsise.setOnClickListener(this);
        tvHeadPraise = (TextView) findViewById(R.id.tv_head_praise);
        tv_praised = (TextView) findViewById(R.id.tv_praised);
        animation = AnimationUtils.loadAnimation(context, R.anim.add_one);
        entity = new JobConmentEntity();
        Intent intent = getIntent();
        // The activity must be started with a JobConmentEntity under "entity"; the next line
        // dereferences it straight away.
        entity = (JobConmentEntity) intent.getSerializableExtra("entity");
        conmentId = entity.getCommentId();

        TextView tv_head_name = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        tv_head_name.setText("详情");
        CircleImageView ivUserPhoto = (CircleImageView) findViewById(R.id.img_user_photo);
        TextView userName = (TextView) findViewById(R.id.tv_username);
        TextView userConment = (TextView) findViewById(R.id.tv_conment);
        TextView userReplyTime = (TextView) findViewById(R.id.tv_reply_time);
        TextView tvReply = (TextView) findViewById(R.id.item_reply);
        tvReply.setOnClickListener(this);
        tvPrsise = (TextView) findViewById(R.id.tv_praise);
        add_one = (TextView) findViewById(R.id.add_one);
        tvPrsise.setOnClickListener(this);
        // Header praise count comes from the passed entity and is only changed locally by
        // praiseToConment.
        tvPrsise.setText(entity.getCommentPraiseNumber() + "");
        if (!TextUtils.isEmpty(entity.getPhotoPath())) {
            ImageLoader.loadImage(context, "https://img.jobsite.example/" + entity.getPhotoPath(), R.mipmap.user_default, ivUserPhoto);
        }
        if (!TextUtils.isEmpty(entity.getUserName())) {
            userName.setText(entity.getUserName());
        }
        if (!TextUtils.isEmpty(entity.getConment())) {
            userConment.setText(entity.getConment());
        }
        if (!TextUtils.isEmpty(entity.getTime())) {
            userReplyTime.setText(entity.getTime());
        }

        // The praise icon reflects whether the current user has already praised the comment.
        if (entity.isPraise()) {
            Util.setDrowableLeft(context, tvPrsise, R.mipmap.img_praised);
        } else {
            Util.setDrowableLeft(context, tvPrsise, R.mipmap.img_jobmarket_praise);
        }
        View view_head = findViewById(R.id.job_head);
        view_head.setBackgroundColor(Color.parseColor("#ffffff"));

        listView = (commonListView) findViewById(R.id.job_listview);
        footView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footView.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter and is the only footer, so it sits at position
        // list.size(); onScrollStateChanged relies on that.
        listView.addFooterView(footView);
        listView.setFocusable(false);
        listView.setOnScrollListener(this);
        adapter = new ConmentReplyAdapter(context, list);
        listView.setAdapter(adapter);

        // This local variable is a different view from the field of the same name; it only opens
        // the reply sheet.
        View tvAllConment = findViewById(R.id.tv_job_conment);
        tvAllConment.setOnClickListener(this);

    }

    /**
     * 加载回复列表
     */
    private void loadList(final int listview_action) {
        //判断网络是否连接
        if (!CommonUtils.isNetWorkConnected(context)) {
            // With no network no request is sent: state 5 keeps paging possible, and the page
            // number is stepped back so the next scroll retries the same page.
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            footer_progressbar.setVisibility(View.GONE);
            loading = false;
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The reply list is requested for this comment, ten items per page, for the user id stored
        // in settings.
        String uId = SettingsStore.getSetting(context, 2);
        params.put("commentId", conmentId + "");
        params.put("myUserId", uId);
        String pageSize = "10";
        params.put("pageSize", pageSize);
        params.put("pageNo", pageIndex + "");
        ReplyDao.getReplyListInfo(HttpNet.POST, "http://api.jobsite.example/reply/list", params, new BaseCallBack() {
            @Override
            public void success(Object o) {
                // The success callback can carry this timeout text instead of a list, so it is
                // checked before the cast; the progress bar is left as it was on this path.
                if (o.toString().equals("网络请求超时")) {
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    loading = false;
                } else {
                    List<ConmentReplyEntity> replies = (List<ConmentReplyEntity>) o;
                    if (replies.size() > 0) {
                        tvAllConment.setVisibility(View.VISIBLE);
                        // Action 1 is the first load and 2 a reload after replying or praising;
                        // both replace the list. Action 3 comes from scrolling and appends the
                        // page.
                        switch (listview_action) {
                            case 1:
                            case 2:
                                list.clear();
                                list.addAll(replies);
                                adapter.notifyDataSetChanged();
                                break;
                            case 3:
                                list.addAll(replies);
                                adapter.notifyDataSetChanged();
                                break;
                        }
                        // A short page ends paging: 7 items gives state 4, while exactly 10 gives
                        // state 5, so the next scroll asks for another page.
                        if (replies.size() < 10) {
                            curLvDataState = 4;
                            footer_textview.setText("已全部加载");
                        } else if (replies.size() == 10) {
                            curLvDataState = 5;
                            footer_textview.setText("加载更多");
                        }
                    } else {
                        // An empty page opens the reply sheet and hides the all-replies label.
                        conment();
                        tvAllConment.setVisibility(View.GONE);
                        //如果当前回复数为0条
                        if (pageIndex == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            curLvDataState = 6;
                            footer_textview.setText("暂无数据");
                        } else {
                            curLvDataState = 4;
                            footer_textview.setText("加载完毕");
                        }
                    }

                    // Reached on both the non-empty and empty paths, so the footer spinner stops
                    // and another load may start.
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                }
            }

            @Override
            public void failed(Object o) {
                curLvDataState = 5;
                footer_textview.setText(getString(R.string.http_exception_error));
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
                // Rolls back the increment done before an append, so the failed page is requested
                // again on the next scroll.
                pageIndex--;
                if (pageIndex < 1) {
                    pageIndex = 1;
                }
            }
        });
    }

    /**
     * 加载点赞列表
     */
    private void loadPraiseList() {
        HashMap<String, String> params = new HashMap<>();
        // In this file, type 2 is paired with comment ids and type 3 with reply ids.
        params.put("bePraiseId", conmentId + "");
        params.put("bePraiseType", "2");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobsite.example/praise/list", params, new BaseCallBack() {
            @Override
            public void success(Object o) {
                String res = o.toString();
                // A response of "0" is ignored and the header stays as it was; otherwise the body
                // is parsed as JSON with a data array of praising users.
                if (!"0".equals(res)) {
                    try {
                        JSONObject json = new JSONObject(res);
                        JSONArray data = json.getJSONArray("data");
                        if (data.length() > 0) {
                            rl_prsise.setVisibility(View.VISIBLE);
                            // Example: three entries show the count 3 and the names of the first
                            // two users joined by a comma-like separator; one entry shows a single
                            // name.
                            tv_praised.setText(data.length() + "人赞过");
                            tvHeadPraise.setText(data.getJSONObject(0).getString("praiseUserName"));
                            if (data.length() > 1) {
                                tvHeadPraise.setText(data.getJSONObject(0).getString("praiseUserName") + "、" +
                                        data.getJSONObject(1).getString("praiseUserName"));
                            }
                        } else {
                            rl_prsise.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object o) {

            }
        });
    }

    /**
     * 发表评论
     */
    private void sendConment(String replyContent) {
        HashMap<String, String> params = new HashMap<>();
        String uId = SettingsStore.getSetting(context, 2);
        // A reply is posted to this comment as the stored user.
        params.put("replyUserId", uId);
        params.put("commentId", conmentId + "");
        params.put("replyContent", replyContent);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobsite.example/reply/add", params, new BaseCallBack() {
            @Override
            public void success(Object o) {
                String res = o.toString();
                if (!"0".equals(res)) {
                    try {
                        JSONObject json = new JSONObject(res);
                        int code = json.getInt("code");
                        // Only code 0 counts as success; it shows the server message and reloads
                        // page one with action 2, which replaces the current list, so appended
                        // pages are dropped.
                        if (code == 0) {
                            ToastDialog.showToast(context, json.getString("msg"));
                            pageIndex = 1;
                            loadList(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object o) {

            }
        });
    }

    /**
     * 回复点赞或取消点赞
     */
    private void praise(final ConmentReplyEntity entity, final TextView tvAddone, final TextView tvPraise) {
        // Blocks every reply row's praise button until this request ends; success and failure both
        // clear it.
        isPress = false;
        int replyId = entity.getReplyId();
        // The praise state is read before the request, so the callback knows whether this was an
        // add or a cancel; the entity itself is not changed here.
        final boolean praise = entity.isPraise();
        HashMap<String, String> params = new HashMap<>();
        String uId = SettingsStore.getSetting(context, 2);
        params.put("myUserId", uId);
        params.put("bePraiseId", replyId + "");
        params.put("bePraiseType", "3");
        int methd;
        String url;
        // Not praised means add a praise; already praised means cancel it.
        if (!praise) {
            methd = 1;
            url = "http://api.jobsite.example/praise/add";
        } else {
            methd = 1;
            url = "http://api.jobsite.example/praise/cancel";
        }
        HttpNet.doHttpRequestWithType(methd, url, params, new BaseCallBack() {
            @Override
            public void success(Object o) {
                String res = o.toString();
                if (!"0".equals(res)) {
                    try {
                        JSONObject json = new JSONObject(res);
                        int code = json.getInt("code");
                        if (code == 0) {
                            ToastDialog.showToast(context, json.getString("msg"));
                            // Only an add shows the plus-one animation and the praised icon; a
                            // cancel just restores the normal icon.
                            if (!praise) {
                                tvAddone.setVisibility(View.VISIBLE);
                                tvAddone.startAnimation(animation);
                                // Hides the plus-one label again one second after it appears.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        tvAddone.setVisibility(View.GONE);
                                    }

                                }, 1000);
                                Util.setDrowableLeft(context, tvPraise, R.mipmap.img_praised);
                            } else {
                                Util.setDrowableLeft(context, tvPraise, R.mipmap.img_jobmarket_praise);
                            }

                            // The reply's new praise flag and count come from reloading page one,
                            // which rebuilds every row from server data.
                            pageIndex = 1;
                            loadList(2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the try block, so a JSON error or a non-zero code also re-enables
                // praising.
                isPress = true;
            }

            @Override
            public void failed(Object o) {
                isPress = true;
            }
        });
    }

    /**
     * 给评论点赞或取消点赞
     */
    private void praiseToConment(final JobConmentEntity entity, final TextView tvAddone, final TextView tvPraise) {
        // Blocks the header praise button while this request runs; both callbacks clear it.
        isPressHead = false;
        int commentId = entity.getCommentId();
        final boolean praise = entity.isPraise();
        HashMap<String, String> params = new HashMap<>();
        String uId = SettingsStore.getSetting(context, 2);
        params.put("myUserId", uId);
        params.put("bePraiseId", commentId + "");
        params.put("bePraiseType", "2");
        int methd;
        String url;
        if (!praise) {
            methd = 1;
            url = "http://api.jobsite.example/praise/add";
        } else {
            methd = 1;
            url = "http://api.jobsite.example/praise/cancel";
        }
        HttpNet.doHttpRequestWithType(methd, url, params, new BaseCallBack() {
            @Override
            public void success(Object o) {
                String res = o.toString();
                if (!"0".equals(res)) {
                    try {
                        JSONObject json = new JSONObject(res);
                        int code = json.getInt("code");
                        if (code == 0) {
                            ToastDialog.showToast(context, json.getString("msg"));
                            // The header count is adjusted locally rather than refetched. Example:
                            // count 5 and not praised; after success the flag becomes true and 6
                            // is shown.
                            int pariseCount = entity.getCommentPraiseNumber();
                            if (!praise) {
                                entity.setPraise(true);
                                tvAddone.setVisibility(View.VISIBLE);
                                tvAddone.startAnimation(animation);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        tvAddone.setVisibility(View.GONE);
                                    }

                                }, 1000);
                                Util.setDrowableLeft(context, tvPraise, R.mipmap.img_praised);
                                pariseCount += 1;
                                tvPraise.setText(pariseCount + "");
                            } else {
                                entity.setPraise(false);
                                Util.setDrowableLeft(context, tvPraise, R.mipmap.img_jobmarket_praise);
                                // Cancelling lowers the count by one and shows the normal icon.
                                pariseCount -= 1;
                                tvPraise.setText(pariseCount + "");
                            }
                            // The new count is stored back into the entity, so the next toggle
                            // starts from it.
                            entity.setCommentPraiseNumber(pariseCount);
                            // Refetches the praise list so the count and names in the praise row
                            // match the change.
                            loadPraiseList();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                isPressHead = true;
            }

            @Override
            public void failed(Object o) {
                isPressHead = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.tv_praise:
                // Taps are ignored while a header praise request is pending.
                if (isPressHead) {
                    praiseToConment(entity,  add_one,tvPrsise);
                }
                break;
            case R.id.item_reply:
            case R.id.tv_job_conment:
                conment();
                break;
            case R.id.rl_prsise:
                // Opens the full list of users who praised, passing this comment id.
                startActivity(new Intent(this, GreatListActivity.class).putExtra("conmentId", conmentId));
                break;
            default:
                break;
        }
    }

    /**
     * 评论
     */
    private void conment() {
        // A new bottom sheet is built on every call and replaces the field, which the send
        // button's listener reads.
        bottomView = new BottomView(JobDetileTextActivity.this,
                R.style.BottomViewTheme_Defalut, R.layout.dialog_job_conment);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();
        final EditText etConment = (EditText) bottomView.getView()
                .findViewById(R.id.et_conment);
        // Opens the soft keyboard on the input so the user can type at once.
        Util.showSoftKeyboard(context, etConment);
        bottomView.getView().findViewById(R.id.dialo_bt_send)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (bottomView != null) {
                            String content = etConment.getText().toString().trim();
                            // Content is trimmed first, so whitespace-only input is rejected with
                            // a toast and the sheet stays open; valid content is sent and the
                            // sheet closed.
                            if (!TextUtils.isEmpty(content)) {
                                sendConment(content);
                                bottomView.dismiss();
                            } else {
                                ToastDialog.showToast(context, "回复内容不能为空");
                            }

                        }
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops with the footer, at position list.size(), as the last
        // visible row.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == list.size() &&
                listView.getChildCount() > 0) {
            // Child views are indexed from the first visible position, so the difference picks the
            // footer's view.
            View lastVisibleItemView = listView.getChildAt(listView.getLastVisiblePosition() -
                    listView.getFirstVisiblePosition());
            // Requires the footer to be flush with the list's inner bottom, meaning the list is
            // scrolled fully to the end.
            if (lastVisibleItemView.getBottom() == listView
                    .getBottom() - listView.getPaddingBottom()) {
                // Only state 5 with no load running asks for the next page, which is appended with
                // action 3.
                if (curLvDataState == 5 && !loading) {
                    pageIndex++;
                    loading = true;
                    loadList(3);
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {

    }

    /**
     * 评论adapter
     */
    public class ConmentReplyAdapter extends BaseAdapter {

        private Context context;
        /**
         * Same List instance as the activity's list; the adapter never copies it.
         */
        private List<ConmentReplyEntity> list;

        public ConmentReplyAdapter(Context context, List<ConmentReplyEntity> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Captured by the praise listener below, so a recycled row always praises the reply it
            // currently shows.
            ConmentReplyEntity entity = list.get(position);
            ConmentHolder holder;
            // New rows are inflated once and their child views cached in a holder in the view tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ConmentHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.iten_conment, null);
                holder.tvReply = (TextView) convertView.findViewById(R.id.item_reply);
                holder.tvReplyTime = (TextView) convertView.findViewById(R.id.tv_reply_time);
                holder.tvConment = (TextView) convertView.findViewById(R.id.tv_conment);
                holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
                holder.userPhoto = (CircleImageView) convertView.findViewById(R.id.img_user_photo);
                holder.tvPrasie = (TextView) convertView.findViewById(R.id.tv_praise);
                holder.addOne = (TextView) convertView.findViewById(R.id.add_one);
                convertView.setTag(holder);
            } else {
                holder = (ConmentHolder) convertView.getTag();
            }

            int praiseCount = entity.getPraiseNumber();
            String conmentContent = entity.getReplyContent();
            String userNameInfo = entity.getUserName();
            String userPhotoInfo = entity.getUserPhoto();
            String replyTimeFormat = entity.getReplyTimeFormat();

            if (entity.isPraise()) {
                Util.setDrowableLeft(context, holder.tvPrasie, R.mipmap.img_praised);
            } else {
                Util.setDrowableLeft(context, holder.tvPrasie, R.mipmap.img_jobmarket_praise);
            }

            // The reply button is hidden in rows, so replies cannot be replied to from this list.
            holder.tvReply.setVisibility(View.INVISIBLE);
            final ConmentHolder finalHolder = holder;
            // The listener is set again on every bind so it refers to this position's entity, not
            // the row's previous one.
            holder.tvPrasie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isPress) {
                        praise(entity, finalHolder.addOne,finalHolder.tvPrasie);
                    }
                }
            });
            if (!TextUtils.isEmpty(userNameInfo)) {
                holder.userName.setText(userNameInfo);
            }
            if (!TextUtils.isEmpty(userPhotoInfo)) {
                ImageLoader.loadImage(context, "https://img.jobsite.example/" + userPhotoInfo, R.mipmap.user_default,
                        holder.userPhoto);
            }

            if (!TextUtils.isEmpty(conmentContent)) {
                holder.tvConment.setText(conmentContent);
            }

            if (!TextUtils.isEmpty(replyTimeFormat)) {
                holder.tvReplyTime.setText(replyTimeFormat);
            }

            // Praise count is always written, unlike the text fields above, which are set only
            // when non-empty.
            holder.tvPrasie.setText(praiseCount + "");

            return convertView;
        }
    }

    /**
     * Holds the views of one reply row so getView does not call findViewById on recycled rows.
     */
    class ConmentHolder {
        TextView tvReply;
        TextView tvConment;
        TextView tvReplyTime;
        TextView userName;
        CircleImageView userPhoto;
        TextView tvPrasie;
        TextView addOne;
    }
}
