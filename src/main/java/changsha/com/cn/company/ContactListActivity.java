/*
 * Lists people in one of three categories chosen by the type extra, with pull-to-refresh and
 * manual load-more paging of ten per page. initView binds the views, sets the title from type,
 * reads posId and starts the first load. loadPosNetData picks the endpoint and the id parameter
 * from type, then merges the returned PersonEntity list into posList, which the adapter displays.
 * Tapping a row opens UserDetailActivity with that person's ids and names.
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

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 沟通过的牛人、查看过我职位的、收藏我职位的列表
 */

public class ContactListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    private SmartRefreshLayout msrl_contact;
    private RecyclerView mlv_contact;

    private TextView comm_top_bar_mid_text;

    private Activity activity;

    private HomeUserAdapter posAdapter;
    /**
     * Sent as pageNo. It starts at 1, onRefresh resets it to 1, and onLoadMore increments it
     * before each request.
     */
    private int pos_pageIndex = 1;
    /**
     * Holds every loaded page. The adapter receives this list after each load, and the click
     * handler indexes into it.
     */
    private List<PersonEntity> posList = new ArrayList<>();
    /**
     * Selects the title, endpoint and id parameter: 0 and 4 share one variant, 1 has its own, and
     * any other value falls to the third.
     */
    private int type = 0;
    /**
     * Sent as posId on every request. initView replaces the empty default with the intent extra,
     * which is null when the extra is absent.
     */
    private String posId ="";

    /**
     * 初始化UI
     */
    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });

        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);

        msrl_contact = (SmartRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (RecyclerView) findViewById(R.id.lv_contact);

        // Auto load-more is off, so further pages load only when the user pulls up and onLoadMore
        // runs.
        msrl_contact.setEnableAutoLoadMore(false);
        msrl_contact.setOnRefreshListener(this);
        msrl_contact.setOnLoadMoreListener(this);


        mlv_contact.setLayoutManager(new LinearLayoutManager(activity));

        msrl_contact.setOnRefreshListener(this);

        posAdapter = new HomeUserAdapter(activity, 1);
        posAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {

                // Ignores clicks on positions past the loaded data, such as while the list is
                // empty.
                if (posList.size() == 0 || position >= posList.size()) {
                    return;
                }

                Intent intent = new Intent(activity, UserDetailActivity.class);
                intent.putExtra("posId", posList.get(position).getPostId());
                intent.putExtra("userName", posList.get(position).getUserName());
                intent.putExtra("userId", posList.get(position).getUserId());
                intent.putExtra("posName",  posList.get(position).getPostName() );
                intent.putExtra("from", 1);
                intent.putExtra("fromUri", "1");
                startActivity(intent);

            }
        });
        mlv_contact.setAdapter(posAdapter);

        // Any exception while reading the extras is swallowed. The first load still runs with
        // whatever type and posId hold at that point.
        try {
            type = getIntent().getIntExtra("type",0);
            if(type == 0 || type == 4){
                comm_top_bar_mid_text.setText("沟通过的牛人");
            }else if(type == 1){
                comm_top_bar_mid_text.setText("查看过我职位的");
            }else  {
                comm_top_bar_mid_text.setText("收藏我职位的");
            }

            posId =getIntent().getStringExtra("posId") ;
        } catch (Exception e) {
        }

        // The first load uses action 2, so it clears the list and starts from page 1.
        loadPosNetData(2);
    }

    /**
     * @param listview_action 2：刷新（先清空列表），5：加载更多
     */
    public void loadPosNetData(final int listview_action) {

        String requestUrl = "";
        if(type== 0 || type== 4){
            requestUrl = "http://app.example/resumeFav/getResumeChatListByPage.do";
        }else if(type== 1){
            requestUrl = "http://app.example/boss/getResumeViewedListByPage.do";
        }else {
            requestUrl = "http://app.example/favorite/getPositionFavViewedListByPage.do";
        }
        HashMap<String, String> params = new HashMap<String, String>();

        // Type 0 or 4 sends userId and type 1 sends bossId, both taken from setting 2. Any other
        // type sends neither, only the paging values and posId.
        if(type== 0 || type== 4){
            params.put("userId", SettingsStore.getSetting(activity,2));
        }else if(type== 1){
            params.put("bossId", SettingsStore.getSetting(activity,2));
        }
        params.put("pageNo", pos_pageIndex + "");
        params.put("posId", posId);
        params.put("pageSize", "10");

        MyContactDao.getDataInfo(HttpNet.POST,requestUrl, params, new BaseCallBack() {

            @Override
            public void success(Object o) {
                // The list is cleared inside the callback, so old rows stay visible until the
                // refreshed response arrives.
                if (listview_action == 2) {

                    posList.clear();
                    posAdapter.clearData();
                }

                hideProgressDialog();
                // A timeout is reported as this string and goes straight to the empty view without
                // touching posList.
                if (o.toString().equals("网络请求超时")) {
                    showEmpty();
                } else {

                    // Any other success result is cast to List<PersonEntity> and appended. For
                    // example, a refresh that returns 0 rows leaves posList empty and shows the
                    // empty state.
                    List<PersonEntity> tempList = (List<PersonEntity>) o;
                    if (tempList.size() > 0) {
                        posList.addAll(tempList);
                    }

                    posAdapter.setData(posList);

                    if (posList.size() == 0) {
                        showEmpty();

                    } else {
                        showComplete();

                    }
                }
            }

            @Override
            public void failed(Object o) {
                showEmpty();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_favorite_ui);
        activity = this;
        initView();
    }

    /**
     * The load-more indicator is closed at once, not when the data arrives. The page index is
     * advanced before the request and is not rolled back if the request fails.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
        pos_pageIndex++;

        loadPosNetData(5);
    }

    /**
     * Closes the refresh indicator at once, then reloads page 1 with action 2 so that the list is
     * replaced.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();

        pos_pageIndex = 1;
        loadPosNetData(2);

    }
}
