/*
 * Shows a paged list of candidate records for the signed-in employer, one of three kinds chosen by
 * the intent's "type" extra, which sets both the title and the operateType sent to the server.
 * loadNetData fetches ten records per page, converts each JSON row into a PersonEntity and appends
 * it to userList, which is then handed whole to the adapter. Pull-to-refresh resets user_pageIndex
 * to 1 and load-more advances it, while a failed or offline load steps it back. Tapping a row
 * marks an unread record as read on the server and locally, then opens either the candidate's
 * detail page or a chat with that candidate.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.company.adapter.SystemResumeListAdapter;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.PersonEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;


public class SystemResumeListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    public static final int INTEVIEW = 0; //投递过我的人
    public static final int WHOSEE=1;    //看过我的人
    public static final int PUBILSH=4;   //新加入的人
    private SmartRefreshLayout msrl_user;
    private RecyclerView mlv_user;
    /**
     * Accumulates all loaded pages; cleared only when page 1 comes back, and passed whole to the
     * adapter after each successful load.
     */
    private List<PersonEntity> userList = new ArrayList<>();
    private Context context;
    /**
     * 1-based page number sent as pageNo; the decrement paths clamp it so it never drops below 1.
     */
    private int user_pageIndex = 1;
    private SystemResumeListAdapter userAdapter;
    private View no_data_view;
    private TextView comm_top_bar_mid_text;
    /**
     * Read from the intent in initData; it selects the title, the operateType request parameter,
     * the adapter variant and the click target.
     */
    private int type = 0;
    /**
     * CompanyConfig instance whose published-post list is read when the new-member list comes back
     * empty.
     */
    private CompanyConfig config;
    private void initAdapater() {
       // The adapter is built with type, so initData must already have read the intent extra,
       // which onCreate's call order ensures.
       userAdapter = new SystemResumeListAdapter(context,type);
        msrl_user.setOnRefreshListener(this);
        msrl_user.setOnLoadMoreListener(this);
        mlv_user.setLayoutManager(new LinearLayoutManager(context));
        userAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Ignores clicks while the adapter holds no data and on positions past the end of
                // its data.
                if (userAdapter.getData().size() == 0) {
                    return;
                }
                if (position < userAdapter.getData().size()) {
                    // lookFlag 2 is treated as unread: the record id is posted to the history
                    // endpoint, the flag is set to 1 locally without waiting for the response, and
                    // the list is redrawn.
                    if (userAdapter.getData().get(position).getLookFlag() == 2) {
                        saveHistory(userAdapter.getData().get(position).getId());
                        userAdapter.getData().get(position).setLookFlag(1);
                        userAdapter.notifyDataSetChanged();
                    }
                    // Type 4 is the PUBILSH list, which opens the candidate detail page and
                    // attaches the first published post's id when one exists; every other type
                    // opens a chat.
                    if (type == 4) {
                        Intent intent = new Intent(context, UserDetailActivity.class);
                        intent.putExtra("userId", userAdapter.getData().get(position).getUserId());
                        intent.putExtra("userName", userAdapter.getData().get(position).getUserName());
                        if (CompanyConfig.getInstance().getPublishPostList() != null
                                && CompanyConfig.getInstance().getPublishPostList().size() > 0) {
                            intent.putExtra("posId", CompanyConfig.getInstance().getPublishPostList().get(0).getPosId());
                        }
                        intent.putExtra("fromUri", "1");
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mBaseContext, ChatActivity.class);
                        intent.putExtra("type", "fromUserDetail");
                        intent.putExtra("userid",userAdapter.getItem(position).getEasemobUserName());
                        intent.putExtra("bossName", SettingsStore.getSetting(mBaseContext,10));
                        intent.putExtra("bossPhoto", SettingsStore.getSetting(mBaseContext,13));
                        // bossUserId, personalUserid and bossPosId are passed as ints, so the
                        // stored setting and the row's userId and posId must be numeric strings or
                        // parseInt throws.
                        intent.putExtra("bossUserId",Integer.parseInt(SettingsStore.getSetting(mBaseContext,2)));
                        intent.putExtra("personalUserid",Integer.parseInt(userAdapter.getItem(position).getUserId()));
                        intent.putExtra("personalName",userAdapter.getItem(position).getUserName());
                        intent.putExtra("bossPosId",Integer.parseInt(userAdapter.getItem(position).getPosId()));
                        intent.putExtra("personalPhoto",userAdapter.getItem(position).getUserPhoto());
                        startActivity(intent);
                    }
                }
            }
        });
        mlv_user.setAdapter(userAdapter);
        // Load-more then runs only on an explicit pull, not automatically on reaching the end of
        // the list.
        msrl_user.setEnableAutoLoadMore(false);
    }
    private void initData() {
        // A value other than 0, 1 or 4 keeps the default title and is still sent unchanged as
        // operateType.
        type = getIntent().getIntExtra("type", 0);
        switch (type){
            case INTEVIEW:
                comm_top_bar_mid_text.setText("投递过我的人");
                break;
            case WHOSEE:comm_top_bar_mid_text.setText("看过我的人");
                break;
            case PUBILSH:comm_top_bar_mid_text.setText("新加入的人");
                break;
        }
        // Requests page 1 at once, since user_pageIndex starts at 1.
        loadNetData();
    }

    private void initviews() {
        context = this;
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setOnClickListener(this);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        mlv_user = (RecyclerView) findViewById(R.id.lv_user);
        msrl_user = (SmartRefreshLayout) findViewById(R.id.srl_user);
        no_data_view = findViewById(R.id.no_data_view);
        findViewById(R.id.publish_btn).setOnClickListener(this);
    }





    /**
     * Both callbacks are empty, so a failed save is not retried and the locally cleared unread
     * flag stays cleared.
     */
    private void saveHistory(String messageId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bossId", SettingsStore.getSetting(context, 2));
        params.put("messageId", messageId);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.hiring.example/new/bossHistoryViewd/save",
                params, new BaseCallBack() {
                    @Override
                    public void success(Object response) {
                    }

                    @Override
                    public void failed(Object exception) {
                    }
                });
    }

    public void loadNetData() {
        // With no connection nothing is requested; the page number is stepped back, not below 1,
        // so the next load-more asks again for the page that was just skipped.
        if (!CommonUtils.isNetWorkConnected(context)) {
            user_pageIndex--;
            if (user_pageIndex < 1) {
                user_pageIndex = 1;
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bossId", SettingsStore.getSetting(context, 2));
        params.put("operateType", type + "");
        params.put("pageNo", user_pageIndex + "");
        // Ten rows per page; a short or empty page is appended as it is and does not stop later
        // load-more requests.
        params.put("pageSize", "10");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.hiring.example/new/bossMessge/bossHistoryHistory/list"
                , params, new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        try {
                            List<PersonEntity> temp = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            // Only code 0 updates the list; any other code leaves userList
                            // unchanged, though the empty-or-complete check below still runs.
                            if (jsonObject.getInt("code") == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        PersonEntity mPersonEntity = new PersonEntity();
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        mPersonEntity.setUserId(jsonObject1.getString("personId"));
                                        // userSexId 1 maps to 男, 2 to 女, and any other value to
                                        // 保密.
                                        if (jsonObject1.getString("userSexId").equals("1")) {
                                            mPersonEntity.setSex("男");
                                        } else if (jsonObject1.getString("userSexId").equals("2")) {
                                            mPersonEntity.setSex("女");
                                        } else {
                                            mPersonEntity.setSex("保密");
                                        }
                                        mPersonEntity.setSalary(jsonObject1
                                                .getString("expectSalary"));
                                        mPersonEntity.setUserName(jsonObject1
                                                .getString("userName"));
                                        mPersonEntity.setDegree(jsonObject1
                                                .getString("degreeName"));
                                        // A photo is kept only when present and not the literal
                                        // text "null"; values starting with http are used as they
                                        // are, other paths get the image host prepended, and
                                        // otherwise the photo stays unset.
                                        if (!TextUtils.isEmpty(jsonObject1
                                                .getString("userPhoto")) && !"null".equals(jsonObject1.getString("userPhoto"))) {
                                            if (jsonObject1.getString("userPhoto").startsWith("http")) {
                                                mPersonEntity.setUserPhoto(jsonObject1.getString("userPhoto"));
                                            } else {
                                                mPersonEntity.setUserPhoto("https://img.hiring.example/" + jsonObject1.getString("userPhoto"));
                                            }
                                        }
                                        mPersonEntity.setUserWantJob(jsonObject1.getString("jobIntentionNames"));
                                        mPersonEntity.setCityName(jsonObject1.getString("expectCityName"));
                                        mPersonEntity.setWork_year(CommonUtils.initWorkYearByUser(jsonObject1.getString("workYear")));
                                        mPersonEntity.setSelf_desc(jsonObject1.getString("highLightDes"));
                                        mPersonEntity.setEasemobUserName(jsonObject1.getString("easemobUserName"));
                                        mPersonEntity.setLookFlag(jsonObject1.getInt("lookFlag"));
                                        mPersonEntity.setId(jsonObject1.getString("id"));
                                        mPersonEntity.setCreateDateDescribe(jsonObject1.getString("createDateDescribe"));
                                        mPersonEntity.setBossPosName(jsonObject1.getString("bossPosName"));
                                        mPersonEntity.setPosId(jsonObject1.getString("posId"));
                                        temp.add(mPersonEntity);
                                    }
                                }
                                // Page 1 replaces everything, which covers both the first load and
                                // pull-to-refresh; later pages append.
                                if (user_pageIndex == 1) {
                                    userList.clear();
                                    userAdapter.clearData();
                                }
                                if (temp.size() > 0) {
                                    userList.addAll(temp);
                                }
                                userAdapter.setData(userList);
                            }
                        } catch (Exception e) {
                            // Any parse error, such as a missing key, abandons the whole page:
                            // rows already built in temp are lost because addAll has not yet run.
                            e.printStackTrace();
                        }
                        // Runs even after an error code or a parse failure, so the view state
                        // always follows userList.
                        if (userList.size() == 0) {
                            showEmpty();
                            // For the new-member list with no published posts, the no-data view
                            // replaces the refresh layout; when posts exist, the refresh layout
                            // stays visible.
                            if (type == PUBILSH){
                                if (config.getPublishPostList().size()==0){
                                    no_data_view.setVisibility(View.VISIBLE);
                                    msrl_user.setVisibility(View.GONE);
                                } else {
                                    no_data_view.setVisibility(View.GONE);
                                    msrl_user.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            showComplete();
                        }
                    }

                    @Override
                    public void failed(Object arg0) {
                        // Steps back the page advanced by onLoadMore so that a retry requests the
                        // same page; on page 1 it stays at 1.
                        user_pageIndex--;
                        if (user_pageIndex < 1) {
                            user_pageIndex = 1;
                        }
                        showToastMsg("加载失败");
                    }
                });
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()){
          case R.id.comm_top_bar_left_btn:
              finish();
              break;
          case R.id.publish_btn:
              Intent postIntent = new Intent(context,UpdatePosActivity.class);
              startActivity(postIntent);
      }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_resume_list);
        // Views must exist before initData sets the title, and initData must read type before
        // initAdapater builds the type-specific adapter.
        config = CompanyConfig.getInstance();
        initviews();
        initData();
        initAdapater();
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator closes after a fixed 1000 ms delay, whenever or however the
        // request ends.
        msrl_user.finishRefresh(1000);
        user_pageIndex = 1;
        loadNetData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        msrl_user.finishLoadMore(1000);
        // Advances before loading; the offline branch of loadNetData or its failure handler steps
        // it back if the page cannot be fetched.
        user_pageIndex++;
        loadNetData();
    }
}
