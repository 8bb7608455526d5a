/*
 * Shows a boss's interview arrangements in a paged list that supports pull-to-refresh and loading
 * more pages when scrolled to the bottom. loadPosNetData posts the request, parses the JSON reply
 * and, depending on the action code (1 initial, 2 refresh, 3 load more), replaces or appends rows
 * in the list that the adapter also reads. The fields pageIndex, curLvDataState and loading are
 * shared by the network callbacks, the scroll listener and onRefresh/onResume, and they decide
 * whether another page may be requested. Tapping a row opens one of two interview screens, chosen
 * by the interview status.
 */
package changsha.com.cn.company;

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
import changsha.com.cn.company.adapter.WaitInterviewAdapter;
import changsha.com.cn.user.entity.InterViewEnity;

import app.storage.SettingsStore;
import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInterviewActivity extends BaseActivity implements View.OnClickListener,
AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{
	private ListView listview;
	private WaitInterviewAdapter adapter;
	private List<InterViewEnity> list=new ArrayList<InterViewEnity>();
	/**
	 * Page number that is actually sent to the server; the page parameter of loadPosNetData is not
	 * read, so callers must set this field before calling.
	 */
	private int pageIndex = 1;
	private Context context;
	private TextView tvName;
	private TextView tvTile;
	private View footer_view;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	private SwipeRefreshLayout msrl_contact;
	/** 当前列表的状态, 是静止状态, 还是正在加载的状态*/
	private int curLvDataState;
	
	/**
	 * Exactly one of these is visible: the content area, or the empty-state area shown when the
	 * first page returns no rows.
	 */
	private View lineaContent,lineaEmpty;
	
	/**
	 * True while a request is in flight, so a scroll to the footer does not start a second page
	 * request.
	 */
	private boolean loading=false;
	private void initView() {
		TextView tv = (TextView) this.findViewById(R.id.comm_top_bar_mid_text);
		tv.setText(R.string.send_interview);
		
		this.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		this.findViewById(R.id.bt_find_pos).setOnClickListener(this);
		tvTile = (TextView) findViewById(R.id.text_name_title);
		tvName = (TextView) findViewById(R.id.text_name);
		lineaContent=findViewById(R.id.linea_content);
		lineaEmpty=findViewById(R.id.linea_empty);
		lineaContent.setVisibility(View.VISIBLE);
		lineaEmpty.setVisibility(View.GONE);
		
		// The footer is added before setAdapter, which older Android versions require; it sits at
		// adapter position list.size(), which the scroll check relies on.
		footer_view = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		listview = (ListView) findViewById(R.id.list_wait);
		listview.addFooterView(footer_view);
		listview.setOnItemClickListener(this);
		
		// The adapter keeps this same list instance, so every change below mutates list in place
		// and then calls notifyDataSetChanged.
		adapter=new WaitInterviewAdapter(context, list);
		listview.setAdapter(adapter);
		tvName.setText("尊敬的Boss "+SettingsStore.getSetting(context,10)+"\n您近期没有面试安排");
		
		msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
		SwipeRefUtils.srlSetting(msrl_contact);
		msrl_contact.setOnRefreshListener(this);
		listview.setOnScrollListener(this);
		
	}
	
	
	/**
	 * Fetches page pageIndex (10 rows per page) and merges it into list according to
	 * listview_action: 1 or 2 replace the rows, 3 appends them. Every exit path stops the refresh
	 * spinner, hides the footer progress bar and clears loading, so later scroll or refresh
	 * requests are not blocked.
	 */
	public void loadPosNetData(int page,
			final int listview_action){
		// When offline, no request is sent, and pageIndex is stepped back so the page just
		// incremented by the scroll listener is requested again. It is clamped at 1, so on a first
		// load (1 → 0 → 1) it stays valid.
		if (!CommonUtils.isNetWorkConnected(context)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			footer_progressbar.setVisibility(View.GONE);
			loading=false;
			pageIndex--;
			if(pageIndex<1){
				pageIndex=1;
			}
			return;
		}
		loading=true;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bossId", SettingsStore.getSetting(context, 2));
        map.put("pageNo",pageIndex+"");
        map.put("pageSize","10");
    	HttpNet.doHttpRequestWithType(HttpNet.POST,"https://boss.recruit.example/interview/getBossInterviewListByBossIdAndInterViewStatus", map , new BaseCallBack() {
			
			@Override
			public void success(Object result) {
				// A body of exactly "0" counts as an error; anything else is parsed as a JSON
				// object.
				if (!"0".equals(result.toString())) {
					try {
						JSONObject json=new JSONObject(result.toString());
						List<InterViewEnity> tempList=new ArrayList<InterViewEnity>();
						// When code is not 0, nothing in the list or footer text changes; only the
						// spinner and the loading flag are reset after this block.
						if(json.getInt("code")==0){
							JSONArray data=json.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject object=data.getJSONObject(i);
								
								InterViewEnity entity=new InterViewEnity();
								entity.setPos_name(object.getJSONObject("positionDTO").getString("postName"));
								entity.setUser_name(object.getString("userName"));
								entity.setPersonId(object.getInt("personId"));
								entity.setBossId(object.getJSONObject("positionDTO").getInt("posId"));
								entity.setInterViewAddress(object.getString("interViewAddress"));
								// The relative userPhoto path from the server is prefixed with the
								// image host to form a full URL.
								entity.setUser_photo("https://img.recruit.example/"+object.getString("userPhoto"));
								entity.setInterViewStatus(object.getInt("interViewStatus"));
								entity.setInterview_id(object.getString("id"));
								entity.setInterViewDay(object.getString("interViewDay"));
								entity.setInterViewHour(object.getString("interViewHour"));
								entity.setInterViewYear(object.getString("interViewYear"));
								entity.setInterViewMonth(object.getString("interViewMonth"));
								tempList.add(entity);
							}
							
							// The interview total comes from the count field rather than from the
							// rows on this page; the number is coloured through a font tag that
							// Html.fromHtml renders.
							String sb="尊敬的Boss"+SettingsStore.getSetting(context,10)+"，您好，近期您有<font "+getString(R.string.txt_color)+">"+json.getInt("count")+"</font>个面试安排";
							tvTile.setText(Html.fromHtml(sb));
							footer_textview.setVisibility(View.VISIBLE);
							if(tempList.size()>0){
								lineaEmpty.setVisibility(View.GONE);
								lineaContent.setVisibility(View.VISIBLE);
								switch (listview_action) {
								case 1:// 列表正常加载
								case 2: // 刷新列表
									list.clear();
									list.addAll(tempList);
									adapter.notifyDataSetChanged();
									break;
								case 3:// 向下加载更多
									list.addAll(tempList);
									adapter.notifyDataSetChanged();
									break;
								}
								// A full page of exactly 10 rows means more may exist, so state 5
								// lets the scroll listener load the next page; fewer than 10 (for
								// example 7) marks the end with state 4.
								if(tempList.size()<10){
									curLvDataState = 4;
									footer_textview.setText("已全部加载");
								}else if (tempList.size() == 10) {
									curLvDataState = 5;
									footer_textview.setText("加载更多");
								}
							}else{
								// An empty reply for page 1 means there are no interviews at all,
								// so the empty-state view replaces the list; on a later page it
								// only means the end was reached.
								if(pageIndex==1){
									lineaEmpty.setVisibility(View.VISIBLE);
									lineaContent.setVisibility(View.GONE);
									curLvDataState = 6;
									footer_textview.setText("暂无数据");
								}else {
									curLvDataState = 4;
									footer_textview.setText("加载完毕");
								}
								
							}
						} 
					} catch (JSONException e) {
						e.printStackTrace();
						// Only a load-more request rolls pageIndex back, so the same page is
						// retried; refresh and initial loads already use page 1.
						if(listview_action==3){
							pageIndex--;
						}
						curLvDataState = 5;
						footer_textview.setText(getString(R.string.http_exception_error));
					}
				
				}else{
					curLvDataState = 5;
					footer_textview.setText(getString(R.string.http_exception_error));
				}
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				loading=false;
			}
			
			@Override
			public void failed(Object code) {
				// A transport failure is handled like a parse error: state 5 keeps the footer
				// retryable.
				if(listview_action==3){
					pageIndex--;
				}
				curLvDataState = 5;
				footer_textview.setText(getString(R.string.http_exception_error));
				SwipeRefUtils.setStopRefreshing(msrl_contact);
				footer_progressbar.setVisibility(View.GONE);
				loading=false;
			}
		});
	
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.bt_find_pos:
			startActivity(new Intent(context, CompanyMainActivity.class));
			finish();
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_wait_interview);
		context=this;
		// 初始化View
		initView();
		// 初始化请求数据
		loadPosNetData(pageIndex,1);
	}


	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		if (view == footer_view) {
			// 点击脚部按钮
			return;
		}
		InterViewEnity ent = list.get(pos);
		// Status 1 or 2 opens the company-side interview screen with the interview id and
		// candidate details, while any other status opens the user-side screen with only the
		// interview id.
		if(ent.getInterViewStatus() == 1 ||
				ent.getInterViewStatus() == 2	){//正常进入申请
		      Intent intent=new Intent(context, changsha.com.cn.company.InterViewActivity.class);
		      intent.putExtra("flag", 1);
		      intent.putExtra("bossPosId", ent.getPosId());
		      intent.putExtra("id", ent.getInterview_id());
		      intent.putExtra("userId", list.get(pos).getPersonId());
		      intent.putExtra("userName", list.get(pos).getUser_name());
		      startActivity(intent);
		}else{
			Intent intent=new Intent(context, changsha.com.cn.user.activity.InterViewActivity.class);
			intent.putExtra("interview_id", ent.getInterview_id());
			startActivity(intent);
		}
	}


	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadPosNetData(pageIndex,2);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// A stored flag reloads page 1 on return to this screen; onResume also runs right after
		// onCreate, so when the flag is "true" the first page is requested twice.
		if("true".equals(SettingsStore.getSetting(context, 41))){
			pageIndex = 1;
			loadPosNetData(pageIndex,1);
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last visible position equals list.size() only when the footer is on screen, because
		// the footer is the one row after the data rows.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& listview.getLastVisiblePosition() == list
						.size()
				) {
			if (listview.getChildCount() > 0) {
				int index = listview.getLastVisiblePosition()
						- listview.getFirstVisiblePosition();
				// Further requires the footer's bottom edge to touch the list's inner bottom,
				// meaning the user has scrolled fully to the end.
				if (listview.getChildAt(index).getBottom() == listview
						.getBottom() - listview.getPaddingBottom()) {
					if (curLvDataState == 5 && loading==false) {// 脚部按钮的状态当前是加载更多
						// Incremented before the request; loadPosNetData rolls it back if the
						// request cannot be sent or fails.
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


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
