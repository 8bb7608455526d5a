/*
 * Lists the positions published by one user (the "bossId" extra) in two tabs, each with its own
 * SmartRefreshLayout, RecyclerView, adapter, accumulating list and page counter. The all tab loads
 * its first page on create. The part tab loads lazily, the first time it is shown while its list
 * is empty. Both refresh layouts report to the same onRefresh and onLoadMore, and these use `flag`
 * to pick which tab's counter to move and which loader to call. Refresh clears the tab's list and
 * restarts at page 1, load-more asks for the next page, and a failed request steps the counter
 * back so that page is asked for again.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.GsonUtils;
import changsha.com.cn.dao.BossPublishedActivityDao;
import changsha.com.cn.dao.PartDao;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.UserPartAdapter;
import changsha.com.cn.user.adapter.UserPostAdapter;
import changsha.com.cn.user.entity.PartEntity;
import changsha.com.cn.user.entity.PostEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class BossPublishedActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerViewAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Page counter for the all tab: raised by load-more, reset to 1 by refresh, and lowered again
     * (never below 1) when a request fails or times out.
     */
    private int pos_pageIndex = 1;
    private RecyclerView mlv_publish;
    private SmartRefreshLayout msrl_publist;
    private Context mContext;
    /**
     * Holds every page fetched so far for the all tab; the whole list is handed to the adapter
     * after each page, and it is emptied only on refresh.
     */
    private List<PostEntity> list = new ArrayList<>();
    /**
     * Same role as `list`, but for the part tab; filled by loadPartData and emptied only on
     * refresh.
     */
    private List<PartEntity> partList = new ArrayList<>();
    private UserPostAdapter adapter;
    private int pos_curLvDataState;
    private TextView comm_top_bar_mid_text;
    private String bossId;
    private String bossName;
    private String headpath;
    private String companyName;
    private String companyUserPosition;
    private SmartRefreshLayout refreshLayout;
    private TextView tvAll, tvPart;
    private View v1, v2;
    /**
     * Page counter for the part tab, kept apart from pos_pageIndex so that paging one tab never
     * moves the other.
     */
    private int pageIndex = 1;
    /**
     * Active tab: 1 for the all list, 2 for the part list; onLoadMore and onRefresh branch on it.
     */
    private int flag = 1;
    private UserPartAdapter partAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_new_ui);
        mContext = this;
        initView();
    }

    private void initListView() {
        msrl_publist.setOnRefreshListener(this);
        msrl_publist.setOnLoadMoreListener(this);
        adapter = new UserPostAdapter(mContext, 2);
        // The all list gets its own anonymous listener because the activity's own onItemClick
        // serves the part adapter. A tap opens PostDetailActivity with the post's posId, the
        // bossId as userId, and type 1.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                if (list.size() == 0 || position > list.size()) {
                    return;
                }
                Intent intent = new Intent(mContext, PostDetailActivity.class);
                intent.putExtra("posId", list.get(position).getPosId());
                intent.putExtra("userId", bossId);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        mlv_publish.setAdapter(adapter);

    }

    private void initView() {
        comm_top_bar_mid_text = findViewById(R.id.comm_top_bar_mid_text);
        bossId = getIntent().getStringExtra("bossId");
        bossName = getIntent().getStringExtra("bossName");
        headpath = getIntent().getStringExtra("headpath");
        companyName = getIntent().getStringExtra("companyName");
        companyUserPosition = getIntent().getStringExtra("companyUserPosition");
        comm_top_bar_mid_text.setText(bossName);
        mlv_publish = findViewById(R.id.lv_contact);
        msrl_publist = findViewById(R.id.srl_contact);
        // With auto load-more off, the next page is requested only when the user pulls up.
        msrl_publist.setEnableAutoLoadMore(false);
        initListView();
        // Only the all tab is fetched at start-up; the part tab waits until rl_part is tapped.
        loadPosNetData();
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.rl_all).setOnClickListener(this);
        findViewById(R.id.rl_part).setOnClickListener(this);

        tvAll = findViewById(R.id.tv_1);
        tvPart = findViewById(R.id.tv_2);
        v1 = findViewById(R.id.view_1);
        v2 = findViewById(R.id.view_2);

        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recycleview = findViewById(R.id.recycleview);
        // The second refresh layout hosts the part list. It shares this activity's refresh and
        // load-more callbacks with msrl_publist, which is why those callbacks route by `flag`.
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        partAdapter = new UserPartAdapter(mContext, 1);
        partAdapter.setOnItemClickListener(this);
        recycleview.setAdapter(partAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_all:
                flag = 1;
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.GONE);
                msrl_publist.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);

                tvAll.setTextColor(getResources().getColor(R.color.top_bg));
                tvPart.setTextColor(getResources().getColor(R.color.text_gray_new));

                // Going back to the all tab sends no request; it only sets the empty or complete
                // state from the data already held.
                if (list.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }

                break;

            case R.id.rl_part:
                flag = 2;
                msrl_publist.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                v1.setVisibility(View.GONE);
                v2.setVisibility(View.VISIBLE);

                tvAll.setTextColor(getResources().getColor(R.color.text_gray_new));
                tvPart.setTextColor(getResources().getColor(R.color.top_bg));

                // Fetches only while the part list is empty. If the first fetch returned nothing,
                // each later tap on the tab requests the current pageIndex again.
                if (partList.size() == 0) {
                    loadPartData();
                } else {
                    showComplete();
                }
                break;

            case R.id.comm_top_bar_left_btn:
                finish();
                break;
        }
    }

    /**
     * 职位数据加载
     */
    private void loadPosNetData() {
        // Builds the paged request for the all tab, with a fixed page size of 10.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", bossId);
        params.put("pageNo", "" + pos_pageIndex);
        params.put("pageSize", 10 + "");

        // The boss's name, photo path, company and job title go to the DAO alongside the request.
        // In success it delivers either the timeout message string or a List<PostEntity>.
        BossPublishedActivityDao.getDataInfo(HttpNet.POST, "http://api.example/position/getPositionDateDiffsByUserId.do", params, bossName, headpath, companyName, companyUserPosition, new BaseCallBack() {
            @Override
            public void success(Object r) {
                // On timeout the page counter is rolled back. For example, if page 3 times out,
                // pos_pageIndex goes back to 2, and the next load-more asks for page 3 again.
                if (r.toString().equals("网络请求超时")) {
                    pos_curLvDataState = 5;
                    if (pos_pageIndex > 1) {
                        pos_pageIndex--;
                    }
                    if (list.size() == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                } else {
                    // The new page is appended and the full list is handed to the adapter again.
                    List<PostEntity> requestList = (List<PostEntity>)r;
                    list.addAll(requestList);
                    adapter.setData(list);
                    if (list.size() == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                }
            }

            @Override
            public void failed(Object msg) {
                if (pos_pageIndex > 1) {
                    pos_pageIndex--;
                }
                if (list.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
            }
        });
    }

    /**
     * Uses the same endpoint as the all tab, narrowed by workType "2" and paged by the part tab's
     * own counter.
     */
    private void loadPartData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", bossId);
        params.put("pageNo", "" + pageIndex);
        params.put("workType", "2");
        params.put("pageSize", "" + 10);

        /**
         * 请求服务器更新数据
         */
        PartDao.getPartDetail("http://api.example/position/getPositionDateDiffsByUserId.do", params, new BaseCallBack() {
            @Override
            public void success(Object r) {
                // Pulls the "data" field out of the raw JSON and parses it into PartEntity
                // objects. A null parse result leaves partList as it was, but the empty or
                // complete state is still updated.
                String data = GsonUtils.getJsonForString(r.toString(), "data");

                List<PartEntity> requestList = GsonUtils.stringToList(data, PartEntity.class);
                if (requestList != null) {
                    partList.addAll(requestList);
                    partAdapter.setData(partList);
                }
                if (partList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }

            }

            @Override
            public void failed(Object msg) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (partList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
            }
        });

    }

    /**
     * recycleview的回调
     */
    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        // Handles taps only in the part list, because partAdapter registers this activity as its
        // listener.
        if (partAdapter.getData().size() == 0 || position > partAdapter.getData().size()) {
            return;
        }
        PartEntity item = partAdapter.getItem(position);

        // The ids are ints on PartEntity and go to PartPostdetailActivity as strings.
        int userId = item.getUserId();
        int posId = item.getPosId();

        Intent intent2 = new Intent(mContext, PartPostdetailActivity.class);
        intent2.putExtra("userId", userId + "");
        intent2.putExtra("posId", posId + "");
        intent2.putExtra("type", 1);
        startActivity(intent2);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The indicator is closed before the request starts, so it never waits for the
        // asynchronous result. The parameter is whichever of the two layouts fired the event.
        refreshLayout.finishLoadMore();
        if (flag == 1) {
            pos_pageIndex = pos_pageIndex + 1;
            loadPosNetData();
        } else {
            pageIndex = pageIndex + 1;
            loadPartData();
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clearing the list before refetching page 1 keeps refreshed rows from being appended
        // after the old ones.
        refreshLayout.finishRefresh();
        if (flag == 1) {
            ///刷新时候的处理方法
            list.clear();
            pos_pageIndex = 1;
            loadPosNetData();
        } else {
            partList.clear();
            pageIndex = 1;
            loadPartData();
        }
    }
}
