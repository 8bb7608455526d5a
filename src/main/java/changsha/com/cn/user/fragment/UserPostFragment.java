/*
 * Shows the job seeker's home feed: an ad banner, a position list with three tabs (recommended,
 * newest, nearby), city and filter pickers, a prompt for missing resume items, and a switch to the
 * company side. onCreateView finds the views, takes the UserConfig singleton and calls loadData.
 * loadData asks the server whether the banner is on and loads the user's resume into that
 * singleton; isCheck then picks the starting tab from the resume and calls
 * refreshLayout.autoRefresh. That refresh reaches onRefresh, and later onLoadMore, which page
 * through loadPosNetData or loadNearNetData. The current tab in type, the three page counters and
 * the three cached lists are shared by click handlers, network callbacks and activity results, so
 * a position response is compared against the tab it was sent for. City picker results (request
 * 101) and filter results (request 100) come back through onActivityResult, which rewrites query
 * fields and refreshes.
 */
package changsha.com.cn.user.fragment;

import app.model.PickerItem;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.LogUtil;
import app.storage.SettingsStore;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.HomeActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.UpdateViewUtil;
import changsha.com.cn.common.view.AskDialog;
import changsha.com.cn.company.CompanyBasicDataActivty;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.company.UserDetailActivity;
import changsha.com.cn.dao.HomeDao;
import changsha.com.cn.dao.NearPosListDao;
import changsha.com.cn.dao.UserTabOneDao;
import changsha.com.cn.user.activity.CommonWebActivity;
import changsha.com.cn.user.activity.EditOrCreateEduExpActivity;
import changsha.com.cn.user.activity.EditOrCreateWorkExpActivity;
import changsha.com.cn.user.activity.EditScanActivity;
import changsha.com.cn.user.activity.HotCompanyListActivity;
import changsha.com.cn.user.activity.MyWantJobActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.PickCityActivity;
import changsha.com.cn.user.activity.PopChooseSelectWindow;
import changsha.com.cn.user.activity.PostDetailActivity;
import changsha.com.cn.user.activity.SearchPosByKeywordActivity;
import changsha.com.cn.user.activity.SpecialJobsActivity;
import changsha.com.cn.user.activity.UserVipActivity;
import changsha.com.cn.user.activity.ZpCompanyDetailActivity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.NearPosAdapter;
import changsha.com.cn.user.adapter.UserPostAdapter;
import changsha.com.cn.user.entity.EduExpEntity;
import changsha.com.cn.user.entity.ImageDetail;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.ProExpEntity;
import changsha.com.cn.user.entity.UserConfig;
import changsha.com.cn.user.entity.WorkExpEntity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import welvivo.com.cn.view.bannerview.holder.BannerHolder;

import welvivo.com.cn.view.bannerview.creator.HolderCreator;

import welvivo.com.cn.view.bannerview.listener.BannerItemClickListener;

import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import changsha.com.cn.common.util.ActivityStack;

import welvivo.com.cn.view.bannerview.ConvenientBanner2;

/**
 * The fragment is its own item, child, click, refresh and load-more listener, so every button and
 * both list adapters call back into the methods below, and each of those methods branches on type.
 */
public class UserPostFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListener, View.OnClickListener, OnLoadMoreListener, OnRefreshListener, BaseRecyclerViewAdapter.OnChildClickListener {
    /**
     * Shared by the recommended and newest tabs; its data is swapped between posList and
     * new_posList when the tab changes, while nearby rows go through nearPosAdapter instead.
     */
    private UserPostAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Kept after inflation because every showEmpty call places the empty-state image inside this
     * layout.
     */
    private View root_view;
    private ConvenientBanner2 slider;

    private LinearLayout home_head;
    /**
     * Ads currently handed to the banner, in banner order; toAdv indexes it with the clicked
     * banner position, so it must hold exactly what was last passed to slider.setPages.
     */
    private List<PickerItem> networkImages = new ArrayList<>();
    /**
     * The UserConfig singleton, filled by loadDataDetails; its wish positions and cities feed the
     * recommended query, and its education and work lists drive the resume prompt.
     */
    private UserConfig user;
    private RecyclerView recycleview2;
    /**
     * Page numbers for recommended, newest and nearby, each starting at 1; onRefresh resets the
     * current tab's counter to 1, onLoadMore raises it before sending, and failed or discarded
     * responses step it back.
     */
    private int mIndex = 1, mIndexNew = 1, mIndexNear = 1;
    /**
     * Filter values sent with both the recommended and newest queries; the filter window (request
     * 100) replaces the first three, and picking a city clears groupByField so the newest query
     * stops sending the default 1.
     */
    private String expectSalary = "0";
    private String userWorkYear = "-2";
    private String userDegreeId = "5";
    private String groupByField = "1";
    private ImageView resume_toast_close;
    private TextView resume_toast_txt;
    private View resume_toast_view;
    /**
     * Rows already loaded for each tab; they survive tab switches, so returning to a tab that has
     * rows reuses them instead of fetching again.
     */
    private List<PostEntity> posList = new ArrayList<>();
    private List<PostEntity> new_posList = new ArrayList<>();
    private List<PostEntity> near_posList = new ArrayList<>();
    private TextView tvCityTop;//定位和选择的城市
    /**
     * Filled from slideshowStatus; only the value 2 makes loadAdvStatue go on to loadAdv.
     */
    private int picStatus = 0;//广告轮播图开关
    private View layout_city;
    private int flag = 0;
    /**
     * City override for the recommended query: when empty, loadPosNetData sends user.work_city_id
     * instead. It is cleared whenever the profile brings an expected city.
     */
    private String selectCityid = "";//选择的城市id
    private TextView pos_name, pos_toast;
    /**
     * Index of the last opened row in the shown list, or -1 before any click; onResume uses it to
     * replace that row after returning from the detail screen.
     */
    private int pos_position = -1;
    private int type = 1;//1是推荐，2最新，3附近
    /**
     * Set in onAttach and used as context for intents, settings, toasts and posting to the UI
     * thread, so every callback here assumes the fragment has been attached.
     */
    private Activity activity;
    private TextView rl_tuijian, rl_new;
    private View layout_sx;
    private ImageView img_sx;
    private ImageView tv_city_sx;
    private TextView tv_sx1;
    private boolean is_first_enter = true;
    /**
     * Kept in a field so either dialog button can dismiss it and drop the reference.
     */
    AskDialog askDialog;
    /**
     * Set when a load-more starts and cleared as soon as any position response arrives.
     */
    private boolean isLoadMore = false;
    private NearPosAdapter nearPosAdapter;
    /**
     * Its refresh and load-more gestures are the entry points for every page request; code
     * elsewhere calls autoRefresh to reach onRefresh.
     */
    private SmartRefreshLayout refreshLayout;
    private TextView near_pos;
    //选择的城市,推荐
    private String selectedCityid = "";
    private String selectedCityName = "";
    //选择的城市,最新
    private String selectedCityid_new = "";
    /**
     * Remembered city for the newest tab; tapping rl_new falls back to the located city while this
     * name is still empty.
     */
    private String selectedCityName_new = "";



    /**
     * Number of active filters reported by the filter window; 0 restores the plain label, any
     * other value is appended to it.
     */
    private int index = 0;


    /**
     * Sends the located city name to the server to get its id, stores the id on the application,
     * shows the city name and refreshes the list. When the request fails the list is refreshed
     * anyway, using whatever city id the application already holds.
     */
    private void getCityIdByName() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cityName", WuerbaApplication.getApplication().getCityName());
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/dic/get/city/by/name", map, new BaseCallBack() {
            @Override
            public void success(Object t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    int code = jsonObject.getInt("code");
                    // Only code 0 stores a new id; any other code leaves the id, the label and the
                    // list unchanged, and no refresh happens.
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String cityId = data.getString("cityId");
                        WuerbaApplication.getInstance().setCityId(cityId);
                        tvCityTop.setText(WuerbaApplication.getInstance().getCityName());
                        LogUtil.log("===", "定位成功==============");
                        // autoRefresh goes through onRefresh, so the first page is requested again
                        // with the new city id.
                        refreshLayout.autoRefresh();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Object t) {
                tvCityTop.setText(WuerbaApplication.getInstance().getCityName());
                LogUtil.log("===", "城市比对失败==============");
                refreshLayout.autoRefresh();
            }
        });

    }


    /**
     * Finds every view and wires the listeners. It must run before loadData, because the network
     * callbacks write straight into these fields.
     */
    private void initView(View rootView) {
        img_sx = rootView.findViewById(R.id.img_sx);
        home_head = rootView.findViewById(R.id.home_head);
        slider = rootView.findViewById(R.id.slider);

        // Banner clicks pass the page position to toAdv, which reads the ad at that index in
        // networkImages.
        slider.setOnItemClickListener(new BannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                toAdv(position);
            }
        });

        rl_new = rootView.findViewById(R.id.rl_new);
        near_pos = rootView.findViewById(R.id.near_pos);
        rl_tuijian = rootView.findViewById(R.id.rl_tuijian);

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // Load-more only starts when the user pulls the footer, not when scrolling reaches the end
        // of the list.
        refreshLayout.setEnableAutoLoadMore(false);

        // Both adapters report row clicks to onItemClick, which picks the backing list from type.
        adapter = new UserPostAdapter(getActivity());

        recyclerView = rootView.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recycleview2 = rootView.findViewById(R.id.recycleview2);
        recycleview2.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        nearPosAdapter = new NearPosAdapter(getActivity());
        nearPosAdapter.setOnItemClickListener(this);
        recycleview2.setAdapter(nearPosAdapter);

        // Icon next to the city label; it is switched to the selected drawable once a city has
        // been picked.
        tv_city_sx = rootView.findViewById(R.id.tv_city_sx);

        // Hidden on the nearby tab and shown again on the other two, together with layout_sx.
        layout_city = rootView.findViewById(R.id.layout_city);
        tvCityTop = rootView.findViewById(R.id.tv_city_top);
        tvCityTop.setOnClickListener(this);
        rootView.findViewById(R.id.scan_btn_top).setOnClickListener(this);
        rootView.findViewById(R.id.pos_type_edit).setOnClickListener(this);
        rootView.findViewById(R.id.search_btn_top).setOnClickListener(this);
        rootView.findViewById(R.id.tv_change).setOnClickListener(this);
        rootView.findViewById(R.id.near_pos).setOnClickListener(this);




        rootView.findViewById(R.id.rl_new).setOnClickListener(this);
        rootView.findViewById(R.id.rl_tuijian).setOnClickListener(this);

        // Prompt bar for missing resume items; isCheck sets its text and onClick opens the
        // matching editor.
        resume_toast_view = rootView.findViewById(R.id.resume_toast_view);
        resume_toast_txt = rootView.findViewById(R.id.resume_toast_txt);
        resume_toast_close = rootView.findViewById(R.id.resume_toast_close);
        resume_toast_close.setOnClickListener(this);
        resume_toast_txt.setOnClickListener(this);


        rootView.findViewById(R.id.vip_lay).setOnClickListener(this);


        pos_name = rootView.findViewById(R.id.pos_name);
        pos_toast = rootView.findViewById(R.id.pos_toast);


        // Filter button; opening it starts the filter window for request 100.
        layout_sx = rootView.findViewById(R.id.layout_sx);
        layout_sx.setOnClickListener(this);
        tv_sx1 = rootView.findViewById(R.id.tv_sx1);

    }


    /**
     * Chooses the starting tab from the loaded resume, refreshes, then shows the first missing
     * resume item. Without a first wish position it falls back to the newest tab in the located
     * city; otherwise it selects recommended and shows that position's name. When type is already
     * 3 (nearby) the tab is left as it is.
     */
    private void isCheck() {
        // The server's JSON null arrives here as the text "null", so both an empty string and
        // "null" count as no wish position.
        if (type != 3 && (TextUtils.isEmpty(user.wish_position) || user.wish_position.equals("null"))) {//意向岗位为空
            pos_name.setText("");
            type = 2;
            selectedCityid_new = WuerbaApplication.getInstance().getCityId();
            selectedCityName_new = WuerbaApplication.getInstance().getCityName();


            rl_new.setTextColor(getResources().getColor(R.color.color33));
            rl_new.getPaint().setFakeBoldText(true);
            rl_tuijian.setTextColor(getResources().getColor(R.color.color66));
            rl_tuijian.getPaint().setFakeBoldText(false);

            near_pos.getPaint().setFakeBoldText(false);
            near_pos.setTextColor(getResources().getColor(R.color.color66));

            tvCityTop.setText(selectedCityName_new);
        } else if (type != 3) {//不为空，显示推荐
            rl_new.setTextColor(getResources().getColor(R.color.color66));
            rl_new.getPaint().setFakeBoldText(false);
            rl_tuijian.setTextColor(getResources().getColor(R.color.color33));
            rl_tuijian.getPaint().setFakeBoldText(true);
            near_pos.getPaint().setFakeBoldText(false);
            near_pos.setTextColor(getResources().getColor(R.color.color66));

            type = 1;
            pos_name.setText(user.wish_position);
        }

        // Runs on every path, nearby included, and reloads the first page of whichever tab is
        // selected at this point.
        refreshLayout.autoRefresh();


        // Checks run in order: work start year, then education, then work experience. The first
        // gap shows its message and returns, so at most one message appears. Example: year filled
        // in, no education and no work experience shows only the education message.
        if (user.year_of_work_id.equals("0")) {// 没有填写参加工作年份
            resume_toast_view.setVisibility(View.VISIBLE);
            resume_toast_txt.setText("请选择参加工作年份，以免错过高薪职位");
            return;
        }

        // Each check that passes hides the bar again, so a complete resume ends with the bar
        // hidden.
        resume_toast_view.setVisibility(View.GONE);
        //教育经历
        if (user.eduExp.size() == 0) {
            resume_toast_view.setVisibility(View.VISIBLE);
            resume_toast_txt.setText("请尽快添加教育经历，以免错过高薪职位");
            return;
        }

        resume_toast_view.setVisibility(View.GONE);
        //工作经历
        if (user.workExp.size() == 0) {
            resume_toast_view.setVisibility(View.VISIBLE);
            resume_toast_txt.setText("请尽快添加工作经历，以免错过高薪职位");
            return;
        }

        resume_toast_view.setVisibility(View.GONE);
    }

    /**
     * Fetches the ads for the current city id, keeps those that should be shown and gives them to
     * the banner. It is reached only from loadAdvStatue.
     */
    private void loadAdv() {

        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", WuerbaApplication.getInstance().getCityId());

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/appadv/list", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                LogUtil.log("================轮播", response.toString());
                // Cleared before parsing so a new response replaces the previous ads instead of
                // adding to them.
                networkImages.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            PickerItem image = new PickerItem();
                            image.setPhoto(object.getString("photoVersion3"));

                            image.setTitle(object.getString("title"));
                            // linkUrl is copied only when it is not the text "null"; otherwise the
                            // item keeps its own default, which toAdv then compares against "" and
                            // "null".
                            if (!"null".equals(object.getString("linkUrl")))
                                image.setLinkUrl(object.getString("linkUrl"));
                            image.setIsLink(object.getInt("isLink"));
                            image.setInnerLinkCode(object.getString("innerLinkCode"));
                            image.setWeixinAppId(object.getString("weixinAppID"));
                            image.setAppWeixinUrl(object.getString("app_weixin_url"));
                            // Ads with showSides 2 are parsed but never added, so they take no
                            // banner position.
                            if (object.getInt("showSides") == 2) {
                                // showSides 为 2 时不展示
                            } else {
                                // endDate is read as epoch milliseconds: the ad is kept while the
                                // current time is before it, and kept without limit when endDate
                                // is "null". Example: endDate 5000 with a current time of 6000
                                // drops the ad.
                                String endDate = object.getString("endDate");
                                long current = System.currentTimeMillis();
                                if (endDate != null && !endDate.equals("null")) {

                                    if (current < Long.parseLong(endDate)) {
                                        networkImages.add(image);
                                    }
                                } else {
                                    networkImages.add(image);
                                }

                            }
                        }
                        if (networkImages.size() > 0) {
                            // Guards against the banner view being gone before the response
                            // returns.
                            if (slider == null) {
                                return;
                            }
                            slider.setPages(new HolderCreator() {
                                @Override
                                public Object createHolder() {
                                    return new BannerHolder(1);
                                }
                            }, networkImages);

                            // A single ad gets no page indicator and no auto-turning; two or more
                            // get the indicator and turn every 3000 ms.
                            if (networkImages.size() > 1) {
                                slider.setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
                                //设置轮播
                                slider.startTurning(3000);
                            }
                        }

                        // The banner is hidden when nothing survived the filtering.
                        if (networkImages.size() > 0) {
                            slider.setVisibility(View.VISIBLE);
                        } else {
                            slider.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object t) {
                LogUtil.log("================轮播失败", t.toString());
            }
        });

    }

    /**
     * Asks the version endpoint for the banner switch. Only slideshowStatus 2 leads to loadAdv;
     * with any other value or a failed request, the banner keeps whatever visibility the layout
     * gave it.
     */
    private void loadAdvStatue() {
        HashMap<String, String> map = new HashMap<>();

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/dic/getAPPVersion.do", map, new BaseCallBack() {

            @Override
            public void success(Object t) {

                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        picStatus = data.getInt("slideshowStatus");
                        if (picStatus == 2) {
                            loadAdv();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object t) {

            }
        });

    }

    /**
     * Starts two independent requests whose callbacks may finish in either order; only
     * loadDataDetails leads on to isCheck and the first list refresh.
     */
    private void loadData() {


        loadAdvStatue();
        loadDataDetails();
    }

    /**
     * Loads the current user's full resume into the UserConfig singleton, caches several values in
     * SettingsStore, then calls isCheck to choose the tab and refresh the list. onResume calls it
     * again when setting 17 is "true".
     */
    public void loadDataDetails() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(activity, 2));
        UserTabOneDao.getUserTabOneDataInfo(HttpNet.POST, "http://api.example/resume/getUserBaseInfo.do", map, new BaseCallBack() {

            @Override
            public void success(Object t) {
                // A body of exactly "0" is treated as a busy server: it only shows a toast, and
                // neither the profile nor the list is loaded.
                if (!"0".equals(t.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(t.toString());
                        if ("0".equals(jsonObject.getString("code"))) {

                            // When data is the text "null", parsing is skipped, but isCheck still
                            // runs with the values the singleton already holds.
                            if (!jsonObject.getString("data").equals("null")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                //邀请面试个数
                                user.bossInterviewCount = data.getInt("bossInterviewCount");

                                JSONObject myUsers = data.getJSONObject("myUsers");
                                // Birth year and month are overwritten only when they are neither
                                // "null" nor "0", so earlier values survive an empty field.
                                if (!"null".equals(myUsers.getString("birthYear")) && !"0".equals(myUsers.getString("birthYear"))) {
                                    user.birthYear = myUsers.getInt("birthYear");
                                }
                                if (!"null".equals(myUsers.getString("birthMonth")) && !"0".equals(myUsers.getString("birthMonth"))) {
                                    user.birthMonth = myUsers.getInt("birthMonth");
                                }
                                if (myUsers.getString("email").equals("null")) {
                                    user.email = "";
                                } else {
                                    user.email = myUsers.getString("email");
                                }
                                user.isVip = data.getBoolean("isVip");//是否vip
                                user.age = myUsers.getInt("age");

                                // Status 2 shows the frozen-account toast, writes "-1" to setting
                                // 3, opens HomeActivity and finishes the host activity; parsing of
                                // the rest of the response still goes on afterwards.
                                if (myUsers.getInt("status") == 2) {
                                    ToastDialog.showToast(activity, "对不起，您的账号已被冻结！");
                                    SettingsStore.putSetting(activity, 3, "-1");
                                    startActivity(new Intent(activity, HomeActivity.class));
                                    activity.finish();
                                }

                                // A non-empty photo path gets the image host prefixed and is
                                // stored both on the user and in setting 13.
                                if (!myUsers.getString("userPhoto").equals("") && !myUsers.getString("userPhoto").equals("null")) {
                                    String headUrl = "https://img.example/" + myUsers.getString("userPhoto");
                                    SettingsStore.putSetting(activity, 13, headUrl);
                                    user.headPic = headUrl;
                                }
                                if (myUsers.getString("wechat").equals("null")) {
                                    user.weixin = "";
                                } else {
                                    user.weixin = myUsers.getString("wechat");
                                    SettingsStore.putSetting(activity, 19, myUsers.getString("wechat"));
                                }

                                SettingsStore.putSetting(activity, 18, myUsers.getString("mobile"));
                                if (!myUsers.getString("userName").equals("null")) {
                                    user.name = myUsers.getString("userName");
                                    SettingsStore.putSetting(activity, 10, myUsers.getString("userName"));
                                }

                                // userSexId values 1, 2 and 3 map to labels; any other value
                                // leaves user.sex as it was.
                                user.sexId = data.getInt("userSexId");
                                if (data.getInt("userSexId") == 1) {
                                    user.sex = "男";
                                } else if (data.getInt("userSexId") == 2) {
                                    user.sex = "女";
                                } else if (data.getInt("userSexId") == 3) {
                                    user.sex = "保密";
                                }
                                //招呼语
                                int length = data.getJSONArray("greetList").length();
                                // Only the first entry of greetList is cached: its value in
                                // setting 39, isOpen in 37 and greetId in 38.
                                if (length > 0) {
                                    JSONObject greetJson = data.getJSONArray("greetList").getJSONObject(0);
                                    String greetValue = greetJson.getString("greetValue");
                                    SettingsStore.putSetting(activity, 39, greetValue);
                                    SettingsStore.putSetting(activity, 37, greetJson.getString("isOpen"));
                                    SettingsStore.putSetting(activity, 38, greetJson.getString("greetId"));
                                }

                                user.year_of_work = CommonUtils.initWorkYearByUser(data.getString("userWorkYear"));
                                // Stored raw because isCheck and the prompt click compare this id
                                // with "0".
                                user.year_of_work_id = data.getString("userWorkYear");
                                user.userYear_id = data.getString("workYear");
                                user.userYear = data.getString("workYear");
                                if (!"null".equals(data.getString("degreeName")) && !"".equals(data.getString("degreeName"))) {
                                    user.edu_background_id = data.getString("userDegreeId");
                                    user.edu_background = data.getString("degreeName");
                                }

                                // The first wish position is only overwritten when present, while
                                // the second and third are reset to empty strings when absent, so
                                // loadPosNetData leaves them out of the recommended query.
                                if (!"null".equals(data.getString("jobIntentionTypeName"))) {
                                    user.wish_position_id = data.getString("jobIntentionId");
                                    user.wish_position = data.getString("jobIntentionTypeName");
                                }
                                if (!"null".equals(data.getString("secondJobIntentionName"))) {
                                    user.wish_position2_id = data.getString("secondJobIntentionId");
                                    user.wish_position2 = data.getString("secondJobIntentionName");
                                } else {
                                    user.wish_position2_id = "";
                                    user.wish_position2 = "";
                                }

                                if (!"null".equals(data.getString("thirdJobIntentionName"))) {
                                    user.wish_position3_id = data.getString("thirdJobIntentionId");
                                    user.wish_position3 = data.getString("thirdJobIntentionName");
                                } else {
                                    user.wish_position3_id = "";
                                    user.wish_position3 = "";
                                }


                                user.callingId = data.getString("calling");
                                user.calling = data.getString("callingName");

                                user.hideOrOpen = data.getInt("hideOrOpen");

                                // A non-empty expected city becomes the top label and clears
                                // selectCityid, so the recommended query goes back to
                                // user.work_city_id.
                                if (!data.getString("expectCityId").equals("null") && !data.getString("expectCityId").equals("")) {
                                    user.work_city_id = data.getString("expectCityId");
                                    user.work_city = data.getString("cityName");
                                    tvCityTop.setText(user.work_city);
                                    selectCityid = "";//恢复默认的选中城市
                                }

                                if (!data.getString("secondCityName").equals("null")) {
                                    user.work_city2_id = data.getString("secondExpectCityId");
                                    user.work_city2 = data.getString("secondCityName");
                                }

                                user.wish_salary = data.getString("expectSalary");


                                user.current_state_id = data.getString("workStatusId");
                                // workStatusId 1 to 4 each map to a string resource; any other
                                // value keeps the previous label while the id is still updated.
                                switch (data.getInt("workStatusId")) {
                                    case 1:
                                        user.current_state = activity.getString(R.string.always_ready);
                                        break;
                                    case 2:
                                        user.current_state = activity.getString(R.string.no_consider_change);
                                        break;
                                    case 3:
                                        user.current_state = activity.getString(R.string.consider_changer);
                                        break;
                                    case 4:
                                        user.current_state = activity.getString(R.string.ready_for_month);
                                        break;
                                }

                                user.highLightDes = data.getString("highLightDes");

                                if ("null".equals(data.getString("selfLable"))) {
                                    user.tag = "";
                                } else {
                                    user.tag = data.getString("selfLable");
                                }

                                if (!"null".equals(data.getString("workType"))) {
                                    user.workType = data.getString("workType");
                                }
                                if (!"null".equals(data.getString("workDateType"))) {
                                    user.workDateType = data.getString("workDateType");
                                    user.workDateTypeName = data.getString("workDateTypeName");
                                } else {
                                    user.workDateType = "";
                                    user.workDateTypeName = "";
                                }
                                if (!"null".equals(data.getString("jobsortId"))) {
                                    user.jobsortId = data.getString("jobsortId");
                                    user.jobsortName = data.getString("jobsortIdName");
                                } else {
                                    user.jobsortName = "";
                                    user.jobsortId = "";
                                }
                                if (!"null".equals(data.getString("cityIdPt"))) {
                                    user.cityIdPt = data.getString("cityIdPt");
                                    user.cityPt = data.getString("cityIdPtName");
                                } else {
                                    user.cityPt = "";
                                    user.cityIdPt = "";
                                }
                                if (!"null".equals(data.getString("workTimeStart"))) {
                                    user.workTimeStart = data.getString("workTimeStart");
                                } else {
                                    user.workTimeStart = "";
                                }
                                if (!"null".equals(data.getString("workTimeEnd"))) {
                                    user.workTimeEnd = data.getString("workTimeEnd");
                                } else {
                                    user.workTimeEnd = "";
                                }
                                if (!"null".equals(data.getString("salaryMin"))) {
                                    user.salaryMin = data.getString("salaryMin");
                                } else {
                                    user.salaryMin = "";
                                }
                                if (!"null".equals(data.getString("salaryMax"))) {
                                    user.salaryMax = data.getString("salaryMax");
                                } else {
                                    user.salaryMax = "";
                                }


                                // Each resume list is cleared before it is refilled, so repeated
                                // loads do not duplicate entries; isCheck then reads the education
                                // and work list sizes.
                                user.eduExp.clear();
                                JSONArray education = data.getJSONArray("myEducationList");
                                for (int j = 0; j < education.length(); j++) {
                                    JSONObject education_obj = education.getJSONObject(j);
                                    EduExpEntity eduExp = new EduExpEntity();
                                    eduExp.setId(education_obj.getString("id"));
                                    // The school code is copied only together with a present
                                    // school name.
                                    if (!"null".equals(education_obj.getString("schoolName"))) {
                                        eduExp.setSchoolName(education_obj.getString("schoolName"));
                                        eduExp.setSchoolCode(education_obj.getString("univsCode"));
                                    }
                                    if (!"null".equals(education_obj.getString("subjectName"))) {
                                        eduExp.setSubjectName(education_obj.getString("subjectName"));
                                    }
                                    if (!"null".equals(education_obj.getString("degreeId"))) {
                                        eduExp.setDegreeId(education_obj.getString("degreeId"));
                                    }
                                    if (!"null".equals(education_obj.getString("degreeName"))) {
                                        eduExp.setDegreeName(education_obj.getString("degreeName"));
                                    }
                                    if (!"null".equals(education_obj.getString("startTime"))) {
                                        eduExp.setStart_time(education_obj.getString("startTime"));
                                    }
                                    if (!"null".equals(education_obj.getString("endTime"))) {
                                        eduExp.setEnd_time(education_obj.getString("endTime"));
                                    }
                                    user.eduExp.add(eduExp);
                                }

                                user.workExp.clear();
                                JSONArray working = data.getJSONArray("myWorkExpList");
                                for (int h = 0; h < working.length(); h++) {
                                    JSONObject working_obj = working.getJSONObject(h);
                                    WorkExpEntity workExp = new WorkExpEntity();

                                    if (!"null".equals(working_obj.getString("companyName"))) {
                                        workExp.setCompanyName(working_obj.getString("companyName"));
                                    }
                                    if (!"null".equals(working_obj.getString("id"))) {
                                        workExp.setWorkExpId(working_obj.getString("id"));
                                    }
                                    if (!"null".equals(working_obj.getString("postId"))) {
                                        workExp.setPosTypeId(working_obj.getString("postId"));
                                    }
                                    if (!"null".equals(working_obj.getString("posIdName"))) {
                                        workExp.setPosTypeName(working_obj.getString("posIdName"));
                                    }
                                    if (!"null".equals(working_obj.getString("postName"))) {
                                        workExp.setPostName(working_obj.getString("postName"));
                                    }
                                    if (!"null".equals(working_obj.getString("deptName"))) {
                                        workExp.setDepartment(working_obj.getString("deptName"));
                                    }
                                    if (!"null".equals(working_obj.getString("startTime"))) {
                                        workExp.setStart_time(working_obj.getString("startTime"));
                                    }
                                    if (!"null".equals(working_obj.getString("endTime"))) {
                                        workExp.setEnd_time(working_obj.getString("endTime"));

                                    }
                                    if (!"null".equals(working_obj.getString("workDes"))) {
                                        workExp.setWorkDes(working_obj.getString("workDes"));
                                    }
                                    if (!"null".equals(working_obj.getString("isHiden"))) {
                                        workExp.setIsHiden(working_obj.getString("isHiden"));
                                    }

                                    user.workExp.add(workExp);
                                }

                                user.proExp.clear();
                                JSONArray project = data.getJSONArray("myProjectList");
                                for (int g = 0; g < project.length(); g++) {
                                    JSONObject project_obj = project.getJSONObject(g);
                                    ProExpEntity proExp = new ProExpEntity();

                                    if (!"null".equals(project_obj.getString("id"))) {
                                        proExp.setProjectExpId(project_obj.getString("id"));
                                    }
                                    if (!"null".equals(project_obj.getString("dutyDes"))) {
                                        proExp.setDutyDes(project_obj.getString("dutyDes"));
                                    }
                                    if (!"null".equals(project_obj.getString("projectDes"))) {
                                        proExp.setProjectDes(project_obj.getString("projectDes"));
                                    }
                                    if (!"null".equals(project_obj.getString("projectName"))) {
                                        proExp.setProjectName(project_obj.getString("projectName"));
                                    }

                                    if (!"null".equals(project_obj.getString("startTime"))) {
                                        proExp.setStartTime(project_obj.getString("startTime"));
                                    } else {
                                        proExp.setStartTime("");
                                    }
                                    if (!"null".equals(project_obj.getString("endTime"))) {
                                        proExp.setEndTime(project_obj.getString("endTime"));
                                    } else {
                                        proExp.setEndTime("");
                                    }

                                    user.proExp.add(proExp);
                                }

                                user.mImageDetailList.clear();
                                // userStyleList may itself be the text "null", in which case the
                                // photo list stays empty after the clear above.
                                if (!"null".equals(data.getString("userStyleList"))) {
                                    //风采
                                    JSONArray userStyleList = data.getJSONArray("userStyleList");
                                    if (userStyleList.length() > 0) {
                                        for (int i = 0; i < userStyleList.length(); i++) {
                                            JSONObject style_obj = userStyleList.getJSONObject(i);

                                            String photo = style_obj.getString("photo");
                                            String photoMin = style_obj.getString("photoMin");
                                            String photoMax = style_obj.getString("photoMax");
                                            ImageDetail imageDetail = new ImageDetail();
                                            // Each photo size gets the same image host prefix as
                                            // the head photo.
                                            imageDetail.setImgUrl("https://img.example/" + photo);
                                            imageDetail.setImgUrlMin("https://img.example/" + photoMin);
                                            imageDetail.setImgUrlMax("https://img.example/" + photoMax);
                                            imageDetail.setIsupload("4");//来自服务器上的风采

                                            user.mImageDetailList.add(imageDetail);
                                        }

                                    }
                                }
                            }


                            // Runs whenever code is "0", even when data was "null". A
                            // JSONException anywhere above skips it, and then no tab is chosen and
                            // no refresh starts.
                            isCheck();//检测默认数据
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastDialog.showToast(activity, "当前网络繁忙，请稍后再试");
                }
            }

            @Override
            public void failed(Object t) {

            }
        });
    }

    /**
     * Builds and sends the position query for the current tab. flag 2 replaces the tab's rows
     * (refresh or first load on a tab switch); 5 comes from load-more and appends. The tab at send
     * time is kept in reqType so that a response for a tab the user has already left is thrown
     * away.
     */
    public void loadPosNetData(final int flag) {
        HashMap<String, String> map = new HashMap<>();
        // latestSalary is sent only when a value is set; the filter window can replace it with an
        // empty one.
        if (!TextUtils.isEmpty(expectSalary))
            map.put("latestSalary", expectSalary);

        String url = "";
        // Recommended queries use the wish positions and expected cities; every other type uses
        // the chosen or located city with groupByField.
        if (type == 1) {//当前判断是推荐
            map.put("postTypeId", user.wish_position_id);//岗位Id
            // The second city and the second and third positions are added only when they hold
            // real ids.
            if (!"".equals(user.work_city2_id) && !"null".equals(user.work_city2_id)) {
                map.put("secondExpectCityId", user.work_city2_id);
            }
            if (user.wish_position2_id != null && !"".equals(user.wish_position2_id) && !"null".equals(user.wish_position2_id)) {
                map.put("secondJobIntentionId", user.wish_position2_id);
            }
            if (user.wish_position3_id != null && !"".equals(user.wish_position3_id) && !"null".equals(user.wish_position3_id)) {
                map.put("thirdJobIntentionId", user.wish_position3_id);
            }

            // A city picked on this tab wins over the expected city from the resume.
            if (!TextUtils.isEmpty(selectCityid)) {
                map.put("cityId", selectCityid);//城市Id
            } else {
                map.put("cityId", user.work_city_id);//城市Id
            }
            url = "http://api.example/search/searchPositionByAuto.do";
        } else {//最新

            // The newest tab falls back to the located city id until a city is picked.
            if (!TextUtils.isEmpty(selectedCityid_new)) {
                map.put("cityId", selectedCityid_new);
            } else {
                map.put("cityId", WuerbaApplication.getInstance().getCityId());//城市Id
            }
            map.put("groupByField", groupByField);//默认是1
            url = "http://api.example/search/searchPosition.do";

        }


        // workYear always goes out as "-2"; the filter's range goes separately as workYearRan.
        map.put("workYear", "-2");
        if (!TextUtils.isEmpty(userWorkYear)) {
            map.put("workYearRan", userWorkYear);
        }
        if (!TextUtils.isEmpty(userDegreeId))
            map.put("degreeId", userDegreeId);

        try {
            map.put("userId", SettingsStore.getSetting(getContext(), 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each tab pages with its own counter, so switching tabs does not disturb the other tab's
        // position.
        if (type == 1) {//推荐
            map.put("pageNo", "" + mIndex);
        } else {//最新
            map.put("pageNo", "" + mIndexNew);//最新
        }

        map.put("pageSize", "10");
        map.put("selectType", "carjob");
        // Example: a recommended load-more for page 3 is pending when the user taps the newest
        // tab; the response then sees reqType 1 against type 2, steps mIndex back to 2 and returns
        // without touching the newest rows.
        final int reqType = type;
        HomeDao.getHomePosInfo(HttpNet.POST, url, map, new BaseCallBack() {
            @Override
            public void success(Object posInfo) {
                hideProgressDialog();
                isLoadMore = false;
                // A stale replace request (flag 2) is not stepped back, since its page was the
                // first one anyway.
                if (reqType != type) {
                    if (flag != 2) {
                        undoPage(reqType);
                    }
                    return;
                }
                // Rows are cleared only once the response has arrived, so the old list stays
                // visible while a refresh is in flight.
                if (flag == 2) {
                    if (type == 1) {
                        posList.clear();
                    } else if (type == 2) {
                        new_posList.clear();
                    }
                    adapter.clearData();
                }
                List<PostEntity> backlist = (List<PostEntity>) posInfo;
                // A null or empty page adds nothing and only redraws the adapter with what it
                // already holds.
                if (null != backlist && backlist.size() > 0) {
                    if (type == 1) {
                        posList.addAll(backlist);
                        adapter.setData(posList);
                    } else if (type == 2) {
                        new_posList.addAll(backlist);
                        adapter.setData(new_posList);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }

                // The toast appears only on the first recommended page and hides after 3000 ms; it
                // counts this response, so a full page reads "成功为您推荐10条职位".
                if (posList.size() > 0 && mIndex == 1 && type == 1) {//推荐
                    pos_toast.setText("成功为您推荐" + backlist.size() + "条职位");
                    pos_toast.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pos_toast.setVisibility(View.GONE);
                        }
                    }, 3000);
                } else {
                    pos_toast.setVisibility(View.GONE);
                }

                // The empty state is decided from the whole tab list, not from this page, so an
                // empty later page keeps the rows on screen.
                if (type == 1) {//推荐
                    if (posList.size() == 0) {
                        showEmpty(root_view, R.mipmap.empty_pos_list, R.string.pos_no_data);
                    } else {
                        showComplete();
                    }
                } else if (type == 2) {
                    if (new_posList.size() == 0) {
                        showEmpty(root_view, R.mipmap.empty_pos_list, R.string.pos_no_data);
                    } else {
                        showComplete();
                    }
                }
            }

            @Override
            public void failed(Object msg) {
                // The failure steps the page back first, even for a stale response, so the next
                // load-more asks for the same page again.
                undoPage(reqType);
                if (reqType != type) {
                    return;
                }
                // A failed replace clears the tab and shows the empty state; a failed append keeps
                // the rows already shown, and only a tab left empty shows the empty state.
                if (flag == 2) {
                    if (type == 1) {
                        posList.clear();
                    } else if (type == 2) {
                        new_posList.clear();
                    }
                    adapter.clearData();
                } else if (!(type == 1 ? posList : new_posList).isEmpty()) {
                    return;
                }
                showEmpty(root_view, R.mipmap.empty_pos_list, R.string.pos_no_data);
            }
        });

    }

    /**
     * Steps the given tab's page counter back by one, never below 1. Example: mIndexNew 1 stays 1,
     * while mIndex 4 becomes 3.
     */
    private void undoPage(int reqType) {
        if (reqType == 1 && mIndex > 1) {
            mIndex--;
        } else if (reqType == 2 && mIndexNew > 1) {
            mIndexNew--;
        }
    }

    /**
     * Signs in to the chat service under the given user name after the logout in onClick, and then
     * ends in toCompany on both success and error. Only the network, empty-name and empty-password
     * checks stop it before the sign-in call.
     */
    public void login(final String username) {
        if (!CommonUtils.isNetWorkConnected(activity)) {
            showLoginError(R.string.network_not_connected);
            return;
        }

        if (TextUtils.isEmpty(username)) {
            showLoginError(R.string.User_name_cannot_be_empty);
            return;
        }
        if (TextUtils.isEmpty("IM_PASSWORD_PLACEHOLDER")) {
            Toast.makeText(activity, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // On success the local groups and conversations are loaded and the name is stored on the
        // application before any UI work is posted to the activity's thread.
        EMClient.getInstance().login(username, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                // ** manually load all local groups and conversations
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                WuerbaApplication.getInstance().setUserName(username);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        // Setting 22 is set to "true" only while it is still empty, so an existing
                        // value is kept.
                        if ("".equals(SharedKeeper.readInfomation(activity, 22))) {
                            SharedKeeper.writeInfomation(activity, 22, "true");
                        }

                        toCompany();
                    }
                });

            }

            @Override
            public void onError(int code, String message) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        toCompany();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    // login() runs on the chat logout's thread: its notices go to the UI thread with the dialog hidden.
    private void showLoginError(final int resId) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                hideProgressDialog();
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only result code 256 is handled; the request code tells whether the city picker (101) or the
     * filter window (100) answered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 256) {
            switch (requestCode) {
                case 101://选城市
                    // Picking any city drops the default groupByField, so later newest queries
                    // send it empty.
                    groupByField = "";
                    if (type == 1) {//推荐
                        // On the recommended tab the id goes both to selectCityid, which the query
                        // reads, and to selectedCityid with its name; on the newest tab it goes to
                        // the _new pair. The nearby tab stores neither.
                        selectCityid = data.getStringExtra("id");
                        selectedCityid = data.getStringExtra("id");
                        selectedCityName = data.getStringExtra("name");
                    } else if (type == 2) {//最新
                        selectedCityid_new = data.getStringExtra("id");
                        selectedCityName_new = data.getStringExtra("name");
                    }

                    tvCityTop.setText(data.getStringExtra("name"));
                    refreshLayout.autoRefresh();
                    // The label and icon switch to the selected look once any city has been
                    // picked.
                    tvCityTop.setTextColor(getResources().getColor(R.color.top_bg));
                    tv_city_sx.setImageResource(R.drawable.ic_rt_selected);

                    break;

                case 100://选筛选

                    // The three filter values replace the current ones and apply to the next query
                    // of both list tabs, since loadPosNetData reads them for both.
                    expectSalary = data.getStringExtra("expectSalary");
                    userDegreeId = data.getStringExtra("userDegreeId");
                    userWorkYear = data.getStringExtra("userWorkYear");

                    index = data.getIntExtra("index", 0);

                    // The label counts active filters: index 0 restores "筛选", while index 2 gives
                    // "筛选·2".
                    if (index == 0) {
                        tv_sx1.setText("筛选");
                        tv_sx1.setTextColor(getResources().getColor(R.color.color66));
                        img_sx.setImageResource(R.drawable.ic_rt_unselected);

                    } else {
                        tv_sx1.setText("筛选·" + index);
                        tv_sx1.setTextColor(getResources().getColor(R.color.top_bg));
                        img_sx.setImageResource(R.drawable.ic_rt_selected);
                    }


                    // The refresh reloads the first page of the current tab with the new filters.
                    refreshLayout.autoRefresh();

                    break;

            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captured here so the network callbacks and click handlers have a context even before the
        // views exist.
        this.activity = activity;
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View view, int position) {
        // Child clicks always read posList whatever the tab, and this bounds check keeps the
        // position inside it before UpdateViewUtil handles the action.
        if (position >= posList.size() || posList.size() == 0) {
            return;
        }
        new UpdateViewUtil(activity, adapter, 3).attention(position, posList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.company_list://热招企业
                Intent intent_pos = new Intent(activity, HotCompanyListActivity.class);
                startActivity(intent_pos);
                break;


            case R.id.layout_sx://筛选
                // The current filter values go to the window, which answers through
                // onActivityResult with request 100.
                Intent intent = new Intent(activity, PopChooseSelectWindow.class);
                intent.putExtra("userDegreeId", userDegreeId);
                intent.putExtra("userWorkYear", userWorkYear);
                intent.putExtra("expectSalary", expectSalary);
                startActivityForResult(intent, 100);
                break;


            case R.id.near_pos://附近职位

                // The nearby tab hides the city and filter controls, because its query uses the
                // device location instead of a city.
                type = 3;
                layout_city.setVisibility(View.INVISIBLE);
                layout_sx.setVisibility(View.INVISIBLE);
                rl_new.setTextColor(getResources().getColor(R.color.color66));
                rl_new.getPaint().setFakeBoldText(false);
                rl_tuijian.setTextColor(getResources().getColor(R.color.color66));
                rl_tuijian.getPaint().setFakeBoldText(false);

                near_pos.setTextColor(getResources().getColor(R.color.color33));
                near_pos.getPaint().setFakeBoldText(true);


                tvCityTop.setText(WuerbaApplication.getInstance().getCityName());
                recyclerView.setVisibility(View.GONE);
                recycleview2.setVisibility(View.VISIBLE);
                // Cached nearby rows are shown again as they are; with none, loading needs
                // fine-location permission first.
                if (near_posList.size() != 0) {
                    nearPosAdapter.setData(near_posList);
                    showComplete();
                } else {
                    SharedKeeper.readInfomation(getActivity(), 18);
                    LogUtil.debug("===定位权限==", "" + XXPermissions.isGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION));
                    // Without permission the ask dialog opens, and its cancel button requests the
                    // location and then loads. With permission, page 1 is loaded directly.
                    if (!XXPermissions.isGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showAskWindow();
                    } else {
                        mIndexNear = 1;
                        loadNearNetData();
                    }
                }

                break;


            case R.id.pos_type_edit://编辑意向岗位
                Intent in = new Intent(activity, MyWantJobActivity.class);
                startActivity(in);
                break;


            case R.id.resume_toast_close://关闭简历提示View
                resume_toast_view.setVisibility(View.GONE);
                break;

            // Uses the same order as isCheck (work start year, then education, then work
            // experience) to open the editor for the first missing item.
            case R.id.resume_toast_txt:
                if (user.year_of_work_id.equals("0")) {// 没有填写参加工作年份
                    Intent intent1 = new Intent(activity, MyWantJobActivity.class);
                    startActivity(intent1);
                    return;
                }
                //教育经历
                if (user.eduExp.size() == 0) {
                    Intent intent7 = new Intent(activity, EditOrCreateEduExpActivity.class);
                    intent7.putExtra("type", "1");
                    startActivity(intent7);
                    return;
                }
                //工作经历
                if (user.workExp.size() == 0) {
                    Intent intent6 = new Intent(activity, EditOrCreateWorkExpActivity.class);
                    intent6.putExtra("type", "1");
                    startActivity(intent6);
                }
                break;


            case R.id.rl_new://最新

                type = 2;
                layout_city.setVisibility(View.VISIBLE);
                layout_sx.setVisibility(View.VISIBLE);
                rl_new.setTextColor(getResources().getColor(R.color.color33));
                rl_new.getPaint().setFakeBoldText(true);
                rl_tuijian.setTextColor(getResources().getColor(R.color.color66));
                rl_tuijian.getPaint().setFakeBoldText(false);

                near_pos.setTextColor(getResources().getColor(R.color.color66));
                near_pos.getPaint().setFakeBoldText(false);


                // The newest tab takes the located city the first time it is opened and keeps any
                // later pick.
                if (selectedCityName_new.equals("")) {
                    selectedCityid_new = WuerbaApplication.getInstance().getCityId();
                    selectedCityName_new = WuerbaApplication.getInstance().getCityName();
                }

                tvCityTop.setText(selectedCityName_new);
                recycleview2.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Cached rows are shown again; otherwise the first page is requested as a replace.
                if (new_posList.size() != 0) {
                    adapter.setData(new_posList);
                    showComplete();
                } else {

                    loadPosNetData(2);//最新的，首次加载，要进行刷新
                }
                break;

            case R.id.rl_tuijian:
                type = 1;
                layout_city.setVisibility(View.VISIBLE);
                layout_sx.setVisibility(View.VISIBLE);

                rl_new.setTextColor(getResources().getColor(R.color.color66));
                rl_new.getPaint().setFakeBoldText(false);
                rl_tuijian.setTextColor(getResources().getColor(R.color.color33));
                rl_tuijian.getPaint().setFakeBoldText(true);

                near_pos.setTextColor(getResources().getColor(R.color.color66));
                near_pos.getPaint().setFakeBoldText(false);

                // Without an expected city, selectCityid is set to the located city id so the
                // query uses it; with one, selectCityid is cleared so the query uses
                // user.work_city_id.
                if (TextUtils.isEmpty(user.work_city)) {
                    selectCityid = WuerbaApplication.getInstance().getCityId();
                    tvCityTop.setText(WuerbaApplication.getInstance().getCityName());
                } else {
                    selectCityid = "";
                    tvCityTop.setText(user.work_city);
                }

                recycleview2.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (posList.size() != 0) {
                    adapter.setData(posList);
                    showComplete();
                } else {
                    loadPosNetData(2);
                }
                break;

            case R.id.scan_btn_top://扫码
                Intent intent2 = new Intent(activity, EditScanActivity.class);
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;


            case R.id.search_btn_top://搜索
                startActivity(new Intent(activity, SearchPosByKeywordActivity.class));
                break;


            case R.id.tv_change://切换
                // When setting 23 is not "100", the company data screen opens with type 0 if the
                // setting is "0" and type 1 otherwise. When it is "100", the chat session is
                // logged out and logged in again under the name in setting 16, and toCompany
                // follows either way.
                if (!SettingsStore.getSetting(activity, 23).equals("100")) {
                    Intent intent5 = new Intent(activity, CompanyBasicDataActivty.class);
                    if ("0".equals(SettingsStore.getSetting(activity, 23))) {
                        intent5.putExtra("type", 0);
                    } else {
                        intent5.putExtra("type", 1);
                    }
                    intent5.putExtra("fromNew", 1);
                    startActivity(intent5);
                } else {
                    // The progress dialog shown here is hidden by each login path, by
                    // showLoginError and by the logout error path.
                    showProgressDialog(activity, "");
                    EMClient.getInstance().logout(true, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            login(SettingsStore.getSetting(activity, 16));
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, String message) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    hideProgressDialog();
                                    toCompany();
                                }
                            });

                        }
                    });
                }
                break;


            case R.id.tv_city_top://选取城市
                // The picker answers through onActivityResult with request 101.
                Intent in_city = new Intent(activity, PickCityActivity.class);
                startActivityForResult(in_city, 101);
                break;


            case R.id.vip_lay:
                startActivity(new Intent(activity, UserVipActivity.class));

                break;


        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the views must exist before user is set and loadData starts, because the
        // callbacks write into both.
        root_view = inflater.inflate(R.layout.fragment_user_post, container, false);
        initView(root_view);
        user = UserConfig.getInstance();
        loadData();
        return root_view;
    }


    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        // The row comes from the current tab's list; the nearby tab reads near_posList, because
        // nearPosAdapter reports to this method too. pos_position is kept for onResume.
        pos_position = position;
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        if (type == 1) {
            intent.putExtra("posId", posList.get(position).getPosId());
            intent.putExtra("userId", posList.get(position).getUserId());
            intent.putExtra("posName", posList.get(position).getPosName());
        } else if (type == 2) {
            intent.putExtra("posId", new_posList.get(position).getPosId());
            intent.putExtra("userId", new_posList.get(position).getUserId());
            intent.putExtra("posName", new_posList.get(position).getPosName());
        } else {
            intent.putExtra("posId", near_posList.get(position).getPosId());
            intent.putExtra("userId", near_posList.get(position).getUserId());
            intent.putExtra("posName", near_posList.get(position).getPosName());
        }

        intent.putExtra("type", 1);
        startActivity(intent);
    }


    @Override
    public void onLoadMore(RefreshLayout refresh) {
        // The page counter is raised before sending; a failed or stale response steps it back.
        isLoadMore = true;
        if (type == 1) {//推荐
            ++mIndex;
            loadPosNetData(5);
        } else if (type == 2) {
            ++mIndexNew;
            loadPosNetData(5);//改变传值为5，以免刷新条目
        } else {
            ++mIndexNear;
            loadNearNetData();
        }
        // The footer closes after 1000 ms whether or not the response has arrived.
        refresh.finishLoadMore(1000);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Banner turning stops while the fragment is paused and restarts in onResume.
        if (slider != null) {
            slider.stopTurning();
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Each tab resets only its own counter and reloads page 1; nearby reloads without a
        // permission check.
        if (type == 1) {//推荐
            mIndex = 1;
            loadPosNetData(2);
        } else if (type == 2) {
            mIndexNew = 1;
            loadPosNetData(2);
        } else {
            mIndexNear = 1;
            loadNearNetData();
        }
        // The header closes after 500 ms, independent of the request.
        refreshLayout.finishRefresh(500);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Turning restarts at 3000 ms even when the banner holds a single ad.
        if (slider != null) {
            slider.startTurning(3000);
        }
        // Setting 17 acts as a one-shot flag: it triggers a resume reload and is set back to
        // "false" straight away.
        if (SettingsStore.getSetting(activity, 17).equals("true")) {
            loadDataDetails();
            SettingsStore.putSetting(activity, 17, "false");
        }


        // SharedKeeper key 8 "true" replaces the last opened row with the list's entry. The flag
        // is reset only when the index fits the shown list and the tab is not nearby; otherwise it
        // stays set for a later resume.
        if (SharedKeeper.readInfomation(activity, 8).equals("true")) {
            List<PostEntity> shownList = type == 2 ? new_posList : posList;
            if (type != 3 && pos_position >= 0 && pos_position < shownList.size()) {
                adapter.setItem(pos_position, shownList.get(pos_position));
                SharedKeeper.writeInfomation(activity, 8, "false");
            }
        }
    }

    /**
     * Queries positions near the application's stored latitude and longitude, narrowed to the
     * first wish position when one is set, and pages with mIndexNear.
     */
    private void loadNearNetData() {
        HashMap map = new HashMap<>();
        map.put("lat", WuerbaApplication.getInstance().getLat());
        map.put("lon", WuerbaApplication.getInstance().getLon());

        if (!TextUtils.isEmpty(user.wish_position_id)) {
            map.put("postTypeId", user.wish_position_id);
        }

        map.put("selectType", "carjob");
        map.put("pageNo", "" + mIndexNear);


        map.put("pageSize", "10");
        NearPosListDao.getDataInfo(HttpNet.POST, "http://api.example/search/searchNearPosition.do", map, new BaseCallBack() {
            @Override
            public void success(Object posInfo) {
                hideProgressDialog();
                try {
                    // Page 1 replaces the nearby rows; later pages append.
                    if (mIndexNear == 1) {
                        near_posList.clear();
                        nearPosAdapter.clearData();
                    }

                    List<PostEntity> backlist = (List<PostEntity>) posInfo;
                    if (null != backlist) {
                        near_posList.addAll(backlist);
                    }
                    // The adapter gets the full list each time, and the empty state is decided
                    // from the whole list.
                    nearPosAdapter.setData(near_posList);
                    if (near_posList.size() == 0) {
                        showEmpty(root_view, R.mipmap.empty_pos_list, R.string.pos_no_data);
                    } else {
                        showComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Object msg) {
                // A failed first page clears the rows and shows the empty state. A failed later
                // page steps the counter back and keeps the rows; example: page 3 failing sets
                // mIndexNear to 2 so the next pull asks for page 3 again.
                if (mIndexNear == 1) {
                    near_posList.clear();
                    nearPosAdapter.clearData();
                }
                if (mIndexNear > 1) {
                    mIndexNear--;
                    if (!near_posList.isEmpty()) {
                        return;
                    }
                }
                showEmpty(root_view, R.mipmap.empty_pos_list, R.string.pos_no_data);
            }
        });

    }

    private void showAskWindow() {
        // The dialog is shown before its listener is set; the confirm button only dismisses it.
        askDialog = new AskDialog(activity);
        askDialog.show();
        askDialog.setClickListenerInterface(new AskDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                if (null != askDialog && askDialog.isShowing()) {
                    askDialog.dismiss();
                    askDialog = null;
                }
            }

            @Override
            public void doCancel() {
                if (null != askDialog && askDialog.isShowing()) {
                    askDialog.dismiss();
                    askDialog = null;
                }
                // The cancel button, after dismissing, asks the application for a location and
                // loads nearby positions in the callback, using the current mIndexNear.
                WuerbaApplication.getInstance().requestLocation(activity, () -> loadNearNetData());
            }
        });
    }

    //当点击广告时
    private void toAdv(int position) {

        // Dispatches a banner click by the ad's isLink value: 2 follows an in-app target, 3 opens
        // a mini program, and any other value treats linkUrl as a web link or a special-jobs code.
        String linkUrl = networkImages.get(position).getLinkUrl();
        String jsonStringData = networkImages.get(position).getInnerLinkCode();
        if (networkImages.get(position).getIsLink() == 2) {
            // With no innerLinkCode, linkUrl is parsed as JSON and its "android" value is loaded
            // as the activity class to start; any parse or class failure is only printed.
            if (jsonStringData.equals("null") || jsonStringData.equals("")) {
                if (!linkUrl.equals("")) {
                    try {

                        JSONObject jsonObject = new JSONObject(linkUrl);
                        String next = jsonObject.getString("android");

                        Intent intent = new Intent(activity, Class.forName(next));
                        startActivity(intent);
                        //跳转页面
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                //对jsonStringData进行解析
                try {
                    JSONObject jsonObject = new JSONObject(jsonStringData);
                    String code = jsonObject.getString("code");//动作
                    // The action code is matched by containment; a code matching none of the three
                    // targets does nothing.
                    if (code.contains("toCompanyDetail")) {//公司详情
                        Intent intent = new Intent(activity, ZpCompanyDetailActivity.class);
                        intent.putExtra("userId", jsonObject.getString("userId"));
                        intent.putExtra("type", 1);// 来 自 不 同 地 方
                        startActivity(intent);
                    } else if (code.contains("toPositionDetail")) {//职位详情
                        Intent intent = new Intent(activity, PostDetailActivity.class);
                        intent.putExtra("posId", jsonObject.getString("posId"));//职位ID
                        intent.putExtra("userId", jsonObject.getString("userId"));//用户ID
                        intent.putExtra("type", 1);// 来 自 不 同 地 方
                        startActivity(intent);
                    } else if (code.contains("toResumeDetail")) {//简历详情
                        Intent intent = new Intent(activity, UserDetailActivity.class);
                        intent.putExtra("userId", jsonObject.getString("userId"));
                        intent.putExtra("fromUri", "1");// 来 自 不 同 地 方
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } else if (networkImages.get(position).getIsLink() == 3) {//小程序
            // Value 3 launches the mini program with the ad's app id and path through ShareUtil.
            ShareUtil shareUtil = new ShareUtil(activity, "", "");
            shareUtil.WXLaunchMiniProgram(networkImages.get(position).getWeixinAppId(), networkImages.get(position).getAppWeixinUrl());
        } else {
            // Empty and "null" links do nothing.
            if (!"".equals(linkUrl) && !"null".equals(linkUrl)) {
                if (linkUrl.startsWith("http")) {
                    // Links containing "lottery/index" open the in-app web page with flag 6 and
                    // the user id from setting 2 appended as a query parameter; other http links
                    // go to CommonUtils.toWeb.
                    if (linkUrl.contains("lottery/index")) {
                        Intent intent = new Intent(activity, CommonWebActivity.class);
                        intent.putExtra("flag", 6);
                        intent.putExtra("url", linkUrl + "&userId=" + SettingsStore.getSetting(activity, 2));
                        intent.putExtra("title", (networkImages.get(position)).getTitle());
                        startActivity(intent);
                    } else {
                        CommonUtils.toWeb(activity, linkUrl);
                    }
                } else {
                    // Non-http links other than "loan" open the special jobs list with linkUrl
                    // passed as its code.
                    if (!linkUrl.equals("loan")) {
                        Intent intent = new Intent(activity, SpecialJobsActivity.class);
                        intent.putExtra("code", linkUrl);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    private void toMoneyLay() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(activity, 2));
        map.put("mobile", SettingsStore.getSetting(activity, 18));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/loan/queryUserInfoForXJD", map, new BaseCallBack() {
            @Override
            public void success(Object t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    if (jsonObject.getInt("code") == 0 && !"null".equals(jsonObject.getString("data"))) {
                        jsonObject.getString("data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object t) {

            }
        });

    }

    /**
     * Leaves the job-seeker side: clears the user singleton, writes "2" to setting 5, opens
     * CompanyMainActivity and finishes NewUserMainAcivity through the activity stack.
     */
    private void toCompany() {
        UserConfig.getInstance().clearUser();
        SettingsStore.putSetting(activity, 5, "2");
        Intent intent = new Intent(activity, CompanyMainActivity.class);
        startActivity(intent);
        ActivityStack.getInstance().finishActivity(NewUserMainAcivity.class);
    }

}
