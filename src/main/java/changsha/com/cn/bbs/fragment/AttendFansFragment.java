/*
 * Shows a paged list of users from the follow-or-fans endpoint, filtered by the "type" string
 * passed in the arguments, and lets each row be followed or unfollowed. onCreateView reads
 * titleType, builds the adapter in initView and fetches page 1. Pull-to-refresh resets page_index
 * to 1, and load-more increments it, before each calls loadData again. A page-1 response replaces
 * the shared list field and a later page appends to it, and page 1 also pushes the fans count to
 * the host AttendOrFansActivity. toAttend posts a follow or unfollow for one row, flips its
 * isFollow flag on success, notifies the activity and posts the bean on EventBus.
 */
package changsha.com.cn.bbs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.bbs.activity.AttendOrFansActivity;
import changsha.com.cn.bbs.activity.BBSCenterActivity;
import changsha.com.cn.bbs.adapter.AttendFansAdapter;
import changsha.com.cn.bbs.bean.TitleBean;
import changsha.com.cn.bbs.bean.UserBean;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

public class AttendFansFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    @BindView(R.id.recycleview)
    RecyclerView recycleview;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;

    private View view;

    /**
     * 1-based page sent as pageNo. Refresh sets it to 1, load-more raises it before the request,
     * and a failed or unparsable response lowers it by one only while it is above 1.
     */
    private int page_index = 1;
    private AttendFansAdapter adapter;

    /**
     * The same instance is handed to adapter.setData after every response. It is cleared only when
     * a page-1 response carries a non-null followList.
     */
    private ArrayList<UserBean> list = new ArrayList<>();
    //用户信息集合

    private String titleType = "";

    private void initView() {
        refresh_layout.setOnRefreshLoadMoreListener(this);
        // With auto load-more off, onLoadMore runs only on an explicit pull-up gesture.
        refresh_layout.setEnableAutoLoadMore(false);
        adapter = new AttendFansAdapter(getActivity());
        adapter.setTitleType(titleType);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {

                // When titleType is "2", a row is identified by userId and publishSource; any
                // other type uses otherUserId and otherPublishSource. toAttend makes the same
                // choice, so the two must stay in step.
                if (titleType.equals("2")) {

                    //跳转到他人个人中心
                    BBSCenterActivity.start(getActivity(), adapter.getItem(position).getUserId() + "", 1, adapter.getItem(position).getPublishSource());
                } else {//跳转到他人个人中心

                    BBSCenterActivity.start(getActivity(), adapter.getItem(position).getOtherUserId() + "", 1, adapter.getItem(position).getOtherPublishSource());
                }

            }
        });
        adapter.setOnChildClickListener(R.id.tv_attend, new BaseRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView parent, View convertView, int position) {


                //关注或取消关注
                toAttend(adapter.getItem(position),position);

            }
        });
        recycleview.setAdapter(adapter);
        // The list is still empty here; loadData fills it and hands it to the adapter again.
        adapter.setData(list);
    }

    private void loadData() {

        HashMap<String, String> map = new HashMap<>();
        // A page-2 request carries, for example, type=titleType, userId from setting 2,
        // pageSize=10, pageNo=2, and publishSource "1" or "2".
        map.put("type", titleType);


        map.put("userId", SettingsStore.getSetting(getActivity(), 2));
        map.put("pageSize", "10");
        map.put("pageNo", page_index + "");
        // Captured at send time, so replace-versus-append follows the page this request asked for
        // rather than page_index when the response arrives.
        final int requestedPage = page_index;
        // publishSource is "1" only when setting 5 equals "1"; any other value sends "2".
        if (SettingsStore.getSetting(getActivity(), 5).equals("1")) {   //发布来源取决于设置5
            map.put("publishSource","1");
        }else {
            map.put("publishSource","2");
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.community.example/communityFollow/newFollowOrFansList", map, new BaseCallBack() {
            @Override
            public void success(Object response) {


                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A non-zero code skips the list update but still reaches the
                    // empty-or-complete check below.
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // If followCount is absent, getInt throws and control moves to the catch
                        // block, so the list is not updated.
                        data.getInt("followCount");
                        int fenCount = data.getInt("fansCount");

                        // The fans count in the host title is refreshed once per page-1 load, not
                        // on appended pages.
                        if (requestedPage == 1) {
                            activity.updateFansTitle(fenCount);
                        }

                        // JSON null comes back from getString as the text "null". In that case the
                        // list and adapter keep their current rows.
                        if (!data.getString("followList").equals("null")) {

                            List<UserBean> userBeanList = JsonUitl.stringToList(data.getString("followList"), UserBean.class);
                            // A null parse result leaves the list as it was, but setData below
                            // still runs.
                            if (userBeanList != null) {
                                if (requestedPage == 1) {
                                    list.clear();
                                    adapter.clearData();
                                }
                                list.addAll(userBeanList);
                            }
                            adapter.setData(list);
                        }

                    }


                    // For example, a first page whose followList is an empty array leaves zero
                    // rows, so the empty view is shown.
                    if (list.size() == 0){
                        showEmpty(view);
                    }else {
                        showComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Stepping back means the next load-more asks for the same page again.
                    // page_index never drops below 1.
                    if (page_index > 1) {
                        page_index--;
                    }
                }


            }

            @Override
            public void failed(Object error) {
                if (page_index > 1) {
                    page_index--;
                }
            }
        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    //*************************************************************************************************************
    //**************
    //**************                 下拉刷新  上拉加载
    //**************
    //**************************************************************************************************************


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The indicator closes at once, before the request, not when the data arrives.
        refreshLayout.finishRefresh();
        page_index = 1;
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
        // The page is advanced before the request. The callback reads the page captured for that
        // request, sees a page above 1, and appends.
        page_index += 1;
        loadData();
    }
    //*************************************************************************************************************
    //**************
    //**************                      获取fragment
    //**************
    //**************************************************************************************************************

    public static AttendFansFragment newInstance(TitleBean title) {
        // The type is stored under "titleType" and read back in onCreateView, which needs non-null
        // arguments, so instances must come from here.
        AttendFansFragment fragment = new AttendFansFragment();
        Bundle bundle = new Bundle();
        bundle.putString("titleType", title.type);
        fragment.setArguments(bundle);
        return fragment;
    }


    //*************************************************************************************************************
    //**************
    //**************                      生命周期的监听
    //**************
    //**************************************************************************************************************
    private AttendOrFansActivity activity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AttendOrFansActivity or this cast throws ClassCastException.
        // activity is later used for the title updates.
        activity = (AttendOrFansActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bbs_ui, container, false);
        ButterKnife.bind(this, view);
        titleType = getArguments().getString("titleType");


        initView();


        loadData();


        return view;


    }

    /**
     * Changes the list type for both the request and the adapter. autoRefresh leads to onRefresh,
     * which reloads page 1. This needs the view created, since adapter and refresh_layout are set
     * up in onCreateView.
     */
    public void update(String titleType) {
        this.titleType = titleType;
        adapter.setTitleType(titleType);
        refresh_layout.autoRefresh();

    }

    public void update() {
        refresh_layout.autoRefresh();
    }

    private void toAttend(UserBean data,int position) {

        HashMap<String , String> map = new HashMap<>();



        String url;


        // isFollow 2 sends cancelFollow and any other value sends clickFollow. Both branches send
        // the same four keys: otherUserId, userId, otherPublishSource and publishSource.
        if (data.getIsFollow() == 2) { // 已关注  再次点击是取消关注
            if (titleType.equals("2")) {
                map.put("otherUserId", data.getUserId());
                map.put("userId", SettingsStore.getSetting(getActivity(), 2));
                map.put("otherPublishSource",data.getPublishSource());
            } else {
                map.put("otherUserId", data.getOtherUserId());
                map.put("userId", SettingsStore.getSetting(getActivity(), 2));
                map.put("otherPublishSource",data.getOtherPublishSource());
            }

            if (SettingsStore.getSetting(getActivity(), 5).equals("1")) {   //发布来源取决于设置5
                map.put("publishSource","1");
            }else {
                map.put("publishSource","2");
            }


            url = "https://api.community.example/communityFollow/cancelFollow";
        } else {
            if (titleType.equals("2")) {
                map.put("otherUserId", data.getUserId());
                map.put("userId", SettingsStore.getSetting(getActivity(), 2));
                map.put("otherPublishSource",data.getPublishSource());
                if (SettingsStore.getSetting(getActivity(), 5).equals("1")) {   //发布来源取决于设置5
                    map.put("publishSource","1");
                }else {
                    map.put("publishSource","2");
                }
            } else {
                map.put("otherUserId", data.getOtherUserId());
                map.put("userId", SettingsStore.getSetting(getActivity(), 2));
                map.put("otherPublishSource",data.getOtherPublishSource());
                if (SettingsStore.getSetting(getActivity(), 5).equals("1")) {   //发布来源取决于设置5
                    map.put("publishSource","1");
                }else {
                    map.put("publishSource","2");
                }
            }

            url = "https://api.community.example/communityFollow/clickFollow";

        }
        HttpNet.doHttpRequestWithType(HttpNet.POST, url, map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // The server msg is shown for every parsed response, whatever its code.
                    showToastMsg(jsonObject.getString("msg"));

                    if (jsonObject.getInt("code") == 0) {
                        // For every type the flag is toggled and only that row is redrawn.
                        //其中data 中为1== 未关注   2==已关注
                            if (data.getIsFollow() == 2){
                                // The flag still holds the value that chose the endpoint. An
                                // unfollow sets 1 and calls updateTitle; a follow sets 2 and calls
                                // updateTitleAfterFollow.
                                data.setIsFollow(1);
                                activity.updateTitle();
                            }else {
                                data.setIsFollow(2);
                                activity.updateTitleAfterFollow();
                            }
                            adapter.notifyItemChanged(position);
                        // The same UserBean instance, now carrying its new flag, goes to any
                        // EventBus subscriber of UserBean.
                        EventBus.getDefault().post(data);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the row and its flag stay as they were.
            @Override
            public void failed(Object error) {

            }
        });
    }
}
