/*
 * Shows a paged, pull-to-refresh list of companies for the city in the app's resources and opens a
 * company detail screen when a row is tapped. onCreate inflates the layout, then initView wires
 * the refresh layout and adapter and fetches page 1. A refresh clears the shared list and resets
 * the page to 1, and a load-more raises the page by one; both then call loadHotComanyData. Its
 * callback appends each reply to the same list and hands the whole list to the adapter. A failed
 * request steps the page counter back, so the next load-more asks for the same page again.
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
import changsha.com.cn.dao.HotCompanyListDao;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.UserCompanyAdapter;
import changsha.com.cn.user.entity.ZpCompanyEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class HotCompanyListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private Activity activity;
    private RecyclerView mlv_contact;
    private SmartRefreshLayout msrl_contact;
    private TextView comm_top_bar_mid_text;
    /**
     * 1-based page number sent as pageNo; only onRefresh resets it to 1.
     */
    private int pos_pageIndex = 1;
    private boolean pos_loading = false;
    private int pos_curLvDataState;
    private int type = 0;
    private UserCompanyAdapter hotComanyAdapter;
    /**
     * Holds every page loaded since the last refresh; the adapter always receives this whole list,
     * not just the newest page.
     */
    private List<ZpCompanyEntity> list = new ArrayList<>();

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("名企直招");

        msrl_contact = (SmartRefreshLayout) findViewById(R.id.srl_zp);
        mlv_contact = (RecyclerView) findViewById(R.id.lv_zp);

        msrl_contact.setOnLoadMoreListener(this);
        msrl_contact.setOnRefreshListener(this);
        // With auto-load off, a new page is fetched only when the user pulls up and onLoadMore
        // fires.
        msrl_contact.setEnableAutoLoadMore(false);
        hotComanyAdapter = new UserCompanyAdapter(activity);
        hotComanyAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // The bounds check stops a tap whose position lies past the current list (for
                // example right after a refresh cleared it) from throwing.
                if (list.size() != 0 && position < list.size()) {
                    Intent intent = new Intent(activity, ZpCompanyDetailActivity.class);
                    intent.putExtra("userId", list.get(position).getUserId());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
        mlv_contact.setAdapter(hotComanyAdapter);
        loadHotComanyData();
    }


    private void loadHotComanyData() {

        HashMap<String, String> maps = new HashMap<>();
        maps.put("cityId", getString(R.string.city_id));
        // Page size is fixed at 10, so pageNo 3 asks for the third block of ten companies.
        maps.put("pageNo", pos_pageIndex + "");
        maps.put("pageSize", "10");
        HotCompanyListDao.loadNetData(HttpNet.POST, "http://api.example/company/getCompanyHotListByPageForSZ.do", maps, new BaseCallBack() {

            @Override
            public void success(Object obj) {
                // A timeout arrives through success as this literal message rather than a list, so
                // it must be tested before the cast below.
                if (obj.toString().equals("网络异常，请求超时")) {
                    pos_curLvDataState = 5;
                    showEmpty();
                } else {

                    List<ZpCompanyEntity> dataList = (List<ZpCompanyEntity>) obj;
                    // Appending rather than replacing is what makes load-more grow the list;
                    // onRefresh clears it first so page 1 starts from empty.
                    list.addAll(dataList);
                    hotComanyAdapter.setData(list);
                    // The empty view appears only when nothing has been loaded at all; an empty
                    // later page keeps the existing rows on screen.
                    if (list.size() == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                }
            }

            @Override
            public void failed(Object obj) {
                // Undoes the increment made by onLoadMore: a failed page 3 leaves pos_pageIndex at
                // 2, so the next pull requests page 3 again, and page 1 never drops below 1.
                if (pos_pageIndex > 1) {
                    pos_pageIndex--;
                }
                showEmpty();
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_company_list);
        // activity must be set before initView, because the adapter and the click intents are
        // built from it.
        activity = this;
        initView();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The footer spinner is closed at once, before the request starts, so it does not track
        // the network call.
        refreshlayout.finishLoadMore();
        pos_pageIndex++;
        loadHotComanyData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clearing before the request means the old rows leave the backing list while page 1 is
        // still loading.
        list.clear();
        refreshlayout.finishRefresh();
        pos_pageIndex = 1;
        loadHotComanyData();
    }
}
