/*
 * Main screen with two swipe-refresh lists: positions on tab1 (type 0, loaded at start) and
 * people's resumes on tab2 (type 1, loaded the first time that tab opens). Each list is paged ten
 * items at a time through HomeDao, and each request appends its page to posList or userList before
 * the adapter is notified. Pull-to-refresh clears a list and goes back to page 1, while pull-up
 * asks for the next page. The screen also opens login and registration, saves the push
 * registration id once, and exits the app on a double back press.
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

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.ActivityStack;

public class HomeActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener {
    private TextView tab1;
    private TextView tab2;
    private View line1;
    private View line2;
    private TextView btn_login;
    private TextView btn_register;
    private SmartRefreshLayout msrl_user;
    private SmartRefreshLayout msrl_post;
    private RecyclerView mlv_user;
    private RecyclerView mlv_post;
    private Context context;
    /**
     * posList is what the item click reads, so the clicked position indexes into this list.
     */
    private List<PostEntity> posList = new ArrayList<>();
    private List<PersonEntity> userList = new ArrayList<>();
    private HomePosAdapter posAdapter;
    private HomeUserAdapter userAdapter;
    /**
     * Which tab is showing: 0 for positions, 1 for people. onRefresh and onLoadMore choose the
     * list to work on by this value.
     */
    private int type = 0;
    private PushAgent mPushAgent;

    /**
     * Pages start at 1. onLoadMore increments a page before fetching, and an offline or failed
     * fetch steps it back without going below 1.
     */
    private int pos_pageIndex = 1;
    private int user_pageIndex = 1;

    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press never exits.
     */
    private long exitTime = 0;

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
        mlv_user = (RecyclerView) findViewById(R.id.lv_user);
        msrl_user = (SmartRefreshLayout) findViewById(R.id.srl_user);
        userAdapter = new HomeUserAdapter(context, 1);
        userAdapter.setData(userList);
        msrl_user.setOnRefreshListener(this);
        msrl_user.setOnLoadMoreListener(this);
        mlv_user.setLayoutManager(new LinearLayoutManager(context));
        mlv_user.setAdapter(userAdapter);
        // With auto load switched off, the next page loads only when the user pulls up.
        msrl_user.setEnableAutoLoadMore(false);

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

        // The detail screen gets the clicked post's posId and userId, plus type 1.
        posAdapter.setOnItemClickListener(new HomePosAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra("posId", posList.get(position).getPosId());
                intent.putExtra("userId", posList.get(position).getUserId());
                intent.putExtra("type", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
            }
        });
        // Only the positions list loads here; the people list waits until tab2 is first opened.
        loadPosNetData();
    }


    /**
     * Fetches page user_pageIndex of resumes, ten per page, with showOutsideResume set to 1. When
     * offline it stops the refresh spinner and undoes the page step, so a load-more from page 2 to
     * page 3 falls back to 2, and page 1 stays at 1.
     */
    public void loadNetData() {
        if (!CommonUtils.isNetWorkConnected(context)) {
            msrl_user.finishRefresh();
            user_pageIndex--;
            if (user_pageIndex < 1) {
                user_pageIndex = 1;
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "");
        params.put("pageNo", user_pageIndex + "");
        params.put("showOutsideResume", "1");
        params.put("pageSize", "10");
        HomeDao.getHomeInfo(HttpNet.POST, "http://service.example/search/searchResume.do", params, new BaseCallBack() {
            @Override
            public void success(Object object) {
                msrl_user.finishRefresh();
                // The callback's object is cast to a list of PersonEntity. An empty page leaves
                // userList as it was but still notifies the adapter.
                ArrayList<PersonEntity> list = (ArrayList<PersonEntity>) object;
                if (list.size() > 0) {
                    userList.addAll(list);
                }
                userAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(Object object) {
                msrl_user.finishRefresh();
                // On failure the page steps back only while it is above 1, so a failed first page
                // stays at 1.
                if (user_pageIndex > 1) {
                    user_pageIndex--;
                }
            }
        });
    }

    /**
     * Same paging as loadNetData, for positions, with selectType set to carjob. It stops no
     * spinner itself, because onRefresh and onLoadMore already end theirs after 1000 ms.
     */
    public void loadPosNetData() {
        if (!CommonUtils.isNetWorkConnected(context)) {
            pos_pageIndex--;
            if (pos_pageIndex < 1) {
                pos_pageIndex = 1;
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "");
        params.put("pageNo", pos_pageIndex + "");
        params.put("pageSize", "10");
        params.put("selectType", "carjob");

        HomeDao.getHomePosInfo(HttpNet.POST, "http://service.example/search/searchPosition.do", params, new BaseCallBack() {
            @Override
            public void success(Object object) {
                ArrayList<PostEntity> list = (ArrayList<PostEntity>) object;
                if (list.size() > 0) {
                    posList.addAll(list);
                }
                posAdapter.notifyDataSetChanged();

            }

            @Override
            public void failed(Object object) {
                if (pos_pageIndex > 1) {
                    pos_pageIndex--;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the positions list and marks tab1 with the white text and the visible
            // underline, while tab2 is greyed.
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
                // The people list loads only while it is empty, so it loads on the first visit to
                // tab2; a list that is still empty after a load is fetched again on the next
                // visit. autoRefreshAnimationOnly shows the spinner without firing onRefresh, so
                // loadNetData is the only request.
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
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_register:
                Intent registerIntent = new Intent(context, RegisterActivity.class);
                startActivity(registerIntent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_ui);
        context = this;
        // The push registration id is stored only while that setting is still empty, so after a
        // saved id it is not read again.
        if ("".equals(SettingsStore.getSetting(this, 14))) {
            mPushAgent = PushAgent.getInstance(context);
            String deviceToken = mPushAgent.getRegistrationId();
            SettingsStore.putSetting(context, 14, deviceToken);
        }
        initView();
    }


    @Override // 重写物理返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 按下的如果是BACK
            // A press more than 2000 ms after the last one only records the time. For example, a
            // press at t and another at t+1500 ms calls exitApp, while one at t+2500 ms just
            // restarts the window. Returning true keeps the default back action from closing this
            // screen.
            if ((System.currentTimeMillis() - exitTime) > 2000)  //判断上次点击时间和当前点击时间
            {
                exitTime = System.currentTimeMillis();
            } else {
                ActivityStack.getInstance().exitApp(HomeActivity.this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The footer animation ends after 1000 ms whatever the request does. The page index is
        // raised before the load so the request asks for the next page.
        if (type == 0) {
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
        // Clearing the list and resetting the page to 1 before the fetch makes the new first page
        // replace everything shown.
        if (type == 0) {
            msrl_post.finishRefresh(1000);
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
