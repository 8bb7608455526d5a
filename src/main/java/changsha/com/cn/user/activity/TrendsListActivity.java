/*
 * Lists entries fetched page by page for the signed-in person and opens a job detail screen for a
 * tapped entry. loadNetData sends pageIndex, a page size of 10 and a person id read from
 * SettingsStore through TrendsListDao, which hands back a list of TrendEntity. Page 1 replaces the
 * rows, and later pages append. Refresh resets pageIndex to 1, load-more increments it, and a
 * failed page above 1 decrements it again. The loading flag stays set for the whole request and
 * blocks item taps until a callback clears it.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.dao.TrendsListDao;
import changsha.com.cn.user.adapter.TrendsListAdapter;
import changsha.com.cn.user.entity.TrendEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 职位轨迹列表
 */
public class TrendsListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private Activity activity;
    private SmartRefreshLayout msrl_contact;
    private RecyclerView mlv_contact;
    private TrendsListAdapter adapter;
    private List<TrendEntity> list = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * True from the start of loadNetData until either callback runs. Item clicks are ignored
     * during that time, so a tap cannot index a list that a page-1 response is about to clear.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trend_list_ui);
        activity = this;
        initViews();
    }

    private void initViews() {
        initTop("动态");
        msrl_contact = (SmartRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (RecyclerView) findViewById(R.id.lv_contact);

        initPullToRefreshListView();
    }


    public void initPullToRefreshListView() {
        msrl_contact.setOnRefreshListener(this);
        msrl_contact.setOnLoadMoreListener(this);
        adapter = new TrendsListAdapter(list, activity);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(activity);
        mlv_contact.setLayoutManager(layoutmanager);
        mlv_contact.setAdapter(adapter);
        msrl_contact.setEnableAutoLoadMore(false);
        adapter.setOnItemClickListener(new TrendsListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (loading) {
                    return;
                }
                // workType 1 opens PostDetailActivity, and any other value opens
                // PartPostdetailActivity. Both receive the same posId, userId, posName and type
                // extras.
                if (list.get(position).getWorkType() == 1) {
                    Intent intent = new Intent(activity, PostDetailActivity.class);
                    intent.putExtra("posId", list.get(position).getPosId());
                    intent.putExtra("userId", list.get(position).getBossId());
                    intent.putExtra("posName", list.get(position).getName());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, PartPostdetailActivity.class);
                    intent.putExtra("posId", list.get(position).getPosId());
                    intent.putExtra("userId", list.get(position).getBossId());
                    intent.putExtra("posName", list.get(position).getName());
                    intent.putExtra("type", 1);
                    startActivity(intent);

                }
            }
        });
        loadNetData();
    }

    public void loadNetData() {
        loading = true;
        HashMap<String, String> parameters = new HashMap<>();
        // The page is captured so the callbacks act on the page this request asked for, even if
        // pageIndex moves before the response arrives.
        final int requestedPage = pageIndex;
        parameters.put("pageNo", requestedPage + "");
        parameters.put("pageSize", "10");
        parameters.put("personId", SettingsStore.getSetting(activity, 2));
        TrendsListDao.getDataInfo(HttpNet.POST, "http://api.example/history/getPersonalHistoryListByPage.do", parameters, new BaseCallBack() {

            @Override
            public void success(Object obj) {
                // The cast relies on TrendsListDao passing a List<TrendEntity> to success.
                final List<TrendEntity> data = (List<TrendEntity>) obj;
                // Uses the captured requestedPage, so only a page-1 response clears the rows. For
                // example, page 2 with 10 rows grows 10 rows to 20.
                if (requestedPage == 1) {
                    list.clear();
                }
                if (data.size() > 0) {
                    list.addAll(data);
                }
                if (list.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
                adapter.notifyDataSetChanged();
                loading = false;
            }

            @Override
            public void failed(Object obj) {
                // Rolls back the load-more increment: a failed page 3 sets pageIndex back to 2.
                // Page 1 is left alone, and so is an index that a newer refresh or load-more has
                // already changed.
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex--;
                }
                // Rows already loaded stay on screen after a failure. The empty view appears only
                // if nothing has loaded.
                if (list.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
                loading = false;
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The header closes after a fixed 1000 ms delay, independent of when the response arrives.
        msrl_contact.finishRefresh(1000);
        pageIndex = 1;
        loadNetData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        msrl_contact.finishLoadMore(1000);
        // Auto-load-more is off, so pages advance only on a manual pull.
        pageIndex++;
        loadNetData();
    }
}
