/*
 * Shows a paged list of bosses linked to the signed-in person, with the "type" extra choosing
 * between two server lists and their titles. initUI must run before loadData, because loadData
 * sets the title text and initData fills the adapter made in initUI. initData posts one page
 * request and rebuilds the shared list, which refresh replaces from page 1 and load-more extends
 * using mPageIndex and isLoadMore. Tapping an item first marks it viewed on the server when its
 * lookFlag is 2, then opens a chat with that boss.
 */
package changsha.com.cn.user.activity;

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
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.CompanyListAdapter;
import changsha.com.cn.user.entity.ZpCompanyEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyListActivity extends BaseActivity implements OnRefreshLoadMoreListener, View.OnClickListener {
	private Context mContext;
	private SmartRefreshLayout refreshLayout;
	private CompanyListAdapter adapter;
	private List<ZpCompanyEntity> list = new ArrayList<ZpCompanyEntity>();
	private TextView comm_top_bar_mid_text;
	/**
	 * 1-based page number sent as pageNo; onRefresh resets it to 1 and onLoadMore raises it before
	 * requesting.
	 */
	private int mPageIndex = 1;
	/**
	 * When false, a successful response clears the list before adding rows; it is reset after each
	 * code-0 response, so only the request that set it appends.
	 */
	private boolean isLoadMore = false;
	private int type=1;//1.谁看过我2.对我感兴趣的人
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_list_ui);
		mContext = this;
		initUI();
		loadData();
	}

	private void initData() {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("personId", SettingsStore.getSetting(mContext, 2));
		String url="";
		// Type 1 also sends operateType "1"; any other type uses the second endpoint with no
		// operateType.
		if (type == 1) {
			dataMap.put("operateType", "1");
			url="http://boss.jobsite.example/new/personalMessge/personalHistory/list";
		}else {
			url="http://boss.jobsite.example/new/personalMessge/viewResumeMobileHistory/list";
		}
		dataMap.put("pageNo", mPageIndex + "");
		dataMap.put("pageSize", "10");
		HttpNet.doHttpRequestWithType(HttpNet.POST, url, dataMap, new BaseCallBack() {
			@Override
			public void success(Object obj) {
				JSONObject object;
				try {
					object = new JSONObject(obj.toString());
					if (object.getInt("code") == 0) {
						if (!isLoadMore) {
							list.clear();
							adapter.clearData();
						}
						isLoadMore = false;
						// A JSON null "data" reads as the text "null", which leaves the list empty
						// after a refresh.
						if (!object.getString("data").equals("null")) {
							JSONArray array = object.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject data = array.getJSONObject(i);
								ZpCompanyEntity entity = new ZpCompanyEntity();
								entity.setUserId(data.getString("bossId"));
								entity.setId(data.getString("id"));
								// Empty or "null" logos stay unset; values starting with "http"
								// are kept, and any other value is treated as a path and prefixed
								// with the image host.
								if(!"".equals(data.getString("comLogo")) && !"null".equals(data.getString("comLogo"))){
									if(data.getString("comLogo").startsWith("http")){
										entity.setLogo(data.getString("comLogo"));
									}else{
										entity.setLogo("https://img.jobsite.example/"+data.getString("comLogo"));
									}
								}
								if(!"".equals(data.getString("userPhoto")) && !"null".equals(data.getString("userPhoto"))){
									if(data.getString("userPhoto").startsWith("http")){
										entity.setUserPhoto(data.getString("userPhoto"));
									}else{
										entity.setUserPhoto("https://img.jobsite.example/"+data.getString("userPhoto"));
									}
								}
								entity.setEasemobUserName(data.getString("easemobUserName"));
								entity.setUserName(data.getString("userName"));
								// Tests the serialized row text for the key name and falls back to
								// companyShortName when it is absent.
								if(data.toString().contains("companyLongName")){
									entity.setCompanyLongName(data.getString("companyLongName"));
								}else{
									entity.setCompanyLongName(data.getString("companyShortName"));
								}
								entity.setCreateDateDescribe(data.getString("createDateDescribe"));
								entity.setUserId(data.getString("bossId"));
								if(data.toString().contains("posId")){
									entity.setPosId(data.getString("posId"));
								}
								// The click handler treats 2 as unread and sets it to 1 once the
								// server call is made.
								entity.setLookFlag(data.getInt("lookFlag"));
								list.add(entity);
							}
						}
					}
					// Reached even for a non-zero code, showing the list as it was; a missing key
					// throws inside the loop, skipping this step while rows already added stay in
					// the list.
					adapter.setData(list);
					if (list.size() == 0) {
						showEmpty();
					} else {
						showComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object obj) {
				ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
			}
		});
	}

	private void initUI() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		RecyclerView recycleview = findViewById(R.id.recycleview);
		refreshLayout = findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		recycleview.setLayoutManager(new LinearLayoutManager(mContext));
		adapter = new CompanyListAdapter(mContext,2);
		adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(RecyclerView parent, View view, int position) {
				//如果是未读的给出已读请求更新未读状态
				if(adapter.getItem(position).getLookFlag() == 2){
					// Fire-and-forget: the row is marked read locally at once, whatever the server
					// answers.
					saveHistory(adapter.getItem(position).getId());
					adapter.getItem(position).setLookFlag(1);
					adapter.notifyDataSetChanged();
				}
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("userid", adapter.getItem(position).getEasemobUserName());
				intent.putExtra("type", "fromPos");
				intent.putExtra("personalName", SettingsStore.getSetting(mContext, 10));
				intent.putExtra("personalPhoto", SettingsStore.getSetting(mContext, 13));
				// Both IDs are parsed as integers, so a non-numeric stored user ID or bossId
				// throws NumberFormatException and the chat does not open.
				intent.putExtra("personalUserid", Integer.parseInt(SettingsStore.getSetting(mContext, 2)));
				intent.putExtra("bossUserId", Integer.parseInt(adapter.getItem(position).getUserId()));
				intent.putExtra("bossName", adapter.getItem(position).getUserName());
				// bossPosId is added only when posId was present, non-empty and not the text
				// "null".
				if(!TextUtils.isEmpty(adapter.getItem(position).getPosId()) && !adapter.getItem(position).getPosId().equals("null")){
					intent.putExtra("bossPosId", Integer.parseInt(adapter.getItem(position).getPosId()));
				}
				intent.putExtra("bossPhoto", adapter.getItem(position).getUserPhoto());
				startActivity(intent);
			}
		});
		recycleview.setAdapter(adapter);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
	}

	private void loadData() {
		// type 1.谁看过我2.对我感兴趣的人
		type = getIntent().getIntExtra("type", 1);
		if (type == 1) {
			comm_top_bar_mid_text.setText("谁看过我");
		} else {
			comm_top_bar_mid_text.setText("对我感兴趣的人");
		}
		initData();
	}

	// 处理已看的
	private void saveHistory(String messageId) {
		// Reports a message as viewed with operateType "1" for type 1 and "3" otherwise; success
		// and failure are both ignored.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("personId", SettingsStore.getSetting(mContext, 2));
		dataMap.put("messageId", messageId);
		if (type == 1) {
			dataMap.put("operateType", "1");
		} else {
			dataMap.put("operateType", "3");
		}
		HttpNet.doHttpRequestWithType(HttpNet.POST,  "http://boss.jobsite.example/new/personalHistoryViewd/save", dataMap, new BaseCallBack() {
			@Override
			public void success(Object obj) {
			}

			@Override
			public void failed(Object obj) {
			}
		});

	}

	@Override
	public void onRefresh(RefreshLayout refresh) {
		mPageIndex = 1;
		isLoadMore = false;
		initData();
		// The refresh animation closes after one second no matter when the request answers.
		refresh.finishRefresh(1000);
	}

	@Override
	public void onLoadMore(RefreshLayout refresh) {
		mPageIndex++;
		// The next successful response appends the new page instead of replacing the list.
		isLoadMore = true;
		initData();
		refresh.finishLoadMore(1000);
	}

	@Override
	public void onClick(View v) {
		// Only the top-bar back button is registered with this listener.
		switch(v.getId()){
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		}
	}
}
