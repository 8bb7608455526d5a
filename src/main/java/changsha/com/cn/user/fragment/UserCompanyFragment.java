/*
 * Shows a paged list of companies fetched from the server, filtered by a city id and an industry
 * id that the user picks in two-level dropdown popups. Every list load goes through initData,
 * which sends the current filters with mPageIndex and a page size of 10. Pull-to-refresh,
 * load-more and each picker choice first set or advance the page index and then call initData. The
 * city and industry dictionaries are fetched lazily the first time their popup opens and are kept
 * in field lists that the popup adapters read by reference. Selection indices live in fields that
 * the adapters' getView methods read to highlight rows.
 */
package changsha.com.cn.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PopupWindowUtil;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.dao.ZpCompanyListDao;
import changsha.com.cn.user.activity.ZpCompanyDetailActivity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.UserCompanyAdapter;
import changsha.com.cn.user.entity.CallingEntity;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.HotCityEntity;
import changsha.com.cn.user.entity.NewCallEntity;
import changsha.com.cn.user.entity.ZpCompanyEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class UserCompanyFragment extends BaseFragment implements
        BaseRecyclerViewAdapter.OnItemClickListener, View.OnClickListener, OnLoadMoreListener,OnRefreshListener {
    /**
     * Pull-to-refresh and load-more container; this fragment is both its refresh and its load-more
     * listener.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Anchor view under which both picker popups drop down.
     */
    private View top_view;
    /**
     * Replaced by a new popup each time a picker opens; the item, reset and dismiss handlers of
     * that opening act on whichever instance is current.
     */
    private PopupWindowUtil popupWindowUtil;
    /**
     * Recreated on every city popup opening; initCityData notifies it, and initCityData only runs
     * from the city branch of onClick after this is assigned.
     */
    private HotCityAdapter hotAdapter;
    private AreaAdapter areaAdapter;    // 区域
    /**
     * Recreated on every industry popup opening and notified by initCallData, which only runs
     * after this is assigned.
     */
    private CallAdapter leftAdapter;
    private RightCallAdapter rightAdapter;
    /**
     * Reset to 0 whenever a different top-level industry is chosen on the left.
     */
    private int rightIndex;    // 右面选中的下标
    private UserCompanyAdapter adapter;
    /**
     * Set from getActivity in onCreateView before initView, which needs it to build the list
     * adapter; also used by the popup adapters and the toasts.
     */
    private Context mContext;
    private TextView tvCity;
    private TextView tvHangye;
    /**
     * Sent as the cityId request parameter; the reset handler sets it back to the empty string.
     */
    private String hotCityId = "";    // 城市id
    /**
     * Index into hotCityList; it survives popup reopenings and also picks which district list to
     * show when the city data arrives.
     */
    private int hotIndex;
    /**
     * Stays true until an industry response is parsed without a JSON error, so each opening of the
     * industry popup retries until then.
     */
    boolean iscall_load = true;
    /**
     * Cleared only when a city response has code 0, so any other outcome leaves the next popup
     * opening requesting again.
     */
    boolean iscity_load = true;
    /**
     * Sent as the calling request parameter; the industry reset handler clears it to the empty
     * string.
     */
    private String hangye_id = "";
    /**
     * One-based page number. It is incremented by onLoadMore, set to 1 by refresh and filter
     * changes, and stepped back when a later page fails.
     */
    private int mPageIndex = 1;
    /**
     * Read by initData's callback to choose between replacing and appending; the callback sets it
     * back to false.
     */
    private boolean isLoadMore = false;    // 是否是加载更多
    /**
     * Accumulated companies across pages, handed to the list adapter; onItemClick indexes into it
     * by row position.
     */
    private List<ZpCompanyEntity> list = new ArrayList<>();
    private ArrayList<NewCallEntity> callings = new ArrayList<>();    //顶级行业(左)
    /**
     * Holds the sub-industries of the top-level entry at index; it is cleared and refilled, never
     * replaced, because the right adapter holds this same list.
     */
    private List<CallingEntity> callingsRight = new ArrayList<>();    //二级行业（右）
    private List<HotCityEntity> hotCityList = new ArrayList<>();    //热门城市(左)
    /**
     * Holds the district entries of the hot city at hotIndex, refilled in place so the area
     * adapter keeps seeing it.
     */
    private List<CityEntity> areaList = new ArrayList<>();    //地区（右）
    /**
     * Position in areaList; row 0 is the whole-city entry that initCityData prepends.
     */
    private int areaIndex = 0;
    private int index = 0;    // 左面选中的下标

    /**
     * Posts an empty parameter map and parses a JSON body of the form {code, data:[{id, name,
     * iOrder, dicList:[{id, engName, pname}]}]} into callings. It then refreshes both industry
     * lists, filling the right list from the top-level entry at index. A JSONException shows its
     * text as a toast.
     */
    private void initCallData() {
        HashMap<String, String> map = new HashMap<>();
        HttpNet.doHttpRequestWithType(HttpNet.POST,"http://api.jobfair.example/dic/getDicCallingsListForNew",map ,new BaseCallBack() {
            @Override
            public void success(Object result) {
                // A body equal to "0" is treated as no data and leaves everything unchanged,
                // including iscall_load.
                if ("0".equals(result.toString())){
                    return;
                }else {
                    try {
                        JSONObject dataObj = new JSONObject(result.toString());
                        if (dataObj.getInt("code") == 0){
                            JSONArray array = dataObj.getJSONArray("data");
                            // Cleared before refilling so that a repeated load does not duplicate
                            // the top-level entries.
                            callings.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject callObj = array.getJSONObject(i);
                                NewCallEntity calling = new NewCallEntity();
                                calling.setId(callObj.getString("id"));
                                calling.setName(callObj.getString("name"));
                                calling.setiOrder(callObj.getString("iOrder"));
                                ArrayList<CallingEntity> dicList = new ArrayList<>();
                                JSONArray dicArray = callObj.getJSONArray("dicList");
                                for (int j = 0; j < dicArray.length(); j++) {
                                    JSONObject dicObj = dicArray.getJSONObject(j);
                                    CallingEntity callingEntity = new CallingEntity();
                                    // The sub-industry id arrives as a JSON number and is stored
                                    // as text, so 12 becomes "12" and can be sent directly as the
                                    // calling parameter.
                                    callingEntity.setId(dicObj.getInt("id")+"");
                                    callingEntity.setEngName(dicObj.getString("engName"));
                                    callingEntity.setPName(dicObj.getString("pname"));
                                    dicList.add(callingEntity);
                                }
                                calling.setDicList(dicList);
                                callings.add(calling);
                            }
                            leftAdapter.notifyDataSetChanged();
                            callingsRight.clear();
                            // Uses the current index so that an earlier left-hand selection stays
                            // matched to the right-hand list; if data is empty this get has no
                            // element to return.
                            callingsRight.addAll(callings.get(index).getDicList());
                            rightAdapter.notifyDataSetChanged();
                        }
                        // Placed outside the code check, so a well-formed response with a non-zero
                        // code also stops later reloads.
                        iscall_load = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mContext, e.toString());
                    }
                }
            }

            // Nothing happens on failure; iscall_load stays true, so the next opening of the
            // industry popup requests again.
            @Override
            public void failed(Object error) {

            }
        });
    }

    /**
     * Posts an empty map and parses {code, data:[{cityId, cityName, dicCityList:[{cityId,
     * cityName}]}]} into hotCityList. It then refreshes both city lists, filling areaList from the
     * city at hotIndex.
     */
    private void initCityData() {
        HashMap<String, String> map = new HashMap<>();
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobfair.example/dic/getDicCityListHotForNew.do", map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if ("0".equals(result.toString())) {
                    return;
                } else {
                    try {
                        JSONObject dataObj = new JSONObject(result.toString());
                        if (dataObj.getInt("code") == 0) {
                            JSONArray array = dataObj.getJSONArray("data");
                            // Cleared first so that reloading does not append a second copy of
                            // every city.
                            hotCityList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject hotcityObj = array.getJSONObject(i);
                                HotCityEntity hotCityEntity = new HotCityEntity();
                                List<CityEntity> cityEntities = new ArrayList<>();
                                hotCityEntity.setCityId(hotcityObj.getString("cityId"));
                                hotCityEntity.setCityName(hotcityObj.getString("cityName"));
                                JSONArray dicArray = hotcityObj.getJSONArray("dicCityList");
                                for (int j = 0; j < dicArray.length(); j++) {
                                    JSONObject dicObj = dicArray.getJSONObject(j);
                                    CityEntity cityEntity = new CityEntity();
                                    cityEntity.setCityId(dicObj.getString("cityId"));
                                    cityEntity.setCityName(dicObj.getString("cityName"));
                                    cityEntities.add(cityEntity);
                                }
                                // Prepends a whole-city row that carries the city's own id. For a
                                // city with id "10" and districts A and B, the list becomes [whole
                                // city (10), A, B], and choosing row 0 filters by "10".
                                cityEntities.add(0, new CityEntity("所有区", hotcityObj.getString("cityId")));
                                hotCityEntity.setDicCityList(cityEntities);
                                hotCityList.add(hotCityEntity);
                            }
                            hotAdapter.notifyDataSetChanged();
                            areaList.clear();
                            areaList.addAll(hotCityList.get(hotIndex).getDicCityList());
                            areaAdapter.notifyDataSetChanged();
                            // Set only when code is 0, unlike the industry flag, so any other code
                            // leaves the next opening fetching again.
                            iscity_load = false;
                        }
                    } catch (JSONException e) {
                        // Parse errors here are only printed, with no toast, unlike initCallData.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object error) {

            }
        });
    }

    /**
     * Requests one page with the current city and industry filters. ZpCompanyListDao.loadNetData
     * delivers either a List<ZpCompanyEntity> or the fixed timeout message string as the result.
     * On a first-page load the old rows are dropped before the new page is added. On load-more the
     * page is appended, so page 2 adds its up to 10 rows after the 10 from page 1, giving 20.
     */
    private void initData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("cityId", hotCityId);
        param.put("calling", hangye_id);
        param.put("pageNo", mPageIndex + "");
        // Fixed page size of 10 rows per request.
        param.put("pageSize", 10 + "");
        ZpCompanyListDao.loadNetData(HttpNet.POST, "http://api.jobfair.example/jobFair/getCompanyListByPageForSZ.do", param, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // Clearing happens before the timeout check, so a first-page load that times out
                // leaves the list empty.
                if (!isLoadMore) {
                    list.clear();
                    adapter.clearData();
                }
                // The flag belongs to this one response; it is consumed here whatever the outcome.
                isLoadMore = false;
                if (result.toString().equals("网络请求超时")) {
                    ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
                    // Steps back the page that load-more advanced, so the next load-more asks for
                    // the same page again; page 1 is never taken below 1.
                    if (mPageIndex > 1) {
                        mPageIndex--;
                    }
                } else {
                    // Any result other than the timeout string is assumed to be the parsed company
                    // list.
                    List<ZpCompanyEntity> tempList = (List<ZpCompanyEntity>) result;
                    // An empty page leaves both list and adapter untouched, so the rows already
                    // loaded stay visible on load-more.
                    if (tempList.size() > 0) {
                        list.addAll(tempList);
                        adapter.setData(list);
                    }
                }
            }

            @Override
            public void failed(Object error) {
                // Network failure shows the same message and undoes the page advance in the same
                // way as a timeout.
                ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
                isLoadMore = false;
                if (mPageIndex > 1) {
                    mPageIndex--;
                }
            }
        });
    }

    /**
     * Binds the list, the refresh callbacks and the three top-bar clicks. It must run before
     * initData, because initData's callback writes into adapter.
     */
    private void initView(View v) {
        top_view = v.findViewById(R.id.top_view);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycleview);
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new UserCompanyAdapter(mContext);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        v.findViewById(R.id.city_view).setOnClickListener(this);
        v.findViewById(R.id.hangye_view).setOnClickListener(this);
        v.findViewById(R.id.comm_top_bar_right_btn).setOnClickListener(this);
        tvCity = (TextView) v.findViewById(R.id.city_text);
        tvHangye = (TextView) v.findViewById(R.id.hangye_text);
    }

    private Activity activity;

    /**
     * Keeps the host activity for the share dialog and the detail intent; the popup icon code uses
     * getActivity instead.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Handles three clicks, chosen by view id. The share button opens a share chooser, and the
     * city and industry bars each build a fresh two-column popup from the same pop_calling_choose
     * layout.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_top_bar_right_btn:
                String logoUrl = getString(R.string.logo_url);
                // Passes the title, description, Sina text, share URL and logo URL in the order
                // the ShareUtil constructor takes them.
                new ShareUtil(activity, setShareContent(), setShareDesc(),
                        setSinaContent(), getShareUrl(), logoUrl).showChooseDialog();
                break;
            case R.id.city_view:
                // The up arrow and blue text mark the open picker; the dismiss listener set below
                // restores the down arrow and grey text.
                Util.setDrowableRight(getActivity(),tvCity, R.mipmap.tab_top_img_up);
                tvCity.setTextColor(getResources().getColor(R.color.text_blue1));
                popupWindowUtil = new PopupWindowUtil(mContext, R.layout.pop_calling_choose);
                popupWindowUtil.setAnimation(R.style.popupAnimation);
                popupWindowUtil.showAsDropDown(top_view, R.id.ll_call_content);
                ListView leftListView = (ListView) popupWindowUtil.getView()
                        .findViewById(R.id.listview_1);    // 左面 listview
                ListView rightListView = (ListView) popupWindowUtil.getView()    // 右面listview
                        .findViewById(R.id.listview_2);
                // New adapters over the same field lists, so data loaded on an earlier opening
                // shows at once without a request.
                hotAdapter = new HotCityAdapter(hotCityList);
                leftListView.setAdapter(hotAdapter);
                areaAdapter = new AreaAdapter(mContext, areaList);
                rightListView.setAdapter(areaAdapter);
                // Fetches the city dictionary only until it has loaded once; after that only a
                // redraw is needed.
                if (iscity_load) {
                    initCityData();
                } else {
                    hotAdapter.notifyDataSetChanged();
                    areaAdapter.notifyDataSetChanged();
                }
                leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        if (hotCityList != null) {
                            // Choosing a city only swaps the district column and resets its
                            // highlight to row 0; no filter is applied until a district is tapped.
                            areaIndex = 0;
                            hotIndex = position;
                            hotAdapter.notifyDataSetChanged();
                            areaList.clear();
                            areaList.addAll(hotCityList.get(position).getDicCityList());
                            areaAdapter.notifyDataSetChanged();
                        }
                    }
                });
                rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The highlight moves before the guard, so a tap on an empty list still
                        // redraws.
                        areaIndex = position;
                        areaAdapter.notifyDataSetChanged();
                        if (hotCityList.size() > 0 && areaList.size() > 0) {
                            // Row 0 holds a generic whole-city label, so the bar shows the parent
                            // city's name instead.
                            if (areaIndex == 0) {
                                tvCity.setText(hotCityList.get(hotIndex).getCityName());
                            } else {
                                tvCity.setText(areaList.get(areaIndex).getCityName());
                            }
                            // For row 0 this is the parent city's id, taken from the prepended
                            // entry.
                            hotCityId = areaList.get(areaIndex).getCityId();
                            popupWindowUtil.dismiss();
                            // Reloads from the first page using the current isLoadMore, which
                            // is not reset here.
                            mPageIndex = 1;
                            initData();
                        }
                    }
                });
                popupWindowUtil.getView().findViewById(R.id.tv_reseting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears only the city filter; the industry filter and its label stay as
                        // they were.
                        hotCityId = "";
                        tvCity.setText("地区");
                        popupWindowUtil.dismiss();
                        mPageIndex = 1;
                        initData();
                    }
                });
                // Runs on every dismissal, whether from a selection, a reset or a tap outside.
                popupWindowUtil.setDissMissClick(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Util.setDrowableRight(getActivity(),tvCity, R.mipmap.tab_top_img_down);
                        tvCity.setTextColor(getResources().getColor(R.color.text_gray_new));
                    }
                });
                break;
            // Same two-column flow as the city picker, backed by callings and callingsRight and
            // the index and rightIndex fields.
            case R.id.hangye_view:
                Util.setDrowableRight(getActivity(),tvHangye, R.mipmap.tab_top_img_up);
                tvHangye.setTextColor(getResources().getColor(R.color.text_blue1));
                popupWindowUtil = new PopupWindowUtil(mContext, R.layout.pop_calling_choose);
                popupWindowUtil.setAnimation(R.style.popupAnimation);
                popupWindowUtil.showAsDropDown(top_view, R.id.ll_call_content);
                ListView leftCallListView = (ListView) popupWindowUtil.getView()
                        .findViewById(R.id.listview_1);    // 左面 listview
                ListView rightCallListView = (ListView) popupWindowUtil.getView()    // 右面listview
                        .findViewById(R.id.listview_2);
                leftAdapter = new CallAdapter(callings);
                leftCallListView.setAdapter(leftAdapter);
                rightAdapter = new RightCallAdapter(mContext, callingsRight);
                rightCallListView.setAdapter(rightAdapter);
                // Fetches the industry dictionary only while iscall_load is still true.
                if (iscall_load) {
                    initCallData();
                } else {
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.notifyDataSetChanged();
                }
                leftCallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        if (callings != null) {
                            // Changing the top-level industry moves the right-hand highlight back
                            // to row 0 and refills that column; the list filter does not change
                            // until a right-hand row is tapped.
                            index = position;
                            rightIndex = 0;
                            leftAdapter.notifyDataSetChanged();
                            callingsRight.clear();
                            callingsRight.addAll(callings.get(position).getDicList());
                            rightAdapter.notifyDataSetChanged();
                        }

                    }
                });
                rightCallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        rightIndex = position;
                        rightAdapter.notifyDataSetChanged();
                        // With an empty right column the tap only redraws; no filter is set and
                        // the popup stays open.
                        if (callingsRight.size() > 0) {
                            CallingEntity callingEntity  = callingsRight.get(rightIndex);
                            if (callingEntity!=null){
                                // The id becomes the calling parameter, and the bar shows the
                                // entry's pname.
                                hangye_id = callingEntity.getId();
                                tvHangye.setText(callingEntity.getPName());
                            }
                            // Reloads from page 1 and then dismisses, which is the reverse of the
                            // order in the city picker.
                            mPageIndex = 1;
                            initData();
                            popupWindowUtil.dismiss();
                        }
                    }
                });
                popupWindowUtil.getView().findViewById(R.id.tv_reseting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears only the industry filter; the city filter is kept.
                        tvHangye.setText("行业");
                        hangye_id = "";
                        popupWindowUtil.dismiss();
                        mPageIndex = 1;
                        initData();
                    }
                });
                popupWindowUtil.setDissMissClick(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Util.setDrowableRight(getActivity(),tvHangye, R.mipmap.tab_top_img_down);
                        tvHangye.setTextColor(getResources().getColor(R.color.text_gray_new));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Builds the share link from a fixed address with an appType=CS query parameter;
     * setSinaContent also uses it.
     */
    private String getShareUrl() {
        return "http://api.jobfair.example/jobFair/getCompanyListForSZShare.do" + "?appType=" + "CS";
    }

    /**
     * Share title: the app name in 【】 brackets followed by a fixed slogan.
     */
    private String setShareContent() {
        return "【" + getString(R.string.app_name) + "】" + "一大波boss等你撩！";
    }

    private String setShareDesc() {
        return "更多公司等你来哦";
    }

    /**
     * The title text, a fixed call to action and then the share URL, joined into one string.
     */
    private String setSinaContent() {
        return "【" + getString(R.string.app_name) + "】" + "一大波boss等你撩！"
                + "点击了解详情" + getShareUrl();
    }

    /**
     * Sets mContext before initView, because the list adapter is built from it, and then requests
     * the first page with empty filters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_company, container, false);
        mContext = getActivity();
        initView(v);
        initData();
        return v;
    }


    /**
     * The row position indexes list, which holds the same rows the adapter shows; the company's
     * userId and a type of 1 are passed as extras.
     */
    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        Intent intent = new Intent(activity, ZpCompanyDetailActivity.class);
        intent.putExtra("userId", list.get(position).getUserId());
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * The page is advanced before the request so the callback can roll it back.
     * finishLoadMore(1000) ends the indicator after one second, whether or not the response has
     * arrived.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        mPageIndex++;
        isLoadMore = true;
        initData();
        refreshlayout.finishLoadMore(1000);
    }

    /**
     * Starts again from page 1 with the current filters; the indicator closes after one second
     * regardless of the request.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout2) {
        mPageIndex = 1;
        initData();
        refreshLayout2.finishRefresh(1000);
    }

    // 左边热门城市 adapter
    private class HotCityAdapter extends BaseAdapter {
        /**
         * This is the fragment's hotCityList itself, so refilling that list and calling notify is
         * enough to update the column.
         */
        List<HotCityEntity> list;

        private HotCityAdapter(List<HotCityEntity> list) {
            this.list = list;

        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int i) {
            return this.list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class HotCityHolder {
            TextView textView;
        }

        /**
         * Reuses row views through the holder stored in the view's tag. The row at hotIndex gets a
         * white background and highlight text color; the other rows get the page background and
         * grey text.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            HotCityHolder holder;
            if (view == null) {
                holder = new HotCityHolder();
                view = View.inflate(mContext, R.layout.item_hot_city, null);
                holder.textView = (TextView) view.findViewById(R.id.tv_city_name);
                view.setTag(holder);
            } else {
                holder = (HotCityHolder) view.getTag();
            }
            if (hotIndex == position) {
                holder.textView.setBackgroundColor(getResources().getColor(R.color.white));
                holder.textView.setTextColor(getResources().getColor(R.color.top_bg));
            } else {
                holder.textView.setBackgroundColor(getResources().getColor(R.color.common_activity_bg));
                holder.textView.setTextColor(getResources().getColor(R.color.text_gray_new));
            }
            holder.textView.setText(list.get(position).getCityName());
            return view;
        }

    }

    // 右边地区 adapter
    private class AreaAdapter extends BaseAdapter {
        /**
         * Shares areaList with the fragment, which refills it in place when a different city is
         * chosen.
         */
        private List<CityEntity> list;
        private Context mContext;

        public AreaAdapter(Context mContext, List<CityEntity> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int i) {
            return this.list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a new row on every call and marks the row at areaIndex by text color only.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            view = View.inflate(mContext, R.layout.item_hot_city, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_city_name);
            textView.setText(list.get(i).getCityName());
            if (areaIndex == i) {
                textView.setTextColor(getResources().getColor(R.color.top_bg));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_gray_new));
            }
            return view;
        }

    }

    // 左侧 行业类型的 adapter
    private class CallAdapter extends BaseAdapter {
        /**
         * This is the fragment's callings list, rebuilt in place by initCallData.
         */
        private List<NewCallEntity> list;

        public CallAdapter(List<NewCallEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class CallHolder {
            private TextView tvName;
        }

        /**
         * Uses the same holder reuse and highlight rule as the hot city column, keyed on index.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            CallHolder holder;
            if (view == null) {
                holder = new CallHolder();
                view = View.inflate(mContext, R.layout.item_calling, null);
                holder.tvName = (TextView) view.findViewById(R.id.tv_call_name);
                view.setTag(holder);
            } else {
                holder = (CallHolder) view.getTag();
            }
            if (index == position) {
                holder.tvName.setBackgroundColor(getResources().getColor(R.color.white));
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg));
            } else {
                holder.tvName.setBackgroundColor(getResources().getColor(R.color.common_activity_bg));
                holder.tvName.setTextColor(getResources().getColor(R.color.text_gray_new));
            }
            holder.tvName.setText(list.get(position).getName());
            return view;
        }
    }

    // 右侧 行业类型的 adapter
    private class RightCallAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Shares callingsRight, which the fragment refills on each left-hand selection.
         */
        private List<CallingEntity> list;

        public RightCallAdapter(Context mContext, List<CallingEntity> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int i) {
            return this.list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a new row each time, shows the entry's pname and colors the row at rightIndex.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            view = View.inflate(mContext, R.layout.item_hot_city, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_city_name);
            textView.setText(list.get(i).getPName());
            if (rightIndex == i) {
                textView.setTextColor(getResources().getColor(R.color.top_bg));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_gray_new));
            }
            return view;
        }

    }


}
