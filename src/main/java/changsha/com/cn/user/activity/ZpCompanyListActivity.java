/*
 * Shows the companies at one job fair as a paged list, fetched 10 at a time from a POST endpoint
 * keyed by the "id" extra, with pull-to-refresh, scroll-to-end load-more and a share button.
 * onCreate runs initViews, which ends by calling initPullToRefreshListView; that method binds the
 * adapter to the list field and starts the first load. Each load goes through loadNetData with an
 * action code (1 first load, 2 refresh, 3 load more), and the reply either replaces or extends
 * list. The fields pageIndex, loading and curLvDataState carry paging state between loadNetData,
 * its callbacks and onScrollStateChanged, and the footer text follows curLvDataState.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.dao.ZpCompanyListDao;
import changsha.com.cn.user.adapter.ZpCompanyListAdapter;
import changsha.com.cn.user.entity.ZpCompanyEntity;

import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 参展公司
 */
public class ZpCompanyListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private ListView mlv_contact;
    private SwipeRefreshLayout msrl_contact;
    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text, comm_top_bar_right_btn;
    /**
     * Backs the adapter directly; each change made here is followed by notifyDataSetChanged so the
     * ListView redraws.
     */
    private List<ZpCompanyEntity> list = new ArrayList<>();
    private ZpCompanyListAdapter adapter;
    /**
     * One-based page sent as pageNo. Refresh and the no-data click reset it to 1, load-more raises
     * it, and a failed load-more steps it back.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight; onScrollStateChanged starts load-more only while it is
     * false.
     */
    private boolean loading = false;//加载状态
    private ProgressBar footer_progressbar;
    private TextView footer_textview;
    private View footer_view;
    /**
     * Footer state read by onScrollStateChanged: 5 means another page may exist or a retry is
     * allowed, 4 means the last page arrived, 6 means the first page was empty. Only 5 lets
     * load-more start.
     */
    private int curLvDataState;
    private Activity activity;
    /**
     * id is the jobFairId for requests and the share link; name goes into the share text. Both
     * stay empty strings when the intent has no extras.
     */
    private String id = "", name = "";

    private void initViews() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("参展公司");
        msrl_contact = findViewById(R.id.srl_contact);
        mlv_contact = findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        comm_top_bar_right_btn = findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setBackgroundResource(R.mipmap.img_share_app);
        comm_top_bar_right_btn.setOnClickListener(this);
        if (getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras();
            name = data.getString("name");
        }
        // Called last because it attaches the footer and listeners to mlv_contact and
        // msrl_contact, which must already be assigned.
        initPullToRefreshListView();

    }

    public void initPullToRefreshListView() {
        // The footer sits at adapter position list.size(); it shows the paging text and spinner
        // and is how onScrollStateChanged detects the end of the list.
        footer_view = (LayoutInflater.from(activity).inflate(R.layout.listview_footer, null));
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // Added before setAdapter, which older Android versions require for footer views.
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        adapter = new ZpCompanyListAdapter(list, activity);
        mlv_contact.setAdapter(adapter);
        mlv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the footer reports position list.size(), which list.get cannot serve,
                // so it is ignored.
                if (view == footer_view) return;
                Intent intent = new Intent(activity, ZpCompanyDetailActivity.class);
                intent.putExtra("userId", list.get(position).getUserId());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // Read before the first loadNetData call because the request sends id as jobFairId.
        if (getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras();
            id = data.getString("id");
        }
        loadNetData(pageIndex, 1);
    }

    /**
     * Sends the pageIndex field as pageNo with pageSize 10 and jobFairId. listview_action decides
     * whether results replace (1, 2) or extend (3) the list and whether a failure steps pageIndex
     * back.
     */
    public void loadNetData(final int page, final int listview_action) {
        if (!CommonUtils.isNetWorkConnected(activity)) {//网络无连接
            // State 5 leaves load-more open, so scrolling to the end again retries once a network
            // is back.
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            loading = false;
            //网络不好也要减一，否则会影响pageindex
            pageIndex--;//恢复pageindex的数量
            // Keeps a first load on page 1: pageIndex 1 drops to 0 and is set back to 1, while a
            // load-more that had raised it to 3 returns to 2.
            if (pageIndex < 1) pageIndex = 1;
        } else {
            loading = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("pageNo", pageIndex + "");
            params.put("pageSize", 10 + "");//每页10条
            params.put("jobFairId", id);
            // Both callbacks stop the refresh spinner, hide the footer spinner and clear loading,
            // so the next load can start.
            ZpCompanyListDao.loadNetData(HttpNet.POST, "http://api.example/jobFair/getJobFairCompanyByJobFairIdByPage.do",
                    params, new BaseCallBack() {

                        @Override
                        public void failed(Object obj) {
                            // On failure the footer text and curLvDataState stay unchanged; the
                            // spinners stop, loading clears and a load-more's page is stepped back.
                            SwipeRefUtils.setStopRefreshing(msrl_contact);
                            footer_progressbar.setVisibility(View.GONE);
                            if (listview_action == 3) {
                                pageIndex--;
                            }
                            loading = false;
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void success(Object obj) {
                            footer_textview.setVisibility(View.VISIBLE);
                            hideProgressDialog();
                            // A timeout arrives through success as this exact message instead of a
                            // list, so it is checked before the cast below.
                            if (obj.toString().equals("网络异常，请求超时")) {
                                curLvDataState = 5;
                                footer_textview.setText(getString(R.string.http_exception_error));
                                if (listview_action == 3) {
                                    pageIndex--;
                                }
                            } else {
                                List<ZpCompanyEntity> pageList = (List<ZpCompanyEntity>) obj;
                                if (pageList.size() > 0) {// 有数据
                                    if (listview_action == 1 || listview_action == 2) {//第一次加载 或者 下拉刷新
                                        list.clear();
                                        list.addAll(pageList);
                                        adapter.notifyDataSetChanged();
                                    } else if (listview_action == 3) {//上拉加载
                                        list.addAll(pageList);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // A short page ends paging: 7 results set state 4 and stop
                                    // load-more. Exactly 10 keeps state 5 so the next page can be
                                    // asked for; more than 10 leaves state and footer as they
                                    // were.
                                    if (pageList.size() < 10) {
                                        curLvDataState = 4;
                                        footer_textview.setText("已全部加载");
                                    } else if (pageList.size() == 10) {
                                        curLvDataState = 5;
                                        footer_textview.setText("加载更多");
                                    }
                                } else {//没有数据
                                    // An empty reply on page 1 means the fair has no companies
                                    // (state 6); on a later page it only means the previous page
                                    // was the last (state 4). pageIndex is not stepped back here.
                                    if (pageIndex == 1) {
                                        curLvDataState = 6;
                                        footer_textview.setText("暂无数据");
                                    } else {
                                        curLvDataState = 4;
                                        footer_textview.setText("加载完毕");
                                    }
                                }
                            }
                            SwipeRefUtils.setStopRefreshing(msrl_contact);
                            footer_progressbar.setVisibility(View.GONE);
                            loading = false;
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn://返回
                finish();
                break;
            case R.id.have_no_data://无数据点击事件
                pageIndex = 1;
                // Action 1 replaces the whole list with page 1.
                loadNetData(pageIndex, 1);
                break;
            case R.id.comm_top_bar_right_btn://分享
                String url = getString(R.string.logo_url);
                // The share text uses name and the link uses id, both read from the intent during
                // setup.
                ShareUtil share = new ShareUtil(activity, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), url);
                share.showChooseDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.zp_company_ui);
        activity = this;
        initViews();
    }

    @Override
    public void onRefresh() {// 刷新
        pageIndex = 1;
        loadNetData(pageIndex, 2);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // The footer is at position list.size(), so this holds when scrolling stops with the
        // footer as the last visible row; with 10 companies that is position 10.
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mlv_contact.getLastVisiblePosition() == list.size()) {//下拉到空闲是，且最后一个item的时候
            //获取最后一个位置
            if (mlv_contact.getChildCount() > 0) {
                // getChildAt counts only visible rows, so the adapter position is turned into a
                // child index: last 10 with first 4 gives child 6.
                int last_pos_index = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
                //获取最后一个position的view视图
                View lastView = mlv_contact.getChildAt(last_pos_index);
                int bottomH = lastView.getBottom();
                int totalHeight = mlv_contact.getBottom() - mlv_contact.getPaddingBottom();
                // Load-more needs the footer's bottom to equal the list's bottom edge less its
                // bottom padding, state 5 from the last reply, and no request in flight.
                if (bottomH == totalHeight//这里有待商榷，  照顾第一页数据太少的话可以去掉该条件
                        && curLvDataState == 5
                        && !loading) {//最后一个item显示了出来
                    //加载更多数据
                    pageIndex++;
                    mlv_contact.setTag(7);
                    footer_textview.setText("载入中...");
                    footer_progressbar.setVisibility(View.VISIBLE);
                    //异步加载数据
                    loadNetData(pageIndex, 3);
                }

            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }


    private String getShareUrl() {
        // Link to the same job fair built from id; setSinaContent also appends it to its text.
        return "http://api.example/jobFair/getJobFairCompanyByJobFairId.do?jobFairId=" + id + "&appType=CS";
    }

    private String setShareContent() {
        // Share title: app name in brackets, then the fair name from the intent.
        return "【" + getString(R.string.app_name) + "】" + name + "，一大波boss等你撩！";
    }

    private String setShareDesc() {
        return "更多公司等你来哦";
    }

    private String setSinaContent() {
        return "【" + getString(R.string.app_name) + "】" + name + "，一大波boss等你撩！点击了解详情" + getShareUrl();
    }
}
