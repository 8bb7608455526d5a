/*
 * Lists part-time job seekers' resumes that match a keyword or job category in a city, and lets
 * the user narrow the list by district, working days and sex. onCreate reads the search terms from
 * the Intent, wires the views and loads page 1. loadData turns the filter fields into POST
 * parameters and fills listPart and the adapter from the reply. The district popup, the city
 * picker result and the filter popup each change those fields and then call loadData(2) to start
 * again from page 1. Pull-to-refresh and load-more page through results via pageIndex, which
 * loadData, its callback and onLoadMore all share.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CityAreaListUtil;
import changsha.com.cn.common.util.GsonUtils;
import changsha.com.cn.common.util.PopupWindowUtil;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.company.adapter.PartResumeAdapter;
import changsha.com.cn.company.entity.ResumeEntity;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.activity.PickCityActivity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.TagSelectAdapter;
import changsha.com.cn.user.entity.JobtPartTitle;
import changsha.com.cn.user.entity.TagItemEnity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class SearchPartResumeActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, BaseRecyclerViewAdapter.OnItemClickListener {

    private Context mContext;
    private View topView;
    private TextView tvCity;
    private TextView tvPost;

    private RecyclerView recyclerView;
    private PartResumeAdapter adapter;
    private PopupWindowUtil popUtil;

    /**
     * The defaults "1" and "0" are the same values that onResertClick restores, so a reset returns
     * to the unfiltered search.
     */
    private String workDateType = "1";// 传输的参数
    private String reqSex = "0";// 传输的参数

    /**
     * Sent as cityIdPt unless a district has been confirmed into areaId.
     */
    private String cityId = "";
    private String cityName = "";
    private String keyWord;// 关键字名称
    private AutomaticWrapLayout city_wel, wel_settle, wel_sex;
    private GridView city_wels;

    /**
     * The 1-based page to request next; loadData(2) sets it to 1, onLoadMore increments it and a
     * failed later page decrements it.
     */
    private int pageIndex = 1;

    /**
     * Holds every page loaded so far; the adapter always gets the whole list, and onItemClick
     * indexes it by the adapter position, so both must stay in step.
     */
    List<ResumeEntity> listPart = new ArrayList<>();

    // 性别列表
    private List<JobtPartTitle> sexList = new ArrayList<>();
    // 结算列表
    private List<JobtPartTitle> settStyleList = new ArrayList<>();
    // 城市列表
    private ArrayList<TagItemEnity> cityArearList = new ArrayList<TagItemEnity>();
    private String jobsortId = "";

    /**
     * Called once UpdateDataUtil has loaded the area data; it re-enters showCityWindow so the
     * district popup opens after the fetch.
     */
    private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {

        @Override
        public void success() {
            showCityWindow();
        }
    };
    private String postName;
    /**
     * areaId is the confirmed district sent to the server; new_areaId holds the popup's pending
     * choice and is copied into areaId only by the confirm button.
     */
    private String areaId = "";
    private String new_areaId = "";
    /**
     * city and city_tag hold the pending name and grid position; city_tag -1 means nothing is
     * picked, and confirm then just closes the popup.
     */
    private String city = "地区";
    private int city_tag = -1;
    /**
     * The city the screen was opened with, restored by the popup's reset button.
     */
    private String selectCityOldid = "";
    private String selectCityOldName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_part);
        mContext = this;
        initView();
        // Loads page 1 without a progress dialog; later reloads show one first.
        loadData(2);
    }

    private void initView() {
        keyWord = getIntent().getStringExtra("keyword");
        cityName = getIntent().getStringExtra("cityName");
        cityId = getIntent().getStringExtra("cityId");
        selectCityOldName = getIntent().getStringExtra("cityName");
        selectCityOldid = getIntent().getStringExtra("cityId");
        postName = getIntent().getStringExtra("jobsortName");
        jobsortId = getIntent().getStringExtra("jobsortId");
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.layout_part).setVisibility(View.GONE);
        topView = findViewById(R.id.pos_name_view);
        sexList.add(new JobtPartTitle(0, "男女不限"));
        sexList.add(new JobtPartTitle(1, "男生可做"));
        sexList.add(new JobtPartTitle(2, "女生可做"));

        settStyleList.add(new JobtPartTitle(1, "任意时间"));
        settStyleList.add(new JobtPartTitle(2, "工作日"));
        settStyleList.add(new JobtPartTitle(3, "双休日"));
        // The title shows the keyword when there is one, otherwise the job category name.
        if (TextUtils.isEmpty(keyWord))
            ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(postName);
        else
            ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(keyWord);

        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCity.setText("全" + cityName);

        tvPost = (TextView) findViewById(R.id.tv_post);
        findViewById(R.id.layout_city).setOnClickListener(this);
        findViewById(R.id.layout_part).setOnClickListener(this);
        findViewById(R.id.layout_select).setOnClickListener(this);
        // This activity handles both pull-down refresh and pull-up load-more for the list.
        SmartRefreshLayout refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_new);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PartResumeAdapter(mContext);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * loadType 2 restarts from page 1 and empties listPart; any other value (onLoadMore passes 5)
     * requests the current pageIndex and appends. For example, after two load-mores pageIndex is
     * 3, and loadData(5) asks for pageNo "3".
     */
    private void loadData(final int loadType) {
        if (loadType == 2) {
            listPart.clear();
            pageIndex = 1;
        }
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(keyWord)) {
            map.put("keyword", keyWord);
        }
        map.put("pageNo", pageIndex + "");
        // A chosen district overrides the city: with cityId "A" and areaId "B", cityIdPt is sent
        // as "B".
        map.put("cityIdPt", cityId);
        if (!TextUtils.isEmpty(areaId)) {
            map.put("cityIdPt", areaId);
        }
        // The keyword and category are sent only when non-empty, so a keyword search and a
        // category search use the same request.
        if (!TextUtils.isEmpty(jobsortId))
            map.put("jobsortId", jobsortId);
        map.put("userId", SettingsStore.getSetting(mContext, 2));
        map.put("workDateType", workDateType);
        map.put("reqSex", reqSex);
        // Captures the page this request asked for, so the callback can tell a first page from a
        // later one even if pageIndex changes before the reply.
        final int requestPage = pageIndex;
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://jobs.example/search/partime/resume", map, new BaseCallBack() {

            @Override
            public void success(Object result) {
                // A page-1 reply replaces the list instead of appending to it, even if earlier
                // data arrived after loadData cleared it.
                if (requestPage == 1) {
                    listPart.clear();
                    adapter.clearData();
                }
                try {
                    String response = result.toString();
                    JSONObject res = new JSONObject(response);
                    // Code 0 means success: the "data" array is parsed into ResumeEntity objects
                    // and appended. Any other code shows the server's "msg" and leaves the list
                    // unchanged.
                    if (res.getInt("code") == 0) {
                        List<ResumeEntity> new_list = GsonUtils.stringToList(GsonUtils.getJsonForString(response, "data"),
                                ResumeEntity.class);
                        if (new_list != null && new_list.size() != 0) {
                            listPart.addAll(new_list);
                        }
                        adapter.setData(listPart);
                    } else {
                        showToastMsg(res.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The empty view depends on the whole list, not on this page, so a later page with
                // no rows still shows the earlier results.
                if (listPart.size() == 0)
                    showEmpty();
                else
                    showComplete();
                hideProgressDialog();
            }

            @Override
            public void failed(Object errorMsg) {
                // Rolls back only a later page whose number is still current. For example, if
                // load-more to page 3 fails, pageIndex returns to 2 and the next load-more asks
                // for page 3 again.
                if (requestPage > 1 && pageIndex == requestPage)
                    pageIndex--;
                hideProgressDialog();
            }
        });
    }

    /**
     * @Title: showCity 城市
     */
    private void showCity() {
        // The up arrow and highlight colour mark the popup as open; the dismiss listener below
        // restores them.
        Util.setDrowableRight(mContext, tvCity, R.mipmap.tab_top_img_up);
        tvCity.setTextColor(getResources().getColor(R.color.top_bg));
        // A new popup is built on each call and replaces popUtil, so dismiss() always acts on the
        // latest one.
        popUtil = new PopupWindowUtil(mContext, R.layout.layout_choose_city);
        city_wels = (GridView) popUtil.getView().findViewById(R.id.city_wel);
        View tv_reseting = (TextView) popUtil.getView().findViewById(R.id.tv_reseting);
        View tv_sure = (TextView) popUtil.getView().findViewById(R.id.tv_sure);
        View tv_change = popUtil.getView().findViewById(R.id.tv_change);
        tagAdapter = new TagSelectAdapter(cityArearList, mContext);
        city_wels.setAdapter(tagAdapter);
        city_wels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the pending choice and marks only the tapped item with tag 1 and the
                // rest with 0, giving a single selection in the grid.
                city_tag = position;
                city = cityArearList.get(position).name;
                new_areaId = cityArearList.get(position).id;

                for (int i = 0; i < cityArearList.size(); i++) {
                    if (position == i) {

                        cityArearList.get(i).tag = 1;
                    } else {
                        cityArearList.get(i).tag = 0;
                    }
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
        popUtil.setAnimation(R.style.popupAnimation);
        popUtil.showAsDropDown(topView, R.id.ll_city);
        tv_change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the popup and opens the city picker; its answer comes back in
                // onActivityResult with request code 101.
                popUtil.dismiss();
                Intent in = new Intent(mContext, PickCityActivity.class);
                startActivityForResult(in, 101);
            }
        });
        tv_reseting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reset restores the opening city, drops the chosen district and clears
                // cityArearList so the next tap rebuilds the list for that city.
                cityId = selectCityOldid;
                tvCity.setText(selectCityOldName);
                cityArearList.clear();
                areaId = "";
                city_tag = -1;
                showProgressDialog(mContext, "");
                loadData(2);
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm with nothing picked changes no filter and skips the reload.
                if (city_tag == -1) {
                    popUtil.dismiss();
                    return;
                }
                tvCity.setText(city);
                areaId = new_areaId;
                dismiss();
                showProgressDialog(mContext, "");
                loadData(2);
            }
        });
        popUtil.setDissMissClick(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                tvCity.setTextColor(getResources().getColor(R.color.new_text_gray_deep));
                Util.setDrowableRight(mContext, tvCity, R.mipmap.tab_top_img_down);
            }
        });
    }

    /**
     * @Title: showCityWindow 获取城市信息
     */
    private void showCityWindow() {
        // When the application's area list is still empty, the data is fetched first and the
        // listener calls this method again. onClick only gets here while cityArearList is empty,
        // so addAll fills an empty list.
        if (WuerbaApplication.getInstance().getList1().size() == 0)
            new UpdateDataUtil(mContext, listener).loadAreaData();
        else {
            CityAreaListUtil util = new CityAreaListUtil(areaId, cityId);
            cityArearList.addAll(util.getList());
            showCity();
        }
    }

    /**
     * @Title: showSelect 排序筛选
     */
    private void showSelect() {
        // Opens the filter popup preset to the current reqSex and workDateType; the user's choice
        // comes back through clickListener.
        popUtil = new PopupWindowUtil(R.layout.layout_pop_select, mContext, 0, clickListener);
        popUtil.showSelectPop(reqSex, workDateType, 1);
        popUtil.setAnimation(R.style.popupAnimation);
        popUtil.showAsDropDown(topView, R.id.ll_select);
    }

    TagSelectAdapter tagAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code 256 from the picker started with request 101 is used. The new city
        // replaces cityId and clears any district, because the old districts belong to the
        // previous city.
        if (resultCode == 256 && requestCode == 101) {
            String name = data.getStringExtra("name");
            cityId = data.getStringExtra("id");
            cityName = name;
            tvCity.setText(name);
            cityArearList.clear();
            city_tag = -1;
            areaId = "";
            showProgressDialog(mContext, "");
            loadData(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_select:
                showSelect();
                break;
            case R.id.layout_city:// 选择城市
                // The district list is built once and then reused until a reset or a new city
                // clears it.
                if (cityArearList.size() == 0)
                    showCityWindow();
                else
                    showCity();
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any popup that is still open when the activity ends.
        dismiss();
    }

    private void dismiss() {
        // Setting popUtil to null makes later calls no-ops until a new popup is created.
        if (popUtil != null) {
            popUtil.dismiss();
            popUtil = null;
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View v, int pos) {
        Intent inte = new Intent(mContext, UserDetailActivity.class);
        // pos is used directly on listPart, which matches the adapter because setData always
        // receives listPart.
        inte.putExtra("userId", listPart.get(pos).getUserId());
        inte.putExtra("userName", listPart.get(pos).getUserName());
        inte.putExtra("dateEn", listPart.get(pos).getLastLoginDateEN());
        inte.putExtra("fromUri", "1");
        startActivity(inte);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
    }

    private PopupWindowUtil.ClickListener clickListener = new PopupWindowUtil.ClickListener() {
        @Override
        public void onResertClick() {
            // Reset restores the defaults and reloads from page 1.
            workDateType = "1";// 传输的参数
            reqSex = "0";// 传输的参数
            showProgressDialog(mContext, "");
            loadData(2);
        }

        @Override
        public void onSaveClick(String sex, String data) {
            // Saving applies the chosen sex and working-day values and restarts from page 1.
            reqSex = sex;// 性别
            workDateType = data;// 日期
            showProgressDialog(mContext, "");
            loadData(2);
        }
    };

    private int sexTag = -1;
    private int settstlyTag = -1;

    @Override
    public void onLoadMore(RefreshLayout refresh) {
        // Moves to the next page before loading; loadData's failure callback undoes this if the
        // request fails.
        pageIndex++;
        loadData(5);
        // The load-more indicator ends after one second whether or not the reply has arrived.
        refresh.finishLoadMore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refresh) {
        loadData(2);
        refresh.finishRefresh(1000);
    }
}
