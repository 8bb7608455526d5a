/*
 * Shows a paged, pull-to-refresh list of people who viewed one job posting, and opens a person's
 * detail screen when a row is tapped. initView wires the views, reads posId and posName from the
 * launching intent, then requests page 1. onRefresh and onLoadMore reset or advance pos_pageIndex
 * before calling loadPosNetData, whose callback merges results into posList and the adapter. The
 * action code passed to loadPosNetData tells the callback whether to clear existing rows (2,
 * refresh) or roll the page back after a failed load-more (5); 1 is the first load.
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
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看过我职位的人 页面
 *
 */
public class SeeResumActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private RecyclerView mlv_contact;
    private SmartRefreshLayout msrl_contact;
    private Activity activity;
    /**
     * One-based page number sent as pageNo. onRefresh resets it to 1, onLoadMore increments it
     * before the request, and a failed load-more decrements it so the same page is asked for
     * again.
     */
    private int pos_pageIndex = 1;
    /**
     * Rows accumulated across pages. The adapter is handed this same list on each success, and the
     * click handler indexes into it.
     */
    private List<PersonEntity> posList = new ArrayList<PersonEntity>();
    private HomeUserAdapter posAdapter;
    private TextView comm_top_bar_mid_text;
    /*职位的id*/
    private String posId = "";
    /*职位名称*/
    private String posName = "";

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        comm_top_bar_mid_text = (TextView)findViewById(R.id.comm_top_bar_mid_text);

        msrl_contact = (SmartRefreshLayout)findViewById(R.id.srl_contact);
        mlv_contact = (RecyclerView)findViewById(R.id.lv_contact);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        mlv_contact.setLayoutManager(layoutManager);
        posAdapter = new HomeUserAdapter(activity,1);

        //设置监听回调
        posAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int index) {
                // Ignores taps that arrive before any page has produced rows.
                if (posList.size() == 0) return;
                if (index > posList.size()) return;
                Intent detailIntent = new Intent(activity, UserDetailActivity.class);
                detailIntent.putExtra("posId",posList.get(index).getPostId());
                detailIntent.putExtra("userName",posList.get(index).getUserName());
                detailIntent.putExtra("userId",posList.get(index).getUserId());
                detailIntent.putExtra("posName",posName);
                // These two extras are constants, identical for every row, sent alongside the
                // row's own post, user name and user ids.
                detailIntent.putExtra("from", 1);
                detailIntent.putExtra("fromUri", "1");
                startActivity(detailIntent);
            }
        });

        mlv_contact.setAdapter(posAdapter);

        // Auto load-more is off, so a further page is requested only when the user pulls up, which
        // calls onLoadMore.
        msrl_contact.setEnableAutoLoadMore(false);
        msrl_contact.setOnRefreshListener(this);
        msrl_contact.setOnLoadMoreListener(this);


        // Any exception while reading the extras is swallowed. A missing extra makes
        // getStringExtra return null, and that null is later put into the request map as posId.
        try {
            comm_top_bar_mid_text.setText("查看过我职位的");

            posId = getIntent().getStringExtra("posId");

            posName = getIntent().getStringExtra("posName");
        }catch (Exception e){

        }
        loadPosNetData(1);
    }




    public void loadPosNetData(final int listview_action){
        HashMap<String, String> map = new HashMap<String, String>();
        //添加bossId
        map.put("bossId", SettingsStore.getSetting(activity, 2));
        map.put("pageNo",pos_pageIndex + "");
        map.put("posId",posId);
        map.put("pageSize","10");

        MyContactDao.getViewData(HttpNet.POST,"http://boss.recruit.example/boss/getResumeViewedListByPage.do",map,new BaseCallBack() {
            @Override
            public void success(Object object) {
                // On refresh the old rows are cleared only once the reply arrives, so the previous
                // list stays visible until then. Clearing also happens when the reply is the
                // timeout text.
                if (listview_action == 2){
                    posList.clear();
                    posAdapter.clearData();
                }
                hideProgressDialog();
                // A timeout is reported through success with this text rather than through failed.
                // It is handled like a failure: a load-more rolls its page back, and the empty
                // view is shown even if earlier rows exist.
                if(object.toString().equals("网络请求超时")){
                    if (listview_action == 5) pos_pageIndex--;
                    showEmpty();
                }else{
                    // Any other reply is treated as the list of people for this page. An empty
                    // page adds nothing, and the empty view appears only if no page has produced
                    // rows.
                    List<PersonEntity> userList = (List<PersonEntity>) object;
                    if(userList.size() > 0){
                        posList.addAll(userList);
                    }
                    posAdapter.setData(posList);
                    if(posList.size() == 0){
                        showEmpty();
                    }else{
                        showComplete();
                    }
                }
            }
            @Override
            public void failed(Object object) {
                // Rows already shown are kept on failure, and the empty view appears only when
                // nothing has been loaded.
                if (listview_action == 5) pos_pageIndex--;
                if (posList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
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
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The loading indicator is closed at once, before the request returns; onRefresh does the
        // same.
        refreshLayout.finishLoadMore();
        pos_pageIndex++;
        loadPosNetData(5);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
        pos_pageIndex = 1;
        loadPosNetData(2);
    }
}
