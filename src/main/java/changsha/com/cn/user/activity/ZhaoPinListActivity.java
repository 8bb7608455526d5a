/*
 * Shows a paged list of the positions posted to one job fair, whose id and title arrive as intent
 * extras, and lets the user share that fair. loadNetData posts the fair id, page number and a page
 * size of 10, turns each entry of the response's positionList into a PostEntity, and appends the
 * entries to personList, which the adapter then displays. Pull-to-refresh clears the list and
 * restarts at page 1, while load-more advances the page. Each response also sets company and
 * userId, which the share title, text and URL read when the share button is tapped.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.UserPostAdapter;
import changsha.com.cn.user.entity.PostEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ZhaoPinListActivity extends BaseActivity implements OnRefreshListener , OnLoadMoreListener {
    private Context context;
    private TextView comm_top_bar_mid_text;
    private TextView comm_top_bar_right_btn;//分享
    private SmartRefreshLayout msrl_contact;//下拉刷新,上拉加载
    private RecyclerView mlv_contact;
    private UserPostAdapter adapter;
    private int pageIndex = 1;
    private List<PostEntity> personList = new ArrayList<>();
    private String jobFairId = "";//招聘会编号
    private String company = "";//企业名称
    private String userId = "";//发布者id
    /**
     * Raised only by onRefresh. Each request captures the current value when it is sent, and both
     * callbacks drop their result if the value has changed since, so a page requested before a
     * refresh is never appended to the list that the refresh cleared.
     */
    private int refreshGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_new_ui);
        // initViews has to run first: initData writes the title into comm_top_bar_mid_text, and
        // the request callback uses the adapter created in initPullToRefreshListView.
        initViews();
        initData();
    }

    private void initData() {
        // Without extras, jobFairId stays an empty string and the first request is still sent with
        // it.
        if (getIntent().getExtras() != null) {
            jobFairId = getIntent().getStringExtra("jobFairId");
            comm_top_bar_mid_text.setText(getIntent().getStringExtra("name"));
        }
        loadNetData();
    }

    private void initViews(){
        context = this;
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_part).setVisibility(View.GONE);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        msrl_contact = (SmartRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (RecyclerView) findViewById(R.id.lv_contact);
        // With auto load-more off, the next page is fetched only when the user pulls up at the
        // list's end.
        msrl_contact.setEnableAutoLoadMore(false);
        comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setBackgroundResource(R.mipmap.img_share_app);
        comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share strings are built at tap time, so they use company and userId from the
                // latest successful response, or empty strings if none has arrived yet.
                String imageUrl = getString(R.string.logo_url);
                new ShareUtil(ZhaoPinListActivity.this,setShareContent(),
                        setShareDesc(),setSinaContent(),getShareUrl(), imageUrl).showChooseDialog();
            }
        });
        initPullToRefreshListView();
    }

    /*获取职位列表*/
    private void loadNetData() {
        HashMap<String, String> params = new HashMap<>();
        //招聘会id
        params.put("jobFairId",jobFairId);
        //页码
        params.put("pageNo", ""+pageIndex);
        //每页条数
        params.put("pageSize", "10");
        final int generation = refreshGeneration;
        HttpNet.doHttpRequestWithType(HttpNet.POST,"http://jobs-api.example/jobFair/getJobFairCompanyJobListByJobFairIdByPage.do", params,new BaseCallBack(){
            @Override
            public void success(Object response) {
                if (generation != refreshGeneration) return;
                ArrayList<PostEntity> data_temp = new ArrayList<>();
                // A body of "0" adds no rows and falls through to the same empty-or-complete
                // decision as any other response.
                if ("0".equals(response.toString())) {
                    //并没成功获取数据
                } else {
                    // A response whose code is not 0 adds no rows. If a JSONException is thrown
                    // partway through the loop, the rows parsed before it stay in data_temp and
                    // are still appended.
                    try {
                        JSONObject joson = new JSONObject(response.toString());
                        if(joson.getInt("code") == 0){
                            JSONObject dataJson = joson.getJSONObject("data");
                            // company is updated only when companyShortName is neither empty nor
                            // the literal text "null". companyName on each row (set further down)
                            // takes the raw value without this check.
                            if(!"".equals(dataJson.getString("companyShortName")) && !"null".equals(dataJson.getString("companyShortName"))){
                                company = dataJson.getString("companyShortName");
                            }
                            // Overwritten by every page, so the share URL uses the publisher id
                            // from the most recent response.
                            userId = dataJson.getString("userId");
                            JSONObject myUsers = dataJson.getJSONObject("myUsers");
                            String userName = myUsers.getString("userName");
                            JSONArray jsonArray = dataJson.getJSONArray("positionList");
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject data = jsonArray.getJSONObject(i);
                                PostEntity postEntity = new PostEntity();
                                postEntity.setPosId(data.getString("posId"));//职位id
                                postEntity.setPosName(data.getString("postName"));//职位名称
                                postEntity.setHighestSalary(data.getString("highestSalary"));//薪资范围最高
                                postEntity.setLatestSalary(data.getString("latestSalary"));//薪资范围最低

                                postEntity.setCityName(data.getString("cityName"));//工作城市
                                postEntity.setWorkYear(CommonUtils.initWorkYearByPos(data.getString("workYear")));//工作经验
                                postEntity.setDegreeName(data.getString("degreeName"));//学历
                                postEntity.setPublisherName(userName);//名称
                                postEntity.setPublisherPhoto("https://images.jobs-api.example/"+myUsers.getString("userPhoto"));//头像
                                postEntity.setPublisherPost(dataJson.getString("companyUserPosition"));//职位
                                postEntity.setUserId(dataJson.getString("userId"));
                                postEntity.setCompanyName(dataJson.getString("companyShortName"));//企业简称

                                data_temp.add(postEntity);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                // The whole accumulated list is handed to the adapter each time, not just the new
                // page.
                personList.addAll(data_temp);
                adapter.setData(personList);
                // The empty state shows only when nothing at all is listed, so a later page with
                // no rows keeps the earlier rows on screen. Unlike the failure path, an empty page
                // leaves pageIndex where it was.
                if(personList.size() == 0){
                    showEmpty();
                } else {
                    showComplete();
                }
            }

            @Override
            public void failed(Object response) {
                // A failed request steps the page back and shows the empty state only when no rows are listed.
                if (generation != refreshGeneration) return;
                // For example, if the request for page 3 fails, pageIndex drops back to 2, and the
                // next load-more asks for page 3 again.
                if (pageIndex > 1) pageIndex = pageIndex - 1;
                if (personList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
            }
        });
    }

    public void initPullToRefreshListView() {
        msrl_contact.setOnRefreshListener(this);
        msrl_contact.setOnLoadMoreListener(this);
        adapter = new UserPostAdapter(context, 2);
        //item点击事件
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                Intent intent = new Intent(context, PostDetailActivity.class);
                // The bounds check guards against a click on a position outside the current list,
                // for instance right after a refresh has cleared it.
                if (position >= personList.size()) return;
                intent.putExtra("posId",personList.get(position).getPosId());
                intent.putExtra("userId",personList.get(position).getUserId());
                intent.putExtra("posName",personList.get(position).getPosName());
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        mlv_contact.setAdapter(adapter);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The footer is closed at once, before the request finishes. The result shows up later
        // through showEmpty or showComplete in the callback.
        msrl_contact.finishLoadMore();
        pageIndex = pageIndex+1;
        loadNetData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        msrl_contact.finishRefresh();
        // The generation is raised before the list is cleared. For example, if page 3 is still
        // pending when the user refreshes, the generation goes from 0 to 1, the pending callback
        // sees 0 != 1 and returns, and only the new page 1 fills the list.
        refreshGeneration++;
        personList.clear();
        pageIndex=1;
        loadNetData();
    }

    /*分享链接*/
    private String getShareUrl(){
        // Before any successful response, userId is empty and the URL ends in
        // "userId=&appType=CS".
        StringBuilder url = new StringBuilder("http://jobs-api.example/jobFair/getJobFairCompanyDetail.do?userId=");
        url.append(userId).append("&appType=").append("CS");
        return url.toString();
    }

    /*分享标题*/
    private String setShareContent(){
        // With company "ABC", the title reads "【" + app name + "】ABC正在参加招聘专场". With no company
        // yet, the name is simply missing from the title.
        StringBuilder content = new StringBuilder("【").append(getString(R.string.app_name));
        content.append("】").append(company).append("正在参加招聘专场");
        return content.toString();
    }

    /**分享描述*/
    private String setShareDesc() {
        StringBuilder content = new StringBuilder("想了解更多信息，来");
        content.append(getString(R.string.app_name));
        content.append("吧！");
        return content.toString();
    }

    /**新浪分享内容*/
    private String setSinaContent(){
        StringBuilder content = new StringBuilder("【").append(getString(R.string.app_name));
        // Unlike the title, this text also carries the share URL, built from the same userId as
        // getShareUrl.
        content.append("】").append(company).append("正在参加招聘专场，更多详情点击：").append(getShareUrl());
        return content.toString();
    }
}
