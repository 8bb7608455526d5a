/*
 * Shows a paged list of trend entries for the boss id held in setting 2, ten per page, with
 * pull-to-refresh and pull-up load-more. onCreate sets the activity field first, then initViews
 * wires the refresh layout and adapter and starts the first load. Refresh resets pageIndex to 1,
 * and load-more increments it, before each call to loadNetData. The shared list is the adapter's
 * data and receives each response, and the loading flag blocks item clicks while a request is in
 * flight.
 */
package changsha.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.adapter.TrendsListAdapter;
import changsha.com.cn.dao.CompanyTrendsListDao;
import changsha.com.cn.user.entity.TrendEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 动态列表
 *
 */
public class TrendsListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private RecyclerView mlv_contact;
    private SmartRefreshLayout msrl_contact;
    /**
     * Changed in place by loadNetData; item clicks read it by adapter position.
     */
    private List<TrendEntity> list = new ArrayList<TrendEntity>();
    private Activity activity;
    private TrendsListAdapter adapter;
    /*当前页码*/
    private int pageIndex = 1;
    /*是否正在加载*/
    private boolean loading = false;

    private void initViews() {
        initTop("动态");
        msrl_contact = findViewById(R.id.srl_contact);
        mlv_contact = (RecyclerView) findViewById(R.id.lv_contact);
        initPullToRefreshListView();
    }

    public void initPullToRefreshListView() {
        msrl_contact.setOnRefreshListener(this);
        msrl_contact.setOnLoadMoreListener(this);

        // The activity field must already be set by onCreate, since it is passed to the adapter
        // and the layout manager here.
        adapter = new TrendsListAdapter(list, activity);
        mlv_contact.setLayoutManager(new LinearLayoutManager(activity));
        mlv_contact.setAdapter(adapter);
        // Load-more fires only on an explicit pull-up, not automatically on reaching the end of
        // the list.
        msrl_contact.setEnableAutoLoadMore(false);

        loadNetData();
        adapter.setOnItemClickListener(new TrendsListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Ignored from the start of a loadNetData call until its success or failed
                // callback clears the flag.
                if (loading) return;
                Intent intent = new Intent(activity, UserDetailActivity.class);
                intent.putExtra("userId", list.get(position).getPersonId());
                intent.putExtra("userName", list.get(position).getName());
                intent.putExtra("posId", list.get(position).getPosId());
                intent.putExtra("fromUri", "1");
                startActivity(intent);
            }
        });
    }

    public void loadNetData() {
        loading = true;
        // The page is captured so the callback acts on the page it asked for, even if a refresh or
        // load-more changes pageIndex before the response arrives.
        final int requestPage = pageIndex;
        Map<String, String> params = new HashMap<>();
        params.put("bossId", SettingsStore.getSetting(activity, 2));
        params.put("pageNo", "" + requestPage);
        params.put("pageSize", "" + 10);
        CompanyTrendsListDao.getDataInfo(HttpNet.POST, "http://api.example/boss/getBossHistoryListByPage.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                List<TrendEntity> list2 = (List<TrendEntity>) result;
                // Only a first-page response replaces the rows; later pages are appended after
                // them.
                if (requestPage == 1) {
                    list.clear();
                }
                if (list2.size() > 0) {
                    list.addAll(list2);
                }
                if (list.size() == 0) {
                    showEmpty(); // 无数据
                } else {
                    showComplete();  // 加载成功
                }
                adapter.notifyDataSetChanged();
                loading = false;
            }

            @Override
            public void failed(Object msg) {
                if (list.size() == 0) {
                    showEmpty();
                }
                // Undoes the increment from onLoadMore so the next pull retries the same page:
                // pageIndex 3 failing drops back to 2, and load-more then asks for 3 again. If a
                // refresh has meanwhile set pageIndex to 1, requestPage 3 no longer matches and
                // nothing is rolled back.
                if (requestPage > 1 && pageIndex == requestPage) {
                    pageIndex--;
                }
                loading = false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trend_list_ui);
        this.activity = this;
        initViews();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Closes the load-more animation after a fixed 1000 ms delay, whether or not the request
        // has finished by then.
        msrl_contact.finishLoadMore(1000);
        pageIndex++;
        loadNetData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        msrl_contact.finishRefresh(1000);
        pageIndex = 1;
        loadNetData();
    }
}
