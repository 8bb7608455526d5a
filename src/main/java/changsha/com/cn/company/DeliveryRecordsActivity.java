/*
 * Shows a paged, filterable list of candidates who delivered resumes to the stored account and
 * opens a candidate's detail screen on tap. The filters live in fields: read state, position id,
 * city id, and the salary, experience and degree codes. Each filter change, pull-to-refresh or
 * qualifying return from a child screen clears userList, sets user_pageIndex to 1 and calls
 * loadNetData. loadNetData sends every non-empty filter with the page number and appends the
 * returned page, while load-more only advances the page before loading. Three popups set the
 * filters, and the back key and top-bar back button share one exit route.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.PopupWindowUtil;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.company.adapter.PosAdapter;
import changsha.com.cn.company.adapter.ResumeClassAdapter;
import changsha.com.cn.dao.ResumeClassDao;
import changsha.com.cn.user.activity.LoginActivity;
import changsha.com.cn.user.activity.PickCityActivity;
import changsha.com.cn.user.entity.PersonEntity;
import changsha.com.cn.user.entity.PostEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import changsha.com.cn.common.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;

/**
 * 公司
 * 投递记录
 */
public class DeliveryRecordsActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    //投递人才
    private RecyclerView mlv_user;
    /**
     * Its refresh and load-more gestures arrive in onRefresh and onLoadMore, which drive all
     * paging.
     */
    private SmartRefreshLayout msrl_user;
    private ResumeClassAdapter userAdapter;
    private PosAdapter posAdapter;
    /**
     * Shared with userAdapter, which renders this same list, so every change to it must be
     * followed by userAdapter.notifyDataSetChanged().
     */
    private List<PersonEntity> userList = new ArrayList<>();
    /**
     * popupWindowUtil holds the read-state popup, which dissmissPopu closes. popUtil holds
     * whichever ask or position popup opened last. Both are set to null after dismissal, so
     * onDestroy dismisses only popups still open.
     */
    private PopupWindowUtil popupWindowUtil, popUtil;
    /**
     * 1-based page number sent as pageNo. It is reset to 1 together with clearing userList to
     * start over, raised by onLoadMore, and stepped back on failure, never below 1.
     */
    private int user_pageIndex = 1;
    /**
     * An empty string means no read filter, because loadNetData leaves out empty values. The
     * initial "0" matches the title text set in initView.
     */
    private String isRead = "0";//是否已读:0未读，1已读
    private TextView btn_all;
    private TextView btn_yes;
    private TextView btn_no;
    private TextView btn_wait;
    private TextView comm_top_bar_mid_text;
    private TextView city_text, ask_text, pos_text;
    /**
     * Empty means all positions; showPosWindow also uses it to choose between highlighting pos_all
     * and highlighting the chosen position.
     */
    private String posId = "";
    private String expectCityId = "";//期望工作城市id
    /**
     * These three defaults are exactly what the reset button restores. Because they are non-empty,
     * loadNetData always sends them. A chip click replaces each one with the tag string of the
     * chosen chip.
     */
    private String expectSalary = "0";//期望工资
    private String userWorkYear = "-2";//经验
    private String userDegreeId = "5";//学历
    private TextView pos_all;
    RecyclerView lv_pos;
    AutomaticWrapLayout work_Wel, salaryWel, degreeWel;
    Context context;
    /**
     * Read from the "type" extra in onCreate; used only when leaving, where a value of 0 or a true
     * fromUm enables the exit routing.
     */
    private int type = 0;//0 自己进来的  需要判断  从公司进 ，从应聘者进  1 从其他页面跳进来的 直接finish
    private boolean fromUm = false;

    /**
     * Pairs a chip label with the value sent to the server; one class serves the salary,
     * experience and degree groups.
     */
    class DegreeItem {
        String degreeName;
        String degreeId;
    }

    /**
     * Positions shown in the position popup and shared with posAdapter. They are fetched only when
     * the list is empty at the moment the popup opens.
     */
    private ArrayList<PostEntity> list = new ArrayList<>();
    /**
     * Index into list of the chosen position; passed to posAdapter.setIndex so it stays
     * highlighted while posId is non-empty.
     */
    private int index = -1;
    private ArrayList<DegreeItem> salaryArray = new ArrayList<>();
    private ArrayList<DegreeItem> expArray = new ArrayList<>();
    private ArrayList<DegreeItem> degreeArray = new ArrayList<>();
    /**
     * Selected chip index for each ask-popup group, so reopening the popup highlights the previous
     * choice; reset sets all three to 0.
     */
    private int salary_tag = 0;
    private int work_tag = 0;
    private int degree_tag = 0;

    /**
     * Gives every grid item mSpace pixels on its left, right and bottom, and only the item at
     * adapter position 0 a top gap as well.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;

        public SpaceItemDecoration(int Space) {
            mSpace = Space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom = mSpace;
            //只设置top，即第一条条目的top值，其余的不设置
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace;
            }
        }
    }

    /**
     * Closes the read-state popup and forgets it, so a second call, for example from onDestroy,
     * does nothing.
     */
    private void dissmissPopu() {
        if (popupWindowUtil != null) {
            popupWindowUtil.dismiss();
            popupWindowUtil = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_records_ui);
        context = this;
        // initView must come first, because loadNetData uses userAdapter and may call into the
        // views it sets up.
        initView();
        loadNetData();
        // These extras are read after the first load starts; only the exit paths in onClick and
        // onKeyDown use them.
        fromUm = getIntent().getBooleanExtra("um", false);
        type = getIntent().getIntExtra("type", 0);
    }

    /**
     * Rebuilds one chip group from list: each chip shows degreeName, carries degreeId as its tag,
     * and the chip at position is highlighted. A click uses type (1 salary, 2 experience, 3
     * degree) to store the tag in the matching filter, record the index and redraw the group. It
     * does not reload; only confirm or reset does. Example: clicking the third experience chip
     * sets userWorkYear to expArray.get(2).degreeId and work_tag to 2, then redraws with chip 2
     * highlighted.
     */
    private void initDegreeWel(final ArrayList<DegreeItem> list, AutomaticWrapLayout degree, final int type, final int position) {
        // Clearing first keeps a redraw from appending a second set of chips.
        degree.removeAllViews();
        for (int a = 0; a < list.size(); a++) {
            View view = View.inflate(context, R.layout.item_wels_item, null);
            final TextView textView = view.findViewById(R.id.text_left_title);
            textView.setText(list.get(a).degreeName);
            textView.setTag(list.get(a).degreeId);
            if (a == position) {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.item_tag_bg2);
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_gray_new));
                textView.setBackgroundResource(R.drawable.item_tag_white_bg);
            }
            degree.addView(view);
            // Final copy of the loop index so the anonymous listener captures this chip's own
            // position.
            final int index = a;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        expectSalary = textView.getTag().toString();
                        // Redraws through the salaryWel field, which showAskWindow pointed at this
                        // same group when the popup opened.
                        initDegreeWel(list, salaryWel, 1, index);
                        salary_tag = index;
                    } else if (type == 2) {
                        userWorkYear = textView.getTag().toString();
                        initDegreeWel(list, work_Wel, 2, index);
                        work_tag = index;
                    } else if (type == 3) {
                        userDegreeId = textView.getTag().toString();
                        initDegreeWel(list, degreeWel, 3, index);
                        degree_tag = index;
                    }
                }
            });
        }
    }

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        comm_top_bar_mid_text = findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setOnClickListener(this);
        comm_top_bar_mid_text.setText("未读");
        msrl_user = findViewById(R.id.srl_user);
        mlv_user = findViewById(R.id.lv_user);
        msrl_user.setOnRefreshListener(this);
        msrl_user.setOnLoadMoreListener(this);

        mlv_user.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives userList itself, so appending to or clearing that list changes what
        // it shows once notified.
        userAdapter = new ResumeClassAdapter(userList, this, 1);
        mlv_user.setAdapter(userAdapter);
        // With auto-load off, the next page is requested only through the layout's load-more
        // gesture into onLoadMore, not automatically on reaching the bottom.
        msrl_user.setEnableAutoLoadMore(false);
        //item点击事件
        userAdapter.setOnItemClickListener(new ResumeClassAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Ignores taps when no candidates are loaded.
                if (userList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", userList.get(position).getUserId());
                intent.putExtra("userName", userList.get(position).getUserName());
                intent.putExtra("dateEn", userList.get(position).getLastLoginDateEn());
                intent.putExtra("posId", userList.get(position).getPostId());
                intent.putExtra("fromUri", "1");
                // Request code 100: onActivityResult reloads from page 1 when this detail screen
                // returns result code 256.
                startActivityForResult(intent, 100);
            }
        });
        city_text = findViewById(R.id.city_text);
        city_text.setOnClickListener(this);
        ask_text = findViewById(R.id.ask_text);
        ask_text.setOnClickListener(this);
        pos_text = findViewById(R.id.pos_text);
        pos_text.setOnClickListener(this);
        // Builds the three chip sources by pairing each BottomView label array with its value
        // array index by index, so each value array must be at least as long as its label array.
        for (int a = 0; a < BottomView.wish_salary.length; a++) {
            DegreeItem degreeItem = new DegreeItem();
            degreeItem.degreeId = BottomView.wish_salary_value[a];
            degreeItem.degreeName = BottomView.wish_salary[a];
            salaryArray.add(degreeItem);
        }
        for (int a = 0; a < BottomView.workYear.length; a++) {
            DegreeItem degreeItem = new DegreeItem();
            degreeItem.degreeId = BottomView.workYear_value[a];
            degreeItem.degreeName = BottomView.workYear[a];
            expArray.add(degreeItem);
        }
        for (int a = 0; a < BottomView.pos_degree.length; a++) {
            DegreeItem degreeItem = new DegreeItem();
            degreeItem.degreeId = BottomView.pos_degree_value[a];
            degreeItem.degreeName = BottomView.pos_degree[a];
            degreeArray.add(degreeItem);
        }
    }

    //获取岗位
    private void loadPosData() {
        // Sends stored setting 2 as userId. On code 0 it parses each posId and postName into list,
        // then notifies posAdapter.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(context, 2));
        params.put("workType", "3");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/position/getPositionsByUserId.do", params, new BaseCallBack() {
            @Override
            public void success(Object o) {
                try {
                    // Cleared before parsing; on a JSON error the list keeps only the entries
                    // parsed before the error.
                    list.clear();
                    JSONObject jsonObject = new JSONObject(o.toString());
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // Compares the string form because a JSON null in data reads back as the
                        // text "null" through getString; in that case list stays empty.
                        if (!jsonObject.getString("data").equals("null")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int a = 0; a < array.length(); a++) {
                                JSONObject object = array.getJSONObject(a);
                                String posId = object.getString("posId");
                                String posName = object.getString("postName");
                                PostEntity entity = new PostEntity();
                                entity.setPosId(posId);
                                entity.setPosName(posName);
                                list.add(entity);
                            }
                        }
                        // posAdapter is never null here, because showPosWindow creates it before
                        // calling loadPosData.
                        posAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored; the list stays empty, so the next opening of the position
            // popup fetches again.
            @Override
            public void failed(Object o) {

            }
        });
    }

    //加载数据
    public void loadNetData() {
        // When offline, it undoes the page advance made by onLoadMore so the same page is
        // requested next time. Example: load-more moves page 1 to 2, and being offline brings it
        // back to 1. The empty layout appears only if nothing is already shown.
        if (!CommonUtils.isNetWorkConnected(context)) {
            user_pageIndex = user_pageIndex - 1;
            if (user_pageIndex < 1) {
                user_pageIndex = 1;
            }
            if (userList.size() == 0) {
                //显示空布局
                showEmpty();
            }
            userAdapter.notifyDataSetChanged();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bossId", SettingsStore.getSetting(context, 2));
        params.put("pageNo", "" + user_pageIndex);
        // Fixed page size of 10 rows per request.
        params.put("pageSize", "10");
        if (!TextUtils.isEmpty(posId)) {
            params.put("posId", posId);
        }
        if (!TextUtils.isEmpty(isRead)) {//是否已读:0未读，1已读,空字符 不分已读未读
            params.put("isRead", isRead);
        }
        if (!TextUtils.isEmpty(expectCityId)) {
            params.put("expectCityId", expectCityId);
        }
        // The three chip filters keep non-empty defaults, so they are sent unless a chip carries
        // an empty value.
        if (!TextUtils.isEmpty(userDegreeId)) {
            params.put("userDegreeId", userDegreeId);
        }
        if (!TextUtils.isEmpty(userWorkYear)) {
            params.put("userWorkYear", userWorkYear);
        }
        if (!TextUtils.isEmpty(expectSalary)) {
            params.put("expectSalary", expectSalary);
        }
        // ResumeClassDao delivers a list of PersonEntity to success, which the cast below relies
        // on.
        ResumeClassDao.getResumeList(HttpNet.POST, "http://api.example/favorite/get/deliver/list", params, new BaseCallBack() {
            @Override
            public void success(Object o) {
                msrl_user.finishRefresh();
                showComplete();
                List<PersonEntity> loadUserList = (ArrayList<PersonEntity>) o;
                if (loadUserList.size() > 0) {
                    // Results are appended, not replaced, so any caller wanting a fresh list must
                    // clear userList first, as every filter path does.
                    userList.addAll(loadUserList);
                }
                if (userList.size() == 0) {
                    //显示空布局
                    showEmpty();
                }
                userAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(Object o) {
                // The same page rollback as the offline branch, so a retry requests the page that
                // failed.
                user_pageIndex = user_pageIndex - 1;
                if (user_pageIndex < 1) {
                    user_pageIndex = 1;
                }
                if (userList.size() == 0) {
                    //显示空布局
                    showEmpty();
                }
                userAdapter.notifyDataSetChanged();
            }
        });
    }

    //选择提问
    private void showAskWindow() {
        // Arrow up and highlight colour while the popup is open; onDismiss puts both back.
        Util.setDrowableRight(context, ask_text, R.mipmap.tab_top_img_up);
        ask_text.setTextColor(getResources().getColor(R.color.top_bg));
        // A new popup is built on each open, and the chip-group fields are reassigned to its
        // views, which the chip listeners redraw through.
        popUtil = new PopupWindowUtil(context, R.layout.layout_choose_ask);
        degreeWel = popUtil.getView().findViewById(R.id.degree_wel);
        work_Wel = popUtil.getView().findViewById(R.id.work_wel);
        salaryWel = popUtil.getView().findViewById(R.id.salary_wel);
        TextView reSetting = popUtil.getView().findViewById(R.id.tv_reseting);
        TextView sure_btn = popUtil.getView().findViewById(R.id.tv_sure);
        //学历
        initDegreeWel(degreeArray, degreeWel, 3, degree_tag);
        //经验
        initDegreeWel(expArray, work_Wel, 2, work_tag);
        //期望月薪
        initDegreeWel(salaryArray, salaryWel, 1, salary_tag);

        popUtil.setAnimation(R.style.popupAnimation);
        popUtil.showAsDropDown(ask_text, R.id.ll_ask);
        popUtil.setDissMissClick(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setDrowableRight(context, ask_text, R.mipmap.tab_top_img_down);
                ask_text.setTextColor(getResources().getColor(R.color.text_gray));
            }
        });
        //重置
        reSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //学历
                initDegreeWel(degreeArray, degreeWel, 3, 0);
                //经验
                initDegreeWel(expArray, work_Wel, 2, 0);
                //期望月薪
                initDegreeWel(salaryArray, salaryWel, 1, 0);
                // Unlike chip clicks, reset restores the defaults and reloads at once from page 1.
                expectSalary = "0";
                userWorkYear = "-2";
                userDegreeId = "5";

                salary_tag = 0;
                work_tag = 0;
                degree_tag = 0;
                user_pageIndex = 1;
                userList.clear();
                loadNetData();
                if (popUtil != null) {
                    popUtil.dismiss();
                    popUtil = null;
                }
            }
        });
        //确定
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.setDrowableRight(context, ask_text, R.mipmap.tab_top_img_up_selct);
                // Confirm reloads from page 1 using whatever the chip clicks stored in the filter
                // fields.
                user_pageIndex = 1;
                userList.clear();
                loadNetData();
                if (popUtil != null) {
                    popUtil.dismiss();
                    popUtil = null;
                }
            }
        });
    }

    //选择岗位popupWindow
    private void showPosWindow() {
        // A new popup and adapter are made each time over the shared list, which is fetched only
        // while still empty.
        popUtil = new PopupWindowUtil(context, R.layout.layout_pos_ask);
        popUtil.setAnimation(R.style.popupAnimation);
        popUtil.showAsDropDown(pos_text, R.id.ll_ask);
        popUtil.setDissMissClick(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setDrowableRight(context, pos_text, R.mipmap.tab_top_img_down);
                pos_text.setTextColor(getResources().getColor(R.color.text_gray));
            }
        });
        lv_pos = popUtil.getView().findViewById(R.id.lv_pos);
        lv_pos.setLayoutManager(new GridLayoutManager(this, 2));
        posAdapter = new PosAdapter(list, context);
        // Adds a 10-pixel gap around each position in the two-column grid.
        lv_pos.addItemDecoration(new SpaceItemDecoration(10));
        lv_pos.setAdapter(posAdapter);
        if (list.size() == 0) {
            loadPosData();
        }
        pos_all = popUtil.getView().findViewById(R.id.pos_all);
        pos_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "All" clears posId, so loadNetData stops sending a position filter.
                userList.clear();
                user_pageIndex = 1;
                posId = "";
                loadNetData();
                if (popUtil != null) {
                    popUtil.dismiss();
                    popUtil = null;
                }
            }
        });
        posAdapter.setOnItemClickListener(new PosAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Keeps both the index, for highlighting next time, and the id, for the request.
                PostEntity postEntity = list.get(position);
                index = position;
                posId = postEntity.getPosId();
                userList.clear();
                user_pageIndex = 1;
                loadNetData();
                if (popUtil != null) {
                    popUtil.dismiss();
                    popUtil = null;
                }
            }
        });
        // An empty posId highlights pos_all and clears the adapter selection with -1; otherwise
        // the stored index is highlighted instead.
        if (posId.equals("")) {
            pos_all.setBackgroundResource(R.drawable.item_tag_bg);
            pos_all.setTextColor(getResources().getColor(R.color.white));
            posAdapter.setIndex(-1);
        } else {
            pos_all.setBackgroundResource(R.drawable.shape_range_bg);
            pos_all.setTextColor(getResources().getColor(R.color.text_black));
            posAdapter.setIndex(index);
            posAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                // Routing applies only when opened with fromUm or type 0. If setting 3 is "0" and
                // setting 5 is "2", CompanyMainActivity opens in a new task; if setting 3 is not
                // "0", LoginActivity opens. The screen always finishes. onKeyDown repeats this.
                if (fromUm || type == 0) {
                    if ("0".equals(SettingsStore.getSetting(context, 3))) {
                        if ("2".equals(SettingsStore.getSetting(context, 5))) {
                            startActivity(new Intent(context, CompanyMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                    }
                }
                finish();
                break;
            case R.id.comm_top_bar_mid_text:
                Util.setDrowableRight(context, comm_top_bar_mid_text, R.mipmap.tab_top_pull_up);
                //显示popupwindow
                popupWindowUtil = new PopupWindowUtil(context, R.layout.resume_class_top);
                popupWindowUtil.setAnimation(R.style.popupAnimation);
                btn_all = popupWindowUtil.getView().findViewById(R.id.btn_all);
                btn_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty isRead removes the read filter from the request.
                        isRead = "";
                        user_pageIndex = 1;
                        userList.clear();
                        loadNetData();
                        dissmissPopu();
                        comm_top_bar_mid_text.setText("全部");
                    }
                });
                btn_yes = popupWindowUtil.getView().findViewById(R.id.btn_yes);
                btn_yes.setText("未读");
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isRead = "0";
                        user_pageIndex = 1;
                        userList.clear();
                        loadNetData();
                        dissmissPopu();
                        comm_top_bar_mid_text.setText("未读");
                    }
                });
                btn_no = popupWindowUtil.getView().findViewById(R.id.btn_no);
                btn_no.setText("已读");
                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isRead = "1";
                        user_pageIndex = 1;
                        userList.clear();
                        loadNetData();
                        dissmissPopu();
                        comm_top_bar_mid_text.setText("已读");
                    }
                });
                btn_wait = popupWindowUtil.getView().findViewById(R.id.btn_wait);
                // Hides the fourth option and its divider, leaving all, unread and read.
                btn_wait.setVisibility(View.GONE);
                popupWindowUtil.getView().findViewById(R.id.line).setVisibility(View.GONE);
                // Must run after the three buttons are looked up, since setTextColor colours them.
                setTextColor();
                popupWindowUtil.showAsDropDown(comm_top_bar_mid_text, R.id.pop_listview);
                popupWindowUtil.setDissmiss(comm_top_bar_mid_text, R.mipmap.tab_top_pull_down);
                break;
            case R.id.city_text:
                //选择城市
                Intent intentCity = new Intent(context, PickCityActivity.class);
                // Request code 101: onActivityResult reads the chosen city's id and name.
                startActivityForResult(intentCity, 101);
                break;
            case R.id.ask_text:
                showAskWindow();
                break;
            case R.id.pos_text:
                showPosWindow();
                break;
        }
    }

    /**
     * Colours the button matching isRead with top_bg; any value other than "0" or "1", such as the
     * empty string, highlights the all button.
     */
    private void setTextColor() {
        if (isRead.equals("0")) {
            btn_all.setTextColor(getResources().getColor(R.color.text_black));
            btn_yes.setTextColor(getResources().getColor(R.color.top_bg));
            btn_no.setTextColor(getResources().getColor(R.color.text_black));
        } else if (isRead.equals("1")) {
            btn_all.setTextColor(getResources().getColor(R.color.text_black));
            btn_yes.setTextColor(getResources().getColor(R.color.text_black));
            btn_no.setTextColor(getResources().getColor(R.color.top_bg));
        } else {
            btn_all.setTextColor(getResources().getColor(R.color.top_bg));
            btn_yes.setTextColor(getResources().getColor(R.color.text_black));
            btn_no.setTextColor(getResources().getColor(R.color.text_black));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 256 is handled; any other result leaves the list unchanged.
        if (resultCode == 256) {
            switch (requestCode) {
                case 100:
                    userList.clear();
                    user_pageIndex = 1;
                    loadNetData();
                    break;
                case 101:
                    // The city id becomes a request filter, and its name replaces the city label.
                    expectCityId = data.getStringExtra("id");
                    String name = data.getStringExtra("name");
                    city_text.setText(name);
                    userList.clear();
                    user_pageIndex = 1;
                    loadNetData();
                    break;
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Ends the refresh spinner after 1000 ms whether or not the response has arrived; a
        // successful load also finishes it.
        msrl_user.finishRefresh(1000);
        user_pageIndex = 1;
        userList.clear();
        loadNetData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        msrl_user.finishLoadMore(1000);
        // Advances the page before loading; the offline and failure paths step it back.
        user_pageIndex++;
        loadNetData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back on ACTION_DOWN and returns true to consume it, so the default back handling
        // does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fromUm || type == 0) {
                if ("0".equals(SettingsStore.getSetting(context, 3))) {
                    if ("2".equals(SettingsStore.getSetting(context, 5))) {
                        startActivity(new Intent(context, CompanyMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses both popups so neither window outlives the activity.
        if (popUtil != null) {
            popUtil.dismiss();
            popUtil = null;
        }
        dissmissPopu();
    }
}
