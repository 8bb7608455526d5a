/*
 * Searches positions by keyword or by position type and shows the results as a paged list, ten per
 * page, with pull-to-refresh and loading of further pages at the bottom. The intent extras choose
 * the search and the title, and loadNetData posts the request through PosListDao. That callback
 * gets either a timeout message string or a parsed list of PostEntity. pageIndex, loading and
 * curLvDataState work together, so the scroll handler asks for the next page only after a full
 * page has arrived and no request is running. Tapping an item opens its position detail.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import changsha.com.cn.dao.PosListDao;
import changsha.com.cn.user.adapter.CommPosAdapter;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;

import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Describe:无二吧职位列表
 */
public class WuerbaPosListActivity extends BaseActivity implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private UserConfig user;

    private Context context;
    private TextView comm_top_bar_left_btn, comm_top_bar_mid_text;
    private SwipeRefreshLayout msrl_contact;// 刷新控件
    private ListView mlv_contact;// ListView
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    private CommPosAdapter adapter;
    private int pageIndex = 1;// 当前页面
    private boolean loading = false;// 数据是否加载在中
    /**
     * Uses the same codes as the other list screens: 4 means everything is loaded, 5 means more
     * may be loaded, and 6 means the first page was empty. Only 5 allows a scroll load.
     */
    private int curLvDataState;

    /**
     * Backing list for the adapter, cleared or appended in place.
     */
    private List<PostEntity> personList = new ArrayList<>();

    private String keyword;// 关键字
    /**
     * Starts as "" and is forced back to "" when the extra is missing, so the equals calls below
     * never run on null.
     */
    private String postTypeId = "";
    private String cityId = "";

    private boolean isSdCardYes = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resume_list_ui);
        this.user = UserConfig.getInstance();
        // Views must exist before initData, because it sets the title and the first load writes to
        // the footer views.
        initViews();
        initData();
    }

    private void initData() {
        // Extras are read only when present; otherwise the search runs with no keyword and no
        // type.
        if (getIntent().getExtras() != null) {
            postTypeId = getIntent().getStringExtra("postTypeId");
            keyword = getIntent().getStringExtra("keyword");
            if (postTypeId == null) {
                postTypeId = "";
            }
            // With a type id the title is the type name from the extras; otherwise it is the
            // keyword.
            if (!postTypeId.equals("")) {
                comm_top_bar_mid_text.setText(getIntent().getStringExtra("posTypeName"));
            } else {
                comm_top_bar_mid_text.setText(keyword);
            }
        }
        // First load of page 1 with action 1 (replace).
        loadNetData(pageIndex, 1);
    }

    private void initViews() {
        context = this;
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                finish();
            }
        });

        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);

        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        // Sets up the footer, listeners and adapter before the first load writes to the footer
        // text.
        initPullToRefreshListView();
        isSdCardYes = false;
    }

    /**
     * 获取数据
     */
    private void loadNetData(final int page, final int listview_datastate) {
        // Offline: state 5 allows a retry, and pageIndex is rolled back after the scroll
        // increment, clamped at 1.
        if (!CommonUtils.isNetWorkConnected(context)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            loading = false;
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
            return;
        }
        // The request reads the pageIndex field, not the page argument; every caller here sets the
        // field before calling.
        loading = true;

        HashMap params = new HashMap<>();
        // The keyword and type id are sent only when non-empty. The user id comes from setting 2
        // and selectType is fixed to "carjob".
        if (keyword != null && !"".equals(keyword)) {
            params.put("keyword", keyword);
        }

        if (!postTypeId.equals("")) {
            params.put("postTypeId", postTypeId);
        }

        params.put("userId", SettingsStore.getSetting(context, 2));
        params.put("selectType", "carjob");
        params.put("pageNo", pageIndex + "");
        // The fixed page size of 10 matches the "< 10" and "== 10" checks in the callback.
        params.put("pageSize", "10");
        PosListDao.getDataInfo(HttpNet.POST, "http://service.example/search/searchPosition.do", params, new BaseCallBack() {
            @Override
            public void success(Object responseInfo) {
                footer_textview.setVisibility(View.VISIBLE);
                // The DAO reports a timeout by passing this message string; state 5 then keeps
                // scroll retries possible.
                if (responseInfo.toString().equals("网络请求超时")) {
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                } else {
                    // Any other success value is taken to be the parsed page list.
                    List<PostEntity> tmpList = (List<PostEntity>) responseInfo;
                    if (tmpList.size() > 0) {
                        // Actions 1 and 2 replace the list, and action 3, from scrolling, appends.
                        switch (listview_datastate) {
                            case 1:
                            case 2: {
                                personList.clear();
                                personList.addAll(tmpList);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                            case 3: {
                                personList.addAll(tmpList);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // 更新状态
                        if (tmpList.size() < 10) {
                            curLvDataState = 4;
                            footer_textview.setText("已全部加载");
                        } else if (tmpList.size() == 10) {
                            curLvDataState = 5;
                            footer_textview.setText("加载更多");
                        }
                    } else {
                        // An empty first page reports no data with state 6. An empty later page
                        // just ends paging with state 4.
                        if (pageIndex == 1) {
                            curLvDataState = 6;
                            footer_textview.setText("暂无数据");
                        } else {
                            curLvDataState = 4;
                            footer_textview.setText("加载完毕");
                        }
                    }
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                }
                // Stops the refresh spinner on both the timeout and the list branches.
                SwipeRefUtils.setStopRefreshing(msrl_contact);
            }

            @Override
            public void failed(Object errorInfo) {
                // Failure only resets the spinner and the loading flag; curLvDataState and the
                // footer text keep their previous values.
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
                SwipeRefUtils.setStopRefreshing(msrl_contact);
            }
        });
    }

    /**
     * 初始化下拉刷新控件
     */
    public void initPullToRefreshListView() {
        // Inflated with no parent because the ListView attaches it as the footer, at position
        // personList.size().
        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
        adapter = new CommPosAdapter(personList, context, 2);
        mlv_contact.setAdapter(adapter);

        mlv_contact.setOnItemClickListener(itemClickListener);
    }

    /**
     * Created with the activity instance; footer_view is read only at click time, after
     * initialization.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer row is not a position and is ignored. No header views are added, so other
            // positions index personList directly.
            if (view == footer_view)
                return;

            Intent intent = new Intent(context, PostDetailActivity.class);
            // Passes the position id, owner user id and name, with type 1, to the detail screen.
            intent.putExtra("posId", personList.get(position).getPosId());
            intent.putExtra("userId", personList.get(position).getUserId());
            intent.putExtra("posName", personList.get(position).getPosName());
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    };

    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the footer (position personList.size()) visible and its
        // bottom flush with the list's bottom padding edge.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mlv_contact.getLastVisiblePosition() == (personList.size()) && mlv_contact.getChildCount() > 0) {
            // 判断是否滚动到底部
            if (mlv_contact.getChildAt(mlv_contact.getLastVisiblePosition() - mlv_contact.getFirstVisiblePosition()).getBottom() == mlv_contact.getBottom() - mlv_contact.getPaddingBottom()) {
                //判断是否有数据
                if (curLvDataState == 5 && loading == false) {
                    // Incremented before the request; the offline path in loadNetData rolls it
                    // back.
                    pageIndex++;
                    mlv_contact.setTag(7);
                    footer_textview.setText("载入中...");
                    footer_progressbar.setVisibility(View.VISIBLE);
                    loadNetData(pageIndex, 3);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and replaces the list.
        pageIndex = 1;
        loadNetData(pageIndex, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 9 with RESULT_OK, the chosen CityEntity arrives as the "city" extra.
        // Its id is stored and the list reloads from page 1, replacing the contents.
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                CityEntity city = (CityEntity) data.getSerializableExtra("city");
                cityId = city.getCityId();
                pageIndex = 1;
                loadNetData(pageIndex, 1);
            }
        }
    }

}
