/*
 * Shows a paged RecyclerView of people the user has been in contact with, inside a
 * SmartRefreshLayout where pulling down reloads page 1 and pulling up fetches the next page.
 * loadPosNetData serves the first load, refresh and load-more alike: page 1 clears the list, later
 * pages append, and an empty or failed later page rolls the page counter back. Tapping a person
 * opens UserDetailActivity unless a request is in flight.
 */
package changsha.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.company.adapter.HomeUserAdapter;
import changsha.com.cn.dao.MyContactDao;
import changsha.com.cn.user.entity.PersonEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 沟通过
 */

public class MyContactActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private Activity activity;
    private SmartRefreshLayout msrl_contact;
    private RecyclerView mlv_contact;
    private HomeUserAdapter userAdapter;
    /**
     * 1-based page; onLoadMore raises it before loading, and loadPosNetData lowers it when that
     * page comes back empty or fails.
     */
    private int pos_pageIndex = 1;
    private TextView comm_top_bar_mid_text;
    private List<PersonEntity > userList = new ArrayList<>();
    /**
     * True from sending a request until its callback runs; item taps are ignored meanwhile.
     */
    private boolean is_loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_see_ui);
        activity = this;
        initView();
    }

    private void initView() {
        initTop("沟通过");
        msrl_contact = (SmartRefreshLayout) findViewById(R.id.srl_user);
        mlv_contact = (RecyclerView) findViewById(R.id.lv_user);
        userAdapter = new HomeUserAdapter(activity, 1);
        userAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, final int position) {
                // A pending page-1 reply will clear userList, so a tap during loading is not
                // matched against it.
                if (is_loading) {
                    return;
                }
                Intent intent = new Intent(activity, UserDetailActivity.class);
                // All extras come from the same userList entry; from=1, isAsk=1 and fromUri "1"
                // are fixed for this screen.
                intent.putExtra("posId", userList.get(position).getPostId());
                intent.putExtra("userName", userList.get(position).getUserName());
                intent.putExtra("userId", userList.get(position).getUserId());
                intent.putExtra("posName", userList.get(position).getPostName());
                intent.putExtra("from", 1);
                intent.putExtra("isAsk", 1);
                intent.putExtra("fromUri", "1");
                startActivity(intent);
            }
        });
        msrl_contact.setOnRefreshListener(this);//刷新
        msrl_contact.setOnLoadMoreListener(this);//加载
        mlv_contact.setLayoutManager(new LinearLayoutManager(activity));
        mlv_contact.setAdapter(userAdapter);
        // With auto load-more off, more rows come only from an explicit pull-up.
        msrl_contact.setEnableAutoLoadMore(false);
        loadPosNetData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh animation closes after 1000 ms regardless of when the request returns.
        msrl_contact.finishRefresh(1000);
        pos_pageIndex = 1;
        loadPosNetData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        msrl_contact.finishLoadMore(1000);
        pos_pageIndex++;
        loadPosNetData();
    }

    public void loadPosNetData() {
        is_loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(activity, 2));
        params.put("pageNo", "" + pos_pageIndex);
        params.put("pageSize", 10 + "");
        MyContactDao.getDataInfo(HttpNet.POST, "https://api.jobs.example/resumeFav/getResumeEasemobUserListByPage.do", params, new BaseCallBack() {

            @Override
            public void success(Object result) {
                ArrayList<PersonEntity> exchanges=(ArrayList<PersonEntity>) result;
                // Page 1 clears both the local list and the adapter before adding, so a refresh
                // replaces rows rather than appending.
                if (pos_pageIndex == 1) {
                    userList.clear();
                    userAdapter.clearData();
                }
                if (exchanges.size() > 0) {
                    userList.addAll(exchanges);
                } else if (pos_pageIndex > 1) {
                    pos_pageIndex--;
                }
                if (userList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }

                // The adapter receives the whole accumulated list after each reply.
                userAdapter.setData(userList);
                is_loading = false;
            }

            @Override
            public void failed(Object result) {
                // Only a later page is rolled back; page 1 stays at 1.
                if (pos_pageIndex > 1) {
                    pos_pageIndex--;
                }
                is_loading = false;
                showEmpty();
            }
        });

    }
}
