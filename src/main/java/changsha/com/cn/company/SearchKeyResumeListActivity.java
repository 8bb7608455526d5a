/*
 * Shows a paged, filterable list of job-seeker resumes loaded from a remote search endpoint, in a
 * mode chosen by the launching Intent's "type" extra. onCreate binds the views and builds the
 * salary, experience and degree option lists, then initData picks the mode and calls loadNetData,
 * which turns the current filter fields into a POST map and fills userList and the adapter from
 * the JSON reply. Pull-to-refresh reloads page 1 and pull-up loads the next page. The filter
 * popups change the filter fields and then start a reload; the salary, experience and degree
 * popups share one layout and are told apart by flag. The fields user_pageIndex, is_loading, flag
 * and the pending *_tag selections carry state between these callbacks.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.PopupWindowUtil;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.company.adapter.HomeUserAdapter;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.activity.PickCityActivity;
import changsha.com.cn.user.adapter.TagSelectAdapter;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.PersonEntity;
import changsha.com.cn.user.entity.TagItemEnity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchKeyResumeListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private Context context;
    private RecyclerView mlv_user;
    private SmartRefreshLayout msrl_user;
    private HomeUserAdapter userAdapter;
    /**
     * Rows in the adapter follow the order of this list, so a click position indexes it directly;
     * a reply for page 1 replaces its contents and later pages append to it.
     */
    private List<PersonEntity> userList = new ArrayList<>();
    /**
     * 1-based page number sent as pageNo; onLoadMore raises it before requesting, and loadNetData
     * lowers it again when there is no network.
     */
    private int user_pageIndex = 1;
    private ArrayList<TagItemEnity> degreeArray = new ArrayList<TagItemEnity>();
    private ArrayList<TagItemEnity> salaryArray = new ArrayList<TagItemEnity>();
    private ArrayList<TagItemEnity> expArray = new ArrayList<TagItemEnity>();
    /**
     * Filter values sent by loadNetData; the defaults "5", "0" and "-2" are the same values the
     * reset buttons restore, so a reset returns that filter to its starting state. An empty
     * keyword or expectCityId leaves that field out of the request.
     */
    private String degree = "5", salary = "0", exp = "-2", keyword = "", expectCityId = "";
    private TextView city_txt, degree_txt, salary_txt, exp_txt, comm_top_bar_mid_text;
    /**
     * True from dispatch of a request until success or failed runs; list clicks are ignored
     * meanwhile because a page-1 reply clears userList.
     */
    private boolean is_loading = false;
    private int type = 0;//0最新 1热门 2搜索
    /**
     * An empty postTypeId means no jobIntentionId is sent; selectCityOldid and selectCityOldName
     * keep the city passed in by the launcher so the area reset can restore it.
     */
    private String postTypeId = "", selectCityOldid = "", selectCityOldName = "";

    /**
     * Must run after setContentView and before initData, which writes into city_txt and the title
     * view; it also wires the list, refresh layout and filter buttons to this activity.
     */
    private void initviews() {
        context = this;
        comm_top_bar_mid_text = findViewById(R.id.comm_top_bar_mid_text);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        mlv_user = (RecyclerView) findViewById(R.id.lv_user);
        msrl_user = (SmartRefreshLayout) findViewById(R.id.srl_user);
        iv_city = (ImageView) findViewById(R.id.iv_city);
        iv_degree = (ImageView) findViewById(R.id.iv_degree);
        iv_salary = (ImageView) findViewById(R.id.iv_salary);
        iv_work = (ImageView) findViewById(R.id.iv_work);
        userAdapter = new HomeUserAdapter(context, 1);
        userAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // A tap during a pending request is dropped so it cannot read a userList that the
                // reply is about to clear or replace.
                if (is_loading) {
                    return;
                }
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", userList.get(position).getUserId());
                intent.putExtra("userName", userList.get(position).getUserName());
                intent.putExtra("dateEn", userList.get(position).getLastLoginDateEn());
                // posId is added only when the company config holds at least one published post,
                // and then it is the first one's id.
                if (CompanyConfig.getInstance().getPublishPostList() != null && CompanyConfig.getInstance().getPublishPostList().size() > 0) {
                    intent.putExtra("posId", CompanyConfig.getInstance().getPublishPostList().get(0).getPosId());
                }
                intent.putExtra("fromUri","1");
                startActivity(intent);
            }
        });
        msrl_user.setOnRefreshListener(this);
        msrl_user.setOnLoadMoreListener(this);
        mlv_user.setLayoutManager(new LinearLayoutManager(context));
        mlv_user.setAdapter(userAdapter);
        // With auto load-more off, the next page is fetched only when the user pulls up at the end
        // of the list.
        msrl_user.setEnableAutoLoadMore(false);
        findViewById(R.id.city_lay).setOnClickListener(this);
        city_txt = (TextView) findViewById(R.id.city_txt);
        findViewById(R.id.degree_lay).setOnClickListener(this);
        findViewById(R.id.salary_lay).setOnClickListener(this);
        findViewById(R.id.work_lay).setOnClickListener(this);
        degree_txt = (TextView) findViewById(R.id.degree_txt);
        select_lay = findViewById(R.id.select_lay);
        salary_txt = (TextView) findViewById(R.id.salary_txt);
        exp_txt = (TextView) findViewById(R.id.exp_txt);

        /** 添加数据 */
        for (int i = 0; i < BottomView.wish_salary.length; i++) {
            // Each option takes its id from the *_value array and its label from the matching
            // array at the same index, so each value array must be at least as long as its label
            // array.
            TagItemEnity te = new TagItemEnity();
            te.id = BottomView.wish_salary_value[i];
            te.name = BottomView.wish_salary[i];
            salaryArray.add(te);
        }
        for (int i = 0; i < BottomView.workYear.length; i++) {
            TagItemEnity te = new TagItemEnity();
            te.id = BottomView.workYear_value[i];
            te.name = BottomView.workYear[i];
            expArray.add(te);
        }
        for (int i = 0; i < BottomView.pos_degree.length; i++) {
            TagItemEnity te = new TagItemEnity();
            te.id = BottomView.pos_degree_value[i];
            te.name = BottomView.pos_degree[i];
            degreeArray.add(te);
        }
    }

    /**
     * Type 0 and type 1 use the application's current city; type 2 takes the city, a keyword or a
     * post type from the Intent; any other value loads with the defaults behind a progress dialog.
     * For example, type 2 with no postTypeId and keyword "java" shows "java" as the title and
     * sends keyword=java.
     */
    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            comm_top_bar_mid_text.setText("最新简历");
            expectCityId = WuerbaApplication.getInstance().getCityId();
            city_txt.setText(WuerbaApplication.getInstance().getCityName());
            loadNetData();
        } else if (type == 2) {
            postTypeId = getIntent().getStringExtra("postTypeId");
            keyword = getIntent().getStringExtra("keyword");
            // A missing postTypeId extra is turned into "" so the equals checks here and in
            // loadNetData never meet null.
            if (postTypeId == null)
                postTypeId = "";
            if (!postTypeId.equals("")) {
                comm_top_bar_mid_text.setText(getIntent().getStringExtra("posTypeName"));
            } else {
                comm_top_bar_mid_text.setText(keyword);
            }
            expectCityId = getIntent().getStringExtra("selectCityid");
            city_txt.setText(getIntent().getStringExtra("selectCityName"));
            // The launcher's city is saved here so that the reset button in the area popup can
            // return to it.
            selectCityOldid = expectCityId;
            selectCityOldName = getIntent().getStringExtra("selectCityName");
            loadNetData();
        } else if (type == 1) {
            comm_top_bar_mid_text.setText("热门简历");
            expectCityId = WuerbaApplication.getInstance().getCityId();
            city_txt.setText(WuerbaApplication.getInstance().getCityName());
            loadNetData();
        } else {
            showProgressDialog(context, "");
            loadNetData();
        }
    }

    /**
     * The spinner is closed after a delay, and success also calls finishRefresh. Setting the page
     * to 1 makes the reply replace the list instead of appending to it.
     */
    @Override
    public void onRefresh(RefreshLayout arg0) {
        msrl_user.finishRefresh(1000);
        user_pageIndex = 1;
        loadNetData();
    }

    /**
     * The page is raised before the request so the reply appends the next page; if the device is
     * offline, loadNetData undoes the increase.
     */
    @Override
    public void onLoadMore(RefreshLayout arg0) {
        msrl_user.finishLoadMore(1000);
        user_pageIndex++;
        loadNetData();
    }

    /**
     * Builds the request only from fields that are set and posts it; the reply is parsed on the
     * callback. Offline it only rolls back the page. For example, a load-more from page 2 that set
     * the page to 3 goes back to 2, and a refresh at page 1 drops to 0 and is clamped back to 1.
     * No request is sent in that case and is_loading is left as it was.
     */
    public void loadNetData() {
        if (!CommonUtils.isNetWorkConnected(context)) {
            user_pageIndex--;
            if (user_pageIndex < 1)
                user_pageIndex = 1;
            return;
        }
        HashMap parms = new HashMap<>();
        if (!TextUtils.isEmpty(salary)) {
            parms.put("expectSalary", salary);
        }
        if (!TextUtils.isEmpty(expectCityId)) {
            parms.put("expectCityId", expectCityId);
        }
        // Both checks write the same key, so a chosen area replaces the city. For example, with a
        // city in expectCityId and an area picked in the popup, only the area id is sent.
        if (!TextUtils.isEmpty(areaId)) {
            parms.put("expectCityId", areaId);
        }
        if (!postTypeId.equals("")) {
            parms.put("jobIntentionId", postTypeId);
        }
        if (!TextUtils.isEmpty(exp)) {
            parms.put("userWorkYear", exp);
        }
        if (!TextUtils.isEmpty(degree)) {
            parms.put("userDegreeId", degree);
        }
        // hotFlag is sent only in type 1, and showOutsideResume only in the other modes.
        if (type == 1) {
            parms.put("hotFlag", "1");
        }
        if (!"".equals(keyword)) {
            parms.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(config.getCom_full_name())) {
            parms.put("companyName", config.getCom_full_name());
        }
        if (!TextUtils.isEmpty(config.getCom_simple_name())) {
            parms.put("companyShortName", config.getCom_simple_name());
        }
        // The requesting user's id is read from SettingsStore on every call rather than cached.
        parms.put("userId", SettingsStore.getSetting(context, 2));
        if (type != 1) {
            parms.put("showOutsideResume", "1");
        }
        parms.put("pageNo", user_pageIndex + "");
        parms.put("pageSize", "10");
        // This is set just before dispatch and cleared first thing in both callbacks, which gates
        // the item-click handler.
        is_loading = true;
        HttpNet.doHttpRequest(HttpNet.POST, "https://api.jobsite.example/search/searchResume.do", parms,
                new BaseCallBack() {
                    @Override
                    public void success(Object result) {
                        hideProgressDialog();
                        msrl_user.finishRefresh();
                        is_loading = false;
                        try {
                            List<PersonEntity> datas = new ArrayList<PersonEntity>();
                            JSONObject json = new JSONObject(result.toString());
                            // A code of 0 means the data array can be read; any other code shows
                            // the server's msg as a toast and leaves the list as it was.
                            if (json.getInt("code") == 0) {
                                JSONArray array = json.getJSONArray("data");
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        PersonEntity pe = new PersonEntity();
                                        pe.setUserId(obj.getString("userId"));
                                        // The sex id is turned into a label: "1" gives 男, "2"
                                        // gives 女, and anything else gives 保密.
                                        if (obj.getString("userSexId").equals("1")) {
                                            pe.setSex("男");
                                        } else if (obj.getString("userSexId").equals("2")) {
                                            pe.setSex("女");
                                        } else {
                                            pe.setSex("保密");
                                        }
                                        pe.setSalary(obj.getString("expectSalary"));
                                        pe.setUserName(obj.getString("userName"));
                                        pe.setDegree(obj.getString("degreeName"));
                                        // The photo is skipped when it is empty or the literal
                                        // text "null"; a value that does not start with "http" is
                                        // treated as a relative path and prefixed with the image
                                        // host.
                                        if (!TextUtils.isEmpty(obj.getString("userPhoto")) && !"null".equals(obj.getString("userPhoto"))) {
                                            if (obj.getString("userPhoto").startsWith("http")) {
                                                pe.setUserPhoto(obj.getString("userPhoto"));
                                            } else {
                                                pe.setUserPhoto("https://img.jobsite.example/" + obj.getString("userPhoto"));
                                            }
                                        }
                                        // Joins up to three intention names with "、" and skips the
                                        // second and third when they are empty or "null". For
                                        // example, "A", "null" and "C" give "A、C".
                                        StringBuilder userWantJob = new StringBuilder();
                                        userWantJob.append(obj.getString("jobIntentionName"));
                                        if (!"null".equals(obj.getString("secondJobIntentionName")) && !"".equals(obj.getString("secondJobIntentionName"))) {
                                            userWantJob.append("、").append(obj.getString("secondJobIntentionName"));
                                        }
                                        if (!"null".equals(obj.getString("thirdJobIntentionName")) && !"".equals(obj.getString("thirdJobIntentionName"))) {
                                            userWantJob.append("、").append(obj.getString("thirdJobIntentionName"));
                                        }
                                        pe.setUserWantJob(userWantJob.toString());
                                        pe.setCityName(obj.getString("cityName"));
                                        pe.setWork_year(CommonUtils.initWorkYearByUser(obj.getString("userWorkYear")));
                                        pe.setSelf_desc(obj.getString("highLightDes"));
                                        pe.setLastLoginDateEn(obj.getString("lastLoginDateEN"));
                                        // getInt, getBoolean and getString throw when a key is
                                        // missing, and the catch below then drops the whole page,
                                        // because datas is merged only after the loop.
                                        pe.setBackgroundFlag(obj.getInt("backgroundFlag"));
                                        pe.setVip(obj.getBoolean("isVip"));
                                        datas.add(pe);
                                    }
                                }
                                // A page-1 reply clears both the list and the adapter first, and
                                // any later page appends. setData always receives the whole
                                // accumulated list.
                                if (user_pageIndex == 1) {
                                    userList.clear();
                                    userAdapter.clearData();
                                }
                                if (datas.size() > 0) {
                                    userList.addAll(datas);
                                }
                                userAdapter.setData(userList);
                            } else {
                                showToastMsg(json.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The empty or complete state depends on the accumulated list, so it is
                        // still set after an error reply or a parse failure.
                        if (userList.size() == 0) {
                            showEmpty();
                        } else {
                            showComplete();
                        }
                    }

                    @Override
                    public void failed(Object errorMsg) {
                        hideProgressDialog();
                        msrl_user.finishRefresh();
                        is_loading = false;
                        if (userList.size() == 0) {
                            showEmpty();
                        } else {
                            showComplete();
                        }
                    }
                });
    }

    /**
     * Anchor view under which every filter popup drops down.
     */
    private View select_lay;//筛选布局
    /**
     * The popup currently open; dismiss() closes it and sets it to null, and each showPopWindow or
     * showCity call replaces it.
     */
    private PopupWindowUtil popUtil;//弹窗对象

    /**
     * Each filter button first greys all three filter labels through clear(), then sets flag so
     * the shared popup handlers know which list to use. The first city tap builds the area options
     * through showCityWindow; later taps reuse the list until it is cleared.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.city_lay:
                clear();
                flag = 3;
                if (cityArearList.size() == 0) {
                    showCityWindow();
                } else {
                    showCity();
                }
                break;
            case R.id.salary_lay:
                clear();
                flag = 0;
                showPopWindow(salary_txt, iv_salary);
                break;
            case R.id.work_lay:
                clear();
                flag = 1;
                showPopWindow(exp_txt, iv_work);
                break;
            case R.id.degree_lay:
                clear();
                flag = 2;
                showPopWindow(degree_txt, iv_degree);
                break;
            default:
                break;
        }
    }

    /**
     * Only the salary, experience and degree labels and arrows are reset; the city label is
     * handled by showCity's dismiss listener.
     */
    private void clear() {
        degree_txt.setTextColor(getResources().getColor(R.color.text_gray_new));
        salary_txt.setTextColor(getResources().getColor(R.color.text_gray_new));
        exp_txt.setTextColor(getResources().getColor(R.color.text_gray_new));
        iv_work.setImageResource(R.drawable.ic_user_dow);
        iv_salary.setImageResource(R.drawable.ic_user_dow);
        iv_degree.setImageResource(R.drawable.ic_user_dow);
    }

    /**
     * Shared by both popups and replaced each time one opens, so the item handlers always notify
     * the adapter of the popup on screen.
     */
    TagSelectAdapter tagAdapter;
    private GridView degree_wel,city_wels;
    private ImageView iv_city, iv_degree, iv_salary, iv_work;

    /**
     * 学历 经验 薪资 窗口
     */
    private void showPopWindow(final TextView txt, final ImageView iv) {
        iv.setImageResource(R.drawable.ic_user_dow_theme);
        txt.setTextColor(getResources().getColor(R.color.top_bg));
        popUtil = new PopupWindowUtil(context, R.layout.layout_choose);
        degree_wel = (GridView) popUtil.getView().findViewById(R.id.degree_wel);
        TextView reset = (TextView) popUtil.getView().findViewById(R.id.tv_reseting);
        TextView sure = (TextView) popUtil.getView().findViewById(R.id.tv_sure);
        popUtil.setAnimation(R.style.popupAnimation);
        popUtil.showAsDropDown(select_lay, R.id.ll_ask);
        switch (flag) {
            case 0://薪资
                salary_tag = -1;
                for (TagItemEnity item : salaryArray) {
                    if (item.id.equals(salary)) {
                        item.tag = 1;
                    } else {
                        item.tag = 0;
                    }
                }
                tagAdapter = new TagSelectAdapter(salaryArray, mBaseContext);
                break;
            case 1://工作经验
                exp_tag = -1;
                for (TagItemEnity item : expArray) {
                    if (item.id.equals(exp)) {
                        item.tag = 1;
                    } else {
                        item.tag = 0;
                    }
                }
                tagAdapter = new TagSelectAdapter(expArray, mBaseContext);
                break;
            case 2://学历
                degree_tag = -1;
                for (TagItemEnity item : degreeArray) {
                    if (item.id.equals(degree)) {
                        item.tag = 1;
                    } else {
                        item.tag = 0;
                    }
                }
                tagAdapter = new TagSelectAdapter(degreeArray, mBaseContext);
                break;
            default:
                break;
        }
        degree_wel.setAdapter(tagAdapter);
        degree_wel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A tap only records the pending index and label and moves the highlight; the
                // filter field itself changes only when the confirm button is pressed.
                if (flag == 0) {
                    salary_tag = arg2;
                    salary_text = salaryArray.get(arg2).name;
                    for (TagItemEnity item : salaryArray) {
                        item.tag = 0;
                    }
                    salaryArray.get(arg2).tag = 1;
                } else if (flag == 1) {
                    exp_tag = arg2;
                    work_exp = expArray.get(arg2).name;
                    for (TagItemEnity item : expArray) {
                        item.tag = 0;
                    }
                    expArray.get(arg2).tag = 1;
                } else if (flag == 2) {
                    degree_tag = arg2;
                    degree_text = degreeArray.get(arg2).name;
                    for (TagItemEnity item : degreeArray) {
                        item.tag = 0;
                    }
                    degreeArray.get(arg2).tag = 1;
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset puts back the default value and label for the open filter, closes the
                // popup and reloads from page 1.
                user_pageIndex = 1;
                switch (flag) {
                    case 0:
                        salary = "0";
                        salary_tag = -1;
                        txt.setText("薪资不限");
                        break;
                    case 1:
                        exp = "-2";
                        exp_tag = -1;
                        txt.setText("经验不限");
                        break;
                    case 2:
                        degree = "5";
                        degree_tag = -1;
                        txt.setText("学历不限");
                        break;
                }
                dismiss();
                // autoRefresh fires onRefresh, which sets page 1 and calls loadNetData, so the
                // reload goes through the same path as a pull-down.
                msrl_user.autoRefresh();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (flag) {
                    case 0:
                        // -1 means nothing was tapped since the popup opened, so the popup just
                        // closes and no request is made.
                        if (salary_tag == -1) {
                            popUtil.dismiss();
                            return;
                        }
                        // The pending index becomes the filter value, and its label is shown on
                        // the button that opened the popup.
                        salary = salaryArray.get(salary_tag).id;
                        txt.setText(salary_text);
                        break;
                    case 1:
                        if (exp_tag == -1) {
                            popUtil.dismiss();
                            return;
                        }
                        exp = expArray.get(exp_tag).id;
                        txt.setText(work_exp);
                        break;
                    case 2:
                        if (degree_tag == -1) {
                            popUtil.dismiss();
                            return;
                        }
                        degree = degreeArray.get(degree_tag).id;
                        txt.setText(degree_text);
                        break;
                }
                dismiss();
                msrl_user.autoRefresh();
            }
        });
        // Runs on every way the popup can close, including reset and confirm, and puts the button
        // back to grey with a down arrow.
        popUtil.setDissMissClick(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                txt.setTextColor(getResources().getColor(R.color.text_gray_new));
                iv.setImageResource(R.drawable.ic_user_dow);
            }
        });
    }

    /**
     * setCompoundDrawables draws only within the drawable's bounds, so the bounds are first set to
     * its minimum size.
     */
    private void setDrowableRight(TextView txt, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txt.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * 筛选区域
     */
    private void showCity() {
        iv_city.setImageResource(R.drawable.ic_user_dow_theme);
        city_txt.setTextColor(getResources().getColor(R.color.top_bg));
        popUtil = new PopupWindowUtil(context, R.layout.layout_choose_city);
        city_wels = (GridView) popUtil.getView().findViewById(R.id.city_wel);
        TextView reset = (TextView) popUtil.getView().findViewById(R.id.tv_reseting);
        TextView sure = (TextView) popUtil.getView().findViewById(R.id.tv_sure);
        View changeView = popUtil.getView().findViewById(R.id.tv_change);
        tagAdapter = new TagSelectAdapter(cityArearList, context);
        city_wels.setAdapter(tagAdapter);
        city_wels.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                city_tag = arg2;
                city = cityArearList.get(arg2).name;
                new_areaId = cityArearList.get(arg2).id;
                // Only the tapped option keeps tag 1, so the grid always highlights a single area.
                for (int i = 0; i < cityArearList.size(); i++) {
                    if (arg2 == i) {
                        cityArearList.get(i).tag = 1;
                    } else {
                        cityArearList.get(i).tag = 0;
                    }
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
        popUtil.setAnimation(R.style.popupAnimation);
        popUtil.showAsDropDown(select_lay, R.id.ll_city);
        // Opens the city picker with request code 101; its result is handled in onActivityResult.
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUtil.dismiss();
                Intent intent = new Intent(context, PickCityActivity.class);
                startActivityForResult(intent, 101);
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the launcher's city and clears the area choice and option list, so the
                // next city tap rebuilds them. The selectCityOld* fields are filled only in type 2
                // and stay empty in the other modes. This reloads by calling loadNetData directly
                // instead of autoRefresh.
                expectCityId = selectCityOldid;
                city_txt.setText(selectCityOldName);
                cityArearList.clear();
                areaId = "";
                city_tag = -1;
                user_pageIndex = 1;
                showProgressDialog(context, "");
                loadNetData();
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (city_tag == -1) {
                    popUtil.dismiss();
                    return;
                }
                // areaId is set before the reload, so loadNetData sends the chosen area in place
                // of expectCityId.
                dismiss();
                user_pageIndex = 1;
                city_txt.setText(city);
                areaId = new_areaId;
                showProgressDialog(context, "");
                loadNetData();
            }
        });
        popUtil.setDissMissClick(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                city_txt.setTextColor(context.getResources().getColor(R.color.new_text_gray_deep));
                iv_city.setImageResource(R.drawable.ic_user_dow);

            }
        });
    }

    /**
     * When areaId is not empty, it takes the place of expectCityId both in requests and in
     * showCityWindow's lookup; new_areaId holds the tapped area until confirm.
     */
    private String areaId = "";
    private String new_areaId = "";
    /**
     * Called once UpdateDataUtil has loaded the area data; it runs showCityWindow again, which
     * then finds data and builds the options.
     */
    private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {
        @Override
        public void success() {
            showCityWindow();
        }
    };

    /**
     * Does nothing when no popup is open and sets popUtil to null after closing it; onDestroy
     * calls it so that an open popup closes along with the activity.
     */
    private void dismiss() {
        if (popUtil != null) {
            popUtil.dismiss();
            popUtil = null;
        }
    }

    /**
     * Pending selections from the open popup: each index is -1 until an option is tapped, and the
     * text fields hold that option's label.
     */
    private String city = "地区";
    private int city_tag = -1;
    private String salary_text = "薪资要求";
    private int salary_tag = -1;
    private String degree_text = "学历要求";
    private int degree_tag = -1;
    private String work_exp = "工作经验";
    private int exp_tag = -1;
    /**
     * Says which popup is open: 0 salary, 1 experience, 2 degree, 3 city.
     */
    private int flag = 0;

    class DegreeItem {
        String degreeId;
        String degreeName;

    }

    /**
     * The area options for the current city, built only when empty; reset and a new city pick
     * clear it.
     */
    private ArrayList<TagItemEnity> cityArearList = new ArrayList<TagItemEnity>();
    /**
     * Copies of the application's three region lists; the matching below treats list2 entries as
     * children of list1 ids and list3 entries as children of list2 ids, linked by supId.
     */
    private ArrayList<CityEntity> list1 = new ArrayList<CityEntity>();
    private ArrayList<CityEntity> list2 = new ArrayList<CityEntity>();
    private ArrayList<CityEntity> list3 = new ArrayList<CityEntity>();

    /**
     * When the application has no region data yet, this asks UpdateDataUtil to load it and runs
     * again through the listener. Otherwise it finds the id (areaId if set, else expectCityId) in
     * each tier, appends the matching options and opens the popup.
     */
    private void showCityWindow() {
        if (WuerbaApplication.getInstance().getList1().size() != 0) {
            list1.clear();
            list2.clear();
            list3.clear();
            list1.addAll(WuerbaApplication.getInstance().getList1());
            list2.addAll(WuerbaApplication.getInstance().getList2());
            list3.addAll(WuerbaApplication.getInstance().getList3());

            String id = "";
            if (!TextUtils.isEmpty(expectCityId)) {
                id = expectCityId;
            }
            if (!TextUtils.isEmpty(areaId)) {
                id = areaId;
            }

            for (int i = 0; i < list1.size(); i++) {
                // These four ids are handled apart: an "所有区" option for the id itself is followed
                // by the list3 entries whose supId is the id's first three characters plus "1".
                // For example, "0500" collects the entries with supId "0501".
                if ("0500".equals(id) || "0100".equals(id) || "0200".equals(id) || "0600".equals(id)) {

                    String supId = id.substring(0, 3) + "1";
                    TagItemEnity allCity = new TagItemEnity();
                    allCity.id = id;
                    allCity.name = "所有区";
                    cityArearList.add(allCity);

                    for (int j = 0; j < list3.size(); j++) {
                        if (list3.get(j).getSupId().equals(supId)) {
                            TagItemEnity ce = new TagItemEnity();
                            ce.id = list3.get(j).getCityId();
                            ce.name = list3.get(j).getCityName();
                            cityArearList.add(ce);
                        }
                    }
                    break;
                }
                // An id in the top tier lists its list2 children.
                if (list1.get(i).getCityId().equals(id)) {
                    for (int k = 0; k < list2.size(); k++) {
                        if (list2.get(k).getSupId().equals(id)) {
                            TagItemEnity ce = new TagItemEnity();
                            ce.id = list2.get(k).getCityId();
                            ce.name = list2.get(k).getCityName();
                            cityArearList.add(ce);
                        }
                    }
                    break;
                }

            }
            // An id in the middle tier lists its list3 children, with a leading "所有区" option that
            // keeps the same id. If it has no children, its list2 siblings (those with the same
            // supId, itself included) are listed with no "所有区" option.
            for (int i = 0; i < list2.size(); i++) {
                if (list2.get(i).getCityId().equals(id)) {
                    TagItemEnity allCity = new TagItemEnity();
                    allCity.id = id;
                    allCity.name = "所有区";

                    for (int j = 0; j < list3.size(); j++) {
                        if (list3.get(j).getSupId().equals(id)) {
                            TagItemEnity ce = new TagItemEnity();
                            ce.id = list3.get(j).getCityId();
                            ce.name = list3.get(j).getCityName();
                            cityArearList.add(ce);
                        }
                    }

                    if (cityArearList.size() == 0) {

                        for (int j = 0; j < list2.size(); j++) {
                            if (list2.get(i).getSupId().equals(list2.get(j).getSupId())) {
                                TagItemEnity tie = new TagItemEnity();
                                tie.id = list2.get(j).getCityId();
                                tie.name = list2.get(j).getCityName();
                                cityArearList.add(tie);
                            }
                        }
                    } else {
                        cityArearList.add(0, allCity);
                    }
                    break;
                }
            }
            // An id in the bottom tier gets an "所有区" option carrying its parent's id, then every
            // list3 entry under that parent, itself included; the four ids handled above stop this
            // loop at once.
            for (int i = 0; i < list3.size(); i++) {
                if ("0500".equals(id) || "0100".equals(id) || "0200".equals(id) || "0600".equals(id)) {
                    break;
                }
                if (list3.get(i).getCityId().equals(id)) {
                    TagItemEnity allCity = new TagItemEnity();
                    allCity.id = list3.get(i).getSupId();
                    allCity.name = "所有区";
                    cityArearList.add(0, allCity);
                    for (int j = 0; j < list3.size(); j++) {
                        if (list3.get(i).getSupId().equals(list3.get(j).getSupId())) {
                            TagItemEnity ce = new TagItemEnity();
                            ce.id = list3.get(j).getCityId();
                            ce.name = list3.get(j).getCityName();
                            cityArearList.add(ce);
                        }
                    }
                    break;
                }

            }
            // The popup opens even when no tier matched, and then its grid is empty.
            showCity();
        } else {
            new UpdateDataUtil(context, listener).loadAreaData();
        }
    }

    /**
     * Company profile singleton; its full and short names go into each request when they are set.
     */
    private CompanyConfig config;

    /**
     * config must be set before initData, because initData's first loadNetData reads it; initviews
     * must come after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_key_resume_list);
        config = CompanyConfig.getInstance();
        initviews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismiss();
    }

    /**
     * Only result code 256 for request 101 is accepted. The chosen city replaces expectCityId, the
     * area choice and option list are cleared, and page 1 is loaded for that city.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 256 && requestCode == 101) {
            city_txt.setText(data.getStringExtra("name"));
            city_txt.setTag(data.getStringExtra("id"));
            expectCityId = data.getStringExtra("id");
            msrl_user.finishRefresh(1000);
            user_pageIndex = 1;
            areaId = "";
            city_tag = -1;
            cityArearList.clear();
            showProgressDialog(context, "");
            loadNetData();
        }
    }
}
