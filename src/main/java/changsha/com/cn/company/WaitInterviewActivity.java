/*
 * Lists a boss's interviews in a ListView with a footer row that reports loading state, ten per
 * page, fetched for the boss id in setting 2. Loading has three entry points: onCreate and
 * onResume (action 1), swipe refresh (action 2), and scrolling fully to the footer (action 3).
 * Actions 1 and 2 replace the rows and action 3 appends them. pageIndex, loading and
 * curLvDataState are shared between the scroll listener and the request callbacks: load-more is
 * only started when the state is 5 and no request runs. Back from the top bar or the hardware key
 * may first route to the company main screen or to login, depending on stored settings.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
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
import changsha.com.cn.company.adapter.WaitInterviewAdapter;
import changsha.com.cn.user.activity.LoginActivity;
import changsha.com.cn.user.entity.InterViewEnity;

import app.storage.SettingsStore;
import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待面试
 */
@SuppressWarnings("deprecation")
public class WaitInterviewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private ListView listview;
    private View footer_view, lineaContent, lineaEmpty;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;
    private SwipeRefreshLayout msrl_contact;
    private WaitInterviewAdapter adapter;
    private TextView text_name, text_name_title;
    /**
     * Holds the rows shown by the adapter; the footer sits after them at position list.size().
     */
    private List<InterViewEnity> list = new ArrayList<InterViewEnity>();
    private Context context;
    /**
     * Page sent with the next request; callers set it before calling loadPosNetData, and it is
     * decremented again when a load-more attempt fails.
     */
    private int pageIndex = 1;
    /**
     * True while a request is outstanding; blocks further load-more attempts from the scroll
     * listener.
     */
    private boolean loading = false;
    /**
     * Footer state: 5 means another full page may exist and load-more is allowed, 4 means
     * everything is loaded, 6 means the first page came back empty.
     */
    private int curLvDataState;
    /**
     * Read from the "um" extra in onCreate; when true, leaving the screen goes through the same
     * routing as type 0.
     */
    private boolean redirectOnBack = false;
    private int type = 0; // 来源

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);

        TextView text_mid_title = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        text_mid_title.setText(R.string.wait_interview);
        TextView text_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
        text_right_btn.setVisibility(View.VISIBLE);
        text_right_btn.setBackgroundResource(R.mipmap.img_interview_rt);
        text_right_btn.setOnClickListener(this);

        findViewById(R.id.bt_find_pos).setOnClickListener(this);

        lineaContent = findViewById(R.id.linea_content);
        lineaEmpty = findViewById(R.id.linea_empty);
        text_name_title = (TextView) findViewById(R.id.text_name_title);
        // Inflated without a parent so it can be added as a list footer below.
        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        listview = (ListView) findViewById(R.id.list_wait);
        listview.setOnItemClickListener(this);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to show.
        listview.addFooterView(footer_view);
        adapter = new WaitInterviewAdapter(context, list);
        listview.setAdapter(adapter);

        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        msrl_contact.setOnRefreshListener(this);

        listview.setOnScrollListener(this);
        text_name = (TextView) findViewById(R.id.text_name);
        String usernameValue = SettingsStore.getSetting(context, 10);
        // Greeting shown in the empty panel, using the name stored in setting 10.
        text_name.setText("尊敬的Boss " + usernameValue + "\n" + "您近期没有面试安排");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getLastVisiblePosition() equals list.size() only when the footer row is on screen, since
        // the footer comes after all list rows.
        if (scrollState == SCROLL_STATE_IDLE &&
                listview.getLastVisiblePosition() == list.size() &&
                listview.getChildCount() > 0) {
            // 最后一条可见项的底部坐标
            int lastItemTop = listview.getChildAt(listview.getLastVisiblePosition() - listview.getFirstVisiblePosition()).getBottom();
            // ListView底部的y坐标
            int listViewBottom = listview.getBottom() - listview.getPaddingBottom();
            // 已滑到列表底部、可加载更多且不在加载中
            if (lastItemTop == listViewBottom && curLvDataState == 5 && !loading) {
                // Moves to the next page before loading; every failure path below undoes this.
                pageIndex++;
                listview.setTag(7);
                footer_textview.setText("载入中...");
                footer_progressbar.setVisibility(View.VISIBLE);
                loadPosNetData(pageIndex, 3);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag in setting 41 is reset before reloading, so one "true" causes exactly one
        // reload of page 1.
        if ("true".equals(SettingsStore.getSetting(context, 41))) {
            SettingsStore.putSetting(context, 41, "false");
            pageIndex = 1;
            loadPosNetData(1, 1);
        }
    }

    /**
     * 加载面试数据
     */
    public void loadPosNetData(int pageNo, final int action) {
        // With no network the state is set back to 5 so a later scroll can retry, and the page
        // increment is undone with a floor of 1: a refresh at page 1 would give 0 and is reset to
        // 1.
        if (!CommonUtils.isNetWorkConnected(context)) {
            this.curLvDataState = 5;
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
        Map<String, String> params = new HashMap<>();
        String bossIdValue = SettingsStore.getSetting(context, 2);
        params.put("bossId", bossIdValue);
        params.put("pageNo", "" + pageIndex);
        params.put("pageSize", "" + 10);
        String url = "https://api.example/interview/getBossInterviewListByBossId.do";
        HttpNet.doHttpRequestWithType(HttpNet.POST, url, params, new BaseCallBack() {
            @Override
            public void success(Object dataStr) {
                // A body of "0" is treated as a failed request: the footer shows the error text
                // and the state is 5 so load-more can be tried again.
                if (!"0".equals(dataStr.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(dataStr.toString());
                        List<InterViewEnity> list_item = new ArrayList<InterViewEnity>();
                        // When code is not 0 nothing in the list or footer changes; only the
                        // refresh spinner, progress bar and loading flag are reset after the try
                        // block.
                        if (jsonObject.getInt("code") == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonItem = jsonArray.getJSONObject(i);
                                InterViewEnity iEnity = new InterViewEnity();

                                iEnity.setPos_name(jsonItem.getJSONObject("positionDTO").getString("postName"));
                                iEnity.setUser_name(jsonItem.getString("userName"));
                                iEnity.setPersonId(jsonItem.getInt("personId"));
                                iEnity.setPosId(jsonItem.getJSONObject("positionDTO").getInt("posId"));
                                iEnity.setInterViewAddress(jsonItem.getString("interViewAddress"));
                                // The photo field from the response is a path and is joined onto a
                                // fixed image host.
                                iEnity.setUser_photo("https://images.example/" + jsonItem.getString("userPhoto"));
                                iEnity.setInterViewStatus(jsonItem.getInt("interViewStatus"));

                                iEnity.setInterview_id(jsonItem.getString("id"));

                                iEnity.setInterViewDay(jsonItem.getString("interViewDay"));
                                iEnity.setInterViewHour(jsonItem.getString("interViewHour"));

                                iEnity.setInterViewYear(jsonItem.getString("interViewYear"));
                                iEnity.setInterViewMonth(jsonItem.getString("interViewMonth"));

                                list_item.add(iEnity);
                            }

                            // Builds HTML in which the total from "count" is wrapped in a font tag
                            // whose attributes come from the txt_color string, so the number is
                            // styled differently from the text around it.
                            String tv_textValue = "尊敬的Boss" + SettingsStore.getSetting(context, 10) + "，您好，近期您有<font "
                                    + getString(R.string.txt_color) + ">" + jsonObject.getInt("count") + "</font>"
                                    + "个面试安排";
                            text_name_title.setText(Html.fromHtml(tv_textValue));

                            footer_textview.setVisibility(View.VISIBLE);
                            if (list_item.size() > 0) {
                                lineaEmpty.setVisibility(View.GONE);
                                lineaContent.setVisibility(View.VISIBLE);
                                // Action 1 runs into case 2, so both actions leave the list
                                // holding exactly this page; action 3 adds the page after the
                                // existing rows.
                                switch (action) {
                                    case 1:
                                        list.clear();
                                    case 2:
                                        list.clear();
                                        list.addAll(list_item);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 3:
                                        list.addAll(list_item);
                                        adapter.notifyDataSetChanged();
                                        break;
                                }

                                // A short page means the server has no more rows: with 23
                                // interviews, pages 1 and 2 return 10 each and set state 5, page 3
                                // returns 3 and sets state 4, which stops load-more.
                                if (list_item.size() < 10) {
                                    curLvDataState = 4;
                                    footer_textview.setText("已全部加载");
                                } else if (list_item.size() == 10) {
                                    curLvDataState = 5; // 滑到底部的loadmore状态
                                    footer_textview.setText("加载更多");
                                }
                            } else {
                                // An empty first page swaps the content panel for the empty panel;
                                // an empty later page only marks the list as fully loaded.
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
                        e.printStackTrace();
                        footer_textview.setText(getString(R.string.http_exception_error));
                        // Only a load-more request changed pageIndex, so only that action rolls it
                        // back to let the next scroll retry the same page.
                        if (action == 3) {
                            pageIndex--;
                        }
                    }
                } else {
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                }
                // Runs after every success path, including the error cases above, so the spinner,
                // progress bar and loading flag are always reset.
                SwipeRefUtils.setStopRefreshing(msrl_contact);
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void failed(Object msg) {
                SwipeRefUtils.setStopRefreshing(msrl_contact);
                footer_progressbar.setVisibility(View.GONE);
                footer_textview.setText(getString(R.string.http_exception_error));
                if (action == 3) {
                    pageIndex--;
                }
                loading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                // Routing happens only when opened with type 0 or the "um" extra: setting 3 equal
                // to "0" with setting 5 equal to "2" opens the company main screen in a new task,
                // any other setting 3 value opens login. The screen finishes in every case.
                if (type == 0 || redirectOnBack) {
                    String usernameValue = SettingsStore.getSetting(context, 3);
                    if ("0".equals(usernameValue)) {
                        String bossBroadStatus = SettingsStore.getSetting(context, 5);
                        if ("2".equals(bossBroadStatus)) {
                            startActivity(new Intent(context, CompanyMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                    }
                }
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                startActivity(new Intent(context, GetInterviewActivity.class));
                break;
            case R.id.bt_find_pos:
                startActivity(new Intent(context, CompanyMainActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_wait_interview);
        context = this;
        initView();
        // The first load starts before the extras are read; type and redirectOnBack are only
        // needed later, when leaving the screen.
        loadPosNetData(pageIndex, 1);
        redirectOnBack = getIntent().getBooleanExtra("um", false);
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row also reports clicks and has no matching list entry, so it is skipped
        // before list.get.
        if (view == footer_view) {
            return;
        }
        InterViewEnity interViewEnity = list.get(position);
        // Interviews with status 1 or 2 open the company-side interview screen with the position,
        // interview and user ids; every other status opens the user-side interview screen with
        // only the interview id.
        if (interViewEnity.getInterViewStatus() == 1 || interViewEnity.getInterViewStatus() == 2)
        {
            startActivity(new Intent(context, InterViewActivity.class).
                    putExtra("flag", 1)
                    .putExtra("bossPosId", list.get(position).getPosId())
                    .putExtra("id", list.get(position).getInterview_id())
                    .putExtra("userId", list.get(position).getPersonId())
                    .putExtra("userName", list.get(position).getUser_name()));
        } else {
            Intent intent = new Intent(context, changsha.com.cn.user.activity.InterViewActivity.class);
            intent.putExtra("interview_id", interViewEnity.getInterview_id());
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same routing as the top bar back button, then consumes the key so the
        // default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (redirectOnBack || type == 0) {
                String usernameValue = SettingsStore.getSetting(context, 3);
                if ("0".equals(usernameValue)) {
                    String bossBroadStatus = SettingsStore.getSetting(context, 5);
                    if ("2".equals(bossBroadStatus)) {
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
    public void onRefresh() {
        // A swipe refresh always starts again from page 1 and replaces the rows through action 2.
        pageIndex = 1;
        loadPosNetData(pageIndex, 2);
    }
}
