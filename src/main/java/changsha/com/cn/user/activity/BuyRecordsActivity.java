/*
 * Shows the signed-in user's purchase records as a paged list with pull-to-refresh and load-more
 * on scroll, plus a header line giving the total number of purchases. loadPosNetData requests one
 * page of 10 rows and, by the listview_action code, either replaces the list or appends to it. It
 * also decides whether more pages remain, recording that in curLvDataState and in the footer text.
 * The pageIndex, loading and curLvDataState fields are shared between the request callback and the
 * scroll listener. A further page is requested only when the footer is fully in view, state is 5
 * and no request is running.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.common.view.CustomDialogPay;
import changsha.com.cn.user.adapter.BuyRecordsAdapter;
import changsha.com.cn.user.entity.BuyRecordsEnity;

import app.storage.SettingsStore;
import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买记录
 */
public class BuyRecordsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * 为1时显示支付弹框
     */
    private int flag;

    /**
     * 加载数据状态的识别符，4已全部加载，5可继续加载（含网络无连接、接口异常），6暂无数据
     */
    private int curLvDataState;

    private Context context;
    /**
     * 1-based page number sent to the server; onScrollStateChanged raises it before a load-more,
     * and it is stepped back, never below 1, when that request gets no network, an error reply or
     * unparsable JSON.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight; onScrollStateChanged reads it so a load-more cannot start
     * while a refresh or another page is still loading.
     */
    private boolean loading = false;
    /*
    * 购买记录列表
    * */
    private List<BuyRecordsEnity> list = new ArrayList<>();
    private SwipeRefreshLayout sr_list;
    private ListView lv_records;
    /**
     * Added after the data rows, so its adapter position equals list.size(), which the scroll
     * check relies on.
     */
    private View footer_view;
    private TextView footer_textview;
    /*
    * 购买记录
    * */
    private BuyRecordsAdapter adapter;
    /*
    * 顶部统计文本
    * */
    private TextView toast_txt;
    /*
    * 空数据层与内容层
    * */
    private View ll_records_null, ll_records_content;
    /*
    * 尾部进度条
    * */
    private ProgressBar footer_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_records);
        initTop("购买记录");
        context = this;
        initView();
    }

    private void initView() {
        flag = getIntent().getIntExtra("flag", 0);

        // An intent extra "flag" of 1 makes the payment dialog appear as soon as the page opens;
        // its OK button only closes it.
        if (flag == 1) {
            CustomDialogPay dialog = new CustomDialogPay(context);
            dialog.show();
            dialog.setOKclick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        ll_records_content = findViewById(R.id.ll_records_content);
        ll_records_null = findViewById(R.id.ll_records_null);
        toast_txt = (TextView) findViewById(R.id.toast_txt);

        sr_list = (SwipeRefreshLayout) findViewById(R.id.sr_list);
        lv_records = (ListView) findViewById(R.id.lv_records);
        SwipeRefUtils.srlSetting(sr_list);
        sr_list.setOnRefreshListener(this);
        lv_records.setOnScrollListener(this);

        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        lv_records.addFooterView(footer_view);

        lv_records.setOnItemClickListener(this);
        adapter = new BuyRecordsAdapter(list, context);
        lv_records.setAdapter(adapter);

        // The first load uses action 1, which replaces the list contents just as a refresh does.
        loadPosNetData(pageIndex, 1);
    }

    /**
     * 列表数据接口
     *
     * @param pageNo          页码（请求使用 pageIndex）
     * @param listview_action 列表动作状态识别符，1首次加载，2刷新，3加载更多
     */
    public void loadPosNetData(int pageNo, final int listview_action) {
        // With no network the state is set to 5 so a later scroll can retry, and the page number
        // is rolled back; e.g. a load-more that raised it to 3 returns it to 2, while a first load
        // at 1 goes to 0 and is clamped back to 1.
        if (!CommonUtils.isNetWorkConnected(context)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            SwipeRefUtils.setStopRefreshing(sr_list);
            footer_progressbar.setVisibility(View.GONE);
            loading = false;
            pageIndex--;
            if (this.pageIndex < 1) {
                this.pageIndex = 1;
            }
            return;
        }
        /**
         * 为了防止刷新还没结束就去加载更多
         */
        loading = true;
        // The page sent is the pageIndex field, not the pageNo argument, so callers must set
        // pageIndex before calling.
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", "" + pageIndex);
        params.put("pageSize", "" + 10);
        params.put("userId", SettingsStore.getSetting(context, 2));

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/resuOrder/getResumeOrderList.do", params, new BaseCallBack() {
            @Override
            public void success(Object o) {
                // A reply of "0" is treated as a server error: state 5 and the error text are
                // shown, and the page is rolled back.
                if (!("0".equals(o.toString()))) {
                    try {
                        JSONObject object = new JSONObject(o.toString());
                        List<BuyRecordsEnity> data = new ArrayList<>();
                        // When code is non-zero nothing in the list or footer changes; only the
                        // closing steps after the try block run.
                        if (object.getInt("code") == 0) {
                            JSONArray datas = object.getJSONArray("data");

                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject temp_obj = datas.getJSONObject(i);
                                BuyRecordsEnity entity = new BuyRecordsEnity();
                                entity.setRecordsName(temp_obj.getString("orderName"));
                                entity.setRecordsTime(temp_obj.getString("createDate"));
                                entity.setStartTime(temp_obj.getString("startDate"));
                                entity.setEndTime(temp_obj.getString("endDate"));
                                entity.setStatus(temp_obj.getInt("status"));
                                data.add(entity);
                            }

                            footer_textview.setVisibility(View.VISIBLE);
                            // The header shows the server's "count" field, which is the total
                            // number of purchases rather than the size of this page.
                            String toast_tip = "您一共购买<font color='#f94a4a'>" + object.getInt("count") + "</font>个服务项目";
                            toast_txt.setText(Html.fromHtml(toast_tip));

                            if (data.size() > 0) {
                                ll_records_content.setVisibility(View.VISIBLE);
                                ll_records_null.setVisibility(View.GONE);
                                // Actions 1 (first load) and 2 (refresh) clear the list and refill
                                // it; action 3 (load more) appends to it.
                                switch (listview_action) {
                                    case 1:
                                    case 2: {
                                        list.clear();
                                        list.addAll(data);
                                        adapter.notifyDataSetChanged();
                                    }
                                    break;
                                    case 3: {
                                        list.addAll(data);
                                        adapter.notifyDataSetChanged();
                                    }
                                    break;
                                    default:
                                        break;
                                }
                                // A page shorter than 10 ends paging; e.g. with 23 records, pages
                                // 1 and 2 return 10 each and give state 5, and page 3 returns 3
                                // and gives state 4 "已全部加载".
                                if (data.size() < 10) {
                                    curLvDataState = 4;
                                    footer_textview.setText("已全部加载");
                                } else {
                                    if (data.size() == 10) {
                                        curLvDataState = 5;
                                        footer_textview.setText("加载更多");
                                    }
                                }
                            } else {
                                // An empty first page swaps in the empty-data layout (state 6). An
                                // empty later page just ends paging; e.g. with exactly 20 records,
                                // page 3 returns nothing and shows "加载完毕".
                                if (pageIndex == 1) {
                                    ll_records_content.setVisibility(View.GONE);
                                    ll_records_null.setVisibility(View.VISIBLE);
                                    curLvDataState = 6;
                                    footer_textview.setText("暂无数据");
                                } else {

                                    curLvDataState = 4;
                                    footer_textview.setText("加载完毕");
                                }
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Bad JSON undoes the page increment, but curLvDataState and the footer
                        // keep their previous values.
                        pageIndex = Math.max(1, pageIndex - 1);
                    }
                } else {
                    //接口异常
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    pageIndex = Math.max(1, pageIndex - 1);
                }
                // Runs after every branch of success, ending the refresh animation and clearing
                // loading so the next scroll can request again.
                SwipeRefUtils.setStopRefreshing(sr_list);
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void failed(Object o) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // 刷新
        pageIndex = 1;
        // A refresh always restarts from page 1 and replaces the whole list.
        loadPosNetData(pageIndex, 2);
    }

    /**
     * 列表滚动监听器
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到底部时判断是否加载更多
        if (lv_records.getLastVisiblePosition() == list.size() && scrollState == SCROLL_STATE_IDLE) {
            // Reached only once scrolling has stopped with the footer (position list.size()) as
            // the last visible row; with no child views there is nothing to measure.
            if (lv_records.getChildCount() > 0) {
                // 最后一个可见子项索引
                int lastVisiblePositon = lv_records.getLastVisiblePosition()
                        - lv_records.getFirstVisiblePosition();
                // getChildAt takes an index among the visible children, so the adapter position is
                // offset by the first visible one; e.g. first 5 and last 12 gives child 7.
                View lastVisiblePositonView = lv_records.getChildAt(lastVisiblePositon);
                // The footer's bottom meeting the list's inner bottom edge means the footer is
                // fully on screen.
                if (lastVisiblePositonView.getBottom() == lv_records.getBottom() - lv_records.getPaddingBottom()) {
                    // Only state 5 allows another page; states 4 (all loaded) and 6 (no data) stop
                    // paging, and loading blocks overlapping requests.
                    if (curLvDataState == 5 && !loading) {
                        pageIndex++;
                        lv_records.setTag(7);
                        footer_textview.setText("载入中...");
                        footer_progressbar.setVisibility(View.VISIBLE);

                        loadPosNetData(pageIndex, 3);
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
