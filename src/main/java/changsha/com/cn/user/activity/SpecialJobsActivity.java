/*
 * Shows a paged list of companies for one subject, fetched by POST five entries at a time, using
 * the subject code passed in the launching intent. onCreate builds the views and requests the
 * first page. Pull-to-refresh goes back to page 1 and replaces the list. Scrolling the footer
 * fully into view, when more data may exist, increments pageIndex and appends the next page. The
 * shared fields tie these paths together: loading blocks a second load-more while one is in
 * flight, curLvDataState decides whether a load-more may start, and requestSeq lets only the
 * newest response change the list. A header image is filled from the response and removed when the
 * subject has no photo, which also changes how a tapped row maps to a list index.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.user.adapter.ZpCompanyListAdapter;
import changsha.com.cn.user.entity.ZpCompanyEntity;

import app.storage.ImageLoader;
import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialJobsActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Page size sent to the server and compared with each returned page: fewer than 5 entries
     * marks the end of the data, exactly 5 leaves load-more enabled.
     */
    private static final int PAGE_SIZE = 5;
    private SwipeRefreshLayout msrl_zp;
    private ListView mlv_zp;
    private ZpCompanyListAdapter adapter;
    private Context mContext;
    private List<ZpCompanyEntity> list = new ArrayList<>();
    /**
     * One-based page number sent as pageNo. It is incremented before a load-more request and
     * decremented again when that request does not deliver a page.
     */
    private int pageIndex = 1;
    /**
     * Footer state read by onScrollStateChanged: 5 means another page may be requested, 4 means
     * everything is loaded, and 6 means the first page came back empty. Only 5 lets scrolling
     * start a load.
     */
    private int curLvDataState;
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    private View headview;
    private ImageView head_img;
    /**
     * True while a request is in flight, so a second load-more cannot start before the first one
     * returns.
     */
    private boolean loading = false;
    /**
     * Incremented for each request. Each callback compares the value it captured with this field
     * and drops its response once a later request has started, for example a refresh begun while
     * page 3 was still loading.
     */
    private int requestSeq = 0;
    private String code = "";
    /**
     * Whether the header view is still attached. Once this is false, list rows start at position 0
     * instead of 1.
     */
    private boolean is_head = true;

    private void initViews() {
        msrl_zp = (SwipeRefreshLayout) findViewById(R.id.srl_zp);
        SwipeRefUtils.srlSetting(msrl_zp);
        mlv_zp = (ListView) findViewById(R.id.lv_zp);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SpecialJobsActivity.this.finish();
                    }
                });
        ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("专场直聘");

        // Runs last because it uses mlv_zp and msrl_zp, which are looked up above.
        initPullToRefreshListView();
    }

    public void initPullToRefreshListView() {
        headview = LayoutInflater.from(this).inflate(R.layout.zp_zc_top_img,
                null);
        head_img = (ImageView) headview.findViewById(R.id.head_img);
        footer_view = LayoutInflater.from(this).inflate(
                R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view
                .findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view
                .findViewById(R.id.listview_foot_progress);

        // The header and footer are added before setAdapter, so they take list positions: while
        // the header is attached, position 0 is the header and list entry n sits at position n+1.
        mlv_zp.addHeaderView(headview);
        mlv_zp.addFooterView(footer_view);
        mlv_zp.setOnScrollListener(this);
        msrl_zp.setOnRefreshListener(this);
        // The adapter holds the same list instance that loadNetData clears and fills, so
        // notifyDataSetChanged after those edits is what redraws the rows.
        adapter = new ZpCompanyListAdapter(list, mContext);
        mlv_zp.setAdapter(adapter);

        mlv_zp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps on the footer do nothing.
                if (view == footer_view)
                    return;
                // Without the header, position indexes the list directly. With it, position 0 is
                // the header and every row is shifted by one, so position 3 opens list.get(2).
                if (is_head == false) {
                    Intent intent = new Intent(mContext,
                            ZpCompanyDetailActivity.class);
                    intent.putExtra("userId", list.get(position).getUserId());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    if (view == headview) {
                        return;
                    }
                    Intent intent = new Intent(mContext,
                            ZpCompanyDetailActivity.class);
                    intent.putExtra("userId", list.get(position - 1).getUserId());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Requests page pageIndex (the page argument is not read) and applies the result according to
     * listview_action: 1 (first load) and 2 (refresh) replace the list, 3 (load more) appends to
     * it. Every path that finishes the request, except a stale or post-destroy response, clears
     * loading so that a later load can start.
     */
    public void loadNetData(int page, final int listview_action) {
        // Offline: the footer shows a no-connection message and state 5 keeps load-more available.
        // pageIndex is decremented so the page that onScrollStateChanged advanced to is requested
        // again next time, and the clamp holds it at 1 for a first load or refresh.
        if (!CommonUtils.isNetWorkConnected(mContext)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            footer_progressbar.setVisibility(View.GONE);
            SwipeRefUtils.setStopRefreshing(msrl_zp);
            loading = false;
            //网络错误，要减少页码
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
            return;
        }

        loading = true;
        // The sequence number is captured for each request so the callbacks below can tell whether
        // they still belong to the latest one.
        final int seq = ++requestSeq;
        Map<String, String> map = new HashMap<>();
        map.put("subjectType", code);
        map.put("pageNo", pageIndex + "");
        map.put("pageSize", PAGE_SIZE + "");

        HttpNet.doHttpRequestWithType(HttpNet.POST,"https://boss.jobs.example/specialSub/get", map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // A newer request has started since this one, so this result is dropped and the
                // newer callback owns the list and the footer.
                if (seq != requestSeq) {
                    return;
                }
                footer_textview.setVisibility(View.VISIBLE);
                String data = result.toString();
                List<ZpCompanyEntity> pageList = new ArrayList<>();
                // A body of "0" is treated like a failure in the else branch below: the busy
                // message is shown and a load-more page step is undone.
                if (!"0".equals(data)) {
                    try {
                        JSONObject res = new JSONObject(data);
                        int code = res.getInt("code");
                        if (code == 0) {

                            JSONObject dataObj = res.getJSONObject("data");
                            String subjectPhoto = dataObj.getString("subjectPhoto");
                            JSONArray array = dataObj.getJSONArray("companyList");
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {

                                    ZpCompanyEntity entity = new ZpCompanyEntity();
                                    JSONObject object = array.getJSONObject(i);
                                    entity.setCompanyShortName(object.getString("companyShortName"));
                                    entity.setUserName(object.getString("userName"));
                                    // A logo that already contains one of the three listed hosts
                                    // is used as given. Any other non-empty value is treated as a
                                    // path and prefixed with the image host. An empty or "null"
                                    // logo leaves the entity's logo unset.
                                    if (!"".equals(object.getString("comLogo")) && !"null".equals(object.getString("comLogo"))) {
                                        if (object.getString("comLogo").contains("www.autohire.example") || object.getString("comLogo").contains("www.medhire.example") || object.getString("comLogo").contains("www.parthire.example")) {
                                            entity.setLogo(object.getString("comLogo"));
                                        } else {
                                            entity.setLogo("https://img.jobs.example/" + object.getString("comLogo"));
                                        }

                                    }
                                    entity.setCallingName(object.getString("callingName"));
                                    entity.setCompanyScale(object.getString("companyScaleStr"));
                                    entity.setCity(object.getString("cityName"));
                                    entity.setUserId(object.getString("userId"));

                                    pageList.add(entity);
                                }
                            }
                            // With no subject photo the header is detached and is_head is cleared,
                            // so item clicks stop subtracting one from the position.
                            if ("".equals(subjectPhoto) || "null".equals(subjectPhoto)) {
                                mlv_zp.removeHeaderView(headview);
                                is_head = false;
                            }
                            // Once onDestroy has run, the response is ignored. The return comes
                            // before the image load, the adapter update and the reset of loading
                            // and the refresh indicator.
                            if (destroy_flag != 0) {
                                return;
                            }
                            ImageLoader.loadImage(mContext, "https://img.jobs.example/" + subjectPhoto, R.mipmap.sys_helper_default, head_img);
                            // A full page of 5 keeps state 5 so the next scroll can load more. A
                            // short page, say 3 entries, sets state 4 and shows that everything is
                            // loaded.
                            if (pageList.size() > 0) {
                                if (listview_action == 1 || listview_action == 2) {
                                    list.clear();
                                    list.addAll(pageList);
                                    adapter.notifyDataSetChanged();
                                } else if (listview_action == 3) {
                                    list.addAll(pageList);
                                    adapter.notifyDataSetChanged();
                                }
                                if (pageList.size() < PAGE_SIZE) {
                                    curLvDataState = 4;
                                    footer_textview.setText("已全部加载");
                                } else if (pageList.size() == PAGE_SIZE) {
                                    curLvDataState = 5;
                                    footer_textview.setText("加载更多");
                                }
                            } else {
                                // 没有多余的数据
                                if (pageIndex == 1) {
                                    // Reached when page 1 comes back empty: any earlier rows are
                                    // removed and the no-data text is shown with state 6.
                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                    curLvDataState = 6;
                                    footer_textview.setText("暂无数据");
                                } else {
                                    // A later page came back empty, so the previous page was the
                                    // last one and load-more stops.
                                    curLvDataState = 4;
                                    footer_textview.setText("已全部加载");
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        // On a JSON error the footer text and state keep their earlier values, but
                        // the steps below still run: the spinner is hidden and loading is cleared.
                        e1.printStackTrace();
                    }
                } else {
                    // For a load-more, the page number is decremented so the same page is
                    // requested again on the next scroll. For a first load or refresh it stays at
                    // 1.
                    curLvDataState = 5;
                    footer_textview.setText("当前网络繁忙，请稍后再试");
                    if (listview_action == 3) {
                        pageIndex--;
                    }
                }
                // Reached after a parsed page, a non-zero code, a JSON error or a "0" body. Here
                // loading is cleared and the refresh indicator is stopped.
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
                SwipeRefUtils.setStopRefreshing(msrl_zp);
            }

            @Override
            public void failed(Object msg) {
                if (seq != requestSeq) {
                    return;
                }
                SwipeRefUtils.setStopRefreshing(msrl_zp);
                curLvDataState = 5;
                footer_textview.setText("当前网络繁忙，请稍后再试");
                // Only a load-more had incremented pageIndex, so only a load-more is undone here.
                if (listview_action == 3) {
                    pageIndex--;
                }
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_job_ui);
        // mContext must be set before initViews, because the adapter and the item-click intents
        // are built with it.
        mContext = this;
        initViews();
        try {
            // The subject code must be set before the first request, which sends it as
            // subjectType. If the extra is absent, getStringExtra returns null.
            code = getIntent().getStringExtra("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // First load, action 1, which replaces the list.
        loadNetData(pageIndex, 1);
    }


    /**
     * Set to 1 in onDestroy. The success callback checks it before changing the image and the
     * list.
     */
    private int destroy_flag = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy_flag = 1;
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 with action 2, which replaces the list. Because
        // loadNetData increments requestSeq, any pending load-more response is dropped.
        pageIndex = 1;
        loadNetData(pageIndex, 2);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load-more starts only when scrolling has stopped, the footer is the last visible
        // position, the state is 5 and no request is in flight. For example, header plus 5 rows
        // puts the footer at position 6, and 6 - 1 header = 5 = list.size().
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState
                && mlv_zp.getLastVisiblePosition() - mlv_zp.getHeaderViewsCount() == list
                .size() && curLvDataState == 5
                && (mlv_zp.getChildCount() > 0) && (loading == false)) {
            // Converts the adapter position into an index among the visible child views, so the
            // footer's view can be checked.
            int lastChildPosition = mlv_zp.getLastVisiblePosition()
                    - mlv_zp.getFirstVisiblePosition();
            // Continues only when the footer's bottom lines up with the list's inner bottom, that
            // is, when the footer is fully in view.
            if (mlv_zp.getChildAt(lastChildPosition).getBottom() == (mlv_zp
                    .getBottom() - mlv_zp.getPaddingBottom())) {
                if ((curLvDataState == 5)
                        && (loading == false)) {
                    // The page is advanced before the request. The offline, "0" body and failure
                    // paths decrement it again if this page is not obtained.
                    pageIndex++;
                    mlv_zp.setTag(7);
                    footer_textview.setText("载入中...");
                    footer_progressbar.setVisibility(View.VISIBLE);
                    loadNetData(pageIndex, 3);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

}
