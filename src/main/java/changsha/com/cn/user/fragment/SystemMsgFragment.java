/*
 * Shows a paged list of system messages fetched from a server, with a welcome header above the
 * rows and a status footer below them. The view is built once in onCreateView, which loads the
 * first page. A pull-to-refresh reloads page one, and stopping the scroll at the bottom requests
 * the next page. All three paths go through loadNetData, whose callback merges results into the
 * shared list and sets curLvDataState and loading, which the scroll handler reads to decide
 * whether another page may be fetched.
 */
package changsha.com.cn.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.dao.SystemMsgFragmentDao;
import changsha.com.cn.user.activity.SystemMsgDetailActivity;
import changsha.com.cn.user.adapter.SystemMsgAdapter;
import changsha.com.cn.user.entity.TrendEntity;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import changsha.com.cn.common.util.CommonUtils;

public class SystemMsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private View headView;
    private SwipeRefreshLayout msrl_msg;
    private ListView mlv_msg;
    /**
     * Set only inside loadNetData and its callback; the scroll handler starts a load-more only
     * when the value is 5.
     */
    private int curLvDataState;//4 已全部加载   5 可加载更多   6 暂无数据
    private View footer_view;
    private ProgressBar footer_progressbar;
    private TextView footer_textview;
    private Activity activity;
    private TextView msg_txt;
    /**
     * The adapter is given this same instance, so it is changed in place and then
     * notifyDataSetChanged is called, never reassigned.
     */
    private List<TrendEntity> list = new ArrayList<>();
    /**
     * One-based page number sent as pageNo; load-more raises it before the request and the failure
     * paths lower it again.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight, so a second idle scroll cannot start an overlapping
     * load-more.
     */
    private boolean loading = false;
    private SystemMsgAdapter adapter;


    /**
     * Relies on activity having been set in onAttach, since it is used as the inflater context.
     */
    private void initView(View view) {
        msrl_msg = view.findViewById(R.id.srl_msg);
        mlv_msg = view.findViewById(R.id.lv_msg);
        SwipeRefUtils.srlSetting(msrl_msg);
        headView = LayoutInflater.from(activity).inflate(R.layout.sys_msg_top, null);
        msg_txt = headView.findViewById(R.id.msg_txt);
        // Chooses between two welcome texts depending on a stored setting.
        if("1".equals(SettingsStore.getSetting(activity, 5))){
            msg_txt.setText("Hi，欢迎来到"+getString(R.string.app_name)+"，在这里，直接跟拍板人沟通，最快一小时找到工作。");
        } else {
            msg_txt.setText("Hi，欢迎来到"+getString(R.string.app_name)+"，在这里，直接跟求职者沟通，最快一小时找到人才。");
        }
        initPullToRefreshListView();
    }

    public void initPullToRefreshListView() {
        footer_view = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);
        footer_textview = footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = footer_view.findViewById(R.id.listview_foot_progress);
        // Header and footer are added before setAdapter, which older ListView versions require.
        mlv_msg.addHeaderView(headView);
        mlv_msg.addFooterView(footer_view);
        msrl_msg.setOnRefreshListener(this);
        mlv_msg.setOnScrollListener(this);
        adapter = new SystemMsgAdapter(list, activity);
        mlv_msg.setAdapter(adapter);
        mlv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so data row n sits at position n and maps to list
                // index n - 1.
                if (position != 0) {
                    if (view == footer_view) {//加载更多
                        return;
                    }
                    // Each field is URI-encoded so spaces or ampersands in a title or link cannot
                    // break the query string.
                    String linkUrl = "http://api.example/myTip/shareMyTip.do" + "?title=" + Uri.encode(list.get(position - 1).getName()) + "&subTitle=" + Uri.encode(list.get(position - 1).getDesc())
                            + "&picUrl=" + Uri.encode(getString(R.string.logo_url)) + "&forwardUrl=" + Uri.encode(list.get(position - 1).getLink_url());
                    Intent intent = new Intent(activity, SystemMsgDetailActivity.class);
                    intent.putExtra("link_url", linkUrl);
                    intent.putExtra("title", list.get(position - 1).getName());
                    intent.putExtra("content", list.get(position - 1).getDesc());
                    startActivity(intent);
                }
            }
        });
        // Action 1 is the initial load.
        loadNetData(pageIndex, 1);
    }

    /**
     * listview_action is 1 for the first load, 2 for pull-to-refresh and 3 for load-more; the
     * request sends the field pageIndex.
     */
    public void loadNetData(final int page, final int listview_action) {
        if (!CommonUtils.isNetWorkConnected(activity)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            loading = false;
            footer_progressbar.setVisibility(View.GONE);
            SwipeRefUtils.setStopRefreshing(msrl_msg);
            // With no network, the page counter is rolled back and clamped at 1, so the next
            // attempt asks for the same page: a load-more that raised it to 3 drops back to 2.
            pageIndex--;
            if(pageIndex<1)pageIndex=1;
            return;
        }
        loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", "10");
        params.put("userId", SettingsStore.getSetting(activity, 2));
        SystemMsgFragmentDao.getDataInfo(HttpNet.POST, "http://api.example/myTip/getMyTips.do", params, new BaseCallBack() {
            @Override
            public void failed(Object obj) {
                footer_textview.setVisibility(View.VISIBLE);
                curLvDataState = 5;
                loading = false;
                // Only load-more raised pageIndex before the request, so only it rolls the counter
                // back.
                if (listview_action == 3) pageIndex--;
                footer_progressbar.setVisibility(View.GONE);
                // getString needs the fragment to be attached, and the response can arrive after
                // it has been removed.
                if (isAdded()) {
                    footer_textview.setText(getString(R.string.http_exception_error));
                }
                SwipeRefUtils.setStopRefreshing(msrl_msg);
            }

            @Override
            public void success(Object obj) {
                footer_textview.setVisibility(View.VISIBLE);
                // A result equal to the timeout message is handled like a failure instead of being
                // cast to a list.
                if(obj.toString().equals("网络请求超时")){
                    curLvDataState = 5;
                    loading = false;
                    if (listview_action == 3) pageIndex--;
                    footer_progressbar.setVisibility(View.GONE);
                    SwipeRefUtils.setStopRefreshing(msrl_msg);
                    if (isAdded()) {
                        footer_textview.setText(getString(R.string.http_exception_error));
                    }
                }else{
                    List<TrendEntity> trendEntities = (List<TrendEntity>) obj;
                    if (trendEntities.size() > 0) {
                        // The first load and refresh replace the contents; load-more appends to
                        // them.
                        if (1 == listview_action || 2 == listview_action) {
                            list.clear();
                            list.addAll(trendEntities);
                            adapter.notifyDataSetChanged();
                        } else if (3 == listview_action) {
                            list.addAll(trendEntities);
                            adapter.notifyDataSetChanged();
                        }
                        // The page size is 10, so 7 items means this was the last page (state 4),
                        // while exactly 10 means another page may exist (state 5).
                        if (trendEntities.size() < 10) {
                            curLvDataState = 4;
                            footer_textview.setText("已全部加载");
                        } else if (trendEntities.size() == 10) {
                            curLvDataState = 5;
                            footer_textview.setText("加载更多");
                        }
                    } else {
                        // An empty first page clears the list and shows the no-data state; an
                        // empty later page just marks everything as loaded.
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
                    footer_progressbar.setVisibility(View.GONE);
                    loading = false;
                    SwipeRefUtils.setStopRefreshing(msrl_msg);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for inflation, settings lookups, network checks and intents.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sys_msg_ui, null);
        initView(view);
        return view;
    }

    @Override
    public void onRefresh() {//下拉刷新
        // Resets to page 1 so that later load-more requests count up from the refreshed first
        // page.
        pageIndex = 1;
        loadNetData(pageIndex, 2);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {//滑动时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//停止滚动时
            // Row 0 is the header, so data rows sit at positions 1 to list.size() and the footer
            // follows them. Load-more is considered only when the last data row or the footer is
            // the last visible position.
            if (mlv_msg.getLastVisiblePosition() >= list.size() && mlv_msg.getChildCount() > 0) {//滚动到最后一条
                // getChildAt takes an index among the visible children, so the first visible
                // position is subtracted from the adapter position.
                View lastVisibleItemView = mlv_msg.getChildAt(mlv_msg.getLastVisiblePosition() - mlv_msg.getFirstVisiblePosition());
                // The bottom of the last child meets the list's inner bottom only when the list is
                // scrolled all the way to its end.
                if (lastVisibleItemView.getBottom() == mlv_msg.getBottom() - mlv_msg.getPaddingBottom()) {
                    // Requires state 5 and no request in flight; without the loading check each
                    // idle event at the bottom would fetch another page.
                    if (curLvDataState == 5 && !loading) {//可加载更多且当前未在加载
                        pageIndex++;
                        mlv_msg.setTag(7);
                        footer_textview.setText("载入中...");
                        footer_progressbar.setVisibility(View.VISIBLE);
                        loadNetData(pageIndex, 3);
                    }
                }
            }
        }
    }

    /**
     * Left empty; load-more is decided only when scrolling stops.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
