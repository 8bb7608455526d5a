/*
 * Shows a paged, pull-to-refresh list of the user's positions, filtered by a status and a work
 * type passed as arguments. loadData posts the page number to the server and fills
 * ManagerPostAdapter. Tapping an item opens the editor, and the row buttons toggle the status,
 * copy or delete a position. A reload can come from a pull, an UpdatePosEent on EventBus, an
 * application flag seen in onResume, a result of 100 from the copy screen, or a visibility change.
 * The page counter mIndex and the is_delete flag are shared across these callbacks and the network
 * callbacks.
 */
package changsha.com.cn.company.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.GsonUtils;
import changsha.com.cn.company.CompanyCertificationActivity;
import changsha.com.cn.company.PostEditActivity;
import changsha.com.cn.company.UpdatePartTimePosActivity;
import changsha.com.cn.company.UpdatePosActivity;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.company.adapter.ManagerPostAdapter;
import changsha.com.cn.company.entity.NewPostEntity;
import changsha.com.cn.company.entity.UpdatePosEent;
import changsha.com.cn.dao.PublishPosDao;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ManagerFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener ,
        BaseRecyclerViewAdapter.OnItemClickListener,BaseRecyclerViewAdapter.OnChildClickListener, View.OnClickListener {

    /**
     * Argument keys written by newInstance and read in onCreateView: one for the status filter,
     * one for the work type.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    public static String TABLAYOUT_VIEW = "tab_view";
    private View view;
    private Context mContext;
    /**
     * Page number sent as pageNo. It starts at 1, goes back to 1 on refresh and after a delete or
     * status change, and goes up by one on each load-more.
     */
    private int mIndex = 1;
    private RecyclerView recycleview;
    /**
     * Holds every page loaded so far. It is cleared only when a page-1 reply succeeds.
     */
    private List<NewPostEntity> posList = new ArrayList<>();

    private ManagerPostAdapter adapter;
    private String status;
    private TextView tvPosCount;
    private RelativeLayout rlNotice;
    private SmartRefreshLayout refreshLayout;
    /**
     * A value of 1 sends copy to UpdatePosActivity. Any other value sends it to
     * UpdatePartTimePosActivity.
     */
    private int workType = 1;
    /**
     * Set while a delete request is pending so a second delete tap is ignored. It is cleared on
     * failure, or after the reload that follows a successful delete.
     */
    private boolean is_delete = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_manager_post, container, false);
        // The check prevents registering twice if the view is created again for the same instance.
        // Registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = getActivity();
        Bundle bundle = getArguments();
        // getArguments must not be null, since it is read without a check; newInstance always
        // supplies it. A missing work type defaults to 1.
        status = bundle.getString(TABLAYOUT_FRAGMENT);
        workType = bundle.getInt(TABLAYOUT_VIEW,1);
        initView(view);
        return view;
    }


    private void initView(View view) {
        initNotice(view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Auto load-more is off, so the next page is fetched only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        recycleview = view.findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ManagerPostAdapter(mContext);
        adapter.setOnItemClickListener(this);
        // Copy, delete and the select toggle all go to onChildClick, which tells them apart by
        // view id.
        adapter.setOnChildClickListener(R.id.tv_copy,this);
        adapter.setOnChildClickListener(R.id.tv_delete,this);
        adapter.setOnChildClickListener(R.id.iv_select,this);
        recycleview.setAdapter(adapter);
        // The first page is requested as soon as the views are set up.
        loadData();
    }

    private void initNotice(View view) {
        tvPosCount = view.findViewById(R.id.tv_pos_count);
        rlNotice = view.findViewById(R.id.rl_notice);
        TextView tvDes = view.findViewById(R.id.tv_des);
        TextView btnGoRz = view.findViewById(R.id.btn_go_rz);
        View ivClose =  view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        btnGoRz.setOnClickListener(this);
        // setting 36 holds the certification status
        if (SettingsStore.getSetting(mContext, 36).equals("0")) {
            tvDes.setText("认证后才能将职位展示给求职者哦");
            rlNotice.setVisibility(View.GONE);
            btnGoRz.setVisibility(View.VISIBLE);
        } else if (SettingsStore.getSetting(mContext, 36).equals("1")) {//认证审核中
            tvDes.setText("认证审核中，请耐心等待");
            rlNotice.setVisibility(View.GONE);
            btnGoRz.setVisibility(View.GONE);
        } else if (SettingsStore.getSetting(mContext, 36).equals("3")) {//认证失败
            tvDes.setText("认证失败，请重新提交认证");
            btnGoRz.setVisibility(View.VISIBLE);
            rlNotice.setVisibility(View.GONE);
        } else {
            rlNotice.setVisibility(View.GONE);
        }
    }





    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // An empty status sends no posStatus, so the server gets no status filter.
        if (!TextUtils.isEmpty(status)) {
            params.put("posStatus", status);
        }
        String user_id = SettingsStore.getSetting(mContext, 2);
        params.put("userId", user_id);
        // mIndex is sent as text, with a fixed page size of 10.
        params.put("pageNo", mIndex + "");
        params.put("pageSize", "10");
        params.put("workType", workType + "");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/position/getValidPositionListByUserId.do", params, new BaseCallBack() {

            @Override
            public void failed(Object result) {
                // A network failure shows the empty state even when earlier pages are already
                // listed.
                showEmpty(view, R.mipmap.empty_pos_list, R.string.pos_no_data2);
                tvPosCount.setVisibility(View.GONE);
            }

            @Override
            public void success(Object result) {
                String response = result.toString();
                int code = GsonUtils.getJsonForInt(response, "code");
                if (code == 0) {
                    String data = GsonUtils.getJsonForString(response, "data");
                    // stringToList can return null, which is handled below the same way as an
                    // error code.
                    List<NewPostEntity> list = GsonUtils.stringToList(data, NewPostEntity.class);
                    if (null != list) {
                        // Page 1 replaces the list and later pages append to it. For example, a
                        // refresh with 25 items showing clears them, then shows only the new first
                        // page.
                        if (mIndex == 1) {
                            posList.clear();
                            adapter.clearData();
                        }
                        posList.addAll(list);
                        // The adapter is always given the whole accumulated list, not just the new
                        // page.
                        adapter.setData(posList);
                        if (posList.size() == 0) {
                            showEmpty(view, R.mipmap.empty_pos_list, R.string.pos_no_data2);
                            tvPosCount.setVisibility(View.GONE);
                        } else {
                            tvPosCount.setVisibility(View.GONE);
                            // The count text comes from the reply's "count" field, not from
                            // posList.size().
                            int count = GsonUtils.getJsonForInt(response, "count");
                            tvPosCount.setText("总共有" + count + "个职位在管理");
                            showComplete();
                        }

                    } else {
                        showEmpty(view, R.mipmap.empty_pos_list, R.string.pos_no_data2);
                        tvPosCount.setVisibility(View.GONE);
                    }
                } else {
                    showEmpty(view, R.mipmap.empty_pos_list, R.string.pos_no_data2);
                    tvPosCount.setVisibility(View.GONE);
                }
                // Reached for every reply that gets to success, whatever the code, so the reload
                // after a delete is what lets deletes run again.
                is_delete = false;

            }
        });

    }


    private void deleteTask(String posId) {

        Map<String, String> params = new HashMap<>();
        String user_id = SettingsStore.getSetting(getActivity(), 2);
        params.put("userId", user_id);
        params.put("posIds", posId);
        // Set before the request is sent, so onChildClick ignores delete taps until a callback
        // clears it.
        is_delete = true;
        PublishPosDao.deleteTask(HttpNet.POST, "http://api.example/position/deletePosition.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                String response = result.toString();
                hideProgressDialog();
                // A reply of "0" counts as a failure and clears the flag.
                if (!"0".equals(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Here the code is compared as a string, while loadData reads it as an
                        // int.
                        if (object.getString("code").equals("0")) {
                            showToastMsg("删除职位成功");
                            // The page is reset to 1 and the adapter cleared before reloading, so
                            // the deleted item is gone from the refreshed list.
                            mIndex = 1;
                            adapter.clearData();
                            loadData();
                            // This fragment also subscribes to UpdatePosEent, so its own
                            // clickEvent gets this event and schedules another refresh.
                            EventBus.getDefault().post(new UpdatePosEent(1));
                            // Settings 17 and 42 are set to "true" after a successful delete, and
                            // the same happens after a status change.
                            SettingsStore.putSetting(getActivity(), 17, "true");
                            SettingsStore.putSetting(getActivity(), 42, "true");
                        } else {
                            is_delete = false;
                            showToastMsg(object.getString("msg"));
                        }

                    } catch (JSONException e) {
                        is_delete = false;
                        e.printStackTrace();
                    }
                } else {
                    is_delete = false;
                }
            }

            @Override
            public void failed(Object result) {
                is_delete = false;
            }
        });
    }


    /**
     * Sends the new status for one position. On success it reloads from page 1, just like a
     * delete.
     */
    private void updatePosTask(String posId, String posStatus) {
        Map<String, String> params = new HashMap<>();
        String user_id = SettingsStore.getSetting(getActivity(), 2);
        params.put("userId", user_id);
        params.put("posIds", posId);
        params.put("posStatus", posStatus);
        PublishPosDao.updatePosTask(HttpNet.POST, "http://api.example/position/updatePositionPosStatus.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                String response = result.toString();
                hideProgressDialog();
                if (!"0".equals(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("code").equals("0")) {
                            showToastMsg("修改职位状态成功");
                            mIndex = 1;
                            adapter.clearData();
                            loadData();
                            SettingsStore.putSetting(getActivity(), 17, "true");
                            SettingsStore.putSetting(getActivity(), 42, "true");
                        } else {
                            showToastMsg(object.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object result) {

            }
        });
    }

    @Subscribe
    public void clickEvent(UpdatePosEent eent) {
        if (eent.isUpdate() != 0) {
            refreshLayout.autoRefresh(1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (WuerbaApplication.getApplication().isUpdatePos()) {
            // The flag is cleared before refreshing, so it causes only one reload and later
            // resumes do not repeat it.
            WuerbaApplication.getInstance().setUpdatePos(false);
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts from page 1. finishRefresh(1000) hides the indicator after a fixed delay,
        // whenever the reply arrives.
        mIndex = 1;
        loadData();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number goes up before the request and is not rolled back if the page fails or
        // comes back empty.
        mIndex++;
        loadData();
        refreshLayout.finishLoadMore(1000);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        if(posList.size() == 0 || position > posList.size()){
            return;
        }
        Intent intent = new Intent(getActivity(), PostEditActivity.class);
        intent.putExtra("posId",posList.get(position).getPosId());
        intent.putExtra("posName",posList.get(position).getPostName());
        startActivity(intent);
    }

    @Override
    public void onChildClick(RecyclerView parent, View view, int position) {
        if(posList.size() == 0 ||position > posList.size()){
            return;
        }
        switch (view.getId()){
            case R.id.iv_select:
                String posStatus = posList.get(position).getPosStatus();
                String posid = posList.get(position).getPosId();
                // Toggle rules: status "2" becomes "1", "1" becomes "0", and any other value
                // becomes "1".
                if("2".equals(posStatus)){
                    updatePosTask(posid,"1");
                }else if("1".equals(posStatus)){
                    updatePosTask(posid,"0");
                }else{
                    updatePosTask(posid,"1");
                }
                break;
            case R.id.tv_copy:
                if(workType == 1){
                    Intent intent = new Intent(getActivity(), UpdatePosActivity.class);
                    intent.putExtra("posId",posList.get(position).getPosId());
                    intent.putExtra("type",2);
                    intent.putExtra("from",2);
                    // Request code 100 matches onActivityResult, which refreshes only when the
                    // result code is also 100.
                    startActivityForResult(intent,100);
                }else{
                    Intent intent = new Intent(getActivity(), UpdatePartTimePosActivity.class);
                    intent.putExtra("posId",posList.get(position).getPosId());
                    intent.putExtra("type",2);
                    intent.putExtra("from",2);
                    startActivityForResult(intent,100);
                }
                break;
            case R.id.tv_delete:
                // Delete taps are dropped while an earlier delete is still pending.
                if(is_delete){
                    return;
                }
                deleteTask(posList.get(position).getPosId());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && resultCode == 100){
            // Refreshes after 500 ms when the copy screen returns result 100.
            refreshLayout.autoRefresh(500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the fragment with its status filter and work type stored under the two argument keys
     * that onCreateView reads.
     */
    public static ManagerFragment newInstance(String mTitle,int workType) {
        ManagerFragment fragment = new ManagerFragment();
        Bundle args = new Bundle();
        args.putString(TABLAYOUT_FRAGMENT, mTitle);
        args.putInt(TABLAYOUT_VIEW,workType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("isVisibleToUser", isVisibleToUser + "---" + status);
        // refreshLayout is null until onCreateView runs, so earlier calls are skipped. Every call
        // after that refreshes, whether the fragment is becoming visible or hidden.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_go_rz:
                Intent intent = new Intent(mContext, CompanyCertificationActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_close:
                // Only hides the notice in the current view. A recreated view runs initNotice
                // again.
                rlNotice.setVisibility(View.GONE);
                break;
        }
    }
}
