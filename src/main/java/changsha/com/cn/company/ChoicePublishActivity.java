/*
 * Lets an employer pick one of their own posted positions from a paged, pull-to-refresh list, then
 * acts on the pick according to the integer "flag" extra. With flag 0 it sends a friend link and a
 * resume favourite to the server and opens ChatActivity. With flag 1 it opens InterViewActivity,
 * and with any other value it returns the position's summary to the caller through setResult.
 * Paging state lives in pos_pageIndex, pos_loading and pos_curLvDataState, which onCreate,
 * onRefresh, the scroll listener and the request callbacks all share. onCreate must set mContext
 * and run initView, which builds the footer, before the first loadPosNetData call touches that
 * footer.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.company.adapter.PublishPosAdapter;
import changsha.com.cn.dao.ChoicePublicDao;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.PostEntity;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import changsha.com.cn.common.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择发布信息
 */
public class ChoicePublishActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private Context mContext;

    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private ListView mlv_contact;
    private SwipeRefreshLayout msrl_contact;

    private String userId = "";
    private String personalName;
    private String personalPhoto;

    private String bossName;
    /**
     * personalUserid is sent as personId in saveHistoryTask and passed on to the next screen.
     * bossUserId and bossPosId are filled from the extras, but the chat intent takes its boss
     * values from SettingsStore and the chosen entity instead.
     */
    private int personalUserid, bossUserId, bossPosId;
    private String bossPhoto;
    private String type = "fromUserDetail";// 标识从哪个页面跳进来
    private PublishPosAdapter adapter;

    // 职位列表相关变量
    private int pos_pageIndex = 1;
    /**
     * True while a position request is in flight; the scroll listener checks it so a second
     * load-more cannot start before the callback clears it.
     */
    private boolean pos_loading;
    // 4：已全部加载  5：可加载更多  6：暂无数据
    private int pos_curLvDataState;
    /**
     * Rows shown by the adapter. They are replaced on the first load or a refresh, appended to on
     * load-more, and indexed by position in onItemClick.
     */
    private List<PostEntity> list = new ArrayList<PostEntity>();
    private View footer_view;
    private TextView footer_textview;
    private ProgressBar footer_progressbar;

    private TextView toast_txt;

    private CompanyConfig company;
    private int flag = 0;//0代表 发起聊天  1代表 邀约面试  其他 返回选择的职位
    private String resId = "";


    // 收藏简历
    private void FavoriteTask(String posId) {

        // Posts the resume id from the intent together with the chosen position. A JSON reply with
        // code 0 raises the favourite-resume counter in the CompanyConfig singleton by one, and
        // any other code shows the server's msg. An empty reply shows the generic HTTP error text,
        // and malformed JSON is only logged. The failure callback does nothing.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SettingsStore.getSetting(mContext, 2));// 老板ID
        params.put("resId", resId);// 简历ID
        params.put("posId", posId);// 职位ID
        CommonGetDataDao.saveDataInfo(HttpNet.POST,
                "http://api.jobs.example/resumeFav/saveResumeFavorite.do", params, new BaseCallBack() {

                    @Override
                    public void success(Object responseInfo) {

                        hideProgressDialog();

                        String result = responseInfo.toString();

                        if (!"".equals(result)) {
                            try {
                                JSONObject json = new JSONObject(result);

                                if (json.getInt("code") == 0) {
                                    CompanyConfig nowCompany = CompanyConfig.getInstance();
                                    nowCompany.setFavouriteResumeCout(nowCompany.getFavouriteResumeCout() + 1);
                                } else {
                                    showToastMsg(json.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToastMsg(ChoicePublishActivity.this.getString(R.string.http_exception_error));
                        }
                    }

                    @Override
                    public void failed(Object responseInfo) {

                    }
                });
    }

    // 记录老板对求职者的操作
    private void saveHistoryTask(final String... params) {

        // Needs at least two arguments: params[0] is sent as operateType and params[1] as posId,
        // and fewer throws ArrayIndexOutOfBoundsException before any request. Both callbacks
        // ignore the reply.
        HashMap<String, String> paramHashmap = new HashMap<String, String>();
        paramHashmap.put("personId", personalUserid + "");// 员工ID
        paramHashmap.put("bossId", SettingsStore.getSetting(mContext, 2));// 老板ID
        paramHashmap.put("posId", params[1]);
        paramHashmap.put("operateType", params[0]);// 操作类型
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.jobs.example/history/savePersonalHistory.do", paramHashmap,
                new BaseCallBack() {

                    @Override
                    public void success(Object responseInfo) {
                    }

                    @Override
                    public void failed(Object responseInfo) {
                    }
                });
    }

    private void AddFriendTask(PostEntity entity) {

        // Sends the account from setting 16 together with the userid extra and the chosen
        // position. A reply of exactly "0" is skipped. Otherwise the contact counter in
        // CompanyConfig goes up by one only when the JSON msg equals "添加成功"; other messages and
        // parse errors change nothing.
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        paramsHashMap.put("easemobUserName",  SettingsStore.getSetting(mContext, 16));//老板环信账号
        paramsHashMap.put("friendUserName", userId);//求职者id
        paramsHashMap.put("posId",entity.getPosId());//职位id

        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.jobs.example/friends/saveMakeFriends.do", paramsHashMap,
                new BaseCallBack() {

                    @Override
                    public void success(Object responseInfo) {

                        String info = responseInfo.toString();
                        if (!"0".equals(info)){

                            try {
                                JSONObject jobject = new JSONObject(info);

                                if (jobject.getString("msg").equals("添加成功")){
                                    CompanyConfig nowCompany = CompanyConfig.getInstance();
                                    nowCompany.setEasemobUserCount(nowCompany.getEasemobUserCount() + 1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void failed(Object responseInfo) {

                    }
                });
    }

    private void initView() {

        try {
            // With flag 0 the full set of chat extras is read. For any other flag only the
            // seeker's name and id are read, under the keys userName and userId. Any exception
            // here is swallowed, so fields read so far keep their new values and the rest keep
            // their defaults.
            flag = getIntent().getIntExtra("flag", 0);
            if (flag == 0) {
                userId = getIntent().getStringExtra("userid");
                personalName = getIntent().getStringExtra("personalName");
                personalPhoto = getIntent().getStringExtra("personalPhoto");
                personalUserid = getIntent().getIntExtra("personalUserid", 0);
                bossName = getIntent().getStringExtra("bossName");
                bossPosId = getIntent().getIntExtra("bossPosId", 0);
                bossPhoto = getIntent().getStringExtra("bossPhoto");

                type = getIntent().getStringExtra("type");
                bossUserId = getIntent().getIntExtra("bossUserId", 0);

                resId = getIntent().getStringExtra("resId");
            } else {
                personalName = getIntent().getStringExtra("userName");
                personalUserid = getIntent().getIntExtra("userId", 0);
            }
        } catch (Exception e) {

        }

        // 标题
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(getString(R.string.choice_pos));

        msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (ListView) findViewById(R.id.lv_contact);
        SwipeRefUtils.srlSetting(msrl_contact);
        toast_txt = (TextView) findViewById(R.id.toast_txt);

        if (flag == 1) {
            toast_txt.setText("请选择您要邀约面试的职位");
        }


        // 职位列表设置
        adapter = new PublishPosAdapter(list, mContext,0);
        mlv_contact.setAdapter(adapter);
        // Inflates the footer and registers the refresh and scroll listeners; it needs mContext,
        // msrl_contact and mlv_contact, all set above.
        initListView();
        mlv_contact.setOnItemClickListener(this);


        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_choice_publish);
        company = CompanyConfig.getInstance();
        // mContext has to be assigned before initView, which passes it to the adapter and the
        // footer inflater. initView in turn has to run before the first load, because
        // loadPosNetData writes to footer_textview and footer_progressbar.
        mContext = ChoicePublishActivity.this;
        initView();

        // 请求职位列表
        loadPosNetData(pos_pageIndex, 2);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,

                            long arg3) {
        // The footer row also reaches this listener, with position list.size(). Skipping it keeps
        // list.get from going out of range.
        if (view != footer_view) {

            if (flag == 1) {//邀约面试

                Intent intent = new Intent(mContext, InterViewActivity.class);
                intent.putExtra("userName", personalName);
                intent.putExtra("userId", personalUserid);
                // posId is held as a String and parsed here, so a non-numeric id throws
                // NumberFormatException.
                intent.putExtra("bossPosId", Integer.parseInt(list.get(position).getPosId()));
                startActivity(intent);
                finish();
            } else if (flag == 0) {//发起聊天

                // Both requests are fired without waiting; the chat screen opens and this activity
                // finishes before their replies arrive.
                AddFriendTask(list.get(position));
                FavoriteTask(list.get(position).getPosId());
                PostEntity entity = list.get(position);
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("personalName", personalName);
                intent.putExtra("personalPhoto", personalPhoto);
                intent.putExtra("personalUserid", personalUserid);
                // The boss id, name and photo come from saved settings 2, 10 and 13 rather than
                // from the extras read in initView. Setting 2 must hold a numeric string or
                // parseInt throws.
                intent.putExtra("bossUserId", Integer.parseInt(SettingsStore.getSetting(mContext, 2)));
                intent.putExtra("bossName", SettingsStore.getSetting(mContext, 10));
                intent.putExtra("bossPhoto", SettingsStore.getSetting(mContext, 13));
                intent.putExtra("type", type);
                intent.putExtra("userid", userId);

                intent.putExtra("bossPosId", Integer.parseInt(entity.getPosId()));
                intent.putExtra("posName", entity.getPosName());
                startActivity(intent);
                finish();
            }
            else{
                PostEntity entity =  list.get(position);
                Intent intent = new Intent();
                intent.putExtra("name",entity.getPosName());
                intent.putExtra("posId",Integer.parseInt(entity.getPosId()));

                // A "0" in either salary bound is shown as 面议. Otherwise the bounds are joined
                // with k suffixes, so latest "8" and highest "12" give "8k-12k".
                if(entity.getLatestSalary().equals("0") || entity.getHighestSalary().equals("0")){
                    intent.putExtra("salaryName","面议");
                }
                else{
                    intent.putExtra("salaryName",entity.getLatestSalary()+"k"+"-"+entity.getHighestSalary()+"k");
                }
                intent.putExtra("workType", entity.getWorkType());

                // For workType 1 the degree name goes into reqDegreeName; any other work type puts
                // the settle-style name under that same key.
                if(entity.getWorkType() == 1){
                    intent.putExtra("reqDegreeName", entity.getDegreeName());
                }
                else{
                    intent.putExtra("reqDegreeName", entity.getSettleStyleName());
                }

                intent.putExtra("jobLocationName", entity.getCityName());
                intent.putExtra("reqWorkyearName", entity.getWorkYear());
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and uses action 2, which clears the list before the first page is
        // added.
        pos_pageIndex = 1;
        loadPosNetData(1, 2);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动到底部
        if (scrollState == SCROLL_STATE_IDLE
                && mlv_contact.getLastVisiblePosition() == list.size()) {

            if (mlv_contact.getChildCount() > 0) {
                // 判断最后一个子视图的bottom，是否等于listview的height
                int lastChildBottom = mlv_contact.getChildAt(mlv_contact.getLastVisiblePosition()
                        - mlv_contact.getFirstVisiblePosition()).getBottom();
                if (lastChildBottom == mlv_contact.getBottom() - mlv_contact.getPaddingBottom()) {

                    // State 5 means the last page came back full. With no request running, this
                    // moves to the next page and asks for it with action 3, so the results are
                    // appended. For example, a full page 2 of 10 rows makes scrolling to the end
                    // request page 3.
                    if (pos_curLvDataState == 5
                            && !pos_loading) {
                        pos_pageIndex++;
                        mlv_contact.setTag(7);
                        footer_textview.setText("载入中...");
                        footer_progressbar.setVisibility(View.VISIBLE);
                        loadPosNetData(pos_pageIndex, 3);
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * 加载底部更多
     */
    private void initListView() {
        footer_view = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
        footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
        footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
        mlv_contact.addFooterView(footer_view);
        msrl_contact.setOnRefreshListener(this);
        mlv_contact.setOnScrollListener(this);
    }

    private void loadPosNetData(final int pullTOrefresh, final int listview_action) {

        // Without a network nothing is sent. The page number is stepped back so the next scroll
        // retries the same page, and it is clamped at 1 so a failed first load stays on page 1
        // instead of 0.
        if (!CommonUtils.isNetWorkConnected(mContext)) {
            pos_curLvDataState = 5;
            footer_textview.setText("网络无连接");
            pos_loading = false;
            pos_pageIndex--;
            if (pos_pageIndex < 1) {
                pos_pageIndex = 1;
            }
            SwipeRefUtils.setStopRefreshing(msrl_contact);
            footer_progressbar.setVisibility(View.GONE);
            return;
        }

        pos_loading = true;

        HashMap<String, String> paramsHashMap = new HashMap<String, String>();

        paramsHashMap.put("userId", SettingsStore.getSetting(mContext, 2));
        // The page sent is the pos_pageIndex field, so callers must set that field before calling.
        paramsHashMap.put("pageNo", pos_pageIndex + "");
        paramsHashMap.put("workType","3");//工作性质

        // This page size of 10 has to match the size checks in the success callback, which decide
        // whether more pages exist.
        paramsHashMap.put("pageSize", "10");

        ChoicePublicDao.getDataInfo(HttpNet.POST, "http://api.jobs.example/position/getPositionListByUserId.do",
                paramsHashMap, new BaseCallBack() {

                    @Override
                    public void success(Object responseInfo) {

                        hideProgressDialog();
                        footer_textview.setVisibility(View.VISIBLE);

                        // A timeout arrives as this exact string instead of a list. The footer
                        // then shows the error text, and state 5 keeps load-more enabled.
                        if (responseInfo.toString().equals("网络请求超时")) {
                            pos_curLvDataState = 5;
                            footer_textview
                                    .setText(getString(R.string.http_exception_error));
                            SwipeRefUtils.setStopRefreshing(msrl_contact);
                            footer_progressbar.setVisibility(View.GONE);
                            pos_loading = false;

                        } else {

                            // Any other reply is cast to a list of PostEntity; a reply of another
                            // type would throw ClassCastException here.
                            List<PostEntity> newlist = (List<PostEntity>) responseInfo;
                            if (newlist.size() > 0) {

                                switch (listview_action) {
                                    // Case 2 falls through into case 1, so the first load and a
                                    // refresh both clear and replace the rows, while case 3
                                    // appends them for load-more.
                                    case 2:

                                    case 1:
                                        list.clear();
                                        list.addAll(newlist);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 3:
                                        list.addAll(newlist);
                                        adapter.notifyDataSetChanged();
                                        break;
                                }

                                // A short page ends paging. For example, 23 positions come as
                                // pages of 10, 10 and 3, giving states 5, 5 and then 4.
                                if (newlist.size() < 10) {
                                    pos_curLvDataState = 4;
                                    footer_textview.setText("已全部加载");
                                } else if (newlist.size() == 10) {
                                    pos_curLvDataState = 5;
                                    footer_textview.setText("加载更多");
                                }
                            } else {
                                footer_textview.setVisibility(View.VISIBLE);
                                // An empty first page means there are no positions at all (state
                                // 6). An empty later page, as when the total is an exact multiple
                                // of 10, means everything is loaded (state 4).
                                if (pos_pageIndex == 1) {
                                    pos_curLvDataState = 6;
                                    footer_textview.setText("暂无数据");
                                } else {
                                    pos_curLvDataState = 4;
                                    footer_textview.setText("加载完毕");
                                }

                            }

                            // These resets run for both empty and non-empty results, so the
                            // refresh spinner, the footer progress and the loading guard are
                            // always cleared after a list reply.
                            SwipeRefUtils.setStopRefreshing(msrl_contact);
                            footer_progressbar.setVisibility(View.GONE);
                            pos_loading = false;
                        }

                    }

                    @Override
                    public void failed(Object responseInfo) {
                        // The refresh spinner and footer are reset and the advanced page is stepped
                        // back. The list is left as it was.
                        SwipeRefUtils.setStopRefreshing(msrl_contact);
                        pos_curLvDataState = 5;
                        footer_textview.setText(getString(R.string.http_exception_error));
                        footer_progressbar.setVisibility(View.GONE);
                        pos_loading = false;
                        // Stepping back undoes the raise made by the scroll listener, so a failed
                        // page 3 leaves pos_pageIndex at 2 and the next scroll asks for page 3
                        // again.
                        pos_pageIndex--;
                        if (pos_pageIndex < 1) {
                            pos_pageIndex = 1;
                        }
                    }
                });
    }
}
