/*
 * Lists the user's purchase records in a ListView inside a SwipeRefreshLayout, fetched ten per
 * page. loadNetData is the single loader: actionType 1 (first load) and 2 (pull-to-refresh)
 * replace the rows, and 3 (scrolled to the bottom) appends them. The footer text and
 * curLvDataState record whether more pages may exist, and loading blocks overlapping page
 * requests. The page counter is stepped back when a request cannot be sent or fails, so the next
 * attempt asks for the same page again.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.company.adapter.MoneyDetailAdapter;
import changsha.com.cn.dao.MoneyDetailDao;
import changsha.com.cn.user.entity.BuyRecordsEnity;

import app.storage.SettingsStore;

import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购买记录
 */
public class MoneyDetailActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    private SwipeRefreshLayout msrl_contact;
    private ListView mlv_contact;
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    /**
     * Read from the intent in initData and passed only to the adapter.
     */
    private int type = 0;
    /**
     * 1-based page number; onRefresh resets it, the bottom-scroll handler advances it, and
     * failures roll it back, never below 1.
     */
    private int pageIndex = 1;
    private boolean loading = false;
    private List<BuyRecordsEnity> list = new ArrayList<>();
    private MoneyDetailAdapter adapter;
    /**
     * Footer state: 5 means another page may exist and is the only state from which scrolling
     * loads more; 4 means everything is loaded and 6 means the first page was empty.
     */
    private int curLvDataState;
    private View ll_moneydetail_null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneydetail);
        context = this;
        // initView must run first because it inflates the footer whose views loadNetData writes
        // to.
        initView();
        initData();
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        initTop("购买记录");
        adapter = new MoneyDetailAdapter(list, context, type);
        mlv_contact.setAdapter(adapter);
        loadNetData(pageIndex, 1);
    }

    private void initView() {
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_list);
        SwipeRefUtils.srlSetting(msrl_contact);
        ll_moneydetail_null = findViewById(R.id.ll_moneydetail_null);
        initPullToRefreshListView();
    }


    private void loadNetData(int page, int actionType) {
        if (!CommonUtils.isNetWorkConnected(context)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            footer_progressbar.setVisibility(View.GONE);
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            loading = false;
            // Undoing the increment lets a later scroll or refresh ask for the same page; a
            // load-more that raised the counter to 3 drops back to 2.
            pageIndex--;
            if (pageIndex < 1)
                pageIndex = 1;
        } else {
            loading = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", SettingsStore.getSetting(context, 2));
            // pageSize 10 is the figure the full-page test below compares against.
            params.put("pageNo", "" + pageIndex);
            params.put("pageSize", "10");
            MoneyDetailDao.getListInfo(HttpNet.POST, "https://api.jobs.example/orderList/getPayPackageHistoryByUserId.do", params, new BaseCallBack() {
                @Override
                public void success(Object result) {
                    footer_textview.setVisibility(View.VISIBLE);
                    // The callback may deliver this timeout message instead of a list; loaded rows
                    // stay in place, the empty view is hidden, and state 5 keeps scroll loading
                    // possible.
                    if (result.toString().equals("网络请求超时")) {
                        curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        ll_moneydetail_null.setVisibility(View.GONE);
                        footer_progressbar.setVisibility(View.GONE);
                        loading = false;
                    } else {
                        List<BuyRecordsEnity> exchanges = (List<BuyRecordsEnity>) result;
                        if (exchanges.size() > 0) {

                            switch (actionType) {
                                case 1:
                                case 2:
                                    list.clear();
                                    list.addAll(exchanges);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 3:
                                    list.addAll(exchanges);
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                            // A short page, such as 7 rows, marks the end; a full 10-row page only
                            // means more may follow, so one extra request can come back empty and
                            // reach the "加载完毕" branch.
                            if (exchanges.size() < 10) {
                                curLvDataState = 4;
                                footer_textview.setText("已全部加载");
                            } else if (exchanges.size() == 10) {
                                curLvDataState = 5;
                                footer_textview.setText("加载更多");
                            }
                            ll_moneydetail_null.setVisibility(View.GONE);
                            msrl_contact.setVisibility(View.VISIBLE);
                        } else {
                            // An empty first page swaps the list for the empty view, while an
                            // empty later page only marks the end.
                            if (pageIndex == 1) {
                                curLvDataState = 6;
                                footer_textview.setText("暂无数据");
                                ll_moneydetail_null.setVisibility(View.VISIBLE);
                                msrl_contact.setVisibility(View.GONE);
                            } else {
                                curLvDataState = 4;
                                footer_textview.setText("加载完毕");
                            }
                        }
                        footer_progressbar.setVisibility(View.GONE);
                        loading = false;
                    }
                    // Runs for both timeout and normal replies so the refresh spinner stops either
                    // way.
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                }

                @Override
                public void failed(Object result) {
                    loading = false;
                    // Failure rolls the page back exactly as the no-network branch does.
                    pageIndex--;
                    if (pageIndex < 1)
                        pageIndex = 1;
                    footer_progressbar.setVisibility(View.GONE);
                    SwipeRefUtils.setStopRefreshing(msrl_contact);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
        }
    }

    /**
     * 初始化下拉刷新ListView
     */
    public void initPullToRefreshListView() {
        // Inflated without a parent and added as the list's footer, so it sits at adapter position
        // list.size().
        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当不滚动时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 判断是否滚动到底部
            if (mlv_contact.getLastVisiblePosition() == list.size()) {
                // Reaching here means the last visible position equals list.size(), that is the
                // footer is on screen; with 10 rows the footer is position 10.
                if (mlv_contact.getChildCount() > 0) {
                    // Turns the footer's adapter position into a child index by subtracting the
                    // first visible position; the next test then requires its bottom to meet the
                    // list's padded bottom, so a partly shown footer does not load.
                    int lastVisiableItem = mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition();
                    // 判断我们最后一个可见item的底部是不是已经等于了整个ListView可见区域的底部
                    if (mlv_contact.getChildAt(lastVisiableItem).getBottom() == mlv_contact.getBottom() - mlv_contact.getPaddingBottom()) {
                        // The page counter is raised before the call, and loadNetData lowers it
                        // again on no network or failure.
                        if (curLvDataState == 5 && !loading) {
                            pageIndex++;
                            mlv_contact.setTag(7);
                            footer_textview.setText("载入中...");
                            footer_progressbar.setVisibility(View.VISIBLE);
                            loadNetData(pageIndex, 3);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1 and replaces the rows through actionType 2.
        pageIndex = 1;
        loadNetData(pageIndex, 2);
    }
}
