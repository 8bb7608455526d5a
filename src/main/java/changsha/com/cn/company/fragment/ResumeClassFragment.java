/*
 * Shows a paged list of resumes for the current boss, filtered by a category chosen from the
 * fragment's argument. newInstance stores the tab tag, initView turns it into the "result" filter,
 * and loadNetData posts bossId, page number, page size and filter through ResumeClassDao. Each
 * returned page is appended to userList, which the adapter renders directly. Pull-to-refresh
 * resets to page 1 and clears the list. Load-more bumps the page, and being offline or a failed
 * request rolls the page back.
 */
package changsha.com.cn.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.company.UserDetailActivity;
import changsha.com.cn.company.adapter.ResumeClassAdapter;
import changsha.com.cn.dao.ResumeClassDao;
import changsha.com.cn.user.entity.PersonEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import changsha.com.cn.common.util.CommonUtils;

public class ResumeClassFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Argument key that newInstance writes and initView reads back.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private SmartRefreshLayout msrl_user;
    private RecyclerView mlv_user;
    // 适配器
    private ResumeClassAdapter userAdapter;
    /**
     * The adapter holds this same list instance, so it is only changed in place (addAll, clear)
     * and then notifyDataSetChanged is called.
     */
    private List<PersonEntity> userList = new ArrayList<>();

    private View view;
    private Activity activity;
    //页码
    private int user_pageIndex = 1;
    /**
     * Filter sent as "result". Tag 0 gives "", tags 1 to 3 give "1" to "3", and any other tag
     * keeps "".
     */
    private String result = "";
    private int type = 0;

    /**
     * Create the fragment through this method: initView calls getArguments().getInt, and
     * getArguments is null when no arguments were set.
     */
    public static ResumeClassFragment newInstance(int tag) {
        ResumeClassFragment tabFragment = new ResumeClassFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TABLAYOUT_FRAGMENT, tag);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    private void initView() {
        msrl_user = (SmartRefreshLayout) view.findViewById(R.id.srl_user);
        mlv_user = (RecyclerView) view.findViewById(R.id.lv_user);
        msrl_user.setOnRefreshListener(this);
        msrl_user.setOnLoadMoreListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        mlv_user.setLayoutManager(layoutManager);
        userAdapter = new ResumeClassAdapter(userList, activity, 2);
        mlv_user.setAdapter(userAdapter);
        // With auto load-more off, the next page loads only on an explicit pull-up.
        msrl_user.setEnableAutoLoadMore(false);

        userAdapter.setOnItemClickListener(new ResumeClassAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(activity, UserDetailActivity.class);
                // The position indexes userList directly, which matches the rows because the
                // adapter shares the same list.
                intent.putExtra("userId", userList.get(position).getUserId());
                intent.putExtra("userName", userList.get(position).getUserName());
                intent.putExtra("dateEn", userList.get(position).getLastLoginDateEn());
                intent.putExtra("fromUri", "1");
                startActivity(intent);
            }
        });
        Bundle bundle = getArguments();
        type = bundle.getInt(TABLAYOUT_FRAGMENT);
        switch (type) {
            case 0:
                result = "";
                break;
            case 1:
                result = "1";
                break;
            case 2:
                result = "2";
                break;
            case 3:
                result = "3";
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.resume_class_fragment, null);
        activity = getActivity();
        initView();
        // Runs after initView so the filter and adapter are ready before the first page arrives.
        loadNetData();
        return view;
    }

    /**
     * 获取简历数据
     */
    public void loadNetData() {
        // Offline, the page is stepped back to undo onLoadMore's increment, with a floor of 1. For
        // example, a load-more from 2 to 3 returns to 2, and a refresh at 1 goes to 0 and is
        // clamped back to 1.
        if (!CommonUtils.isNetWorkConnected(activity)) {
            user_pageIndex -= 1;
            if (user_pageIndex < 1) {
                user_pageIndex = 1;
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bossId", SettingsStore.getSetting(activity, 2));
        params.put("pageNo", user_pageIndex + "");
        params.put("pageSize", 10 + "");
        params.put("result", result);
        ResumeClassDao.getHomeInfo(HttpNet.POST, "http://boss.company.example/resumeFilter/list", params, new BaseCallBack() {
            @Override
            public void success(Object o) {
                // Only the refresh indicator is closed here. The load-more indicator was already
                // scheduled to close in onLoadMore.
                msrl_user.finishRefresh();
                showComplete();
                List<PersonEntity> homeItem = (ArrayList<PersonEntity>) o;
                if (homeItem.size() > 0) {
                    userList.addAll(homeItem);
                }
                // The empty view appears only when nothing at all has loaded, not when a later
                // page comes back empty.
                if (userList.size() == 0) {
                    showEmpty(view);
                }
                userAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(Object o) {
                // Rolling back the page means the next pull-up asks for the same page again.
                user_pageIndex -= 1;
                if (user_pageIndex < 1) {
                    user_pageIndex = 1;
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Schedules the indicator to close after one second, independent of when the reply
        // arrives.
        msrl_user.finishRefresh(1000);
        user_pageIndex = 1;
        // The list is cleared before fetching so page 1 replaces the old rows instead of being
        // added after them.
        userList.clear();
        loadNetData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        msrl_user.finishLoadMore(1000);
        // Incremented before the request. It is undone if the device is offline or the request
        // fails.
        user_pageIndex++;
        loadNetData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
