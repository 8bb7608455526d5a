/*
 * Home screen with two switchable paged lists, job positions and talent résumés, each inside its
 * own SmartRefreshLayout, plus login and registration buttons. The field type records the visible
 * tab and routes onRefresh and onLoadMore to the matching loader. Each list keeps its own page
 * counter: refresh resets it to 1 and clears the list, and load-more raises it before requesting.
 * A failed or offline request steps the counter back down, never below 1. Positions load at
 * start-up; people load the first time their tab opens while that list is empty.
 */
package changsha.com.cn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.company.adapter.HomeUserAdapter;
import changsha.com.cn.dao.HomeDao;
import changsha.com.cn.user.activity.LoginActivity;
import changsha.com.cn.user.activity.PostDetailActivity;
import changsha.com.cn.user.activity.RegisterActivity;
import changsha.com.cn.user.adapter.HomePosAdapter;
import changsha.com.cn.user.entity.PersonEntity;
import changsha.com.cn.user.entity.PostEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.message.PushAgent;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.ActivityStack;

public class JRHomeActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Set to this in onCreate before initView runs, because the adapters, layout managers and
     * network checks use it.
     */
    private Context context;
    private RecyclerView mlv_post, mlv_user;
    private SmartRefreshLayout msrl_user, msrl_post;
    private HomePosAdapter posAdapter;
    private HomeUserAdapter userAdapter;
    private List<PostEntity> posList = new ArrayList<>();
    private List<PersonEntity> userList = new ArrayList<>();
    private TextView tab1, tab2, tab3, btn_login, btn_register;
    /**
     * 0 while the positions tab is shown and 1 for the people tab; it decides which list a pull
     * gesture refreshes or extends.
     */
    private int type = 0;
    private View line1, line2, line3;
    private PushAgent mPushAgent;
    private void initView() {
        tab1 = (TextView) findViewById(R.id.tab1);
        tab1.setOnClickListener(this);
        line1 = findViewById(R.id.line1);
        tab2 = (TextView) findViewById(R.id.tab2);
        tab2.setOnClickListener(this);
        line2 = findViewById(R.id.line2);
        btn_login = (TextView) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_register = (TextView) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        tab3 = (TextView)findViewById(R.id.tab3);
        tab3.setOnClickListener(this);
        line3 = findViewById(R.id.line3);

        //人才招聘
        mlv_user = (RecyclerView) findViewById(R.id.lv_user);
        msrl_user = (SmartRefreshLayout) findViewById(R.id.srl_user);
        // userList is handed to the adapter here; later code changes this list and then calls
        // notifyDataSetChanged to redraw.
        userAdapter = new HomeUserAdapter(context,1);
        userAdapter.setData(userList);
        msrl_user.setOnRefreshListener(this);
        msrl_user.setOnLoadMoreListener(this);
        mlv_user.setLayoutManager(new LinearLayoutManager(context));
        mlv_user.setAdapter(userAdapter);
        // With auto load-more off, the next page is fetched only on an explicit pull-up.
        msrl_user.setEnableAutoLoadMore(false);

        //职位
        msrl_post = (SmartRefreshLayout) findViewById(R.id.srl_pos);
        mlv_post = (RecyclerView) findViewById(R.id.lv_pos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        posAdapter = new HomePosAdapter(posList, context);
        mlv_post.setAdapter(posAdapter);
        msrl_post.setOnRefreshListener(this);
        msrl_post.setOnLoadMoreListener(this);
        mlv_post.setLayoutManager(layoutManager);
        msrl_post.setEnableAutoLoadMore(false);
        posAdapter.setOnItemClickListener(new HomePosAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(context, PostDetailActivity.class);
                // position indexes posList directly, so posList must match the rows the adapter
                // shows.
                intent.putExtra("posId", posList.get(position).getPosId());
                intent.putExtra("userId", posList.get(position).getUserId());
                intent.putExtra("type", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
            }
        });

        loadPosNetData();
    }


    public void loadNetData() {
        if (!CommonUtils.isNetWorkConnected(context)) {
            msrl_user.finishRefresh();
            // Undoes the increment made in onLoadMore so the same page is requested again next
            // time. For example, a failed page 3 drops the counter back to 2, while a failed first
            // page goes to 0 and is clamped to 1.
            if (--user_pageIndex < 1) user_pageIndex = 1;
            return;
        }
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("expectCityId", getString(R.string.city_id));
        params.put("userId", "");
        params.put("showOutsideResume", "1");
        // Pages are numbered from 1, with 10 items per page.
        params.put("pageNo", user_pageIndex+"");
        params.put("pageSize", 10+"");
        params.put("appType", "CS");
        HomeDao.getHomeInfo(HttpNet.POST, "http://api.recruit.example/search/searchResume.do", params, new BaseCallBack() {
            @Override
            public void success(Object response) {
                msrl_user.finishRefresh();
                // The response is treated as the parsed list of people. Non-empty pages are
                // appended after the current items, so a refresh must clear the list first.
                List<PersonEntity> list = (ArrayList) response;
                if (list.size() > 0) {
                    userList.addAll(list);
                }
                userAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(Object response) {
                msrl_user.finishRefresh();
                if (--user_pageIndex < 1) user_pageIndex = 1;
            }
        });
    }

    public void loadPosNetData() {
        if (!CommonUtils.isNetWorkConnected(context)) {
            // When offline, the page counter is rolled back as on failure, and no request is made.
            if (--pos_pageIndex < 1) pos_pageIndex = 1;
            return;
        }
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("userId","");
        // The positions endpoint takes the city as cityId, whereas the résumé search sends it as
        // expectCityId.
        params.put("cityId", getString(R.string.city_id));
        params.put("pageNo", pos_pageIndex+"");
        params.put("pageSize", 10+"");
        params.put("appType", "CS");

        HomeDao.getHomePosInfo(HttpNet.POST, "http://api.recruit.example/search/searchPosition.do", params, new BaseCallBack() {
            @Override
            public void success(Object response) {
                List<PostEntity> list = (ArrayList) response;
                if (list.size() > 0) {
                    posList.addAll(list);
                }
                posAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(Object response) {
                if (--pos_pageIndex < 1) pos_pageIndex = 1;
            }
        });
    }


    /**
     * Both counters start at 1. Each changes only through its own tab's refresh, load-more and
     * rollback steps.
     */
    private int pos_pageIndex = 1, user_pageIndex = 1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab1:
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                msrl_post.setVisibility(View.VISIBLE);
                msrl_user.setVisibility(View.GONE);
                type = 0;
                tab1.setTextColor(getResources().getColor(R.color.white));
                tab2.setTextColor(getResources().getColor(R.color.white_3));
                break;
            case R.id.tab2:
                tab1.setTextColor(getResources().getColor(R.color.white_3));
                tab2.setTextColor(getResources().getColor(R.color.white));
                // People are fetched only on the first visit, or whenever the list is empty;
                // otherwise switching tabs keeps the pages already loaded.
                // autoRefreshAnimationOnly shows the indicator without calling onRefresh, so
                // loadNetData is called directly.
                if (userList.size() == 0) {
                    msrl_user.autoRefreshAnimationOnly();
                    loadNetData();
                }
                type = 1;
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.INVISIBLE);
                msrl_post.setVisibility(View.GONE);
                msrl_user.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_login:
                startActivity(new Intent(context, LoginActivity.class));
                break;
            case R.id.btn_register:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.jr_home_ui);
        setStatus();
        // context is assigned after setStatus but before initView, which needs it.
        this.context = this;


        // store the push registration id once if none is saved yet
        if("".equals(SettingsStore.getSetting(this,14))) {
            mPushAgent = PushAgent.getInstance(context);
            String deviceToken = mPushAgent.getRegistrationId();
            SettingsStore.putSetting(context, 14, deviceToken);
        }

        initView();
    }

    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back needs two presses within 2000 ms to exit. A press at 10000 ms stores exitTime;
            // a second press at 11500 ms (gap 1500) exits, while one at 12500 ms (gap 2500) just
            // restarts the window. The key is consumed either way.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
            } else {
                ActivityStack.getInstance().exitApp(JRHomeActivity.this);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (type == 0) {
            // finishLoadMore(1000) stops the indicator after a delay, whatever the request
            // outcome. The counter is raised first, so the loader asks for the next page.
            msrl_post.finishLoadMore(1000);
            pos_pageIndex++;
            loadPosNetData();
        } else {
            msrl_user.finishLoadMore(1000);
            user_pageIndex++;
            loadNetData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (type == 0) {
            msrl_post.finishRefresh(1000);
            // Refresh restarts at page 1 and empties the list before loading, so the first page
            // replaces the old items rather than extending them.
            pos_pageIndex = 1;
            posList.clear();
            loadPosNetData();
        } else {
            msrl_user.finishRefresh(1000);
            user_pageIndex = 1;
            userList.clear();
            loadNetData();
        }
    }
}
