/*
 * Runs the company-side home tab, which shows resume search results in three tabs (recommended for
 * a published position, newest, nearby) together with an ad banner and a strip of the company's
 * published positions. onCreateView builds the views, starts the banner switch check, registers
 * for EventBus events and calls PositionTask. Its result goes through show(), which picks the
 * starting tab and calls autoRefresh, which in turn reaches onRefresh and the loader for the
 * active tab. The first onResume runs DataTask, which fills the shared CompanyConfig singleton and
 * SettingsStore entries that later search requests and screens read. The single adapter is fed
 * whichever per-tab list is active, and the field type decides which list, page counter and
 * filters each refresh, load-more or result callback touches.
 */
package changsha.com.cn.company.fragment;

import app.model.PickerItem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import changsha.com.cn.BaseFragment;
import changsha.com.cn.HomeActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.common.view.AskDialog;
import changsha.com.cn.common.view.CompanyToastDialog;
import changsha.com.cn.company.CashLoanActivity;
import changsha.com.cn.company.CommResumeListActivity;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.company.CompanyTagActivity;
import changsha.com.cn.company.EditInputActivity;
import changsha.com.cn.company.PerfectingInformationActivity;
import changsha.com.cn.company.SearchKeyResumeListActivity;
import changsha.com.cn.company.UpdatePosActivity;
import changsha.com.cn.company.UserDetailActivity;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.company.adapter.HomeUserAdapter;
import changsha.com.cn.company.entity.UpdatePosEent;
import changsha.com.cn.dao.CompanyTabOneDao;
import changsha.com.cn.dao.NearResumeListDao;
import changsha.com.cn.fortuetelling.FortueTellingActivity;
import changsha.com.cn.user.activity.CommonWebActivity;
import changsha.com.cn.user.activity.NewBasicDataActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.PickCityActivity;
import changsha.com.cn.user.activity.PopChooseSelectWindow;
import changsha.com.cn.user.activity.PostDetailActivity;
import changsha.com.cn.user.activity.SearchPosByKeywordActivity;
import changsha.com.cn.user.activity.SpecialJobsActivity;
import changsha.com.cn.user.activity.ZpCompanyDetailActivity;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.ImageDetail;
import changsha.com.cn.user.entity.PersonEntity;
import changsha.com.cn.user.entity.PostEntity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.LogUtil;
import app.storage.SettingsStore;

import welvivo.com.cn.view.bannerview.holder.BannerHolder;

import welvivo.com.cn.view.bannerview.creator.HolderCreator;

import welvivo.com.cn.view.bannerview.listener.BannerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import changsha.com.cn.common.util.ActivityStack;

import welvivo.com.cn.view.AutofitTextView;
import welvivo.com.cn.view.bannerview.ConvenientBanner2;

/**
 *
 * 功能描述:首页
 */
public class CompanyTabOneFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Host activity, set in onAttach by a cast. Every Intent, settings read and UI-thread post in
     * this fragment goes through it, so attaching to any other host type fails right away with
     * ClassCastException.
     */
    private CompanyMainActivity activity;
    private View view, lay_pos, tv_no_pos, have_no_data;
    private LayoutInflater mInflater;
    private TextView rl_tuijian, rl_new, near_resume;
    private SmartRefreshLayout msrl_contact;
    private LinearLayout layout_city;
    private ImageView tv_city_sx;
    private LinearLayout layout_sx;
    /**
     * Page counters, one per tab, each starting at 1. A refresh or a city change resets the
     * counter to 1 and load-more adds 1. The loaders roll a counter back by 1 when a later page
     * fails or when there is no network, so the next load-more asks for the same page again.
     */
    private int pos_pageIndex = 1;
    private int new_pageIndex = 1;
    private int near_pageIndex = 1;
    /**
     * type also takes the value 3 for the nearby tab, set when near_resume is tapped. onRefresh,
     * onLoadMore and onActivityResult all branch on it. picStatus holds the banner switch from
     * loadAdvStatue, and only the value 2 leads to loadAdv.
     */
    private int type = 1, picStatus;// type==1:推荐简历,type==2:最新简历
    /**
     * Cached results per tab. Switching back to a tab whose list is not empty hands the cached
     * list to the shared adapter and sends no request. Page 1 responses replace a list and later
     * pages append to it.
     */
    private List<PersonEntity> posList = new ArrayList<PersonEntity>(),
            posList_new = new ArrayList<PersonEntity>();
    private List<PersonEntity> posList_near = new ArrayList<PersonEntity>();
    /**
     * Search state for the recommended tab (salary, work year, degree), plus the position-derived
     * jobIntentionId, posId and posName, and a city id/name pair for each tab. The filter values
     * are sent to PopChooseSelectWindow and replaced from its result. A value is added to a search
     * request only when it is non-empty.
     */
    private String expectSalary = "0", userWorkYear = "-2",
            userDegreeId = "5", jobIntentionId = "", posId = "",
            expectCityId = "", expectCityName = "", expectCityId_new = "",
            expectCityName_new = "", expectCityId_near = "", expectCityName_near = "",
            posName = "";
    private RecyclerView mlv_contact;
    private ImageView img_sx;
    private TextView tvCityTop;
    private TextView tv_select;
    private View ll_top_sx;
    private HomeUserAdapter posAdapter;
    private CompanyConfig config;
    private ConvenientBanner2 slider;
    /**
     * Banner entries that are currently shown. loadAdv clears and refills this list, and the
     * banner click handler reads it by position, so the two must stay the same list the banner was
     * given.
     */
    private List<PickerItem> networkImages = new ArrayList<PickerItem>();
    /**
     * Set by initFreePrecent before its request starts, so show() opens the tip dialog flow at
     * most once per fragment instance, even when PositionTask runs again.
     */
    private boolean is_show = false;
    private LinearLayout pos_list;
    /**
     * Lets onResume run DataTask only on the first resume of this fragment instance.
     */
    private boolean isFirst = true;
    /**
     * Index of the highlighted entry in the published-position strip. show() resets it to 0 and a
     * tap in addPosName sets it to the tapped index.
     */
    private int pos = 0;
    /**
     * Filter values for the newest tab, kept apart from the recommended tab's values so that each
     * tab keeps its own filters across tab switches.
     */
    private String expectSalary_new = "0", userWorkYear_new = "-2",
            userDegreeId_new = "5";//最新简历搜索条件
    private LinearLayout ll_ask;
    // 取消和确定按钮
    AskDialog askDialog;

    /**
     * Number of active filters per tab, returned by the filter screen as "index". sxView shows
     * this number next to the filter label.
     */
    private int index = 0, index_new = 0;

    private int flag = 0;
    private int pos_index = 0;
    private View headToastView;
    private AutofitTextView textHeadToast;
    private ImageView imageToast;
    CompanyToastDialog dialogToast = null;
    private String selectCityid = "";

    /**
     * Runs before onCreateView, so activity is set before initViews builds adapters and click
     * handlers with it.
     */
    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        activity = (CompanyMainActivity) hostActivity;
    }

    /**
     * The order of steps matters: the views must exist before PositionTask is sent, because its
     * callback sets view visibility and calls show(). The EventBus registration made here is
     * undone in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        config = CompanyConfig.getInstance();
        view = mInflater.inflate(R.layout.company_tab_one_ui, null);
        initViews();// 初始化View
        initData();
        EventBus.getDefault().register(this);
        PositionTask();
        return view;
    }

    private void initData() {
        // The banner request is sent only after the switch check in loadAdvStatue returns 2.
        loadAdvStatue();
    }

    private void initViews() {
        layout_city = (LinearLayout) view.findViewById(R.id.layout_city);
        tv_city_sx = (ImageView) view.findViewById(R.id.tv_city_sx);
        ll_top_sx = view.findViewById(R.id.ll_top_sx);
        img_sx = (ImageView) view.findViewById(R.id.img_sx);
        layout_sx = (LinearLayout) view.findViewById(R.id.layout_sx);
        pos_list = (LinearLayout) view.findViewById(R.id.pos_list);
        msrl_contact = (SmartRefreshLayout) view.findViewById(R.id.srl_contact);
        // Auto load-more is off, so the next page loads only when the user pulls up. This fragment
        // handles both refresh and load-more.
        msrl_contact.setEnableAutoLoadMore(false);
        msrl_contact.setOnRefreshListener(this);
        msrl_contact.setOnLoadMoreListener(this);
        mlv_contact = (RecyclerView) view.findViewById(R.id.lv_contact);
        mlv_contact.setLayoutManager(new LinearLayoutManager(getActivity()));
        lay_pos = view.findViewById(R.id.lay_pos);
        tv_no_pos = view.findViewById(R.id.tv_no_pos);
        rl_tuijian = (TextView) view.findViewById(R.id.rl_tuijian);
        near_resume = (TextView) view.findViewById(R.id.near_resume);
        rl_new = (TextView) view.findViewById(R.id.rl_new);
        rl_tuijian.setOnClickListener(this);
        near_resume.setOnClickListener(this);
        rl_new.setOnClickListener(this);
        tvCityTop = (TextView) view.findViewById(R.id.tv_city_top);
        tvCityTop.setOnClickListener(this);
        have_no_data = view.findViewById(R.id.have_no_data);
        headToastView = view.findViewById(R.id.comm_toast_view);
        textHeadToast = (AutofitTextView) view.findViewById(R.id.comm_toast_txt);
        imageToast = (ImageView) view.findViewById(R.id.comm_toast_close);
        textHeadToast.setOnClickListener(this);
        imageToast.setOnClickListener(this);
        view.findViewById(R.id.comm_resume).setOnClickListener(this);
        view.findViewById(R.id.add_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_change).setOnClickListener(this);
        tv_select = (TextView) view.findViewById(R.id.tv_sx1);
        slider = (ConvenientBanner2) view.findViewById(R.id.slider);
        // Handles a banner tap according to the item's isLink value. The value 2 means an in-app
        // target, described either by innerLinkCode JSON or by a JSON linkUrl that names an
        // activity class. The value 3 opens a mini program through ShareUtil. Any other value
        // treats linkUrl as a web address or as a keyword.
        slider.setOnItemClickListener(new BannerItemClickListener() {

            @Override
            public void onItemClick(int position) {
                String url = networkImages.get(position).getLinkUrl();
                String code = networkImages.get(position).getInnerLinkCode();
                if (networkImages.get(position).getIsLink() == 2) {
                    // The check against the text "null" is needed because org.json getString
                    // returns the string "null" for a JSON null. The same check is used for the
                    // other server fields in this file.
                    if (code.equals("null") || code.equals("")) {
                        if (!url.equals("")) {
                            // linkUrl must be a JSON object whose "android" field is a full class
                            // name, loaded with Class.forName. A bad class name or bad JSON only
                            // prints a stack trace, because the catch covers every Exception.
                            try {
                                JSONObject obj = new JSONObject(url);
                                String android = obj.getString("android");
                                Intent intent = new Intent(
                                        activity,
                                        Class.forName(android));
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            JSONObject obj = new JSONObject(code);
                            String str = obj.getString("code");
                            // The code is matched with contains, checked in this order. A code
                            // that holds more than one of the three keywords opens the first one
                            // that matches.
                            if (str.contains("toCompanyDetail")) {
                                Intent intent = new Intent(activity,
                                        ZpCompanyDetailActivity.class);
                                intent.putExtra("userId", obj.getString("userId"));
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            } else if (str.contains("toPositionDetail")) {
                                Intent intent = new Intent(activity,
                                        PostDetailActivity.class);
                                intent.putExtra("posId", obj.getString("posId"));
                                intent.putExtra("userId", obj.getString("userId"));
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            } else if (str.contains("toResumeDetail")) {
                                Intent intent = new Intent(activity,
                                        UserDetailActivity.class);
                                intent.putExtra("userId", obj.getString("userId"));
                                intent.putExtra("fromUri", "1");
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (networkImages.get(position).getIsLink() == 3) {
                    // ShareUtil is built with empty strings because only the mini-program launch
                    // is used, with the item's app id and page path.
                    ShareUtil shareUtil = new ShareUtil(activity, "", "");
                    shareUtil.WXLaunchMiniProgram(networkImages.get(position).getWeixinAppId(),
                            networkImages.get(position).getAppWeixinUrl());//跳小程序

                } else {
                    if (!"".equals(url) && !"null".equals(url)) {
                        if (url.startsWith("http")) {
                            // The user id is appended with "&", so the link must already have a
                            // query string. For example, ".../lottery/index?a=1" becomes
                            // ".../lottery/index?a=1&userId=<id>", and the page opens in
                            // CommonWebActivity with flag 6 and the item title.
                            if (url.contains("lottery/index")) {
                                Intent intent = new Intent(activity, CommonWebActivity.class);
                                intent.putExtra("flag", 6);
                                intent.putExtra("url", url + "&" + "userId=" + SettingsStore.getSetting(activity, 2));
                                intent.putExtra("title", networkImages.get(position).getTitle());
                                startActivity(intent);
                            } else {
                                CommonUtils.toWeb(activity, url);
                            }
                        } else {
                            // A value that does not start with "http" is a keyword. "loan" starts
                            // the toMoneyLay request, and any other value is passed to
                            // SpecialJobsActivity as its "code" extra.
                            if (url.equals("loan")) {
                                toMoneyLay();
                            } else {
                                startActivity(new Intent(activity, SpecialJobsActivity.class).putExtra("code", url));
                            }
                        }
                    }
                }
            }
        });
        posAdapter = new HomeUserAdapter(activity, 1);
        // Opens the resume detail for the tapped row. Taps on an empty adapter or at a position at
        // or past the data size are ignored. The position extras (posId, from = 1, posName) are
        // added only while posId is non-empty, which is the case after show() or a strip tap has
        // picked a published position.
        posAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                if (posAdapter.getData().size() != 0) {
                    if (position < posAdapter.getData().size()) {
                        Intent intent = new Intent(activity, UserDetailActivity.class);
                        intent.putExtra("userId", posAdapter.getData().get(position).getUserId());
                        intent.putExtra("userName", posAdapter.getData().get(position).getUserName());
                        if (!TextUtils.isEmpty(posId)) {
                            intent.putExtra("posId", posId);
                            intent.putExtra("from", 1);
                            intent.putExtra("posName", posName);
                        }
                        // The background flag and the English last-login date are passed along so
                        // that the detail screen gets them from the list entry.
                        intent.putExtra("backFlag", posAdapter.getData().get(position).getBackgroundFlag());
                        intent.putExtra("dateEn", posAdapter.getData().get(position).getLastLoginDateEn());
                        intent.putExtra("fromUri", "1");
                        startActivity(intent);
                    }
                }
            }
        });
        mlv_contact.setAdapter(posAdapter);
        mlv_contact.setFocusable(false);
        view.findViewById(R.id.btn_hot).setOnClickListener(this);
        view.findViewById(R.id.btn_new).setOnClickListener(this);
        view.findViewById(R.id.btn_near).setOnClickListener(this);
        layout_sx.setOnClickListener(this);
        tvCityTop.setOnClickListener(this);
        view.findViewById(R.id.search_btn).setOnClickListener(this);
    }

    /**
     * 描述：发布的职位列表
     */
    public void PositionTask() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", SettingsStore.getSetting(activity, 2));
        paramsMap.put("workType", "1");
        CompanyTabOneDao.PositionTask(HttpNet.POST, "http://api.jobsite.example/position/getPositionsByUserId.do", paramsMap, new BaseCallBack() {
            @Override
            public void failed(Object message) {
            }

            @Override
            public void success(Object message) {
                // The progress dialog is hidden only on success. A failure leaves any dialog that
                // was shown earlier still on screen.
                hideProgressDialog();
                String result = message.toString();
                // The response "0" is treated as no usable result, and nothing changes.
                if (!"0".equals(result)) {
                    try {
                        JSONObject jobject = new JSONObject(result);
                        if (jobject.getInt("code") == 0) {
                            ArrayList<PostEntity> posList = new ArrayList<PostEntity>();
                            if (!jobject.getString("data").equals("null")) {
                                JSONArray jarray = jobject.getJSONArray("data");
                                if (jarray.length() > 0) {
                                    // The position count in config is updated only when the array
                                    // is non-empty, so an empty response keeps the previous count.
                                    config.setPos_size(jarray.length());
                                }
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject object = jarray.getJSONObject(i);
                                    String posId = object.getString("posId");
                                    String posName = object.getString("postName");
                                    PostEntity entity = new PostEntity();
                                    entity.setPosId(posId);
                                    entity.setPosName(posName);
                                    entity.setPostTypeId(object.getString("postTypeId"));
                                    entity.setLatestSalary(object.getString("latestSalary"));
                                    entity.setHighestSalary(object.getString("highestSalary"));
                                    entity.setWorkYear(object.getString("workYear"));
                                    entity.setDegreeName(object.getString("degreeName"));
                                    entity.setDegreeId(object.getString("degreeId"));
                                    entity.setCityName(object.getString("cityName"));
                                    entity.setPosStatus(object.getString("posStatus"));
                                    entity.setCityId(object.getString("cityId"));
                                    posList.add(entity);
                                }
                            }
                            // A new empty list is stored when there are no positions, so show()
                            // sees size 0 and falls back to the newest tab. The "no position" hint
                            // replaces the strip container.
                            if (posList.size() == 0) {
                                config.setPublishPostList(new ArrayList<PostEntity>());
                                config.getPublishPostList().clear();
                                tv_no_pos.setVisibility(View.VISIBLE);
                                lay_pos.setVisibility(View.GONE);
                            } else {
                                config.setPublishPostList(posList);
                                tv_no_pos.setVisibility(View.GONE);
                                lay_pos.setVisibility(View.VISIBLE);
                            }
                            // Must run after config holds the new list, because show() reads the
                            // first entry and the size from config.
                            show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 描述：根据userId获取内容
     */
    private void DataTask() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", SettingsStore.getSetting(activity, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobsite.example/company/getMyCompanyBaseInfo.do", paramsMap, new BaseCallBack() {
            @Override
            public void failed(Object message) {
            }

            @Override
            public void success(Object message) {
                String result = message.toString();
                if (!"0".equals(result)) {
                    try {
                        JSONObject jobject = new JSONObject(result);
                        if ("0".equals(jobject.getString("code"))) {
                            if (!jobject.getString("data").equals("null")) {
                                JSONObject obj = jobject.getJSONObject("data");
                                config.setWaitviewCount(obj.getInt("bossInterviewCount"));
                                String companyShortName = obj.getString("companyShortName");
                                String com_full_name = obj.getString("companyLongName");
                                String companyTags = obj.getString("companyLables");
                                // Introduce, tags and city are written only when present, so a
                                // missing value keeps whatever config already held. Web page,
                                // address and the two names are written as "" instead.
                                if (!obj.getString("companyIntroduce").equals("null")) {
                                    config.setCom_shortIntro(obj.getString("companyIntroduce"));
                                }
                                if (companyTags != null && !"null".equals(companyTags)) {
                                    config.setTag(obj.getString("companyLables"));
                                }
                                config.setCallings_id(obj.getString("calling"));
                                config.setCallings(obj.getString("callingName"));
                                if (!"null".equals(obj.getString("cityId"))) {
                                    config.setCom_area_id(obj.getString("cityId"));
                                    config.setCom_area(obj.getString("cityName"));
                                }
                                if (activity!=null){
                                    activity.is_show = true;
                                }
                                String com_size = obj.getString("companyScale");
                                String com_website = obj.getString("companyWebPage");
                                String com_address = obj.getString("companyAddress");
                                config.setCom_size_id(com_size);
                                // The stored scale label comes from idToName. An id with no match
                                // in BottomView's value table gives "".
                                config.setCom_size(idToName(com_size));
                                if (!"null".equals(com_website)) {
                                    config.setCom_web(com_website);
                                } else {
                                    config.setCom_web("");
                                }
                                config.setCallings_id(obj.getString("calling"));
                                config.setCallings(obj.getString("callingName"));
                                if (!obj.getString("companyIntroduce").equals("null")) {
                                    config.setCom_shortIntro(obj.getString("companyIntroduce"));
                                }
                                if (!"null".equals(com_address)) {
                                    config.setCom_address(com_address);
                                } else {
                                    config.setCom_address("");
                                }
                                // Only the first greeting entry is read. Its text, open flag and
                                // id go to settings 39, 37 and 38.
                                if (obj.getJSONArray("greetBossList").length() > 0) {
                                    JSONObject boOb = obj.getJSONArray("greetBossList").getJSONObject(0);
                                    SettingsStore.putSetting(activity, 39, boOb.getString("greetValue"));
                                    SettingsStore.putSetting(activity, 37, boOb.getString("isOpen"));
                                    SettingsStore.putSetting(activity, 38, boOb.getString("greetId"));
                                }
                                // A bossStatus of 1, 2 or 3 is stored as the matching string in
                                // setting 36, and an absent auth record stores "0". Any other
                                // status leaves setting 36 as it was.
                                if (!"null".equals(obj.getString("authRealBoss"))) {
                                    JSONObject authOb = obj.getJSONObject("authRealBoss");
                                    int id = authOb.getInt("id");
                                    int bossId = authOb.getInt("bossId");
                                    int bossStatus = authOb.getInt("bossStatus");
                                    if (1 == bossStatus) {
                                        SettingsStore.putSetting(activity, 36, "1");
                                    } else if (bossStatus == 2) {
                                        SettingsStore.putSetting(activity, 36, "2");
                                    } else if (bossStatus == 3) {
                                        SettingsStore.putSetting(activity, 36, "3");
                                    }
                                } else {
                                    SettingsStore.putSetting(activity, 36, "0");
                                }
                                // Relative logo paths are turned into full URLs by prefixing the
                                // image host. A null, "null" or empty value leaves the previous
                                // logo in config.
                                if (obj.getString("comLogo") != null && !"null".equals(obj.getString("comLogo")) && !"".equals(obj.getString("comLogo"))) {
                                    config.setLogo_img("https://img.jobsite.example/" +
                                            obj.getString("comLogo"));
                                }
                                if (!"null".equals(companyShortName)) {
                                    config.setCom_simple_name(companyShortName);
                                } else {
                                    config.setCom_simple_name("");
                                }
                                if (!"null".equals(com_full_name)) {
                                    config.setCom_full_name(com_full_name);
                                } else {
                                    config.setCom_full_name("");
                                }
                                String pcMemId = obj.getString("pcMemId");
                                config.setPcMemId(pcMemId);
                                JSONObject jb = obj.getJSONObject("myUsers");
                                int status = jb.getInt("status");
                                // For account status 2, the code shows a toast, writes "-1" to
                                // setting 3, starts HomeActivity and finishes the host.
                                if (status == 2) {//2：冻结
                                    showToastMsg("对不起，您的账号已被冻结！");
                                    SettingsStore.putSetting(activity, 3, "-1");
                                    startActivity(new Intent(activity, HomeActivity.class));
                                    activity.finish();
                                }
                                // The wechat value is kept in both config and setting 19 so that
                                // the two stay in step. A "null" value clears both.
                                if (!"null".equals(jb.getString("wechat"))) {
                                    config.setWechat(jb.getString("wechat"));
                                    SettingsStore.putSetting(activity, 19, jb.getString("wechat"));
                                } else {
                                    config.setWechat("");
                                    SettingsStore.putSetting(activity, 19, "");
                                }
                                if (!"null".equals(jb.getString("userName"))) {
                                    config.setUser_name(jb.getString("userName"));
                                    SettingsStore.putSetting(activity, 10, jb.getString("userName"));
                                }
                                if (jb.getString("userPhoto") != null && !"null".equals(jb.getString("userPhoto")) && !"".equals(jb.getString("userPhoto"))) {
                                    SettingsStore.putSetting(activity, 13, "https://img.jobsite.example/" +
                                            jb.getString("userPhoto"));
                                    config.setHead_img("https://img.jobsite.example/" +
                                            jb.getString("userPhoto"));
                                }
                                if (obj.getString("companyLables") != null && !"null".equals(obj.getString("companyLables"))) {
                                    config.setTag(obj.getString("companyLables"));
                                }
                                // Setting 18 receives the mobile number. toMoneyLay later reads
                                // this setting, so DataTask has to have succeeded once before a
                                // loan banner tap sends a useful mobile.
                                SettingsStore.putSetting(activity, 18, jb.getString("mobile"));
                                isCheck();
                                // The image list is cleared before it is refilled, so repeated
                                // DataTask runs do not duplicate entries. Each style entry gives
                                // one ImageDetail with normal, min and max URLs and upload state
                                // "4".
                                config.getmImageDetailList().clear();
                                if (!"null".equals(obj.getString("userStyleList"))) {

                                    JSONArray arr = obj.getJSONArray("userStyleList");
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject userStyle = arr.getJSONObject(i);
                                        String photo = userStyle.getString("photo");
                                        String photoMin = userStyle.getString("photoMin");
                                        String photoMax = userStyle.getString("photoMax");
                                        ImageDetail imageDetail = new ImageDetail();
                                        imageDetail.setImgUrl("https://img.jobsite.example/" + photo);
                                        imageDetail.setImgUrlMin("https://img.jobsite.example/"
                                                + photoMin);
                                        imageDetail.setImgUrlMax("https://img.jobsite.example/"
                                                + photoMax);
                                        imageDetail.setIsupload("4");
                                        config.getmImageDetailList().add(imageDetail);

                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Called by EventBus after the registration in onCreateView. Any non-zero isUpdate value
     * reloads the published positions, which then re-selects the tab through show().
     */
    @Subscribe
    public void clickEvent(UpdatePosEent event) {
        if (event.isUpdate() != 0) {
            PositionTask();
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        // Only results sent with code 256 are handled. Any other result code, including a
        // cancelled screen, is ignored, and data is then read without a null check.
        if (resultCode == 256) {
            switch (requestCode) {
                // Result of the filter screen (request 100). It updates the recommended tab's
                // filters when type is 1 and the newest tab's filters otherwise, redraws the
                // filter label with the returned count, and reloads that tab. The recommended tab
                // uses replace mode 2.
                case 100:
                    if (type == 1) {
                        expectSalary = data.getStringExtra("expectSalary");
                        userDegreeId = data.getStringExtra("userDegreeId");
                        userWorkYear = data.getStringExtra("userWorkYear");
                        index = data.getIntExtra("index", 0);
                        sxView(index);
                        loadPosNetData(2);
                    } else {
                        expectSalary_new = data.getStringExtra("expectSalary");
                        userDegreeId_new = data.getStringExtra("userDegreeId");
                        userWorkYear_new = data.getStringExtra("userWorkYear");
                        index_new = data.getIntExtra("index", 0);
                        sxView(index_new);
                        loadNewData();
                    }
                    break;
                // Result of the city picker (request 101). It resets only the active tab's page to
                // 1 and stores the picked id and name for that tab. autoRefresh then goes through
                // onRefresh, so the active tab reloads with the new city.
                case 101:
                    selectCityid = data.getStringExtra("id");
                    if (type == 1) {
                        pos_pageIndex = 1;
                        expectCityId = data.getStringExtra("id");
                        expectCityName = data.getStringExtra("name");
                    } else if (type == 2) {
                        new_pageIndex = 1;
                        expectCityId_new = data.getStringExtra("id");
                        expectCityName_new = data.getStringExtra("name");
                    } else {
                        near_pageIndex = 1;
                        expectCityId_near = data.getStringExtra("id");
                        expectCityName_near = data.getStringExtra("name");
                    }
                    tvCityTop.setText(data.getStringExtra("name"));
                    msrl_contact.autoRefresh();
                    tvCityTop.setTextColor(getResources().getColor(R.color.top_bg));
                    tv_city_sx.setImageResource(R.drawable.ic_rt_selected);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Draws the filter label from the number of active filters. For example, 0 shows plain "筛选" in
     * grey, and 3 shows "筛选·3" in the highlight color with the selected icon.
     */
    private void sxView(int count) {
        if (count == 0) {
            tv_select.setText("筛选");
            tv_select.setTextColor(getResources().getColor(R.color.color66));
            img_sx.setImageResource(R.drawable.ic_rt_unselected);
        } else {
            tv_select.setText("筛选·" + count);
            tv_select.setTextColor(getResources().getColor(R.color.top_bg));
            img_sx.setImageResource(R.drawable.ic_rt_selected);
        }
    }

    /**
     * Scans BottomView's parallel scale tables. If several values match, the last matching index
     * wins, and no match gives "". id must not be null, because equals is called on it.
     */
    private String idToName(String id) {
        String name = "";
        for (int i = 0; i < BottomView.com_scale_value.length; i++) {
            if (id.equals(BottomView.com_scale_value[i])) {
                name = BottomView.com_scale[i];
            }
        }
        return name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hot:
                // Both buttons open the keyword resume search. The hot button adds type 1 and the
                // new button sends no type extra.
                startActivity(new Intent(activity, SearchKeyResumeListActivity.class).putExtra("type", 1));
                break;
            case R.id.btn_new:
                startActivity(new Intent(activity, SearchKeyResumeListActivity.class));
                break;
            case R.id.comm_resume:
                startActivity(new Intent(activity, CommResumeListActivity.class));
                break;
            case R.id.top_bg:
                startActivity(new Intent(activity, SearchPosByKeywordActivity.class));
                break;
            case R.id.search_btn:
                startActivity(new Intent(activity, SearchPosByKeywordActivity.class));
                break;
            // Opens the filter screen with the current tab's values, so it starts from what is
            // already applied. Tab 3 hides this button, so in practice the else branch serves tab
            // 2.
            case R.id.layout_sx:
                Intent intent = new Intent(activity, PopChooseSelectWindow.class);
                if (type == 1) {
                    intent.putExtra("userDegreeId", userDegreeId);
                    intent.putExtra("userWorkYear", userWorkYear);
                    intent.putExtra("expectSalary", expectSalary);
                } else {
                    intent.putExtra("userDegreeId", userDegreeId_new);
                    intent.putExtra("userWorkYear", userWorkYear_new);
                    intent.putExtra("expectSalary", expectSalary_new);
                }
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_city_top:
                startActivityForResult(new Intent(activity,
                        PickCityActivity.class), 101);
                break;
            // Unless setting 22 is "100", this opens NewBasicDataActivity with type 0 when the
            // setting is "0" and type 1 otherwise. When it is "100", it logs out of the chat
            // client and then logs in again as the name in setting 15 to switch to the user side.
            case R.id.tv_change:
                if (!"100".equals(SettingsStore.getSetting(activity, 22))) {
                    Intent basicDataIntent = new Intent(activity,
                            NewBasicDataActivity.class);
                    if ("0".equals(SettingsStore.getSetting(activity, 22))) {
                        basicDataIntent.putExtra("type", 0);
                    } else {
                        basicDataIntent.putExtra("type", 1);
                    }
                    startActivity(basicDataIntent);
                } else {
                    //切换成用户
                    showProgressDialog(activity, "账号切换中");
                    EMClient.getInstance().logout(true, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            login(SettingsStore.getSetting(activity, 15));
                        }

                        @Override
                        public void onError(int code, String message) {
                            // The chat client may call back off the main thread, so the toast and
                            // the dialog change are posted to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    showToastMsg("账号切换失败，请重试");
                                    hideProgressDialog();
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.comm_toast_close:
                headToastView.setVisibility(View.GONE);
                break;
            // Sends the user to fill the first missing profile item: tags when config has none,
            // otherwise the company introduce editor (5000 characters max) when the intro is
            // empty. When both are set, the tap does nothing.
            case R.id.comm_toast_txt:
                if (TextUtils.isEmpty(config.getTag())) {
                    Intent tagIntent = new Intent(activity, CompanyTagActivity.class);
                    tagIntent.putExtra("tag", config.getTag());
                    tagIntent.putExtra("type", 1);
                    startActivity(tagIntent);
                } else {
                    if (TextUtils.isEmpty(config.getCom_shortIntro())) {
                        Intent introduceIntent = new Intent(activity,
                                EditInputActivity.class);
                        introduceIntent.putExtra("mid_txt", getString(R.string.com_desc));
                        introduceIntent.putExtra("max", 5000);
                        introduceIntent.putExtra("type", 3);
                        introduceIntent.putExtra("flag", 6);
                        introduceIntent.putExtra("key", "companyIntroduce");
                        startActivity(introduceIntent);
                    }
                }
                break;
            case R.id.add_btn:
                startActivity(new Intent(activity, UpdatePosActivity.class));
                break;
            // The nearby tab hides the filter and city rows, because nearby search uses location
            // instead. A cached list is shown at once. With no cache, the ask dialog appears only
            // the first time, marked by SharedKeeper entry 18, and otherwise nothing loads until
            // the user pulls to refresh.
            case R.id.near_resume:
                type = 3;
                layout_sx.setVisibility(View.GONE);
                layout_city.setVisibility(View.GONE);
                rl_new.setTextColor(getResources().getColor(R.color.color66));
                rl_new.getPaint().setFakeBoldText(false);
                rl_tuijian.setTextColor(getResources().getColor(R.color.color66));
                rl_tuijian.getPaint().setFakeBoldText(false);
                near_resume.setTextColor(getResources().getColor(R.color.color33));
                near_resume.getPaint().setFakeBoldText(true);
                tvCityTop.setText(expectCityName_near);
                if (posList_near.size() != 0) {
                    posAdapter.setData(posList_near);
                    showComplete();
                } else {
                    if (TextUtils.isEmpty(SharedKeeper.readInfomation(getActivity(), 18))) {
                        SharedKeeper.writeInfomation(getActivity(), 18, "1");
                        showAskWindow();
                    }
                }
                break;
            case R.id.rl_tuijian:
                type = 1;
                rl_tuijian.setTextColor(getResources().getColor(R.color.color33));
                rl_tuijian.getPaint().setFakeBoldText(true);
                rl_new.setTextColor(getResources().getColor(R.color.color66));
                rl_new.getPaint().setFakeBoldText(false);
                near_resume.setTextColor(getResources().getColor(R.color.color66));
                near_resume.getPaint().setFakeBoldText(false);
                layout_sx.setVisibility(View.VISIBLE);
                layout_city.setVisibility(View.VISIBLE);
                // Falls back to the application's current city the first time this tab is shown,
                // then redraws the filter count and city for this tab.
                if (TextUtils.isEmpty(expectCityName)) {
                    expectCityName = WuerbaApplication.getInstance().getCityName();
                    expectCityId = WuerbaApplication.getInstance().getCityId();
                }
                sxView(index);
                tvCityTop.setText(expectCityName);
                // Cached results are reused. An empty cache triggers a load in replace mode 2 at
                // the current page counter.
                if (posList.size() != 0) {
                    posAdapter.setData(posList);
                    showComplete();
                } else {
                    loadPosNetData(2);
                }
                break;
            case R.id.rl_new:
                type = 2;
                layout_sx.setVisibility(View.VISIBLE);
                layout_city.setVisibility(View.VISIBLE);
                rl_new.setTextColor(getResources().getColor(R.color.color33));
                rl_new.getPaint().setFakeBoldText(true);
                rl_tuijian.setTextColor(getResources().getColor(R.color.color66));
                rl_tuijian.getPaint().setFakeBoldText(false);
                near_resume.setTextColor(getResources().getColor(R.color.color66));
                near_resume.getPaint().setFakeBoldText(false);
                // Same fallback as the recommended tab, but it fills the newest tab's own city
                // fields.
                if (TextUtils.isEmpty(expectCityName_new)) {
                    expectCityName_new = WuerbaApplication.getInstance().getCityName();
                    expectCityId_new = WuerbaApplication.getInstance().getCityId();
                }
                sxView(index_new);
                tvCityTop.setText(expectCityName_new);
                if (posList_new.size() != 0) {
                    posAdapter.setData(posList_new);
                    showComplete();
                } else {
                    loadNewData();
                }
                break;

            default:
                break;
        }
    }

    //环信登录
    public void login(String easeName) {
        EMClient.getInstance().login(easeName, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                // ** manually load all local groups and
                // conversations in case we are auto login
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // 登陆环信成功保存本地登录信息
                WuerbaApplication.getInstance().setUserName(easeName);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        toUser();
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgressDialog();
                        Toast.makeText(
                                activity,
                                getString(R.string.change_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Completes the switch to the user side. It clears the company config, writes "true" to
     * SharedKeeper 21 only when it is still empty, writes "1" to setting 5, starts the user main
     * screen and then asks ActivityStack to finish all activities except CompanyMainActivity.
     */
    private void toUser() {
        CompanyConfig.getInstance().clear();
        if ("".equals(SharedKeeper.readInfomation(activity, 21))) {
            SharedKeeper.writeInfomation(activity, 21, "" + true);
        }
        SettingsStore.putSetting(activity, 5, "1");
        startActivity(new Intent(activity,
                NewUserMainAcivity.class));
        ActivityStack.getInstance().finishAllExcept(CompanyMainActivity.class);
    }

    /**
     * Sends the user id and the mobile from setting 18 for the loan banner. A code 0 response
     * whose data is not "null" gives the page URL that CashLoanActivity opens. Any failure is
     * silent.
     */
    private void toMoneyLay() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", SettingsStore.getSetting(activity, 2));
        paramsMap.put("mobile", SettingsStore.getSetting(activity, 18));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobsite.example/loan/queryUserInfoForXJD", paramsMap, new BaseCallBack() {
            @Override
            public void failed(Object message) {
            }

            @Override
            public void success(Object message) {
                try {
                    JSONObject ob = new JSONObject(message.toString());
                    if (ob.getInt("code") == 0) {
                        if (!"null".equals(ob.getString("data"))) {
                            String url = ob.getString("data");
                            startActivity(new Intent(activity, CashLoanActivity.class).putExtra("url", url));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The spinner is stopped at once, before the data returns. The active tab's page resets to 1
     * and that tab reloads. The recommended tab also re-checks the banner switch, so a pull on
     * that tab can refresh the banner as well.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refreshlayout.finishRefresh();
        if (type == 1) {
            pos_pageIndex = 1;
            isCheck();
            loadPosNetData(2);
            loadAdvStatue();
        } else if (type == 2) {
            new_pageIndex = 1;
            loadNewData();
        } else {
            near_pageIndex = 1;
            loadNearData();
        }
    }

    /**
     * Load-more moves the active tab to its next page. The recommended tab passes mode 5, which
     * appends, because only mode 2 clears the list.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        refreshlayout.finishLoadMore();
        if (type == 1) {
            pos_pageIndex++;
            loadPosNetData(5);
        } else if (type == 2) {
            new_pageIndex++;
            loadNewData();
        } else {
            near_pageIndex++;
            loadNearData();
        }
    }

    /**
     * 查询最新招聘简历
     */
    public void loadNewData() {
        if (!CommonUtils.isNetWorkConnected(activity)) {
            new_pageIndex--;
            if (new_pageIndex < 1) {
                new_pageIndex = 1;
            }
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(expectSalary_new)) {
            paramsMap.put("expectSalary", expectSalary_new);
        }
        if (!TextUtils.isEmpty(expectCityId_new)) {
            paramsMap.put("expectCityId", expectCityId_new);
        }
        if (!TextUtils.isEmpty(userWorkYear_new)) {
            paramsMap.put("userWorkYear", userWorkYear_new);
        }
        if (!TextUtils.isEmpty(userDegreeId_new)) {
            paramsMap.put("userDegreeId", userDegreeId_new);
        }
        if (!TextUtils.isEmpty(config
                .getCom_full_name())) {
            paramsMap.put("companyName", config
                    .getCom_full_name());
        }
        if (!TextUtils.isEmpty(config
                .getCom_simple_name())) {
            paramsMap.put("companyShortName", config
                    .getCom_simple_name());
        }
        paramsMap.put("userId", SettingsStore.getSetting(
                activity, 2));
        // The newest and nearby searches send showOutsideResume "1". The recommended search does
        // not send it.
        paramsMap.put("showOutsideResume", "1");
        paramsMap.put("pageNo", new_pageIndex + "");
        paramsMap.put("pageSize", "10");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobsite.example/search/searchResume.do", paramsMap, new BaseCallBack() {
            @Override
            public void failed(Object message) {
                // A failed first page empties both the cache and the adapter and shows the empty
                // view. A failed later page only rolls the counter back, so the rows already shown
                // stay.
                if (new_pageIndex == 1) {
                    posList_new.clear();
                    posAdapter.clearData();
                    showEmpty(view);
                } else {
                    new_pageIndex--;
                }
            }

            @Override
            public void success(Object message) {
                try {
                    List<PersonEntity> user = new ArrayList<PersonEntity>();
                    JSONObject object = new JSONObject(message.toString());
                    if (object.getInt("code") == 0) {
                        JSONArray data = object.getJSONArray("data");
                        if (data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jb = data.getJSONObject(i);
                                PersonEntity entity = new PersonEntity();
                                entity.setUserId(jb.getString("userId"));
                                // userSexId "1" maps to 男, "2" maps to 女, and any other value maps
                                // to 保密.
                                if (jb.getString("userSexId").equals("1")) {
                                    entity.setSex("男");
                                } else if (jb.getString("userSexId").equals("2")) {
                                    entity.setSex("女");
                                } else {
                                    entity.setSex("保密");
                                }
                                entity.setSalary(jb.getString("expectSalary"));
                                entity.setUserName(jb.getString("userName"));
                                entity.setDegree(jb.getString("degreeName"));
                                // Photos that already start with "http" are kept as they are.
                                // Relative paths get the image host prefix, and an empty or "null"
                                // photo leaves the entity without a photo.
                                if (!TextUtils.isEmpty(jb.getString("userPhoto")) && !"null".equals(jb.getString("userPhoto"))) {
                                    if (jb.getString("userPhoto").startsWith("http")) {
                                        entity.setUserPhoto(jb.getString("userPhoto"));
                                    } else {
                                        entity.setUserPhoto("https://img.jobsite.example/"
                                                + jb.getString("userPhoto"));
                                    }
                                }
                                // Joins up to three wanted jobs with "、", skipping empty or "null"
                                // values. For example, "A", "B" and "null" give "A、B".
                                StringBuilder buffer = new StringBuilder();
                                buffer.append(jb.getString("jobIntentionName"));//期望职位
                                if (!"null".equals(jb.getString("secondJobIntentionName")) && !"".equals(jb.getString("secondJobIntentionName"))) {
                                    buffer.append("、");
                                    buffer.append(jb.getString("secondJobIntentionName"));
                                }
                                if (!"null".equals(jb.getString("thirdJobIntentionName")) && !"".equals(jb.getString("thirdJobIntentionName"))) {
                                    buffer.append("、");
                                    buffer.append(jb.getString("thirdJobIntentionName"));
                                }
                                entity.setUserWantJob(buffer.toString());
                                entity.setCityName(jb.getString("cityName"));
                                entity.setWork_year(CommonUtils.initWorkYearByUser(jb.getString("userWorkYear")));
                                entity.setSelf_desc(jb.getString("highLightDes"));
                                entity.setLastLoginDateEn(jb
                                        .getString("lastLoginDateEN"));
                                entity.setBackgroundFlag(jb.getInt("backgroundFlag"));
                                entity.setVip(jb.getBoolean("isVip"));
                                user.add(entity);
                            }
                        }

                        // Page 1 replaces the cache and later pages append, so scrolling builds
                        // one growing list that the adapter gets whole each time.
                        if (new_pageIndex == 1) {
                            posList_new.clear();
                        }
                        if (user.size() > 0) {
                            posList_new.addAll(user);
                        }
                        posAdapter.setData(posList_new);
                    } else {
                        showToastMsg(object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The empty view appears only when the first page came back empty. An empty later
                // page keeps the existing rows and shows the complete state.
                if (posList_new.size() == 0 && new_pageIndex == 1) {
                    showEmpty(view);
                } else {
                    showComplete();
                }
            }
        });
    }

    /**
     * The parameter type hides the tab field inside this method and its callback. The value 2
     * clears posList before adding the page, and any other value, such as the 5 from onLoadMore,
     * appends. The DAO hands success an already parsed List<PersonEntity>.
     */
    private void loadPosNetData(final int type) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The post type of the selected published position narrows the search to that kind of job,
        // and it is empty when the company has no positions.
        if (!TextUtils.isEmpty(jobIntentionId)) {
            paramsMap.put("jobIntentionId", jobIntentionId);
        }
        if (!TextUtils.isEmpty(expectSalary)) {
            paramsMap.put("expectSalary", expectSalary);
        }
        if (!TextUtils.isEmpty(expectCityId)) {
            paramsMap.put("expectCityId", expectCityId);
        }
        if (!TextUtils.isEmpty(userWorkYear)) {
            paramsMap.put("userWorkYear", userWorkYear);
        }
        if (!TextUtils.isEmpty(userDegreeId)) {
            paramsMap.put("userDegreeId", userDegreeId);
        }
        if (!TextUtils.isEmpty(config
                .getCom_full_name())) {
            paramsMap.put("companyName", config
                    .getCom_full_name());
        }
        if (!TextUtils.isEmpty(config
                .getCom_simple_name())) {
            paramsMap.put("companyShortName", config
                    .getCom_simple_name());
        }
        paramsMap.put("userId", SettingsStore.getSetting(activity, 2));
        paramsMap.put("pageNo", pos_pageIndex + "");
        paramsMap.put("pageSize", "10");
        CompanyTabOneDao.loadPosNetData(HttpNet.POST, "http://api.jobsite.example/search/searchResume.do",
                paramsMap, new BaseCallBack() {
                    @Override
                    public void failed(Object message) {
                        // Same rule as the newest tab: a failed first page clears and shows empty,
                        // and a failed later page rolls pos_pageIndex back.
                        if (pos_pageIndex == 1) {
                            posList.clear();
                            posAdapter.clearData();
                            showEmpty(view);
                        } else {
                            pos_pageIndex--;
                        }
                    }

                    @Override
                    public void success(Object message) {
                        if (type == 2) {
                            posList.clear();
                        }
                        List<PersonEntity> list = (List<PersonEntity>) message;
                        if (list.size() > 0) {
                            posList.addAll(list);

                        }
                        posAdapter.setData(posList);
                        // This checks the whole cached list rather than the page, so an empty
                        // later page still shows the complete state while rows exist.
                        if (posList.size() == 0) {
                            showEmpty(view);
                        } else {
                            showComplete();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Company info is loaded on the first resume only. Later resumes rely on config and on the
        // refresh paths.
        if (isFirst) {
            DataTask();
            isFirst = false;
        }
        // Setting 17 works as a one-shot flag. "true" forces a reload of the published positions
        // and is then written back as "false", so the reload happens once per flag set.
        if (SettingsStore.getSetting(activity, 17).equals("true")) {
            PositionTask();
            SettingsStore.putSetting(activity, 17, "false");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreateView. slider is set to null so
        // that banner callbacks arriving later find it null and skip the banner.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (dialogToast!=null){
            dialogToast.dismiss();
            dialogToast=null;
        }
        if (slider!=null){
            slider.stopTurning();
            slider=null;
        }

    }

    /**
     * 获取轮播图
     */
    private void loadAdv() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("cityId", WuerbaApplication.getInstance().getCityId());
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobsite.example/appadv/list", paramsMap,
                new BaseCallBack() {

                    @Override
                    public void failed(Object message) {

                    }

                    @Override
                    public void success(Object message) {
                        LogUtil.print("================轮播", message.toString());
                        try {
                            JSONObject obj = new JSONObject(message.toString());
                            if (obj.getInt("code") == 0) {
                                JSONArray array = obj.getJSONArray("data");
                                networkImages.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    PickerItem picker = new PickerItem();
                                    picker.setPhotoUrl(json.getString("photoVersion3"));
                                    if (!"null".equals(json.getString("linkUrl"))) {
                                        picker.setLinkUrl(json.getString("linkUrl"));
                                    }
                                    picker.setIsLink(json.getInt("isLink"));
                                    picker.setShowSides(json.getInt("showSides"));
                                    picker.setInnerLinkCode(json.getString("innerLinkCode"));
                                    picker.setWeixinAppId(json.getString("weixinAppID"));
                                    picker.setAppWeixinUrl(json.getString("app_weixin_url"));
                                    if (json.getInt("showSides") != 1) {
                                        String endDate = json.getString("endDate");
                                        long date=System.currentTimeMillis();
                                        if (endDate != null && !endDate.equals("null")) {
                                            if (date < Long.parseLong(endDate)) {
                                                networkImages.add(picker);
                                            }
                                        } else {
                                            networkImages.add(picker);
                                        }
                                    }
                                }
                                // The fragment may already be destroyed when the response arrives.
                                // The list is still rebuilt, but the null slider is not touched.
                                if (slider == null) {
                                    return;
                                }
                                // An empty result hides the banner. One item is shown without
                                // paging. More than one item gets the two-state page indicator and
                                // turns every 3000 ms.
                                if (networkImages.size() > 0) {
                                    slider.setVisibility(View.VISIBLE);
                                    slider.setPages(
                                            new HolderCreator() {

                                                @Override
                                                public Object createHolder() {
                                                    return new BannerHolder(
                                                            1);
                                                }
                                            }, networkImages);
                                    if (networkImages.size() > 1) {
                                        slider.setPageIndicator(new int[]{
                                                R.mipmap.ic_page_indicator,
                                                R.mipmap.ic_page_indicator_focused});
                                        slider.startTurning(3000L);
                                    }
                                } else {
                                    slider.setVisibility(View.GONE);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取轮播图开关
     */
    private void loadAdvStatue() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobsite.example/dic/getAPPVersion.do", paramsMap,
                new BaseCallBack() {

                    @Override
                    public void failed(Object message) {

                    }

                    @Override
                    public void success(Object message) {
                        try {
                            JSONObject obj = new JSONObject(message.toString());
                            if (obj.getInt("code") == 0) {
                                JSONObject ob = obj.getJSONObject("data");
                                picStatus = ob.getInt("slideshowStatus");
                                if (picStatus == 2) {
                                    loadAdv();
                                } else if (slider != null) {
                                    slider.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void isCheck() {
    }

    /**
     * Chooses the starting tab from the published positions in config. With none, it clears the
     * strip, moves to the newest tab in the application's city and clears posId and
     * jobIntentionId. Otherwise it selects the recommended tab for the first position, through
     * Util.setData with a fixed fallback city id and the name 深圳, and redraws the strip. Either
     * way it ends with autoRefresh, so onRefresh loads the chosen tab.
     */
    private void show() {
        if (config.getPublishPostList().size() == 0) {
            pos_list.removeAllViews();
            expectCityId_new = WuerbaApplication.getInstance()
                    .getCityId();
            expectCityName_new = WuerbaApplication.getInstance()
                    .getCityName();
            tvCityTop.setText(expectCityName_new);
            type = 2;
            rl_new.setTextColor(getResources().getColor(R.color.color33));
            rl_new.getPaint().setFakeBoldText(true);
            rl_tuijian.setTextColor(getResources().getColor(R.color.color66));
            rl_tuijian.getPaint().setFakeBoldText(false);
            near_resume.setTextColor(getResources().getColor(R.color.color66));
            near_resume.getPaint().setFakeBoldText(false);
            posId = "";
            jobIntentionId = "";
        } else {
            type = 1;
            rl_tuijian.setTextColor(getResources().getColor(R.color.color33));
            rl_tuijian.getPaint().setFakeBoldText(true);
            rl_new.setTextColor(getResources().getColor(R.color.color66));
            rl_new.getPaint().setFakeBoldText(false);
            near_resume.setTextColor(getResources().getColor(R.color.color66));
            near_resume.getPaint().setFakeBoldText(false);
            pos = 0;
            jobIntentionId = Util.setData(config
                    .getPublishPostList().get(0).getPostTypeId(), "");
            posId = config
                    .getPublishPostList().get(0).getPosId();
            expectCityId = Util.setData(config
                    .getPublishPostList().get(0).getCityId(), "031100");
            expectCityName = Util.setData(config
                    .getPublishPostList().get(0).getCityName(), "深圳");
            tvCityTop.setText(expectCityName);
            posName = config
                    .getPublishPostList().get(0).getPosName();
            addPosName();
        }
        LogUtil.print("===", "首次进入==============");
        msrl_contact.autoRefresh();
        // After the first call, is_show is true, so the tip request is not sent again when
        // positions reload.
        if (is_show) {
            return;
        }
        initFreePrecent();

    }

    //首页位置添加职位名称
    private void addPosName() {
        pos_list.removeAllViews();
        for (int i = 0; i < config.getPublishPostList().size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_posname_ui, null);
            final TextView left_title = (TextView) view.findViewById(R.id.text_left_title);
            ImageView iv_pos = (ImageView) view.findViewById(R.id.iv_pos);
            left_title.setText(config.getPublishPostList().get(i).getPosName());
            if (pos == i) {
                left_title.setTextSize(20);
                left_title.getPaint().setFakeBoldText(true);
                iv_pos.setVisibility(View.VISIBLE);
                left_title.setTextColor(getResources().getColor(R.color.color33));
            } else {
                left_title.setTextSize(18);
                left_title.getPaint().setFakeBoldText(false);
                left_title.setTextColor(getResources().getColor(R.color.color99));
                iv_pos.setVisibility(View.INVISIBLE);
            }
            final int position = i;
            // Tapping a position makes it the search target: its post type, id, city and name, and
            // it becomes the highlighted index. The tap switches to the recommended tab and
            // reloads in replace mode. Here the city name is used as it comes, with no fallback,
            // unlike show().
            left_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jobIntentionId = Util
                            .setData(config.getPublishPostList().get(position).getPostTypeId(), "");
                    posId = config.getPublishPostList().get(position).getPosId();
                    expectCityId = Util
                            .setData(config.getPublishPostList().get(position).getCityId(), "031100");
                    expectCityName = config.getPublishPostList().get(position).getCityName();
                    posName = config
                            .getPublishPostList().get(position).getPosName();
                    pos = position;
                    addPosName();
                    type = 1;
                    rl_tuijian.setTextColor(getResources().getColor(R.color.color33));
                    rl_tuijian.getPaint().setFakeBoldText(true);
                    rl_new.setTextColor(getResources().getColor(R.color.color66));
                    rl_new.getPaint().setFakeBoldText(false);
                    near_resume.setTextColor(getResources().getColor(R.color.color66));
                    near_resume.getPaint().setFakeBoldText(false);
                    layout_sx.setVisibility(View.VISIBLE);
                    layout_city.setVisibility(View.VISIBLE);
                    tvCityTop.setText(expectCityName);
                    loadPosNetData(2);
                }
            });
            pos_list.addView(view);
        }
    }

    /**
     * Builds the tip dialog and shows it only while the host is not finishing. The button handlers
     * are attached either way. For type 1, cancel opens the free-download page and confirm opens
     * PerfectingInformationActivity. For type 2, cancel opens UpdatePosActivity and confirm opens
     * the free-download page. For type 3, cancel opens UpdatePosActivity and confirm opens
     * PerfectingInformationActivity. Each button then dismisses the dialog.
     */
    private void showDialogToast(String title, String content, String cancel, String confirm, final int type) {
        dialogToast = new CompanyToastDialog(activity, title, content, cancel, confirm);
        if (!activity.isFinishing()) {
            dialogToast.show();
        }
        dialogToast.setClickListenerInterface(new CompanyToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                if (type == 1) {
                    Intent intent = new Intent(activity, FortueTellingActivity.class);
                    intent.putExtra("url", "http://api.jobsite.example/free/to/detail");
                    intent.putExtra("title", "免费下载简历");
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (type == 2) {
                    startActivity(new Intent(activity, UpdatePosActivity.class));
                } else if (type == 3) {
                    startActivity(new Intent(activity, UpdatePosActivity.class));
                }
                dialogToast.dismiss();
            }

            @Override
            public void doConfirm() {
                if (type == 1) {
                    startActivity(new Intent(activity, PerfectingInformationActivity.class));
                } else if (type == 2) {
                    Intent intent = new Intent(activity, FortueTellingActivity.class);
                    intent.putExtra("url", "http://api.jobsite.example/free/to/detail");
                    intent.putExtra("title", "免费下载简历");
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (type == 3) {
                    startActivity(new Intent(activity, PerfectingInformationActivity.class));
                }
                dialogToast.dismiss();
            }
        });
    }

    /**
     * 查询附近招聘简历
     */
    public void loadNearData() {
        if (!CommonUtils.isNetWorkConnected(activity)) {
            near_pageIndex--;
            if (near_pageIndex < 1) {
                near_pageIndex = 1;
            }
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("lat", WuerbaApplication.getInstance().getLat());
        paramsMap.put("lon", WuerbaApplication.getInstance().getLon());
        if (!TextUtils.isEmpty(jobIntentionId)) {
            paramsMap.put("jobIntentionId", jobIntentionId);
        }
        if (!TextUtils.isEmpty(expectCityId_near)) {
            paramsMap.put("expectCityId", expectCityId_near);
        } else {
            paramsMap.put("expectCityId", getString(R.string.city_id));
        }
        if (!TextUtils.isEmpty(config
                .getCom_full_name())) {
            paramsMap.put("companyName", config
                    .getCom_full_name());
        }
        if (!TextUtils.isEmpty(config
                .getCom_simple_name())) {
            paramsMap.put("companyShortName", config
                    .getCom_simple_name());
        }
        paramsMap.put("pageNo", near_pageIndex + "");
        paramsMap.put("pageSize", "10");
        paramsMap.put("userId", SettingsStore.getSetting(activity, 2));
        paramsMap.put("showOutsideResume", "1");
        NearResumeListDao.getDataInfo(HttpNet.POST, "http://api.jobsite.example/search/searchNearResume.do",
                paramsMap, new BaseCallBack() {
                    @Override
                    public void failed(Object message) {
                        if (near_pageIndex == 1) {
                            posList_near.clear();
                            posAdapter.clearData();
                            showEmpty(view);
                        } else {
                            near_pageIndex--;
                        }
                    }

                    @Override
                    public void success(Object message) {

                        // This list is cast to ArrayList, so the DAO must deliver one. A first
                        // page replaces the nearby cache and later pages append before the adapter
                        // is updated.
                        List<PersonEntity> list = (ArrayList<PersonEntity>) message;
                        if (near_pageIndex == 1) {
                            posList_near.clear();
                        }
                        if (list.size() > 0) {
                            posList_near.addAll(list);
                        }
                        if (posList_near.size() == 0) {
                            showEmpty(view);
                        } else {
                            showComplete();
                        }
                        posAdapter.setData(posList_near);
                    }
                });
    }

    /**
     * Requests the company's free-usage tip. A code 0 response with isShowTip true opens the
     * dialog. tipType 1 and 2 get their own button labels, and any other value gets the "完善信息" /
     * "稍后，先发布职位" pair while still passing its raw value to showDialogToast.
     */
    private void initFreePrecent() {
        is_show = true;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", SettingsStore.getSetting(activity, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobsite.example/free/company/info/precent", paramsMap, new BaseCallBack() {
            @Override
            public void failed(Object message) {
            }

            @Override
            public void success(Object message) {
                try {
                    JSONObject obj = new JSONObject(message.toString());
                    if (obj.getInt("code") == 0) {
                        JSONObject ob = obj.getJSONObject("data");
                        String tipContent = ob.getString("tipContent");
                        if (ob.getBoolean("isShowTip")) {
                            int tipType = ob.getInt("tipType");
                            String cancel, confirm;
                            if (tipType == 1) {
                                cancel = "完善信息";
                                confirm = "免费详情";
                            } else if (tipType == 2) {
                                cancel = "免费详情";
                                confirm = "发布职位";
                            } else {
                                cancel = "完善信息";
                                confirm = "稍后，先发布职位";
                            }
                            showDialogToast("温馨提示", tipContent, cancel, confirm, tipType);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shown from the nearby tab the first time it is opened with no data. Confirm only closes the
     * dialog. Cancel also asks the application for a location and loads the nearby page once the
     * callback fires.
     */
    private void showAskWindow() {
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
                // 取消按钮被点击了,dismiss对话框,并刷新首页数据
                if (null != askDialog && askDialog.isShowing()) {
                    askDialog.dismiss();
                    askDialog = null;
                }
                WuerbaApplication.getInstance().requestLocation(activity, () -> loadNearData());
            }
        });
    }
}
