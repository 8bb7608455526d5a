/*
 * Shows a paged community feed ordered by titleType, which is sent as sortCode, and routes row
 * taps to detail, profile, report, like and collect actions. Loading waits for the first onResume,
 * which puts a skeleton over the RecyclerView before requesting page 1. Later loads come from
 * pull-to-refresh (page 1) and load-more (page_index + 1). Each callback uses the page captured at
 * request time to replace or append to list, the adapter's backing data. The fragment is
 * registered on EventBus from onCreateView to onDestroy. update(CommunityBean) events refresh the
 * whole feed, remove a row by id, or patch counts on one row.
 */
package changsha.com.cn.bbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.bbs.activity.AddCommunityActivity;
import changsha.com.cn.bbs.activity.BBSCenterActivity;
import changsha.com.cn.bbs.activity.CommunityDetailActivity;
import changsha.com.cn.bbs.adapter.BBSAdapter;
import changsha.com.cn.bbs.bean.CommunityBean;
import changsha.com.cn.bbs.bean.TitleBean;
import changsha.com.cn.bbs.util.RequestUtil;
import changsha.com.cn.bbs.view.ReportDialog;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.entity.CompanyConfig;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.ImageLoader;
import app.storage.LogUtil;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.ethanhua.skeleton.SkeletonScreen;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is itself the child-click listener, so onChildClick handles all five child ids
 * registered in initView.
 */
public class BBSFragment extends BaseFragment implements OnRefreshLoadMoreListener, BaseRecyclerViewAdapter.OnChildClickListener {

    @BindView(R.id.recycleview)
    RecyclerView recycleview;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;

    @BindView(R.id.iv_head)
    ImageView iv_head;

    private View view;

    /**
     * 1-based pageNo. Refresh sets it to 1 and load-more adds 1 before each request. A failed
     * later page rolls it back only if no newer load has moved it.
     */
    private int page_index = 1;

    private BBSAdapter adapter;

    /**
     * Backing data for the adapter. It is cleared only on a page-1 response with a non-null
     * communityList, and the EventBus handler edits it in place.
     */
    private ArrayList<CommunityBean> list = new ArrayList<>();


    /**
     * Replaced by a fresh RequestUtil on every like or collect tap.
     */
    private RequestUtil util;

    /**
     * Null until the first onResume builds it. The page-1 branches in loadData's callbacks call
     * hide() on it.
     */
    private SkeletonScreen skeletonScreen;

    /**
     * Sent as sortCode. It stays "NEWEST" unless the titleType argument or update(String) replaces it.
     */
    private String titleType = "NEWEST";


    //首次显示时加载数据
    boolean isFirst = true;


    private void initView() {
        refresh_layout.setOnRefreshLoadMoreListener(this);
        refresh_layout.setEnableAutoLoadMore(false);
        adapter = new BBSAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                //跳转到社区详情
                LogUtil.log("============", "============点击事件3");
                CommunityDetailActivity.start(getActivity(), adapter.getItem(position).getId());
            }
        });

        // Each id registered here reaches onChildClick, which switches on the view id. A new
        // clickable child needs both a registration here and a case there.
        adapter.setOnChildClickListener(R.id.iv_head, this);
        adapter.setOnChildClickListener(R.id.iv_more, this);
        adapter.setOnChildClickListener(R.id.lay_comment_count, this);
        adapter.setOnChildClickListener(R.id.lay_liked_count, this);
        adapter.setOnChildClickListener(R.id.lay_collect_count, this);

        // No data is set yet; the skeleton wraps this adapter until the first page-1 response.
        recycleview.setAdapter(adapter);

    }

    private void loadData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("sortCode", titleType);

        map.put("userId", SettingsStore.getSetting(getActivity(), 2));
        map.put("pageSize", "10");
        map.put("pageNo", page_index + "");
        if (SettingsStore.getSetting(getActivity(), 5).equals("1")) {   //发布来源取决于设置5
            map.put("publishSource", "1");
        } else {
            map.put("publishSource", "2");
        }

        // Captured so the callback can tell its own page from whatever page_index holds when the
        // response lands.
        final int page = page_index;
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.community.example/community/list", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                // For example, load-more sends page 3, then a refresh resets page_index to 1. The
                // page-3 response arrives with 3 > 1 and is dropped instead of being appended to
                // the fresh first page.
                if (page > page_index) {
                    return;
                }


                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        if (!data.getString("communityList").equals("null")) {

                            List<CommunityBean> communityBeanList = JsonUitl.stringToList(data.getString("communityList"), CommunityBean.class);
                            if (communityBeanList != null) {
                                // Page 1 replaces the rows and any later page appends. A null
                                // parse result leaves the list untouched, but setData still runs.
                                if (page == 1) {
                                    list.clear();
                                    adapter.clearData();
                                }
                                list.addAll(communityBeanList);
                            }
                            adapter.setData(list);
                        }

                    }

                    // Only page 1 responses call hide() on skeletonScreen. It is built in onResume
                    // just before the first loadData, so it is set by the time any response
                    // arrives.
                    if (page == 1) {
                        skeletonScreen.hide();
                    }

                    // Zero rows after the response, such as an empty first page, shows the empty
                    // view; otherwise the content view is shown.
                    if (list.size() == 0) {
                        showEmpty(view);
                    } else {
                        showComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void failed(Object error) {
                // A failed page 1 only removes the skeleton. A failed later page rolls back only
                // if it is still current: page 3 failing with page_index 3 gives 2, while a page
                // already reset by a refresh is left alone.
                if (page == 1) {
                    skeletonScreen.hide();
                } else if (page == page_index) {
                    page_index -= 1;
                }
            }
        });


    }


    //*************************************************************************************************************
    //**************
    //**************                 下拉刷新  上拉加载
    //**************
    //**************************************************************************************************************


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The indicator closes after a fixed 1000 ms, whether or not the request has finished.
        refreshLayout.finishRefresh(1000);
        page_index = 1;
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        page_index += 1;
        loadData();
    }

    //*************************************************************************************************************
    //**************
    //**************                      获取fragment
    //**************
    //**************************************************************************************************************

    public static BBSFragment newInstance(TitleBean title) {
        // The type is saved under "titleType" and read back in onCreate.
        BBSFragment fragment = new BBSFragment();
        Bundle bundle = new Bundle();
        bundle.putString("titleType", title.type);
        fragment.setArguments(bundle);
        return fragment;
    }


    //*************************************************************************************************************
    //**************
    //**************                      生命周期的监听
    //**************
    //**************************************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key keeps the "NEWEST" default.
            titleType = getArguments().getString("titleType", titleType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bbs_ui, container, false);
        ButterKnife.bind(this, view);


        // Paired with EventBus.getDefault().unregister(this) in onDestroy. The same fragment instance is passed to both.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();


        return view;


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same instance that onCreateView registered.
        EventBus.getDefault().unregister(this);
    }

    private ReportDialog reportDialog;

    private void showReportDilaog(String commindId) {
        // A new dialog is built for each tap, keyed by the row's id.
        reportDialog = new ReportDialog(getActivity(), commindId);
        reportDialog.show();
    }


    /**
     * These ids are bound on the fragment layout itself. The header iv_head opens the current
     * user's own center, separately from the row-level iv_head handled in onChildClick.
     */
    @OnClick({R.id.add, R.id.iv_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add:
                //发布社区
                startActivity(new Intent(getActivity(), AddCommunityActivity.class));
                break;
            // The own center is opened with the id from setting 2, and publishSource is "1" only
            // when setting 5 equals "1".
            case R.id.iv_head:
                //跳转到个人中心
                if (SettingsStore.getSetting(getActivity(), 5).equals("1")) {   //发布来源取决于设置5
                    BBSCenterActivity.start(getActivity(), SettingsStore.getSetting(getActivity(), 2), 1, "1");
                } else {
                    BBSCenterActivity.start(getActivity(), SettingsStore.getSetting(getActivity(), 2), 1, "2");
                }

                break;
        }
    }

    @Override
    public void onChildClick(RecyclerView parent, View convertView, int position) {
        switch (convertView.getId()) {
            // The author's center opens with that row's userId, source and publishSource.
            case R.id.iv_head:
                //跳转到个人中心  他人中心
                BBSCenterActivity.start(getActivity(), adapter.getItem(position).getUserId() + "", adapter.getItem(position).getSource(), adapter.getItem(position).getPublishSource() + "");
                break;
            case R.id.iv_more:
                showReportDilaog(adapter.getItem(position).getId());
                break;
            case R.id.lay_comment_count:
                //跳转到详情
                CommunityDetailActivity.start(getActivity(), adapter.getItem(position).getId());
                break;
            case R.id.lay_liked_count:
                //点赞
                util = new RequestUtil(getActivity(), adapter);
                util.tolike(adapter.getItem(position), position);

                util.startAniam(convertView);
                break;
            case R.id.lay_collect_count:
                //收藏
                util = new RequestUtil(getActivity(), adapter);
                util.toCollect(adapter.getItem(position), position);


                util.startAniam(convertView);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume shows the skeleton and loads page 1. Later resumes skip loading
        // but still redraw the header image below.
        if (isFirst) {
            skeletonScreen = com.ethanhua.skeleton.Skeleton.bind(recycleview)
                    .adapter(adapter)//设置骨架屏幕使用的适配器
                    .load(R.layout.item_skeleton_bbs)
                    .color(R.color.colorfa)
                    .show();

            loadData();
            isFirst = false;
        }


        // When setting 5 is "1", the header shows the image from setting 13 with ic_head as
        // placeholder; otherwise it shows the company logo with ic_logo_default.
        if (SettingsStore.getSetting(getActivity(), 5).equals("1")) {   //设置头像
            ImageLoader.display(getActivity(), SettingsStore.getSetting(getActivity(), 13), R.drawable.ic_head, iv_head);
        } else {
            CompanyConfig config = CompanyConfig.getInstance();
            ImageLoader.display(getActivity(), config.getLogo_img(), R.drawable.ic_logo_default, iv_head);
        }

    }

    /**
     * Changes the sortCode used by loadData. autoRefresh leads to onRefresh, which reloads from
     * page 1.
     */
    public void update(String titleType) {
        this.titleType = titleType;
        refresh_layout.autoRefresh();

    }

    //修改列表数据
    @Subscribe
    public void update(CommunityBean data) {
        //  type = 1   刷新全部  type = 2  删除  其他  刷新单个item
        if (data.getType() == 1) {
            refresh_layout.autoRefresh();
        } else if (data.getType() == 2) {
            //从列表中删除并重刷界面
            int index = -1;
            // Linear search by id that stops at the first match. Only that row is removed, and no
            // match leaves the list unchanged.
            for (int i = 0; i < list.size(); i++) {
                if (data.getId().equals(list.get(i).getId())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                list.remove(index);
                adapter.notifyDataSetChanged();
            }

        } else {
            //点赞   收藏   评论   (刷新单个item  )
            for (int i = 0; i < list.size(); i++) {
                // Only the first row with a matching id is patched. Six fields are copied from the
                // event bean, and only that position is redrawn.
                if (data.getId().equals(list.get(i).getId())) {
                    list.get(i).setCommunityCommentCount(data.getCommunityCommentCount());
                    list.get(i).setCollectCount(data.getCollectCount());
                    list.get(i).setIsCollect(data.getIsCollect());
                    list.get(i).setPraiseCount(data.getPraiseCount());
                    list.get(i).setIsPraise(data.getIsPraise());
                    list.get(i).setCommunityCommentList(data.getCommunityCommentList());
                    adapter.notifyItemChanged(i);
                    LogUtil.log("==============", "============刷新单个item");
                    break;
                }
            }
        }


    }


}
