/*
 * Shows a paged list of part-time positions from a search service, filtered by keyword or job
 * category, by city or district, and by settlement style and required sex. onCreate reads the
 * starting criteria from the launching intent and loads page one. The city, category and filter
 * popups each change a shared filter field and then call loadData(2), which restarts at page one
 * and replaces the list; pull-up loading increments pageIndex and appends through loadData(5).
 * District choices are built lazily from the application's three area levels, downloading them
 * first when absent, and the category tree is fetched once from the server. The current popup is
 * kept in popUtil, and dismiss() closes and clears it, also on destroy.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.GsonUtils;
import changsha.com.cn.common.util.PopupWindowUtil;
import changsha.com.cn.common.util.UpdateViewUtil;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.TagSelectAdapter;
import changsha.com.cn.user.adapter.UserPartAdapter;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.PartEntity;
import changsha.com.cn.user.entity.PartJobCateEntity;
import changsha.com.cn.user.entity.TagItemEnity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;

/**
 * Registers itself as the click, refresh, load-more and adapter item and child listener, so these
 * callbacks all read and write the same filter fields below.
 */
public class SearchPartResultActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener, BaseRecyclerViewAdapter.OnItemClickListener, BaseRecyclerViewAdapter.OnChildClickListener {
    private GridView city_wel;
    private UserPartAdapter adapter;
    private PopupWindowUtil popUtil;
    private LinearLayout partPostWel;
    private TextView tvCity, tvPost;
    private View topView;
    private RecyclerView recyclerView;
    private AutomaticWrapLayout wel_sex, wel_settle;
    TagSelectAdapter tagAdapter;
    private String keyWord, postName;
    private Context mContext;
    /**
     * Filter values sent with each list request; settleStyle and reqSex start at "0", the same
     * value the filter reset restores. initView overwrites jobsortId and cityId with intent
     * extras, which are null when the extra is absent, so their "" initializers do not survive
     * onCreate.
     */
    private String jobsortId = "", areaName, settleStyle = "0", reqSex = "0", cityId = "", cityName = "";
    /**
     * One-based page number; incremented before a load-more request and decremented again when
     * that request fails.
     */
    private int pageIndex = 1;
    /**
     * Accumulates every loaded page; it is the list handed to the adapter and to UpdateViewUtil,
     * so positions in it match adapter positions.
     */
    List<PartEntity> listPart = new ArrayList<PartEntity>();
    /**
     * District choices for the city popup. An empty list means not yet built, so clearing it
     * forces getCityIdByName to rebuild it on the next tap.
     */
    private ArrayList<TagItemEnity> cityArearList = new ArrayList<TagItemEnity>();
    private List<PartJobCateEntity> partCateList = new ArrayList<PartJobCateEntity>();
    /**
     * Copies of the application's area levels; a level-two entry's supId is a level-one cityId,
     * and a level-three entry's supId is a level-two cityId, as the matching below relies on.
     */
    private ArrayList<CityEntity> list1 = new ArrayList<CityEntity>();
    private ArrayList<CityEntity> list2 = new ArrayList<CityEntity>();
    private ArrayList<CityEntity> list3 = new ArrayList<CityEntity>();
    /**
     * The city the screen was opened with, restored by the city popup's reset button.
     */
    private String oldId = "", oldName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_part);
        mContext = this;
        initView();
        // Type 2 is the fresh-load mode: page one, replacing any existing rows.
        loadData(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open popup so it is not left showing over a finished activity.
        dismiss();
    }

    private void initView() {
        // The intent may carry either a keyword or a job category; both go into the request when
        // present.
        keyWord = getIntent().getStringExtra("keyword");
        oldName = getIntent().getStringExtra("cityName");
        oldId = getIntent().getStringExtra("cityId");
        cityId = getIntent().getStringExtra("cityId");
        cityName = getIntent().getStringExtra("cityName");
        jobsortId = getIntent().getStringExtra("jobsortId");
        postName = getIntent().getStringExtra("jobsortName");
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        topView = findViewById(R.id.pos_name_view);
        // The title shows the keyword when there is one, otherwise the category name.
        if (TextUtils.isEmpty(keyWord)) {
            ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(postName);
        } else
            ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(keyWord);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCity.setText("全" + cityName);
        tvPost = (TextView) findViewById(R.id.tv_post);
        findViewById(R.id.layout_city).setOnClickListener(this);
        findViewById(R.id.layout_part).setOnClickListener(this);
        findViewById(R.id.layout_select).setOnClickListener(this);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_new);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new UserPartAdapter(mContext);
        // Taps on the btn_send child of a row go to onChildClick, while taps on the row itself go
        // to onItemClick.
        adapter.setOnChildClickListener(R.id.btn_send, this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.layout_city:
                // The district list is built on first use; later taps reuse it until something
                // clears it.
                if (cityArearList.size() == 0) {
                    getCityIdByName();
                } else showCity();
                break;

            case R.id.layout_part://职位
                // Categories are fetched only while none are cached; a failed fetch leaves the
                // list empty, so the next tap tries again.
                if (partCateList.size() == 0) {
                    getPartJobCatey();
                } else {
                    showPartPost();
                }
                break;
            case R.id.layout_select://筛选
                showSelect();
                break;
        }
    }

    /**
     * 城市
     */
    private void getCityIdByName() {
        // With area data present, three passes match cityId against level one, level two and level
        // three and append the matching choices to cityArearList; without it, area data is
        // downloaded and the listener calls this method again.
        if (WuerbaApplication.getInstance().getList1().size() != 0) {
            list1.clear();
            list2.clear();
            list3.clear();
            list1.addAll(WuerbaApplication.getInstance().getList1());
            list2.addAll(WuerbaApplication.getInstance().getList2());
            list3.addAll(WuerbaApplication.getInstance().getList3());
            for (int i = 0; i < list1.size(); i++) {
                // This test does not depend on i, so for these four ids it fires on the first
                // pass: the choices become an all-districts entry carrying cityId, then the
                // level-three entries whose supId is the first three characters plus "1", e.g.
                // "0500" gives supId "0501".
                if ("0500".equals(cityId) || "0100".equals(cityId) || "0200".equals(cityId) || "0600".equals(cityId)) {
                    String supId = cityId.substring(0, 3) + "1";
                    TagItemEnity tagItemEnity = new TagItemEnity();
                    tagItemEnity.id = cityId;
                    tagItemEnity.name = "所有区";
                    cityArearList.add(tagItemEnity);
                    for (int j = 0; j < list3.size(); j++) {
                        if (list3.get(j).getSupId().equals(supId)) {
                            TagItemEnity lastEntity = new TagItemEnity();
                            lastEntity.id = list3.get(j).getCityId();
                            lastEntity.name = list3.get(j).getCityName();
                            cityArearList.add(lastEntity);
                        }
                    }
                    break;
                }
                // For any other level-one id, the choices are its level-two children, with no
                // all-districts entry.
                if (list1.get(i).getCityId().equals(cityId)) {
                    for (int j = 0; j < list2.size(); j++) {
                        if (list2.get(j).getSupId().equals(cityId)) {
                            TagItemEnity sencondEntity = new TagItemEnity();
                            sencondEntity.id = list2.get(j).getCityId();
                            sencondEntity.name = list2.get(j).getCityName();
                            cityArearList.add(sencondEntity);
                        }
                    }
                    break;
                }
            }
            // When cityId is a level-two id, its level-three children are collected and an
            // all-districts entry carrying cityId is put in front of them.
            for (int i = 0; i < list2.size(); i++) {
                if (list2.get(i).getCityId().equals(cityId)) {
                    TagItemEnity sencondEntity = new TagItemEnity();
                    sencondEntity.id = cityId;
                    sencondEntity.name = "所有区";
                    for (int j = 0; j < list3.size(); j++) {
                        if (list3.get(j).getSupId().equals(cityId)) {
                            TagItemEnity entity = new TagItemEnity();
                            entity.id = list3.get(j).getCityId();
                            entity.name = list3.get(j).getCityName();
                            cityArearList.add(entity);
                        }
                    }
                    // The size check counts everything added so far; when the level-two city has
                    // no children, the choices fall back to its level-two siblings (same supId,
                    // itself included) with no all-districts entry.
                    if (cityArearList.size() == 0) {
                        for (int j = 0; j < list2.size(); j++) {
                            if (list2.get(i).getSupId().equals(list2.get(j).getSupId())) {
                                TagItemEnity lastEntity = new TagItemEnity();
                                lastEntity.id = list2.get(j).getCityId();
                                lastEntity.name = list2.get(j).getCityName();
                                cityArearList.add(lastEntity);
                            }
                        }
                    } else cityArearList.add(0, sencondEntity);
                    break;
                }
            }
            // The four special ids were handled in the first pass, so this level-three pass is
            // skipped for them.
            for (int i = 0; i < list3.size(); i++) {
                if ("0500".equals(cityId) || "0100".equals(cityId) || "0200".equals(cityId) || "0600".equals(cityId)) {
                    break;
                }
                // For a level-three id, the head entry carries the parent's id, so choosing it
                // searches the whole parent, followed by every sibling sharing that parent, the
                // city itself included.
                if (list3.get(i).getCityId().equals(cityId)) {
                    TagItemEnity lastEntity = new TagItemEnity();
                    lastEntity.id = list3.get(i).getSupId();
                    lastEntity.name = "所有区";
                    cityArearList.add(0, lastEntity);
                    //第三级
                    for (int j = 0; j < list3.size(); j++) {
                        if (list3.get(i).getSupId().equals(list3.get(j).getSupId())) {
                            TagItemEnity entity = new TagItemEnity();
                            entity.id = list3.get(j).getCityId();
                            entity.name = list3.get(j).getCityName();
                            cityArearList.add(entity);
                        }
                    }
                    break;
                }
            }
            showCity();
        } else {
            // The loader reports back through listener, which re-enters this method once the
            // application's lists are filled.
            new UpdateDataUtil(mContext, listener).loadAreaData();
        }
    }

    /**
     * Only a success callback is given, so this method is re-entered only after a successful area
     * download.
     */
    private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {
        @Override
        public void success() {
            getCityIdByName();
        }
    };

    /**
     * 职位分类
     */
    private void getPartJobCatey() {

        HashMap<String, String> map = new HashMap<>();
        map.put("sortType", "2");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://service.example/dic/getDicJobSortNewListByCustomII.do", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                String result = response.toString();
                // A code of 0 marks success; any other code leaves partCateList empty and opens no
                // popup.
                if (GsonUtils.getJsonForInt(result, "code") == 0) {
                    List<PartJobCateEntity> list = GsonUtils.stringToList(GsonUtils.getJsonForString(result, "data"), PartJobCateEntity.class);
                    // The groups shown in the popup are the superList of the first element in
                    // data, and each group in turn carries its own superList of selectable leaf
                    // categories.
                    List<PartJobCateEntity> superList = list.get(0).getSuperList();
                    partCateList.addAll(superList);
                    showPartPost();
                }
            }

            @Override
            public void failed(Object response) {
            }
        });
    }

    /**
     * Grid position of the last tapped category leaf; -1 means none was tapped since the last
     * reset, and the sure button then skips reloading.
     */
    int partTag = -1;

    /**
     * 职位分类选择
     */
    private void initW(String id) {
        // Rebuilds every group view from scratch, marking with tag 1 the leaf whose sortId equals
        // id and all others 0, so exactly the chosen leaf is highlighted across groups.
        partPostWel.removeAllViews();
        for (int i = 0; i < partCateList.size(); i++) {
            View view = View.inflate(mContext, R.layout.item_select_part_cate, null);
            PartJobCateEntity entity = partCateList.get(i);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            GridView grid = (GridView) view.findViewById(R.id.wel);
            tv.setText(entity.getSortName());
            final List<PartJobCateEntity> list = entity.getSuperList();
            for (PartJobCateEntity ent : list) {
                if (ent.getSortId().equals(id)) {
                    ent.setTag(1);
                } else {
                    ent.setTag(0);
                }
            }
            GridAdapter adapterPart = new GridAdapter(list);
            grid.setAdapter(adapterPart);
            // A tap writes jobsortId and postName at once and redraws with the new id; the list is
            // reloaded only when the sure button is pressed.
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    partTag = pos;
                    jobsortId = list.get(pos).getSortId();
                    postName = list.get(pos).getSortName();
                    initW(jobsortId);
                }
            });
            partPostWel.addView(view);
        }
    }

    /**
     * Renders one group's leaf categories, styling each from the tag that initW set on it.
     */
    class GridAdapter extends BaseAdapter {
        private List<PartJobCateEntity> list;

        public GridAdapter(List<PartJobCateEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Reuses a recycled cell through its ViewHolder tag, inflating a new one only when
            // none is given.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tag_item_ui, null);
                vh.mTv = (TextView) convertView.findViewById(R.id.text_left_title);
                convertView.setTag(vh);
            } else vh = (ViewHolder) convertView.getTag();
            PartJobCateEntity entity = list.get(position);
            vh.mTv.setText(entity.getSortName());
            // Tag 0 draws the normal style; any other value draws the selected style.
            if (entity.getTag() == 0) {
                vh.mTv.setTextColor(mContext.getResources().getColor(R.color.text_gray_new));
                vh.mTv.setBackgroundResource(R.drawable.part_shape_normal);
            } else {
                vh.mTv.setTextColor(mContext.getResources().getColor(R.color.top_bg));
                vh.mTv.setBackgroundResource(R.drawable.part_shape_select);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView mTv;
        }
    }

    /**
     * 列表加载
     */
    private void loadData(final int loadType) {
        // Type 2 clears the rows and restarts at page one; any other type requests the current
        // pageIndex and appends.
        if (loadType == 2) {
            listPart.clear();
            pageIndex = 1;
        }
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(keyWord))
            map.put("keyword", keyWord);
        // A job category takes precedence over the keyword by sending an empty keyword alongside
        // it.
        if (!TextUtils.isEmpty(jobsortId)) {
            map.put("jobsortId", jobsortId);
            map.put("keyword", "");
        }
        if (!TextUtils.isEmpty(postName))
            map.put("postName", postName);
        map.put("pageNo", "" + pageIndex);
        map.put("cityId", cityId);
        // The logged-in user id comes from the stored settings and is sent with each search.
        map.put("userId", SettingsStore.getSetting(mContext, 2));
        map.put("settleStyle", settleStyle);
        map.put("reqSex", reqSex);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://service.example/search/partime/position", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                String result = response.toString();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        List<PartEntity> list = GsonUtils.stringToList(GsonUtils.getJsonForString(result, "data"), PartEntity.class);
                        // Clearing again at response time, before adding rows, drops any rows
                        // appended while this fresh load was in flight.
                        if (loadType == 2) {
                            listPart.clear();
                            adapter.clearData();
                        }
                        if (list != null && list.size() != 0) {
                            listPart.addAll(list);
                            if (list.size() > 0) {
                                // Hands both the new page and the full list, along with the
                                // adapter, to UpdateViewUtil.
                                new UpdateViewUtil(SearchPartResultActivity.this, adapter).loadPartPostStatu(list, listPart);
                            }
                        }
                        // The adapter is given the whole accumulated list, not just the new page.
                        adapter.setData(listPart);
                    } else {
                        // A non-zero code shows the server's msg text and leaves the rows
                        // unchanged.
                        showToastMsg(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error on a load-more request steps pageIndex back, so the next pull
                    // asks for the same page again.
                    if (loadType != 2) pageIndex--;
                }
                // Runs after success and after a parse error alike, choosing the empty or the
                // complete state from the rows now held.
                if (listPart.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
            }

            @Override
            public void failed(Object response) {
                // A failed request keeps listPart and shows the empty state only when it is empty.
                if (loadType != 2) pageIndex--;
                if (listPart.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator is ended after 1000 ms whether or not the response has arrived.
        loadData(2);
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request; the response handlers undo this on failure.
        pageIndex++;
        loadData(5);
        refreshLayout.finishLoadMore(1000);
    }

    /**
     * A new popup is built on each call; tapping a grid item stores its position in city_tag and
     * its name in areaName and marks only that item with tag 1.
     */
    private void showCity() {
        popUtil = new PopupWindowUtil(mContext, R.layout.layout_choose_city);
        city_wel = (GridView) popUtil.getView().findViewById(R.id.city_wel);
        tagAdapter = new TagSelectAdapter(cityArearList, mContext);
        city_wel.setAdapter(tagAdapter);
        city_wel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city_tag = position;
                areaName = cityArearList.get(position).name;
                // cityId changes only when save is pressed, not as soon as an item is tapped.
                for (int i = 0; i < cityArearList.size(); i++) {
                    if (position == i) {
                        cityArearList.get(i).tag = 1;
                    } else cityArearList.get(i).tag = 0;
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
        TextView reset = (TextView) popUtil.getView().findViewById(R.id.tv_reseting);
        TextView save = (TextView) popUtil.getView().findViewById(R.id.tv_sure);
        View change = popUtil.getView().findViewById(R.id.tv_change);
        popUtil.setAnimation(R.style.popupAnimation);
        popUtil.showAsDropDown(topView, R.id.ll_city);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the opening city and clears the district list, so the next open
                // rebuilds the choices for that city before the list reloads.
                cityName = oldName;
                tvCity.setText(cityName);
                cityId = oldId;
                city_tag = -1;
                cityArearList.clear();
                dismiss();
                loadData(2);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing tapped, save just closes; otherwise cityId becomes the selected
                // entry's id, which for an all-districts entry is the parent area's id.
                if (city_tag == -1) dismiss();
                else {
                    dismiss();
                    cityId = cityArearList.get(city_tag).id;
                    tvCity.setText(areaName);
                    loadData(2);
                }
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Request code 101 is matched in onActivityResult.
                startActivityForResult(new Intent(mBaseContext, PickCityActivity.class), 101);
            }
        });
    }

    /**
     * partPostWel must be assigned before initW runs, because initW fills that container.
     */
    private void showPartPost() {
        popUtil = new PopupWindowUtil(mContext, R.layout.layout_choose_part_cate);
        partPostWel = (LinearLayout) popUtil.getView().findViewById(R.id.lin_wel);
        initW(jobsortId);
        popUtil.setAnimation(R.style.popupAnimation);
        popUtil.showAsDropDown(topView, R.id.ll_part);
        popUtil.getView().findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // partTag keeps its value across popup openings and is set back to -1 only by
                // reset.
                if (partTag == -1) return;
                tvPost.setText(postName);
                ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(postName);
                loadData(2);
            }
        });
        popUtil.getView().findViewById(R.id.tv_reseting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing jobsortId and postName removes the category from the next request, so
                // the search falls back to the keyword alone.
                partTag = -1;
                jobsortId = "";
                postName = "";
                dismiss();
                tvPost.setText("职位");
                // The title reverts to the keyword, or to the now-empty category name when there
                // is no keyword.
                if (TextUtils.isEmpty(keyWord))
                    ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(postName);
                else ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(keyWord);
                loadData(2);
            }
        });
    }

    private void showSelect() {
        // The current reqSex and settleStyle are passed in so the popup opens showing the active
        // filter; its buttons report back through clickListener.
        popUtil = new PopupWindowUtil(R.layout.layout_pop_select, mContext, 0, clickListener);
        popUtil.showSelectPop(reqSex, settleStyle, 0);
        popUtil.setAnimation(R.style.popupAnimation);
        popUtil.showAsDropDown(topView, R.id.ll_select);
    }

    //筛选
    private PopupWindowUtil.ClickListener clickListener = new PopupWindowUtil.ClickListener() {
        @Override
        public void onResertClick() {
            settleStyle = "0";
            reqSex = "0";
            loadData(2);
        }

        @Override
        public void onSaveClick(String reqSede, String settle) {
            reqSex = reqSede;
            settleStyle = settle;
            loadData(2);
        }
    };

    /**
     * Nulls the field after closing so a second call does nothing.
     */
    private void dismiss() {
        if (popUtil != null) {
            popUtil.dismiss();
            popUtil = null;
        }
    }

    /**
     * Position of the tapped district in cityArearList, or -1 when none; set back to -1 on reset
     * and when a new city is picked.
     */
    int city_tag = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理返回结果
        if (resultCode == 0x100 && requestCode == 101) {
            String cityname = data.getStringExtra("name");
            cityId = data.getStringExtra("id");
            cityName = cityname;
            tvCity.setText(cityname);
            cityArearList.clear();
            loadData(2);
            city_tag = -1;
        }
    }

    @Override
    public void onChildClick(RecyclerView parent, View childView, int position) {
        // Hands the full row list and the tapped position to UpdateViewUtil together with the
        // adapter.
        new UpdateViewUtil(this, adapter).attentionPart(listPart, position);
    }

    @Override
    public void onItemClick(RecyclerView parent, View childView, int position) {
        // Opens the detail screen, passing the row's user and position ids as strings and type 1.
        PartEntity entity = adapter.getItem(position);
        int userId = entity.getUserId();
        int posId = entity.getPosId();
        Intent intent = new Intent(mContext, PartPostdetailActivity.class);
        intent.putExtra("userId", userId + "");
        intent.putExtra("posId", posId + "");
        intent.putExtra("type", 1);
        startActivity(intent);
    }
}
