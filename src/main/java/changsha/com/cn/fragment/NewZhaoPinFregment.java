/*
 * Shows a paged list of companies fetched by POST, filtered by a region and an industry that the
 * user picks in two drop-down popups, with pull-to-refresh and load-more on scroll. onCreateView
 * stores the activity and calls initView, which wires the views and starts the first page through
 * initPullToRefreshListView. Each filter popup fetches its two-level data once into fields that
 * outlive the popup, and picking an item sets hotCityId or hangye_id and reloads from page 1.
 * loadNetData sends both filters with the pageIndex field and records the outcome in
 * curLvDataState and the footer text. onScrollStateChanged reads that state to decide whether to
 * fetch the next page.
 */
package changsha.com.cn.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PopupWindowUtil;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.dao.ZpCompanyListDao;
import changsha.com.cn.user.activity.ZpCompanyDetailActivity;
import changsha.com.cn.user.adapter.HotComanyAdapter;
import changsha.com.cn.user.entity.CallingEntity;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.HotCityEntity;
import changsha.com.cn.user.entity.NewCallEntity;
import changsha.com.cn.user.entity.ZpCompanyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import changsha.com.cn.common.util.CommonUtils;

import welvivo.com.cn.view.AutomaticWrapLayout;

/**
 * The fragment is its own refresh and scroll listener: onRefresh reloads page 1, and
 * onScrollStateChanged drives load-more.
 */
public class NewZhaoPinFregment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener
{
    /**
     * Top-right share button; its click builds a ShareUtil from the share text methods near the
     * end of the class.
     */
    private ImageView comm_top_bar_right_btn;
    private AutomaticWrapLayout item_wel;
    /**
     * Holds the popup that is open or was opened last. Each filter tap replaces it with a new
     * instance, and onDestroy dismisses whatever is left.
     */
    private PopupWindowUtil popupWindowUtil;
    /**
     * Anchor view below which both filter popups drop down.
     */
    private View top_view;
    /**
     * Filter labels. They show the current choice, or the reset text after a reset, and switch
     * arrow icon and colour while their popup is open.
     */
    private TextView scale_text, hangye_text;
    /**
     * Popup adapters, rebuilt on every popup open over the same shared lists below. The fetch
     * callbacks notify them, so a fetch may only start after the matching pair is assigned.
     */
    private RightCallAdapter rightAdapter;
    private CallAdapter leftAdapter;
    private AreaAdapter areaAdapter;
    private HotCityAdapter hotAdapter;
    // 列表数据
    private List<ZpCompanyEntity> list = new ArrayList<ZpCompanyEntity>();
    // 列表以及下拉刷新控件
    private ListView mlv_zp;
    private SwipeRefreshLayout msrl_zp;

    // 提示加载更多的底部布局以及底部布局的文字的文字部门
    private View footer_view;
    /**
     * The footer text is also the load status shown to the user; loadNetData rewrites it on every
     * outcome.
     */
    private TextView footer_textview;
    /**
     * The spinner is visible only between a load-more trigger and its response; the initial load
     * and refreshes leave it alone.
     */
    private ProgressBar footer_progressbar;

    // 列表适配器
    private HotComanyAdapter adapter;
    // 列表加载分页用的索引page及下拉刷新状态
    private int pageIndex = 1;
    /**
     * 5 means more pages may exist and is also set after errors, so a later scroll retries. 4
     * means all pages are loaded, and 6 means page 1 came back empty. Only 5 lets
     * onScrollStateChanged fetch another page.
     */
    private int curLvDataState;
    /**
     * True from the start of a company request until either callback runs. Load-more checks it so
     * that one scroll cannot stack a second page request on a pending one.
     */
    private boolean loading = false;
    private TextView comm_top_bar_mid_text;
    private String scale_name = "全部", scale_id = "0";
    /**
     * hangye_id is sent as the "calling" parameter; empty means no industry filter.
     */
    private String hangye_name = "全部", hangye_id = "";
    ArrayList<CallingEntity> calling_list = new ArrayList<CallingEntity>();
    private int type = 0;
    private Activity activity;
    /**
     * Sent as the "cityId" parameter; empty means every region. When the synthetic first district
     * row is chosen, it holds the parent city's id.
     */
    private String hotCityId = "";
    /**
     * Each flag stays true until its dictionary response parses. While it is true, opening that
     * popup fetches again.
     */
    boolean iscall_load = true, iscity_load = true;
    /**
     * Industry categories for the left list of the industry popup. It is cleared and refilled in
     * place and never reassigned, because the adapters hold this same list object.
     */
    private ArrayList<NewCallEntity> callings = new ArrayList<NewCallEntity>();
    /**
     * Sub-industries of callings[index], shown in the right list; also refilled in place.
     */
    private List<CallingEntity> callingsRight = new ArrayList<CallingEntity>();
    /**
     * Highlighted category in the left list. It starts at 0, so the first category's sub-items are
     * shown after the first load.
     */
    private int index = 0;
    /**
     * Cities for the left list of the region popup, each with its own district list.
     */
    private List<HotCityEntity> hotCityList = new ArrayList<HotCityEntity>();
    /**
     * Districts of hotCityList[hotIndex]. Entry 0 is always the synthetic whole-city row added in
     * initCityData.
     */
    private List<CityEntity> areaList = new ArrayList<CityEntity>();
    /**
     * Selected row of areaList; 0 means the whole city.
     */
    private int areaIndex = 0;
    /**
     * Selected row of callingsRight; reset to 0 whenever another category is picked.
     */
    private int rightIndex = 0;
    /**
     * Highlighted city in the left region list; as an int field it starts at 0.
     */
    private int hotIndex;

    /**
     * Fetches the hot cities with their districts into hotCityList and areaList. The success
     * callback notifies hotAdapter and areaAdapter, and the scale_view click assigns both before
     * calling this.
     */
    private void initCityData()
    {
        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "http://jobs.example/dic/getDicCityListHotForNew.do",
                new HashMap<String, String>(), new BaseCallBack()
        {
            @Override
            public void success(Object object)
            {
                // A bare "0" response is dropped before parsing. iscity_load stays true, so the
                // next popup open fetches again.
                if ("0".equals(object.toString()))
                {
                    return;
                }
                try
                {
                    JSONArray data;
                    JSONObject obj = new JSONObject(object.toString());
                    // org.json getters throw JSONException on a missing key or wrong type. That
                    // skips the rest of the callback, including clearing iscity_load.
                    int code = obj.getInt("code");
                    switch (code)
                    {
                        // Only code 0 fills the lists. Any other parsed code still reaches the
                        // flag reset below, so later opens do not fetch again.
                        case 0:
                            data = obj.getJSONArray("data");
                            // Cleared in place rather than replaced, since hotAdapter holds this
                            // list object.
                            hotCityList.clear();
                            for (int i = 0; i < data.length(); i++)
                            {
                                JSONObject o = data.getJSONObject(i);
                                HotCityEntity city = new HotCityEntity();
                                List<CityEntity> cities = new ArrayList<CityEntity>();
                                city.setCityId(o.getString("cityId"));
                                city.setCityName(o.getString("cityName"));
                                JSONArray dicCityList = o.getJSONArray("dicCityList");
                                for (int j = 0; j < dicCityList.length(); j++)
                                {
                                    JSONObject oo = dicCityList.getJSONObject(j);
                                    CityEntity cityEntity = new CityEntity();
                                    cityEntity.setCityId(oo.getString("cityId"));
                                    cityEntity.setCityName(oo.getString("cityName"));
                                    cities.add(cityEntity);
                                }
                                // Prepends a synthetic "所有区" row that reuses the city's own id, so
                                // row 0 filters by the whole city. For example, a city with
                                // districts A and B yields [所有区, A, B], and areaIndex 0 sends the
                                // city's id.
                                cities.add(0, new CityEntity("所有区", o.getString("cityId")));
                                city.setDicCityList(cities);
                                hotCityList.add(city);
                            }
                            hotAdapter.notifyDataSetChanged();
                            areaList.clear();
                            // The right list shows the districts of the highlighted city: city 0
                            // on the first load, or the city picked earlier.
                            areaList.addAll(hotCityList.get(hotIndex).getDicCityList());
                            areaAdapter.notifyDataSetChanged();
                            break;
                    }
                    // Reached for any code that parsed, not only 0.
                    iscity_load = false;
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object object)
            {

            }
        });
    }

    /**
     * Fetches industry categories with their sub-lists into callings and callingsRight. It has the
     * same ordering need with leftAdapter and rightAdapter, and the same "0" and flag handling as
     * initCityData.
     */
    private void initDta()
    {
        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "http://jobs.example/dic/getDicCallingsListForNew",
                new HashMap<String, String>(), new BaseCallBack()
        {
            @Override
            public void success(Object object)
            {
                if ("0".equals(object.toString()))
                {
                    return;
                }
                try
                {
                    JSONArray data;
                    JSONObject obj = new JSONObject(object.toString());
                    int code = obj.getInt("code");
                    switch (code)
                    {
                        case 0:
                            data = obj.getJSONArray("data");
                            callings.clear();
                            for (int i = 0; i < data.length(); i++)
                            {
                                JSONObject o = data.getJSONObject(i);
                                NewCallEntity callEntity = new NewCallEntity();
                                callEntity.setId(o.getString("id"));
                                callEntity.setName(o.getString("name"));
                                callEntity.setiOrder(o.getString("iOrder"));
                                ArrayList<CallingEntity> callingEntities = new ArrayList<CallingEntity>();
                                JSONArray dicList = o.getJSONArray("dicList");
                                for (int j = 0; j < dicList.length(); j++)
                                {
                                    JSONObject oo = dicList.getJSONObject(j);
                                    CallingEntity callingEntity = new CallingEntity();
                                    // The sub-item id arrives as a JSON number and is kept as a
                                    // string, because it is sent as the "calling" request
                                    // parameter.
                                    callingEntity.setId("" + oo.getInt("id"));
                                    callingEntity.setEngName(oo
                                            .getString("engName"));
                                    // pname is the label shown in the right list and copied into
                                    // hangye_text when that row is chosen.
                                    callingEntity.setPName(oo.getString("pname"));
                                    callingEntities.add(callingEntity);
                                }
                                callEntity.setDicList(callingEntities);
                                callings.add(callEntity);
                            }
                            leftAdapter.notifyDataSetChanged();
                            callingsRight.clear();
                            // The right list shows the sub-items of the highlighted category,
                            // which is category 0 on the first load.
                            callingsRight.addAll(callings.get(index).getDicList());
                            rightAdapter.notifyDataSetChanged();
                            break;
                    }
                    iscall_load = false;
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    // Unlike the city fetch, a parse failure here is also shown to the user as a
                    // toast.
                    ToastDialog.showToast(activity, e.toString());
                }
            }

            @Override
            public void failed(Object object)
            {

            }
        });
    }

    /**
     * Hides the back button, sets the title, and wires the share button and both filter popups.
     * mlv_zp and msrl_zp are looked up before initPullToRefreshListView, because that method
     * attaches the footer, listeners and adapter to them and starts the first load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView(View view)
    {
        view.findViewById(R.id.comm_top_bar_left_btn).setVisibility(View.GONE);
        comm_top_bar_mid_text = (TextView) view.findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("公司");
        mlv_zp = (ListView) view.findViewById(R.id.lv_zp);
        msrl_zp = (SwipeRefreshLayout) view.findViewById(R.id.srl_zp);
        SwipeRefUtils.srlSetting(msrl_zp);
        comm_top_bar_right_btn = (ImageView) view.findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The image shared with the link comes from a string resource.
                String imageUrl = getString(R.string.logo_url);
                new ShareUtil(activity, setShareContent(), setShareDesc(),
                        setSinaContent(), getShareUrl(), imageUrl)
                        .showChooseDialog();
            }
        });
        // Starts the first page load with action 1. The filter labels below are looked up
        // afterwards; loadNetData does not read them.
        initPullToRefreshListView();
        scale_text = (TextView) view.findViewById(R.id.scale_text);
        hangye_text = (TextView) view.findViewById(R.id.hangye_text);
        top_view = view.findViewById(R.id.top_view);
        // Region filter. Each tap builds a fresh popup and adapters over the shared city lists, so
        // the data and selection from earlier opens reappear without a refetch.
        view.findViewById(R.id.scale_view).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Arrow points up and text turns blue while the popup is open; the dismiss
                        // listener below reverses both.
                        Util.setDrowableRight(getActivity(), scale_text, R.mipmap.tab_top_img_up);
                        scale_text.setTextColor(getResources().getColor(R.color.text_blue1));
                        popupWindowUtil = new PopupWindowUtil(activity,
                                R.layout.pop_calling_choose);
                        popupWindowUtil.setAnimation(R.style.popupAnimation);
                        popupWindowUtil.showAsDropDown(top_view,
                                R.id.ll_call_content);
                        final ListView listView1 = (ListView) popupWindowUtil
                                .getView().findViewById(R.id.listview_1);
                        final ListView listView2 = (ListView) popupWindowUtil
                                .getView().findViewById(R.id.listview_2);
                        hotAdapter = new HotCityAdapter(hotCityList);
                        listView1.setAdapter(hotAdapter);
                        areaAdapter = new AreaAdapter(activity, areaList);
                        listView2.setAdapter(areaAdapter);
                        // Fetches on the first open, or again after a failed parse; otherwise it
                        // only redraws lists that are already filled.
                        if (iscity_load)
                        {
                            initCityData();
                        } else
                        {
                            hotAdapter.notifyDataSetChanged();
                            areaAdapter.notifyDataSetChanged();
                        }
                        listView1
                                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                                {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> adapterView,
                                            View view, int position, long l)
                                    {
                                        if (hotCityList != null)
                                        {
                                            // Picking a city only swaps the right list and does
                                            // not reload. areaIndex goes back to 0, so the new
                                            // city's whole-city row is highlighted.
                                            areaIndex = 0;
                                            hotIndex = position;
                                            hotAdapter.notifyDataSetChanged();
                                            areaList.clear();
                                            areaList.addAll(hotCityList.get(position).getDicCityList());
                                            areaAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                        listView2
                                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                                {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> adapterView,
                                            View view, int position, long l)
                                    {
                                        areaIndex = position;
                                        areaAdapter.notifyDataSetChanged();
                                        // Guards the lookups below while either list is still
                                        // empty, for example before the city data has arrived.
                                        if (hotCityList.size() > 0 && areaList.size() > 0)
                                        {
                                            // Row 0 is the synthetic whole-city row, so the label
                                            // shows the parent city's name instead of that row's
                                            // text.
                                            if (areaIndex == 0)
                                            {
                                                scale_text.setText(hotCityList.get(hotIndex).getCityName());
                                            } else
                                            {
                                                scale_text.setText(areaList.get(areaIndex).getCityName());
                                            }
                                            // For row 0 this is the parent city's id, taken from
                                            // the synthetic row.
                                            hotCityId = areaList.get(areaIndex).getCityId();
                                            SwipeRefUtils.srlSetting(msrl_zp);
                                            // A filter change restarts paging at page 1. Action 2
                                            // replaces the list instead of appending to it.
                                            pageIndex = 1;
                                            loadNetData(pageIndex, 2);
                                            popupWindowUtil.dismiss();
                                        }
                                    }
                                });
                        popupWindowUtil.getView().findViewById(R.id.tv_reseting)
                                .setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        // Reset clears only the filter and the label. hotIndex and
                                        // areaIndex keep their values, so the next open still
                                        // highlights the earlier choice.
                                        hotCityId = "";
                                        scale_text.setText("地区");
                                        SwipeRefUtils.srlSetting(msrl_zp);
                                        pageIndex = 1;
                                        loadNetData(pageIndex, 2);
                                        popupWindowUtil.dismiss();
                                    }
                                });
                        popupWindowUtil.getView().findViewById(R.id.tv_sure)
                                .setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        // Confirm commits the current areaIndex the same way as
                                        // tapping a district. After picking only a city, this
                                        // selects that city's whole-city row 0.
                                        if (hotCityList.size() > 0 && areaList.size() > 0)
                                        {
                                            if (areaIndex == 0)
                                            {
                                                scale_text.setText(hotCityList.get(hotIndex).getCityName());
                                            } else
                                            {
                                                scale_text.setText(areaList.get(areaIndex).getCityName());
                                            }
                                            hotCityId = areaList.get(areaIndex).getCityId();
                                            SwipeRefUtils.srlSetting(msrl_zp);
                                            pageIndex = 1;
                                            loadNetData(pageIndex, 2);
                                            popupWindowUtil.dismiss();
                                        }
                                    }
                                });

                        // Runs however the popup closes, and restores the down arrow and grey
                        // text.
                        popupWindowUtil
                                .setDissMissClick(new PopupWindow.OnDismissListener()
                                {
                                    @Override
                                    public void onDismiss()
                                    {
                                        Util.setDrowableRight(getActivity(), scale_text, R.mipmap.tab_top_img_down);
                                        scale_text.setTextColor(getResources().getColor(R.color.text_gray_new));
                                    }
                                });
                    }
                });
        // Industry filter. It uses the same popup layout and flow as the region filter, but over
        // callings and callingsRight.
        view.findViewById(R.id.hangye_view).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Util.setDrowableRight(getActivity(), hangye_text, R.mipmap.tab_top_img_up);
                        hangye_text.setTextColor(getResources().getColor(R.color.text_blue1));
                        popupWindowUtil = new PopupWindowUtil(activity,
                                R.layout.pop_calling_choose);
                        popupWindowUtil.setAnimation(R.style.popupAnimation);
                        popupWindowUtil.showAsDropDown(top_view,
                                R.id.ll_call_content);
                        final ListView listView1 = (ListView) popupWindowUtil
                                .getView().findViewById(R.id.listview_1);

                        final ListView listView2 = (ListView) popupWindowUtil
                                .getView().findViewById(R.id.listview_2);

                        leftAdapter = new CallAdapter(callings);
                        listView1.setAdapter(leftAdapter);
                        rightAdapter = new RightCallAdapter(activity, callingsRight);
                        listView2.setAdapter(rightAdapter);

                        // Same lazy fetch as the region popup, keyed on iscall_load.
                        if (iscall_load)
                        {
                            initDta();
                        } else
                        {
                            leftAdapter.notifyDataSetChanged();
                            rightAdapter.notifyDataSetChanged();
                        }
                        listView1
                                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                                {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> adapterView,
                                            View view, int position, long l)
                                    {
                                        // Picking a category only refills the right list and
                                        // resets rightIndex to 0; nothing reloads yet.
                                        if (callings != null)
                                        {
                                            index = position;
                                            rightIndex = 0;
                                            leftAdapter.notifyDataSetChanged();
                                            callingsRight.clear();
                                            callingsRight.addAll(callings.get(position).getDicList());
                                            rightAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                        listView2
                                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                                {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> adapterView,
                                            View view, int position, long l)
                                    {
                                        // Picking a sub-industry sets hangye_id and the label from
                                        // that row, then reloads page 1 and replaces the list.
                                        rightIndex = position;
                                        rightAdapter.notifyDataSetChanged();
                                        if (callingsRight.size() > 0)
                                        {
                                            CallingEntity callingEntity = callingsRight.get(rightIndex);
                                            if (callingEntity != null)
                                            {
                                                hangye_id = callingEntity.getId();
                                                hangye_text.setText(callingEntity.getPName());
                                            }
                                            SwipeRefUtils.srlSetting(msrl_zp);
                                            pageIndex = 1;
                                            loadNetData(pageIndex, 2);
                                            popupWindowUtil.dismiss();
                                        }
                                    }
                                });
                        popupWindowUtil.getView().findViewById(R.id.tv_reseting)
                                .setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        // Back to no industry filter; index and rightIndex keep
                                        // their values for the next open.
                                        hangye_text.setText("行业");
                                        hangye_id = "";
                                        SwipeRefUtils.srlSetting(msrl_zp);
                                        pageIndex = 1;
                                        loadNetData(pageIndex, 2);
                                        popupWindowUtil.dismiss();
                                    }
                                });
                        popupWindowUtil.getView().findViewById(R.id.tv_sure)
                                .setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        // Confirm commits rightIndex. Right after switching
                                        // category, that is row 0 of the new category.
                                        if (callingsRight.size() > 0)
                                        {
                                            CallingEntity callingEntity = callingsRight.get(rightIndex);
                                            if (callingEntity != null)
                                            {
                                                hangye_id = callingEntity.getId();
                                                hangye_text.setText(callingEntity.getPName());
                                            }
                                            SwipeRefUtils.srlSetting(msrl_zp);
                                            pageIndex = 1;
                                            loadNetData(pageIndex, 2);
                                            popupWindowUtil.dismiss();
                                        }
                                    }
                                });
                        popupWindowUtil
                                .setDissMissClick(new PopupWindow.OnDismissListener()
                                {
                                    @Override
                                    public void onDismiss()
                                    {
                                        Util.setDrowableRight(getActivity(), hangye_text, R.mipmap.tab_top_img_down);
                                        hangye_text.setTextColor(getResources().getColor(R.color.text_gray_new));
                                    }
                                });
                    }
                });
    }

    /**
     * Adds the footer, makes this fragment the scroll and refresh listener, binds the company
     * adapter to list, and loads page 1 with action 1. activity must already be set, because it
     * inflates the footer and loadNetData checks the network through it.
     */
    public void initPullToRefreshListView()
    {
        footer_view = LayoutInflater.from(activity).inflate(
                R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view
                .findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view
                .findViewById(R.id.listview_foot_progress);
        // The footer is added before setAdapter, an order older ListView versions require. It then
        // sits at position list.size(), which onScrollStateChanged relies on.
        mlv_zp.addFooterView(footer_view);
        mlv_zp.setOnScrollListener(this);
        msrl_zp.setOnRefreshListener(this);
        // The adapter holds the same list object that loadNetData clears and fills in place.
        adapter = new HotComanyAdapter(list, activity);
        mlv_zp.setAdapter(adapter);
        mlv_zp.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l)
            {
                // Taps on the footer row are ignored. Other positions index list directly, since
                // the list has no header views.
                if (view == footer_view)
                {
                    return;
                }
                Intent intent = new Intent(activity,
                        ZpCompanyDetailActivity.class);
                // The detail screen receives the company's userId and a type of 1.
                intent.putExtra("userId", list.get(position).getUserId());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        loadNetData(pageIndex, 1);
    }

    /**
     * Requests one page of companies with the current filters. The pageNo sent comes from the
     * pageIndex field, so callers set pageIndex first. Action 1 (first load) and action 2 (refresh
     * or filter change) replace the list; action 3 (load more) appends to it.
     */
    public void loadNetData(int page, int listview_action)
    {
        // When offline, no request is sent. The footer shows the network message and state 5
        // allows a retry by scrolling. pageIndex steps back, but not below 1, to undo a load-more
        // increment: page 3 requested offline leaves it at 2.
        if (!CommonUtils.isNetWorkConnected(activity))
        {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            footer_progressbar.setVisibility(View.GONE);
            SwipeRefUtils.setStopRefreshing(msrl_zp);
            loading = false;
            if (--pageIndex < 1)
            {
                pageIndex = 1;
            }
            return;
        }
        // Set before the request; both callbacks clear it.
        loading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cityId", hotCityId);
        params.put("calling", hangye_id);
        // For example, pageIndex 3 with a page size of 10 asks for companies 21 to 30.
        params.put("pageNo", pageIndex + "");

        // The page size of 10 must match the < 10 and == 10 checks in the success callback.
        params.put("pageSize", "10");

        ZpCompanyListDao.loadNetData(HttpNet.POST,
                "http://jobs.example/jobFair/getCompanyListByPageForSZ.do", params,
                new BaseCallBack()
                {
                    @Override
                    public void success(Object object)
                    {
                        // The footer text is made visible for every outcome below.
                        footer_textview.setVisibility(View.VISIBLE);
                        // The DAO can hand a timeout message string to success instead of a list.
                        // It is handled like a failure: state 5, and pageIndex is rolled back.
                        if (object.toString().equals("网络请求超时"))
                        {
                            curLvDataState = 5;
                            footer_textview.setText("当前网络繁忙，请稍后再试");
                            if (--pageIndex < 1)
                            {
                                pageIndex = 1;
                            }
                        } else
                        {
                            // Any other value is taken as the parsed company list.
                            List<ZpCompanyEntity> lists = (List<ZpCompanyEntity>) object;
                            if (lists.size() > 0)
                            {
                                switch (listview_action)
                                {
                                    case 1:
                                    case 2:
                                        // Actions 1 and 2 replace the old rows with the new page
                                        // 1.
                                        list.clear();
                                        list.addAll(lists);
                                        if (list.size() > 0)
                                        {
                                            mlv_zp.setVisibility(View.VISIBLE);
                                        }
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 3:
                                        // Action 3 appends the next page after the rows already
                                        // shown.
                                        list.addAll(lists);
                                        adapter.notifyDataSetChanged();
                                        break;
                                }
                                // 根据得到的数据进行分页
                                if (lists.size() < 10)
                                {
                                    // A short page is the last one. For example, 23 companies come
                                    // back as 10, 10 and 3; the third page sets state 4, and
                                    // load-more stops.
                                    curLvDataState = 4;
                                    footer_textview.setText("已全部加载");
                                } else if (lists.size() == 10)
                                {
                                    // A full page may be followed by more, so state 5 lets the
                                    // next scroll to the footer load it.
                                    curLvDataState = 5;
                                    footer_textview.setText("加载更多");
                                }
                            } else
                            {
                                // 如果是第一页就加载不到数据那么显示没有数据加载，否则提示用户已经全部加载
                                if (pageIndex == 1)
                                {
                                    // An empty page 1, for example a filter with no matches,
                                    // clears the old rows and sets state 6, which blocks
                                    // load-more.
                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                    curLvDataState = 6;
                                    footer_textview.setText("暂无数据");
                                } else
                                {
                                    // An empty later page means the previous page was exactly the
                                    // last. With 20 companies, page 3 comes back empty and sets
                                    // state 4. pageIndex is not rolled back here.
                                    curLvDataState = 4;
                                    footer_textview.setText("已全部加载");
                                }
                            }
                        }
                        // 加载完毕
                        footer_progressbar.setVisibility(View.GONE);
                        // Cleared after every success outcome, which re-enables load-more.
                        loading = false;
                        SwipeRefUtils.setStopRefreshing(msrl_zp);
                    }

                    @Override
                    public void failed(Object object)
                    {
                        // A failure gets the same rollback and retry state as a timeout.
                        SwipeRefUtils.setStopRefreshing(msrl_zp);
                        footer_progressbar.setVisibility(View.GONE);
                        loading = false;
                        if (--pageIndex < 1)
                        {
                            pageIndex = 1;
                        }
                        curLvDataState = 5;
                        footer_textview.setText("当前网络繁忙，请稍后再试");
                    }
                });

    }

    /**
     * Request code 100 takes the industry filter from the "callingId" extra, then reloads page 1
     * and replaces the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100)
        {
            hangye_id = data.getStringExtra("callingId");
            pageIndex = 1;
            SwipeRefUtils.srlSetting(msrl_zp);
            loadNetData(pageIndex, 1);
        }
    }

    /**
     * activity is stored before initView runs, because initView, initPullToRefreshListView and
     * loadNetData all use it. The layout is inflated with no parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.new_zhaopin_fragment, null);
        activity = getActivity();
        initView(view);
        return view;
    }

    /**
     * Dismisses the last popup so that it is not left showing after the fragment is destroyed.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (popupWindowUtil != null)
        {
            popupWindowUtil.dismiss();
            popupWindowUtil = null;
        }
    }

    /**
     * Pull-down reloads page 1 with action 2, which replaces the rows instead of appending.
     */
    @Override
    public void onRefresh()
    {
        pageIndex = 1;
        loadNetData(1, 2);
    }

    /**
     * Load-more trigger. When scrolling stops with the footer fully visible, the state is 5 and no
     * load is pending, the next page is fetched and appended.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i)
    {
        if (i == SCROLL_STATE_IDLE)
        {
            // The footer's position equals list.size(), because it follows the last company. The
            // child-count check guards the getChildAt call below against an empty list view.
            if (mlv_zp.getLastVisiblePosition() == list.size()
                    & mlv_zp.getChildCount() > 0)
            {
                // getChildAt indexes only the children on screen, so the first visible position is
                // subtracted. For example, with positions 4 to 10 visible, the footer is child 6.
                int last_position = mlv_zp.getLastVisiblePosition()
                        - mlv_zp.getFirstVisiblePosition();
                View lastVisiableItemView = mlv_zp.getChildAt(last_position);
                // Requires the footer's bottom to sit flush with the list's inner bottom, that is,
                // fully scrolled into view.
                if (lastVisiableItemView.getBottom() == mlv_zp.getBottom()
                        - mlv_zp.getPaddingBottom())
                {
                    // 判断当前加载状态
                    if (curLvDataState == 5)
                    {
                        if (loading == false)
                        {
                            // Incremented before the request; the offline, timeout and failure
                            // paths step it back.
                            pageIndex++;
                            mlv_zp.setTag(7);
                            footer_textview.setText("载入中...");
                            footer_progressbar.setVisibility(View.VISIBLE);
                            loadNetData(pageIndex, 3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Load-more is decided only when scrolling stops, so this callback does nothing.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2)
    {

    }

    /**
     * 设置分享网站地址
     *
     * @return 返回为string url地址
     */
    private String getShareUrl()
    {
        // The same link is used as the share target and is appended to the Sina text.
        return "http://jobs.example/jobFair/getCompanyListForSZShare.do?appType=CS";
    }

    /**
     * 设置分享内容
     *
     * @return 返回为string 内容
     */
    private String setShareContent()
    {
        // The app name comes from resources and is wrapped in brackets ahead of the slogan.
        return "【" + getString(R.string.app_name) + "】一大波boss等你撩！";
    }

    /**
     * 设置分享描述
     *
     * @return 返回为string 内容
     */
    private String setShareDesc()
    {
        return "更多公司等你来哦";
    }

    /**
     * 设置新浪微博分享内容
     *
     * @return 返回为string 内容
     */
    private String setSinaContent()
    {
        // The Sina text carries the link inline, after the slogan.
        return "【" + getString(R.string.app_name) + "】"
                + "一大波boss等你撩！点击了解详情" + getShareUrl();
    }

    /**
     * Caches the name TextView of a recycled row for CallAdapter.
     */
    class CallHolder
    {
        private TextView tvName;
    }

    /**
     * Left list of the industry popup, over callings. It highlights the row at the fragment's
     * index field.
     */
    private class CallAdapter extends BaseAdapter
    {
        /**
         * Inside this adapter, this field shadows the fragment's company list.
         */
        private List<NewCallEntity> list;

        public CallAdapter(List<NewCallEntity> list)
        {
            this.list = list;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CallHolder holder;
            // A convertView is reused when one is offered, and its holder comes from the tag, so
            // findViewById runs only for new rows.
            if (convertView == null)
            {
                holder = new CallHolder();
                convertView = View.inflate(activity,
                        R.layout.item_calling, null);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_call_name);
                convertView.setTag(holder);
            } else
            {
                holder = (CallHolder) convertView.getTag();
            }
            // Both branches set colours, because a recycled row may still carry another row's
            // highlight.
            if (index == position)
            {
                holder.tvName.setBackgroundColor(getResources().getColor(R.color.white));
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg));
            } else
            {
                holder.tvName.setBackgroundColor(getResources().getColor(R.color.common_activity_bg));
                holder.tvName.setTextColor(getResources().getColor(R.color.text_gray_new));
            }
            holder.tvName.setText(list.get(position).getName());
            return convertView;
        }
    }

    /**
     * Right list of the industry popup, over callingsRight. It highlights rightIndex with text
     * colour only and inflates a new row on every call.
     */
    private class RightCallAdapter extends BaseAdapter
    {
        private List<CallingEntity> list;
        private Context mContext;

        public RightCallAdapter(Context mContext, List<CallingEntity> list)
        {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            convertView = View.inflate(mContext, R.layout.item_hot_city, null);
            TextView textView = convertView.findViewById(R.id.tv_city_name);
            textView.setText(list.get(position).getPName());
            if (rightIndex == position)
            {
                textView.setTextColor(getResources().getColor(R.color.top_bg));
            } else
            {
                textView.setTextColor(getResources().getColor(R.color.text_gray_new));
            }
            return convertView;
        }
    }

    /**
     * Right list of the region popup, over areaList, whose row 0 is the whole-city entry. It
     * highlights areaIndex and inflates a new row on every call.
     */
    private class AreaAdapter extends BaseAdapter
    {
        private List<CityEntity> list;
        private Context mContext;

        public AreaAdapter(Context mContext, List<CityEntity> list)
        {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            convertView = View.inflate(mContext, R.layout.item_hot_city, null);
            TextView textView = convertView.findViewById(R.id.tv_city_name);
            textView.setText(list.get(position).getCityName());
            if (areaIndex == position)
            {
                textView.setTextColor(getResources().getColor(R.color.top_bg));
            } else
            {
                textView.setTextColor(getResources().getColor(R.color.text_gray_new));
            }
            return convertView;
        }
    }

    /**
     * Left list of the region popup, over hotCityList. It recycles rows through HotCityHolder and
     * marks hotIndex with a white background.
     */
    private class HotCityAdapter extends BaseAdapter
    {
        List<HotCityEntity> list;

        private HotCityAdapter(List<HotCityEntity> list)
        {
            this.list = list;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            HotCityHolder holder;
            if (convertView == null)
            {
                holder = new HotCityHolder();
                convertView = View.inflate(activity, R.layout.item_hot_city, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_city_name);
                convertView.setTag(holder);
            } else
            {
                holder = (HotCityHolder) convertView.getTag();
            }
            // Both branches set background and text colour, so a recycled row drops any highlight
            // it carried.
            if (hotIndex == position)
            {
                holder.textView.setBackgroundColor(getResources().getColor(R.color.white));
                holder.textView.setTextColor(getResources().getColor(R.color.top_bg));
            } else
            {
                holder.textView.setBackgroundColor(getResources().getColor(R.color.common_activity_bg));
                holder.textView.setTextColor(getResources().getColor(R.color.text_gray_new));
            }
            holder.textView.setText(list.get(position).getCityName());
            return convertView;
        }
    }

    /**
     * Caches the city name TextView of a recycled row for HotCityAdapter.
     */
    class HotCityHolder
    {
        TextView textView;
    }
}
