/*
 * Shows a paged list of people fetched for the stored boss id, ten per page, inside a
 * pull-to-refresh RecyclerView. Pull-to-refresh resets pos_pageIndex to 1 and load-more increments
 * it; both then call loadPosNetData, which sends the current page. Its callbacks drop any reply
 * whose page no longer matches pos_pageIndex, so only the newest request changes userList.
 * userList feeds the adapter and is also where item clicks look up the tapped person by position.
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
import changsha.com.cn.dao.CompanySeeDao;
import changsha.com.cn.user.entity.PersonEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompanySeeActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private RecyclerView mlv_user;
    private SmartRefreshLayout msrl_user;
    private Activity activity;
    private TextView comm_top_bar_mid_text;
    private HomeUserAdapter userAdapter;
    private int pos_pageIndex = 1;
    private List<PersonEntity> userList = new ArrayList<>();
    /**
     * Set at the start of each request and cleared only by a reply whose page is still current. A
     * dropped stale reply leaves it true until the current request answers.
     */
    private boolean is_loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_see_ui);
        this.activity = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("已查看");
        msrl_user = (SmartRefreshLayout) findViewById(R.id.srl_user);
        mlv_user = (RecyclerView) findViewById(R.id.lv_user);


        userAdapter = new HomeUserAdapter(activity, 1);
        userAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                // 避免加载过程重复点击
                if (is_loading) {
                    return;
                }

                Intent intent = new Intent(activity, UserDetailActivity.class);
                // The position indexes userList, which matches the adapter contents because
                // setData is given userList after every accepted reply.
                intent.putExtra("userName", userList.get(position).getUserName());
                intent.putExtra("userId", userList.get(position).getUserId());
                intent.putExtra("fromUri", "1");
                intent.putExtra("isAsk",1);
                startActivity(intent);
            }
        });

        msrl_user.setOnRefreshListener(this);
        msrl_user.setOnLoadMoreListener(this);
        mlv_user.setLayoutManager(new LinearLayoutManager(activity));
        mlv_user.setAdapter(userAdapter);
        // With auto load-more off, the next page is requested only when the user pulls up.
        msrl_user.setEnableAutoLoadMore(false);
        loadPosNetData();
    }

    public void loadPosNetData() {
        is_loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("bossId", SettingsStore.getSetting(activity, 2));
        // Captures the page at send time. For example, if the user refreshes while page 3 is in
        // flight, the index becomes 1 and the page 3 reply sees 3 != 1 and is dropped.
        final int requestPage = pos_pageIndex;
        params.put("pageNo", "" + requestPage);
        params.put("pageSize", "" + 10);

        CompanySeeDao.getDataInfo(HttpNet.POST, "http://boss.example/viewMobile/getResumeFavoriteListByPage.do", params, new BaseCallBack() {
            @Override
            public void success(Object o) {
                hideProgressDialog();
                if (requestPage != pos_pageIndex) {
                    return;
                }
                // The cast relies on CompanySeeDao handing back a List<PersonEntity> on success.
                List<PersonEntity> data_list = (ArrayList<PersonEntity>) o;

                // Page 1 replaces the list and the adapter data; later pages append to what is
                // already there.
                if (requestPage == 1) {
                    userList.clear();
                    userAdapter.clearData();
                }
                if (data_list.size() > 0) {
                    userList.addAll(data_list);
                }

                // The empty state depends on the accumulated list, not this page, so an empty page
                // 4 after three full pages still shows the list.
                if (userList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
                userAdapter.setData(userList);
                is_loading = false;
            }

            @Override
            public void failed(Object o) {
                hideProgressDialog();
                if (requestPage != pos_pageIndex) {
                    return;
                }
                // Rolls the index back so the failed page is retried. For example, if page 3 fails
                // the index returns to 2, and the next load-more asks for page 3 again.
                if (requestPage > 1) {
                    pos_pageIndex = requestPage - 1;
                }
                is_loading = false;
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The load-more animation is set to finish after 1000 ms whether or not the reply has
        // arrived.
        msrl_user.finishLoadMore(1000);
        pos_pageIndex = pos_pageIndex + 1;
        loadPosNetData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        msrl_user.finishRefresh(1000);
        // Restarting at page 1 makes the success handler clear userList before adding the new
        // rows.
        pos_pageIndex = 1;
        loadPosNetData();
    }
}
