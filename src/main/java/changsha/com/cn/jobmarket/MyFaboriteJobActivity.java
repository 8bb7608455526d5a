/*
 * Shows a paged list of articles collected for the authorId passed in the intent, loading 10 per
 * page from the collection list service. loadData requests page pageIndex and, in its callback,
 * replaces or appends to list, updates the footer text and sets curLvDataState. onRefresh reloads
 * page 1. onScrollStateChanged loads the next page only when the footer is fully shown,
 * curLvDataState is 5 and no load is running. Every failure path moves pageIndex back by one,
 * never below 1, so the same page is requested again later. Tapping an article opens one of two
 * detail screens chosen by its template, and the top-bar button shows a bottom sheet that starts
 * the add screens.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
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
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.SwipeRefUtils;

import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFaboriteJobActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private Button comm_top_bar_right_btn;

    private SwipeRefreshLayout swip_lay;
    private ListView list_view;
    private Context context;
    private View footer_view;//列表底部加载更多
    private TextView footer_textview;
    private ProgressBar footer_progressbar;

    private List<JobMarketEntity> list = new ArrayList<>();
    private JobMarketAdapter adapter;

    private BottomView bottomView;
    /**
     * Only loadData sets this: 5 allows another page load from the scroll handler, 4 marks the end
     * of the data, and 6 marks an empty collection.
     */
    private int curLvDataState;
    //当前分页
    private int pageIndex = 1;
    /**
     * Blocks a second load-more while one request is still in flight, and every outcome of
     * loadData clears it.
     */
    private boolean loading = false;

    /**
     * Sent as collectionUserId; onCreate replaces it with the intent extra before the first
     * request.
     */
    private String authorId="";
    private void initListView() {
        footer_view = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter, and its position equals list.size(), which the
        // scroll check relies on.
        list_view.addFooterView(footer_view);
        list_view.setOnScrollListener(this);
        adapter = new JobMarketAdapter(this, list);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks on the footer are ignored. Because the list has no header, position i
                // indexes list directly.
                if (view != footer_view) {
                    JobMarketEntity entity = list.get(i);
                    // Template 1 opens JobDetileActivity and template 2 opens
                    // JobDetileImageActivity, while any other template does nothing.
                    if (entity.getArticleTemplate() == 1) {
                        Intent intent = new Intent(context, JobDetileActivity.class);
                        intent.putExtra("articleId", entity.getArticleId());
                        startActivity(intent);
                    } else if (entity.getArticleTemplate() == 2) {
                        Intent intent = new Intent(context, JobDetileImageActivity.class);
                        intent.putExtra("articleId", entity.getArticleId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initView() {
        initTop("收藏");
        swip_lay = (SwipeRefreshLayout) findViewById(R.id.swip_lay);
        list_view = (ListView) findViewById(R.id.list_view);
        SwipeRefUtils.srlSetting(swip_lay);
        swip_lay.setOnRefreshListener(this);

        initListView();
    }

    /**
     * listview_action 1 is the first load, 2 is a refresh and 3 is a load-more. Actions 1 and 2
     * replace the list, and 3 appends to it.
     */
    private void loadData(final int listview_action) {
        // When offline, the page raised for a load-more is rolled back, for example from 3 to 2,
        // and setting state 5 lets a later scroll retry it.
        if (!CommonUtils.isNetWorkConnected(this)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            footer_progressbar.setVisibility(View.GONE);
            SwipeRefUtils.setStopRefreshing(swip_lay);
            loading = false;
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", pageIndex + "");
        // The page size of 10 is the same number used below to decide whether more pages may
        // exist.
        map.put("pageSize", 10 + "");
        map.put("collectionUserId",authorId);
        MyFabJobDao.getJobMarketList(HttpNet.POST, "http://service.app.example/collection/list", map, new BaseCallBack() {
            @Override
            public void success(Object data) {
                footer_textview.setVisibility(View.VISIBLE);
                // The data layer reports a timeout as success with this string, so it must be
                // checked before data is cast to a list.
                if (data.toString().equals("网络请求超时")) {
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                    pageIndex--;
                    if (pageIndex < 1) {
                        pageIndex = 1;
                    }
                    SwipeRefUtils.setStopRefreshing(swip_lay);
                } else {
                    List<JobMarketEntity> result = (List<JobMarketEntity>) data;
                    if (result.size() > 0) {
                        switch (listview_action) {
                            case 1:
                            case 2:
                                // For the first load and a refresh, clearing before adding stops
                                // page 1 from being shown twice.
                                list.clear();
                                list.addAll(result);
                                adapter.notifyDataSetChanged();
                                break;
                            case 3:
                                list.addAll(result);
                                adapter.notifyDataSetChanged();
                                break;
                        }

                        // A short page ends paging. For example, 25 items arrive as 10, 10 and 5,
                        // and the third page sets state 4.
                        if (result.size() < 10) {
                            curLvDataState = 4;
                            footer_textview.setText("已全部加载");
                        } else if (result.size() == 10) {
                            curLvDataState = 5;
                            footer_textview.setText("加载更多");
                        }
                    } else {
                        // An empty first page clears any rows left from an earlier load. An empty
                        // later page means the previous full page was the last one.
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
                    // These three steps end every successful response, so the spinner, the loading
                    // flag and the refresh indicator are always reset.
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                    SwipeRefUtils.setStopRefreshing(swip_lay);
                }
            }

            @Override
            public void failed(Object e) {
                // This handles a failure the same way as a timeout: it keeps state 5 so scrolling
                // can retry, and it moves the page number back by one.
                curLvDataState = 5;
                footer_textview.setText(getString(R.string.http_exception_error));
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
                pageIndex--;
                if (pageIndex < 1) {
                    pageIndex = 1;
                }
                SwipeRefUtils.setStopRefreshing(swip_lay);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_right_btn:
                // A new BottomView is built on each tap, and each of its three buttons starts an
                // add screen and then dismisses the sheet. btn_camare and btn_img both open
                // AddImgNewActivity.
                View layout = View.inflate(context, R.layout.add_job_toast, null);
                bottomView = new BottomView(this, layout);
                bottomView.show();
                bottomView.getView().findViewById(R.id.btn_text).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        startActivity(new Intent(context, AddJobNewsActivity.class));
                        if (bottomView != null) {
                            bottomView.dismiss();
                        }
                    }
                });
                bottomView.getView().findViewById(R.id.btn_camare).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        startActivity(new Intent(context, AddImgNewActivity.class));
                        if (bottomView != null) {
                            bottomView.dismiss();
                        }
                    }
                });
                bottomView.getView().findViewById(R.id.btn_img).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        startActivity(new Intent(context, AddImgNewActivity.class));
                        if (bottomView != null) {
                            bottomView.dismiss();
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_job_market_ui);
        context = this;
        initView();
        // The extra is read after initView but before loadData(1), so the first request already
        // carries it.
        authorId=getIntent().getStringExtra("authorId");
        loadData(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A sheet that is still open is dismissed when the activity is destroyed, and the
        // reference is cleared.
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, and action 2 replaces whatever pages were shown.
        pageIndex = 1;
        loadData(2);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // A last visible position equal to list.size() means the footer is on screen, since the
        // footer comes after every item.
        if (scrollState == SCROLL_STATE_IDLE && list_view.getLastVisiblePosition() == list.size() && list_view.getChildCount() > 0) {
            // The offset turns the footer's adapter position into a child index among the visible
            // views.
            int visiablePosition = list_view.getLastVisiblePosition() - list_view.getFirstVisiblePosition();
            // The footer's bottom must meet the list's inner bottom edge, so a footer that is only
            // partly visible does not start a load.
            if (list_view.getChildAt(visiablePosition).getBottom() == list_view.getBottom() - list_view.getPaddingBottom()) {
                if (curLvDataState == 5 && !loading) {
                    // The page is raised before the request, so loadData asks for the next page,
                    // and a failure moves it back.
                    pageIndex++;
                    loading = true;
                    list_view.setTag(Integer.valueOf(7));
                    footer_textview.setText("载入中...");
                    footer_textview.setVisibility(View.VISIBLE);
                    footer_progressbar.setVisibility(View.VISIBLE);
                    loadData(3);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
