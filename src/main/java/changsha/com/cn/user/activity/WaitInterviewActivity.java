/*
 * Shows the user's interview invitations as a paged list, fetched by POST ten at a time, with
 * pull-to-refresh and loading of the next page when the list is scrolled to its bottom. Every
 * fetch goes through loadData, whose action code chooses how results land: 1 is the first load and
 * 2 a refresh, and both replace the list, while 3 appends. The fields pageIndex, loading and
 * curLvDataState are shared between the scroll handler and the request callbacks, so a next-page
 * request starts only when the last page reported more data and no request is in flight. The
 * footer row shows the current status text, and onResume reloads page 1 once whenever setting 41
 * holds "true".
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.user.adapter.UserInterviewAdapter;
import changsha.com.cn.user.entity.InterViewEnity;

import app.storage.SettingsStore;

import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:等待面试
 */
public class WaitInterviewActivity extends BaseActivity implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    // 本地变量
    private Context context;
    // 分页查询数据使用数据
    private int pageIndex = 1;
    /**
     * Paging state as set in this class: 4 means all pages are loaded, 5 means another page may
     * exist or a failed page can be retried, and 6 means the first page was empty. Only 5 lets the
     * scroll handler start a request.
     */
    private int curLvDataState;
    /**
     * True from the start of a request until its callback finishes, so a second scroll to the
     * bottom cannot start an overlapping request.
     */
    private boolean loading = false;
    // List
    private List<InterViewEnity> list = new ArrayList<>();
    // 显示list
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    private ListView listview;
    private UserInterviewAdapter adapter;
    private SwipeRefreshLayout msrl_contact;
    /**
     * The tvTitle field is bound to text_name_title and written in the success callback; a local
     * variable of the same name in initView holds the top-bar title instead.
     */
    private TextView tvTitle, tvName;
    /**
     * Switched in the callback: the empty layout shows only when page 1 returns no items, and the
     * content layout shows whenever a page has items.
     */
    private View lineaEmpty, lineaContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_interview);
        // Must be assigned before initView, which uses it to inflate the footer and read settings.
        context = this;
        initView();
    }

    private void initView() {
        // Inflated with no parent because the ListView attaches it through addFooterView.
        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);

        tvName = findViewById(R.id.text_name);
        tvTitle = findViewById(R.id.text_name_title);
        // The greeting uses stored setting 10, and the text stays as shown until the list loads.
        tvName.setText("尊敬的牛人 " + SettingsStore.getSetting(context, 10) + "\n" + "您还没有收到面试邀请");
        /* 头部导航点击事件 */
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        // This local shadows the tvTitle field, so the field still refers to text_name_title.
        TextView tvTitle = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        tvTitle.setText(R.string.wait_interview);
        TextView btRight = (TextView) findViewById(R.id.comm_top_bar_right_btn);
        btRight.setVisibility(View.VISIBLE);
        btRight.setBackgroundResource(R.mipmap.img_interview_rt);
        btRight.setOnClickListener(this);
        findViewById(R.id.bt_find_pos).setOnClickListener(this);


        lineaContent = findViewById(R.id.linea_content);
        lineaEmpty = findViewById(R.id.linea_empty);
        listview = (ListView) findViewById(R.id.list_wait);
        // The footer is added before setAdapter, the order older platform versions required. It
        // then sits at adapter position list.size(), which the scroll check relies on.
        listview.addFooterView(footer_view);
        listview.setOnItemClickListener(this);
        adapter = new UserInterviewAdapter(context, list);
        listview.setAdapter(adapter);
        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        msrl_contact.setOnRefreshListener(this);
        listview.setOnScrollListener(this);
        // First load of page 1 with action 1, which replaces the list contents.
        loadData(pageIndex, 1);
    }


    /**
     * 获取数据
     */
    private void loadData(final int page, final int listview_action) {
        // Offline path. State 5 keeps the next scroll able to retry, and pageIndex is rolled back
        // because the scroll handler has already incremented it, but never below 1. Example: on
        // page 2, a scroll raises pageIndex to 3, and going offline here sets it back to 2.
        if (!CommonUtils.isNetWorkConnected(context)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            loading = false;
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
            return;
        }
        loading = true;
        // The page argument becomes the current page, and the callbacks below read pageIndex to
        // tell a first page from a later one.
        pageIndex = page;
        // Page size is fixed at 10, and the callback's "< 10" and "== 10" checks depend on it. The
        // person id comes from setting 2.
        HashMap params = new HashMap<>();
        params.put("personId", SettingsStore.getSetting(context, 2));
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", "10");
        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "http://service.example/interview/getBossInterviewListByUserIdAndInterViewStatus", params, new BaseCallBack() {
                    @Override
                    public void success(Object responseInfo) {
                        footer_textview.setVisibility(View.VISIBLE);
                        // A response of exactly "0" is treated as a request error; state 5 keeps a
                        // retry possible.
                        if ("0".equals(responseInfo.toString())) {
                            curLvDataState = 5;
                            footer_textview.setText(getString(R.string.http_exception_error));
                        } else {
                            try {
                                JSONObject object = new JSONObject(responseInfo.toString());
                                List<InterViewEnity> tmpList = new ArrayList<>();
                                // Only code 0 is parsed. Any other code leaves the list unchanged
                                // but still reaches the cleanup after the try block.
                                if (object.getInt("code") == 0) {
                                    JSONArray array = object.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject data = array.getJSONObject(i);
                                        InterViewEnity en = new InterViewEnity();
                                        // Each item's company is nested in
                                        // positionDTO.myCompanyDTO. The position label is the
                                        // company short name, two spaces, then the post name.
                                        JSONObject company = data.getJSONObject("positionDTO").getJSONObject("myCompanyDTO");
                                        en.setPos_name(company.getString("companyShortName") + "  " + data.getJSONObject("positionDTO").getString("postName"));
                                        en.setUser_name(company.getJSONObject("myUsers").getString("userName"));
                                        en.setPersonId(data.getInt("personId"));
                                        // bossId is filled from the item's posId field.
                                        en.setBossId(data.getInt("posId"));
                                        en.setInterViewAddress(data.getString("interViewAddress"));
                                        // The photo address is the media host prefix plus the
                                        // userPhoto path of the company's user.
                                        en.setUser_photo("https://media.example/" + company.getJSONObject("myUsers").getString("userPhoto"));
                                        en.setInterViewStatus(data.getInt("interViewStatus"));
                                        en.setInterview_id(data.getString("id"));

                                        en.setInterViewDay(data.getString("interViewDay"));
                                        en.setInterViewHour(data.getString("interViewHour"));
                                        en.setInterViewYear(data.getString("interViewYear"));
                                        en.setInterViewMonth(data.getString("interViewMonth"));
                                        tmpList.add(en);
                                    }
                                    // The count comes from the response's count field, not from
                                    // the size of this page, and is wrapped in a font tag built
                                    // from the txt_color string so Html.fromHtml can style it.
                                    String titleTxt = "尊敬的牛人 " + SettingsStore.getSetting(context, 10) + "，您好，近期您有<font "
                                            + getString(R.string.txt_color) + ">" + object.getInt("count") + "</font>" + "个面试安排";
                                    tvTitle.setText(Html.fromHtml(titleTxt));
                                    if (tmpList.size() > 0) {
                                        lineaEmpty.setVisibility(View.GONE);
                                        lineaContent.setVisibility(View.VISIBLE);
                                        // Action 3, from scrolling, appends the page; actions 1
                                        // and 2 replace everything with it.
                                        switch (listview_action) {
                                            case 3: {
                                                list.addAll(tmpList);
                                                adapter.notifyDataSetChanged();
                                                break;
                                            }
                                            case 1:
                                            case 2: {
                                                list.clear();
                                                list.addAll(tmpList);
                                                adapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                        // 更新状态
                                        if (tmpList.size() < 10) {
                                            curLvDataState = 4;
                                            footer_textview.setText("已全部加载");
                                        } else if (tmpList.size() == 10) {
                                            curLvDataState = 5;
                                            footer_textview.setText("加载更多");
                                        }
                                    } else {
                                        // An empty first page switches to the empty layout. An
                                        // empty later page only marks the end.
                                        if (pageIndex == 1) {
                                            lineaEmpty.setVisibility(View.VISIBLE);
                                            lineaContent.setVisibility(View.GONE);
                                            curLvDataState = 6;
                                            footer_textview.setText("暂无数据");
                                        } else {
                                            curLvDataState = 4;
                                            footer_textview.setText("加载完毕");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse errors are only printed; control still reaches the
                                // cleanup, so the spinner and the loading flag are always reset.
                                e.printStackTrace();
                            }
                        }
                        // Runs after every success outcome so pull-to-refresh stops and the next
                        // scroll can load again.
                        SwipeRefUtils.setStopRefreshing(msrl_contact);
                        footer_progressbar.setVisibility(View.GONE);
                        loading = false;
                    }

                    @Override
                    public void failed(Object errorInfo) {
                        // Transport failure: same rollback as the offline path, with state 5 so
                        // scrolling to the bottom retries the same page.
                        curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        pageIndex--;
                        if (pageIndex < 1) {
                            pageIndex = 1;
                        }
                        SwipeRefUtils.setStopRefreshing(msrl_contact);
                        footer_progressbar.setVisibility(View.GONE);
                        loading = false;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting 41 set to "true" forces a refresh of page 1 (action 2), and resetting it to
        // "false" makes that happen only once per set.
        if ("true".equals(SettingsStore.getSetting(context, 41))) {
            loadData(1, 2);
            SettingsStore.putSetting(context, 41, "false");
        }
    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and replaces the list.
        pageIndex = 1;
        loadData(pageIndex, 2);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Position list.size() is the footer, so this fires only when scrolling stops with the
        // footer visible. Example: with 10 items the footer is at position 10.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listview.getLastVisiblePosition() == (list.size()) && listview.getChildCount() > 0) {
            // getChildAt indexes only the visible children, so the adapter position is turned into
            // an offset from the first visible one.
            int lastChildPosition = listview.getLastVisiblePosition() - listview.getFirstVisiblePosition();
            View lastChild = listview.getChildAt(lastChildPosition);
            // 判断是否到达底部
            if (lastChild.getBottom() == listview.getBottom() - listview.getPaddingBottom()) {
                //判断是否有数据
                if (curLvDataState == 5 && !loading) {
                    // Incremented before the request; loadData rolls it back if the device is
                    // offline or the request fails.
                    pageIndex++;
                    listview.setTag(7);
                    footer_textview.setText("载入中...");
                    footer_progressbar.setVisibility(View.VISIBLE);
                    loadData(pageIndex, 3);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn: {
                finish();
                break;
            }
            case R.id.comm_top_bar_right_btn: {
                // Opens the interview screen with type 1.
                Intent intent = new Intent(context, GetInterviewActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            }
            case R.id.bt_find_pos: {
                // The empty-state button opens the main position screen.
                startActivity(new Intent(context, NewUserMainAcivity.class));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
        // Taps on the footer row are ignored. No header views are added, so other positions index
        // list directly.
        if (arg1 == footer_view) {
            return;
        }
        String interview_id = list.get(arg2).getInterview_id();
        Intent intent = new Intent(WaitInterviewActivity.this, InterViewActivity.class);
        // Only the interview id is passed, so the detail screen must load the rest itself.
        intent.putExtra("interview_id", interview_id);
        startActivity(intent);
    }
}
