/*
 * Lists the jobs a user has applied to (type 0) or communicated about (type 1), split into two
 * tabs. Each tab has its own refresh layout, adapter, list and page counter. Full-time jobs use
 * msrl_contact, posAdapter, posList and pos_pageIndex; part-time jobs use refreshLayout,
 * partAdapter, partList and pageIndex. flag records the visible tab, so one onLoadMore/onRefresh
 * pair can serve both layouts. The full-time list loads when the view is built. The part-time list
 * loads only when its tab is first opened while empty. Each page request appends to its list, and
 * refreshing clears the list and starts again at page 1.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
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
import changsha.com.cn.dao.FavoritePosDao;
import changsha.com.cn.dao.PartDao;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.UserPartAdapter;
import changsha.com.cn.user.adapter.UserPostAdapter;
import changsha.com.cn.user.entity.PartAttentionEntity;
import changsha.com.cn.user.entity.PartEntity;
import changsha.com.cn.user.entity.PostEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 已申请职位
 * 沟通过职位
 *
 */
public class FavoritePosActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerViewAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    private Activity activity;
    private RecyclerView mlv_contact;
    private TextView comm_top_bar_mid_text;
    private UserPostAdapter posAdapter;
    /**
     * One-based page number for the full-time list; the next load requests this page.
     */
    private int pos_pageIndex = 1;
    private List<PostEntity> posList = new ArrayList<>();
    private SmartRefreshLayout msrl_contact;
    private int type = 0;//0-已申请的，1-沟通过的
    private List<PartEntity> partList = new ArrayList<>();
    private View v1, v2;
    private int flag = 1;//1-全职，2-兼职
    private SmartRefreshLayout refreshLayout;
    private TextView tvAll, tvPart;
    /**
     * One-based page number for the part-time list, managed the same way as pos_pageIndex.
     */
    private int pageIndex = 1;
    private UserPartAdapter partAdapter;
    /**
     * Position of the last full-time item opened; -1 until an item is tapped.
     */
    private int pos_position = -1;

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("已申请的职位");
        // type only changes the title and the endpoint used by both loaders; both branches create
        // the same adapter.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            comm_top_bar_mid_text.setText("已申请的职位");
            posAdapter = new UserPostAdapter(activity, 2);
        } else {
            comm_top_bar_mid_text.setText("沟通过");
            posAdapter = new UserPostAdapter(activity, 2);
        }
        msrl_contact = findViewById(R.id.srl_contact);
        mlv_contact = findViewById(R.id.lv_contact);
        msrl_contact.setOnLoadMoreListener(this);
        msrl_contact.setOnRefreshListener(this);
        posAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView view, View childView, int position) {
                // Only jobs whose posStatus is "0" or "2" open the detail screen; any other status
                // gets the frozen/missing toast.
                if (posList.size() != 0 && position <= posList.size()) {
                    if (!"0".equals(posList.get(position).getPosStatus()) && !"2".equals(posList.get(position).getPosStatus())) {
                        showToastMsg("该职位不存在或已被冻结！");
                        return;
                    }
                    pos_position = position;
                    Intent intent = new Intent(activity, PostDetailActivity.class);
                    intent.putExtra("posId", posList.get(position).getPosId());
                    intent.putExtra("userId", posList.get(position).getUserId());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
        mlv_contact.setAdapter(posAdapter);
        // Auto load is off, so the next page is requested only when the user pulls up.
        msrl_contact.setEnableAutoLoadMore(false);


        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        partAdapter = new UserPartAdapter(mBaseContext, 2);
        partAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(partAdapter);
        refreshLayout.setEnableAutoLoadMore(false);

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        // Only the full-time list loads here; the part-time list waits until its tab is first
        // selected.
        loadPosNetData();

        findViewById(R.id.rl_all).setOnClickListener(this);
        findViewById(R.id.rl_part).setOnClickListener(this);
        tvAll = findViewById(R.id.tv_1);
        tvPart = findViewById(R.id.tv_2);
        v1 = findViewById(R.id.view_1);
        v2 = findViewById(R.id.view_2);
    }

    /**
     * Requests one page of ten part-time jobs (workType "2") from the same endpoint choice as
     * loadPosNetData. The entries are appended to partList, and the whole list is handed to
     * partAdapter.
     */
    private void loadPartJob() {
        String url;
        //求职者沟通了/关注了职位信息
        if (type == 1) {
            url = "http://jobsite.example/friends/get/im/position/list";
        } else {
            url = "http://jobsite.example/favorite/getPositionFavoriteListByPage.do";
        }
        HashMap map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(activity, 2));
        map.put("pageNo", "" + pageIndex);
        map.put("workType", "2");//全职-1，兼职-2
        map.put("pageSize", "10");
        PartDao.getPartDetail(url, map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                String response = result.toString();
                int code = GsonUtils.getJsonForInt(response, "code");
                if (code == 0) {
                    // Each returned entry wraps the job, so only its PositionDTO is kept. A null
                    // or empty list adds nothing, and showEmpty runs only if partList is still
                    // empty.
                    List<PartAttentionEntity> list = GsonUtils.stringToList(GsonUtils.getJsonForString(response, "data"), PartAttentionEntity.class);
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            partList.add(list.get(i).getPositionDTO());
                        }
                    }
                    partAdapter.setData(partList);
                    if (partList.size() == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                }
            }

            @Override
            public void failed(Object error) {
                // Undoes the page advance from onLoadMore so the same page is retried. For
                // example, if page 3 fails, the counter returns to 2 and the next pull requests 3
                // again. It never goes below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (partList.size() == 0) {
                    showEmpty();
                }
            }
        });
    }

    /**
     * Requests one page of ten full-time jobs, with no workType sent. FavoritePosDao delivers
     * either a List<PostEntity> or the timeout text, and the list is appended to posList.
     */
    public void loadPosNetData() {
        String url;
        if (type == 1) {
            url = "http://jobsite.example/friends/get/im/position/list";
        } else {
            url = "http://jobsite.example/favorite/getPositionFavoriteListByPage.do";
        }
        HashMap map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(activity, 2));
        map.put("pageNo", "" + pos_pageIndex);
        map.put("pageSize", "10");
        FavoritePosDao.getDataInfo(HttpNet.POST, url, map, new BaseCallBack() {

            @Override
            public void success(Object result) {
                hideProgressDialog();
                // A timeout arrives through success as this exact string. It is handled like
                // failed, rolling back the page and showing the empty state if nothing is loaded.
                if (result.toString().equals("网络请求超时")) {
                    if (pos_pageIndex > 1) {
                        pos_pageIndex--;
                    }
                    if (posList.size() == 0) {
                        showEmpty();
                    }
                } else {
                    // Any result other than the timeout text is cast directly to a list of
                    // PostEntity.
                    List<PostEntity> list = (List<PostEntity>) result;
                    posList.addAll(list);
                    posAdapter.setData(posList);
                    if (posList.size() == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                }
            }

            @Override
            public void failed(Object error) {
                if (pos_pageIndex > 1) {
                    pos_pageIndex--;
                }
                if (posList.size() == 0) {
                    showEmpty();
                }
            }
        });
    }

    /**
     * Switches tabs by swapping the visible refresh layout, the underline view and the highlighted
     * label, and sets flag so paging goes to that tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_all:
                flag = 1;
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.GONE);
                msrl_contact.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                tvAll.setTextColor(getResources().getColor(R.color.top_bg));
                tvPart.setTextColor(getResources().getColor(R.color.text_gray_new));
                if (posList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
                break;
            case R.id.rl_part:
                flag = 2;
                msrl_contact.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.VISIBLE);
                tvAll.setTextColor(getResources().getColor(R.color.text_gray_new));
                tvPart.setTextColor(getResources().getColor(R.color.top_bg));
                // The part-time list is requested only while partList is empty; after that,
                // returning to the tab shows the loaded items.
                if (partList.size() == 0) {
                    loadPartJob();
                } else {
                    showComplete();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_new_ui);
        activity = this;
        initView();
    }

    /**
     * Handles taps on the part-time list and opens PartPostdetailActivity. The ids are passed as
     * strings, unlike the full-time list, which passes them as returned by PostEntity.
     */
    @Override
    public void onItemClick(RecyclerView adapter, View view, int position) {
        if (partAdapter.getData().size() != 0 && position <= partAdapter.getData().size()) {
            PartEntity datasDTO = partAdapter.getItem(position);
            int userId = datasDTO.getUserId();
            int posId = datasDTO.getPosId();
            Intent intent = new Intent(mBaseContext, PartPostdetailActivity.class);
            intent.putExtra("userId", "" + userId);
            intent.putExtra("posId", "" + posId);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    /**
     * The loading indicator is closed before the request, and the page counter advances before the
     * load so the failure path can roll it back. this.refreshLayout is needed because the
     * parameter shadows the field.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (flag == 1) {
            msrl_contact.finishLoadMore();
            pos_pageIndex++;
            loadPosNetData();
        } else {
            this.refreshLayout.finishLoadMore();
            pageIndex++;
            loadPartJob();
        }
    }

    /**
     * Clears the list of the visible tab and reloads from page 1. The other tab's list and page
     * counter are left as they are.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (flag == 1) {
            msrl_contact.finishRefresh();
            posList.clear();
            pos_pageIndex = 1;
            loadPosNetData();
        } else {
            refreshLayout.finishRefresh();
            partList.clear();
            pageIndex = 1;
            loadPartJob();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
