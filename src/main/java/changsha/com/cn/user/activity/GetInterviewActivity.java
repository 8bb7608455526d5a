/*
 * Lists the interview invitations the signed-in job seeker has received, ten per page, with
 * pull-to-refresh and load-more on scroll. initView builds the list, footer and refresh layout and
 * fires the first page request; onRefresh and onResume reload page 1, and onScrollStateChanged
 * asks for the next page once the footer is fully on screen. loadPosNetData sends the request, and
 * its callback parses the entries into list and updates the adapter, the footer text and
 * curLvDataState. The fields pageIndex, loading and curLvDataState are shared by the scroll
 * handler and the callbacks, and together they decide when another page may be requested. The back
 * button and the back key may open another screen before finishing, depending on launch extras and
 * stored settings.
 */
package changsha.com.cn.user.activity;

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
import changsha.com.cn.user.adapter.UserInterviewAdapter;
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

public class GetInterviewActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Backing list given to the adapter; it is only changed in place with clear and addAll, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<InterViewEnity> list = new ArrayList<>();
    private UserInterviewAdapter adapter;
    private ListView listview;
    private Context context;
    private View footer_view;
    private ProgressBar footer_progressbar;
    private TextView footer_textview;
    /**
     * Footer state. 5 means more pages may exist or the last request failed, 4 means everything is
     * loaded, and 6 means page 1 came back empty. Only 5 lets onScrollStateChanged request another
     * page.
     */
    private int curLvDataState;
    /**
     * 1-based number of the last requested page; raised before a load-more request and stepped
     * back when that request cannot be sent or fails.
     */
    private int pageIndex = 1;
    private SwipeRefreshLayout msrl_contact;
    /**
     * True while a request is in flight, so the scroll handler does not start a second load-more
     * on top of it.
     */
    private boolean loading = false;
    /**
     * Launch extras read in onCreate; um being true or type being 0 makes both back paths route to
     * another screen before finishing.
     */
    private boolean um = false;
    private int type = 0;
    private TextView tvName, tvTile;
    private View lineaContent, lineaEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_interview);
        // context is set before initView because initView uses it for the settings lookup, the
        // footer inflation and the adapter. um and type are read only after initView has started
        // the first request, which works because only the click and key handlers read them.
        context = this;
        initView();
        um = getIntent().getBooleanExtra("um", false);
        type = getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        TextView tv = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        tv.setText(R.string.get_interview);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.bt_find_pos).setOnClickListener(this);
        tvTile = (TextView) findViewById(R.id.text_name_title);
        tvName = (TextView) findViewById(R.id.text_name);
        // Greeting built from the stored setting under key 10; it is set once here and not updated
        // by the callbacks.
        tvName.setText("尊敬的牛人 " + SettingsStore.getSetting(context, 10) + "\n您还没有收到面试邀请");
        lineaContent = findViewById(R.id.linea_content);
        lineaEmpty = findViewById(R.id.linea_empty);

        // Content is visible by default; the empty layout replaces it only when page 1 returns no
        // items.
        lineaContent.setVisibility(View.VISIBLE);
        lineaEmpty.setVisibility(View.GONE);
        footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        listview = (ListView) findViewById(R.id.list_wait);
        // The footer sits at adapter position list.size(), which the scroll and item-click
        // handlers both rely on.
        listview.addFooterView(footer_view);
        listview.setOnItemClickListener(this);
        adapter = new UserInterviewAdapter(context, list);
        listview.setAdapter(adapter);

        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        msrl_contact.setOnRefreshListener(this);
        listview.setOnScrollListener(this);
        // Action 1 is the initial load. Like action 2 (refresh) it replaces the list, while action
        // 3 appends.
        loadPosNetData(pageIndex, 1);
    }

    /**
     * Requests one page of ten items. page is sent as pageNo, but the empty-result check in the
     * callback reads the pageIndex field rather than this argument.
     */
    public void loadPosNetData(int page, final int listview_action) {
        // Without a network nothing is sent. The footer offers a retry (state 5), and pageIndex is
        // stepped back, clamped to at least 1, so the next scroll asks for the same page again.
        // For example, a load-more that raised pageIndex from 2 to 3 puts it back to 2.
        if (!CommonUtils.isNetWorkConnected(context)) {
            curLvDataState = 5;
            footer_textview.setText("网络无连接");
            loading = false;
            pageIndex--;
            if (pageIndex < 1) {
                pageIndex = 1;
            }
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap<>();
        // The person id comes from the stored setting under key 2.
        params.put("personId", SettingsStore.getSetting(context, 2));
        params.put("pageNo", page + "");
        params.put("pageSize", "10");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/interview/getALLBossInterviewListByUserId.do", params, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                footer_textview.setVisibility(View.VISIBLE);
                // A reply of "0" is treated as a transport error rather than parsed as JSON, and
                // the footer then offers a retry.
                if ("0".equals(obj.toString())) {
                    curLvDataState = 5;
                    footer_textview.setText(getString(R.string.http_exception_error));
                } else {
                    try {
                        JSONObject jobj = new JSONObject(obj.toString());
                        List<InterViewEnity> clist = new ArrayList<>();
                        // Only code 0 is handled. Any other code leaves the list and footer as
                        // they were, but the spinner and the loading flag are still reset below.
                        if (jobj.getInt("code") == 0) {
                            JSONArray jrr = jobj.getJSONArray("data");
                            for (int i = 0; i < jrr.length(); i++) {
                                JSONObject jo = jrr.getJSONObject(i);
                                InterViewEnity entity = new InterViewEnity();
                                // Each entry needs positionDTO.myCompanyDTO.myUsers. A missing key
                                // throws JSONException, which aborts the whole page before list is
                                // touched, so a partly parsed page is never shown.
                                JSONObject complay = jo.getJSONObject("positionDTO").getJSONObject("myCompanyDTO");
                                entity.setPos_name(complay.getString("companyShortName") + "  " + jo.getJSONObject("positionDTO").getString("postName"));
                                entity.setUser_name(complay.getJSONObject("myUsers").getString("userName"));
                                entity.setPersonId(jo.getInt("personId"));
                                entity.setBossId(jo.getInt("posId"));
                                entity.setInterViewAddress(jo.getString("interViewAddress"));
                                entity.setUser_photo("https://img.example/" + complay.getJSONObject("myUsers").getString("userPhoto"));
                                entity.setInterViewStatus(jo.getInt("interViewStatus"));
                                entity.setInterview_id(jo.getString("id"));
                                entity.setInterViewDay(jo.getString("interViewDay"));
                                entity.setInterViewHour(jo.getString("interViewHour"));
                                entity.setInterViewYear(jo.getString("interViewYear"));
                                entity.setInterViewMonth(jo.getString("interViewMonth"));
                                clist.add(entity);
                            }
                            // count is the server's total, independent of this page's size; it is
                            // coloured by the font attribute taken from the txt_color string.
                            String str = "您一共收到" + "<font " + getString(R.string.txt_color) + ">" + jobj.getInt("count") + "</font>个面试邀请";
                            tvTile.setText(Html.fromHtml(str));
                            if (clist.size() > 0) {
                                lineaContent.setVisibility(View.VISIBLE);
                                lineaEmpty.setVisibility(View.GONE);
                                // Refresh replaces rather than appends, so pulling down after
                                // several pages leaves only the first ten.
                                switch (listview_action) {
                                    case 1:
                                    case 2:
                                        list.clear();
                                        list.addAll(clist);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 3:
                                        list.addAll(clist);
                                        adapter.notifyDataSetChanged();
                                        break;
                                }

                                // A short page means the end was reached. With 23 invitations,
                                // pages 1 and 2 return 10 each and leave state 5; page 3 returns 3
                                // and sets state 4, which stops further scroll loads.
                                if (clist.size() < 10) {
                                    curLvDataState = 4;
                                    footer_textview.setText("已全部加载");
                                } else if (clist.size() == 10) {
                                    curLvDataState = 5;
                                    footer_textview.setText("加载更多");
                                }


                            } else {
                                // An empty page 1 swaps in the empty layout. An empty later page,
                                // which happens when the total is an exact multiple of ten, only
                                // marks the list complete.
                                if (pageIndex == 1) {
                                    lineaContent.setVisibility(View.GONE);
                                    lineaEmpty.setVisibility(View.VISIBLE);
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
                    }
                }
                // Reached after every branch above, including a caught JSONException, so the
                // spinner stops and loading is cleared for the next request.
                SwipeRefUtils.setStopRefreshing(msrl_contact);
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void failed(Object obj) {
                curLvDataState = 5;
                footer_textview.setText(getString(R.string.http_exception_error));
                // Only a failed load-more undoes its page increment; refresh and the initial load
                // already use page 1.
                if (listview_action == 3 && pageIndex > 1) {
                    pageIndex--;
                }
                SwipeRefUtils.setStopRefreshing(msrl_contact);
                footer_progressbar.setVisibility(View.GONE);
                loading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                // Routing happens only when type is 0 or um is set. Setting 3 equal to "0"
                // together with setting 5 equal to "1" opens the main screen in a new task.
                // Setting 3 equal to "0" with any other setting 5 opens nothing, and any other
                // setting 3 opens login. The activity finishes in every case.
                if (type == 0 || um) {
                    if ("0".equals(SettingsStore.getSetting(context, 3))) {
                        if ("1".equals(SettingsStore.getSetting(context, 5))) {
                            startActivity(new Intent(context, NewUserMainAcivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                    }
                }
                finish();
                break;

            case R.id.bt_find_pos:
                // Opens the main screen without finishing, so this list stays on the back stack.
                startActivity(new Intent(this, NewUserMainAcivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on the footer are ignored, because its position equals list.size() and would be
        // out of range for list. Other positions map straight to list indexes, since the list has
        // no header.
        if (view == footer_view) {
            return;
        } else {
            startActivity(new Intent(context, InterViewActivity.class).putExtra("interview_id", list.get(position).getInterview_id()));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Same routing as the top-bar back button in onClick; change both together.
            if (um || type == 0) {
                if ("0".equals(SettingsStore.getSetting(context, 3))) {
                    if ("1".equals(SettingsStore.getSetting(context, 5))) {
                        startActivity(new Intent(context, NewUserMainAcivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
            finish();
            // Returning true consumes the key so the default back handling does not also run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRefresh() {
        // pageIndex is reset so a later load-more continues from page 2.
        pageIndex = 1;
        loadPosNetData(1, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 whenever the stored setting under key 40 is "true". onResume also runs
        // right after onCreate, whose initView has already requested page 1, so in that case page
        // 1 is requested twice.
        if ("true".equals(SettingsStore.getSetting(context, 40))) {
            pageIndex = 1;
            loadPosNetData(1, 2);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops and the last visible position equals list.size(), which
        // is the footer's position; with 10 items the footer is at position 10.
        if (scrollState == SCROLL_STATE_IDLE && listview.getLastVisiblePosition() == list.size()) {
            if (listview.getChildCount() > 0) {
                // 最后一个条目是否完全显示出来
                if (listview.getChildAt(listview.getLastVisiblePosition() - listview.getFirstVisiblePosition())
                        .getBottom() == listview.getBottom() - listview.getPaddingBottom()) {
                    // Loads more only after a full or failed page (state 5) and while no request
                    // is running. pageIndex is raised first, and loadPosNetData rolls it back if
                    // the request cannot be sent or fails.
                    if (curLvDataState == 5
                            && !loading) {
                        pageIndex++;
                        listview.setTag(7);
                        footer_textview.setText("载入中...");
                        footer_progressbar.setVisibility(View.VISIBLE);
                        loadPosNetData(pageIndex, 3);

                    }
                }
            }
        }
    }

    /**
     * Left empty; the paging decision is made only when scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
