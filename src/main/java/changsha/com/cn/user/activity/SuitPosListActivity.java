/*
 * Shows a paged list of job posts fetched from the server for the signed-in person, and opens a
 * chat with a post's publisher when a row is tapped. onCreate calls initView, which wires the
 * refresh layout and adapter and then requests page 1. Pull-to-refresh resets pos_pageIndex to 1,
 * and load-more increments it, before each loadPosNetData call. The success callback parses the
 * JSON rows into PostEntity objects, replaces posList on page 1 or appends to it otherwise, and
 * hands posList to the adapter. When a page above 1 fails, rollBackPage restores the index so the
 * next load-more asks for the same page again.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.SuitPostAdapter;
import changsha.com.cn.user.entity.PostEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class SuitPosListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private TextView comm_top_bar_mid_text;
    private Activity activity;
    private SmartRefreshLayout msrl_contact;
    private RecyclerView mlv_contact;
    /**
     * Page number sent as pageNo. It starts at 1, is reset to 1 on refresh, is incremented on
     * load-more and is decremented by rollBackPage when a later page fails.
     */
    private int pos_pageIndex = 1;
    private SuitPostAdapter posAdapter;
    /**
     * Rows gathered across pages. The list is cleared when page 1 arrives, and the click guard
     * checks its size to reject taps while it is empty.
     */
    private List<PostEntity> posList = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suit_pos_list_ui);
        activity = this;

        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // 设置返回按钮
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // 设置顶部标题
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("适合我的职位");
        // The second argument 2 is passed straight to SuitPostAdapter, and its effect is decided
        // inside that adapter.
        posAdapter = new SuitPostAdapter(activity, 2);
        msrl_contact = (SmartRefreshLayout) findViewById(R.id.srl_contact);
        mlv_contact = (RecyclerView) findViewById(R.id.lv_contact);
        msrl_contact.setOnLoadMoreListener(this);
        msrl_contact.setOnRefreshListener(this);

        // 注册一个监听器当点击列表项时执行
        posAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Returns early when no rows are loaded, for example before the first page has
                // arrived or when it came back empty.
                if (posList.size() == 0 || position > posList.size()) {
                    return;
                }
                // A row whose lookFlag is 2 triggers saveHistory once and is then set to 1
                // locally, so a second tap on it sends no further save request. The adapter is
                // redrawn to show the change.
                if (posAdapter.getItem(position).getLookFlag() == 2) {
                    saveHistory(posAdapter.getItem(position).getId());
                    posAdapter.getItem(position).setLookFlag(1);
                    posAdapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("userid", posAdapter.getItem(position).getEasemobUserName()); // 对方的环信账号
                intent.putExtra("type", "fromPos");
                intent.putExtra("personalName", SettingsStore.getSetting(activity, 10));
                intent.putExtra("personalPhoto", SettingsStore.getSetting(activity, 13));
                // Integer.parseInt throws NumberFormatException unless the stored setting and the
                // row's user id are plain integer strings.
                intent.putExtra("personalUserid", Integer.parseInt(SettingsStore.getSetting(activity, 2)));
                intent.putExtra("bossUserId", Integer.parseInt(posAdapter.getItem(position).getUserId()));
                intent.putExtra("bossName", posAdapter.getItem(position).getPublisherName());
                // bossPosId is added only when posId is non-empty and is not the literal text
                // "null", which org.json's getString returns for a JSON null value. Otherwise
                // ChatActivity gets no bossPosId extra.
                if (!TextUtils.isEmpty(posAdapter.getItem(position).getPosId()) && !posAdapter.getItem(position).getPosId().equals("null")) {
                    intent.putExtra("bossPosId", Integer.parseInt(posAdapter.getItem(position).getPosId()));
                }
                intent.putExtra("bossPhoto", posAdapter.getItem(position).getPublisherPhoto());
                startActivity(intent);
            }
        });

        mlv_contact.setAdapter(posAdapter);
        msrl_contact.setEnableAutoLoadMore(false);
        loadPosNetData();
    }

    /**
     * Sends a POST that records the view of messageId for the current person. Both callbacks are
     * empty, so a failed save is not retried, and the row still stays marked locally.
     */
    private void saveHistory(String messageId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("personId", SettingsStore.getSetting(mBaseContext, 2));
        param.put("messageId", messageId);
        param.put("operateType", "4");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/new/personalHistoryViewd/save", param, new BaseCallBack() {
            @Override
            public void success(Object obj) {
            }

            @Override
            public void failed(Object obj) {
            }
        });
    }

    /**
     * 获取职位
     */
    public void loadPosNetData() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("operateType", "4");
        parameters.put("personId", SettingsStore.getSetting(activity, 2));
        parameters.put("pageNo", "" + pos_pageIndex);
        parameters.put("pageSize", "10");
        // Captures the page this request was made for, so the callbacks can roll back exactly this
        // page even if pos_pageIndex changes before the response arrives.
        final int requestedPage = pos_pageIndex;
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/new/personalMessge/personalHistory/list", parameters, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    ArrayList<PostEntity> list = new ArrayList<>();
                    // Only code 0 counts as success. Any other code keeps the current rows and
                    // rolls the page back.
                    if (jsonObject.getInt("code") == 0) {
                        // When data reads as the text "null", list stays empty. Page 1 then shows
                        // the empty view, and later pages add nothing.
                        if (!jsonObject.getString("data").equals("null")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject innerObj = jsonArray.getJSONObject(i);
                                PostEntity postInfo = new PostEntity();
                                postInfo.setId(innerObj.getString("id"));
                                postInfo.setPosId(innerObj.getString("posId"));// 职位id
                                postInfo.setPosName(innerObj.getString("postName"));// 职位名称
                                postInfo.setHighestSalary(innerObj.getString("highestSalary"));// 新薪资
                                postInfo.setLatestSalary(innerObj.getString("latestSalary"));// 新薪资
                                postInfo.setCityName(innerObj.getString("cityName"));// 新工作地址
                                // workYear is converted through CommonUtils.initWorkYearByPos
                                // before it is stored, while the other fields are copied as raw
                                // strings.
                                postInfo.setWorkYear(CommonUtils.initWorkYearByPos(innerObj.getString("workYear")));// 工作年限
                                postInfo.setDegreeName(innerObj.getString("degreeName"));//新学历
                                postInfo.setCompanyName(innerObj.getString("companyShortName"));// 新公司名称
                                postInfo.setPublisherName(innerObj.getString("userName"));// 发布者名字
                                postInfo.setPublisherPhoto(innerObj.getString("userPhoto"));// 发布者头像
                                postInfo.setUserId(innerObj.getString("bossId"));// 发布者id
                                // getInt and getString throw JSONException on a missing key. That
                                // aborts the whole page: nothing from it is added, and the page is
                                // rolled back.
                                postInfo.setLookFlag(innerObj.getInt("lookFlag"));
                                postInfo.setEasemobUserName(innerObj.getString("easemobUserName"));
                                list.add(postInfo);
                            }
                        }

                        // Page 1 replaces both posList and the adapter contents, and any other
                        // page appends. For example, page 2 with 10 rows grows a 10-row list to
                        // 20.
                        if (pos_pageIndex == 1) {
                            posList.clear();
                            posAdapter.clearData();
                        }
                        if (list.size() > 0) {
                            posList.addAll(list);
                        }
                        posAdapter.setData(posList);
                        if (posList.size() == 0) {
                            showEmpty();
                        } else {
                            showComplete();
                        }
                    } else {
                        rollBackPage(requestedPage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    rollBackPage(requestedPage);
                }
            }

            @Override
            public void failed(Object arg0) {
                // A transport failure shows the empty view and rolls back the page, and it leaves
                // posList and the adapter unchanged.
                showEmpty();
                rollBackPage(requestedPage);
            }
        });
    }

    /**
     * Undoes a load-more increment after a failed page: a failed request for page 3 sets
     * pos_pageIndex back to 2. Page 1 is never rolled back, and nothing changes if a refresh or
     * another load-more has already moved pos_pageIndex away from requestedPage.
     */
    private void rollBackPage(int requestedPage) {
        if (requestedPage > 1 && pos_pageIndex == requestedPage) {
            pos_pageIndex = requestedPage - 1;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh header closes at once rather than when the response arrives, and the list
        // updates later from the callback.
        msrl_contact.finishRefresh();
        pos_pageIndex = 1;
        loadPosNetData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        msrl_contact.finishLoadMore();
        // Auto-load was turned off in initView, so each manual pull asks for the next page.
        pos_pageIndex++;
        loadPosNetData();
    }
}
