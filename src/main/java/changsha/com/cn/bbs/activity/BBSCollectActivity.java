/*
 * Lists the posts the current user has collected, ten per page, with pull-to-refresh and manual
 * load-more. onRefresh resets page_index to 1 and onLoadMore advances it, and both then call
 * loadData. loadData's callback either replaces list (page 1) or appends to it, then hands it to
 * the BBSAdapter. showLoadFailed steps page_index back so the failed page is requested again next
 * time. Taps on rows and their child views open the detail or author page, show a report dialog,
 * or send a like or collect through RequestUtil. A CommunityBean posted on EventBus with type 0
 * triggers a reload from page 1.
 */
package changsha.com.cn.bbs.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.bbs.adapter.BBSAdapter;
import changsha.com.cn.bbs.bean.CommunityBean;
import changsha.com.cn.bbs.util.RequestUtil;
import changsha.com.cn.bbs.view.ReportDialog;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class BBSCollectActivity extends BaseActivity implements OnRefreshLoadMoreListener, BaseRecyclerViewAdapter.OnChildClickListener {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    private BBSAdapter adapter;
    /**
     * Page number sent as pageNo, starting at 1; showLoadFailed keeps it matched to what has
     * actually loaded.
     */
    private int page_index = 1;
    /**
     * Accumulates every loaded page; the adapter is given this same list after each response.
     */
    private ArrayList<CommunityBean> list = new ArrayList<>();
    private ReportDialog reportDialog;
    private String userId="";
    /**
     * Read from the launching Intent and sent as publishSource on every page request.
     */
    private String pubSource;
    private void initView() {
        initTop("收藏");
        refresh_layout.setOnRefreshLoadMoreListener(this);
        // Auto load-more is off, so a further page is fetched only when the user pulls up.
        refresh_layout.setEnableAutoLoadMore(false);
        adapter = new BBSAdapter(mBaseContext);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                CommunityDetailActivity.start(mBaseContext, adapter.getItem(position).getId());
            }
        });
        adapter.setOnChildClickListener(R.id.head_lay, this);
        adapter.setOnChildClickListener(R.id.iv_more, this);
        adapter.setOnChildClickListener(R.id.lay_comment_count, this);
        adapter.setOnChildClickListener(R.id.lay_liked_count, this);
        adapter.setOnChildClickListener(R.id.lay_collect_count, this);
        recycleview.setAdapter(adapter);
        // The adapter starts with the still-empty list before the first response arrives.
        adapter.setData(list);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_collect_ui);
        ButterKnife.bind(this);
        // Registered before the first load so update events reach this screen for its whole life;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        userId=getIntent().getStringExtra("userId");
        pubSource=getIntent().getStringExtra("pubSource");
        initView();
        // autoRefresh shows the refresh header and leads to onRefresh, which loads page 1.
        refresh_layout.autoRefresh();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void update(CommunityBean bean) {
        // Only events of type 0 reload the list; other types are ignored here.
        if (bean.getType() == 0) {
            refresh_layout.autoRefresh();
        }
    }
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The footer is closed straight away, not when the response arrives.
        refreshLayout.finishLoadMore();
        page_index++;
        loadData();
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
        page_index = 1;
        loadData();
    }
    private void loadData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        map.put("pageSize", "10");
        map.put("pageNo", "" + page_index);
        map.put("publishSource", pubSource);
        // Captures the page this request is for, so the callback decides whether to clear by the
        // page it asked for even if page_index changes before the response returns.
        final int requestedPage = page_index;
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/community/getCommunityCollectPageListByUserId", map, new BaseCallBack() {
            @Override
            public void success(Object res) {
                try {
                    JSONObject obj = new JSONObject(res.toString());
                    if (obj.getInt("code") == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        // A missing list comes back as the text "null"; the current rows are then
                        // kept unchanged.
                        if (!data.getString("communityList").equals("null")) {
                            List<CommunityBean> tempList = JsonUitl.stringToList(data.getString("communityList"), CommunityBean.class);
                            if (tempList != null) {
                                if (requestedPage == 1) {
                                    list.clear();
                                    adapter.clearData();
                                }
                                list.addAll(tempList);
                            }
                            adapter.setData(list);
                        }
                    }
                    // The empty view shows whenever no rows are held, including after a non-zero
                    // code with nothing loaded yet.
                    if (list.size() == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadFailed();
                }
            }

            @Override
            public void failed(Object error) {
                showLoadFailed();
            }
        });
    }
    private void showLoadFailed() {
        // Undoes the increment from onLoadMore so the next pull asks for the same page again; page
        // 1 is never lowered.
        if (page_index > 1) {
            page_index--;
        }
        if (list.size() == 0) {
            showEmpty();
        }
        showToastMsg("加载失败");
    }
    private void showReportDilaog(String id) {
        reportDialog = new ReportDialog(mBaseContext, id);
        reportDialog.show();
    }
    private RequestUtil util;
    @Override
    public void onChildClick(RecyclerView parent, View view, int position) {
        // Dispatches by the clicked child's id; like and collect each build a new RequestUtil with
        // the adapter and mode 1 or 2, then pass the row's bean and position.
        switch (view.getId()) {
            case R.id.head_lay:
                BBSCenterActivity.start(mBaseContext, adapter.getItem(position).getUserId()+"",adapter.getItem(position).getSource(),adapter.getItem(position).getPublishSource());
                break;
            case R.id.iv_more:
                showReportDilaog(adapter.getItem(position).getId());
                break;
            case R.id.lay_liked_count:
                util = new RequestUtil(mBaseContext, adapter, 1);
                util.tolike(adapter.getItem(position), position);
                util.startAniam(view);
                break;
            case R.id.lay_comment_count:
                CommunityDetailActivity.start(mBaseContext, adapter.getItem(position).getId());
                break;
            case R.id.lay_collect_count:
                util = new RequestUtil(mBaseContext, adapter, 2);
                util.toCollect(adapter.getItem(position), position);
                util.startAniam(view);
                break;
        }
    }
}
