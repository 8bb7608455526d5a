/*
 * Shows a paged list of users: either the users who praised comment conmentId (type 0), or the
 * attention list for the author given by the authorId extra (type 1), as chosen by the "type"
 * intent extra. The initial load in onCreate, pull-to-refresh and end-of-list scrolling all lead
 * to one of two loaders. Each loader posts a request for a page of 10 and parses the JSON reply
 * into JobGreatEntity rows in the shared list that the adapter shows. The scroll listener and the
 * loader callbacks share pageIndex, loading and curLvDataState. A scroll fetches the next page
 * only when the state is 5 and no load is running, and the loader callbacks end by clearing
 * loading and stopping the refresh spinner. Tapping a row opens MyJobMarketActivity for that user.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞过的人以及关注的人列表
 */
public class GreatListActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, AbsListView.OnScrollListener {
	private SwipeRefreshLayout refresh_layout;
	private ListView list_view;

	/**
	 * Footer row added below the data rows; its text and progress bar report the current load
	 * state.
	 */
	private View footer_view;
	/**
	 * Only state 5 lets a scroll start the next page; the loaders set this from the size of each
	 * page they receive.
	 */
	private int curLvDataState;// 4:已全部加载，5:可加载更多，6:暂无数据
	private ProgressBar footer_progressbar;
	private TextView footer_textview;

	private GreatAdapter adapter;
	/**
	 * The loaders change this list in place and then call notifyDataSetChanged, rather than
	 * replacing the list.
	 */
	private List<JobGreatEntity> list = new ArrayList<JobGreatEntity>();
	/**
	 * 1-based page number sent as pageNo. The scroll handler raises it before loading, and the
	 * loaders lower it again when that load cannot run.
	 */
	private int pageIndex = 1;
	private Context context;
	/**
	 * True only while a scroll-triggered page load is running, so a second scroll cannot request
	 * the same page twice.
	 */
	private boolean loading = false;
	private int type;// 1:关注的人列表，0，赞过的人列表
	private int conmentId;
	private TextView tvTitle;
	/**
	 * Replaced in onCreate by the authorId extra; read only by loadAttentionList.
	 */
	private String authorId = "";

	/**
	 * Must run after refresh_layout is assigned in initView, because the refresh listener and
	 * settings are applied to it here.
	 */
	private void initListView() {
		list_view = (ListView) findViewById(R.id.lv_conment);
		list_view.setOnItemClickListener(this);
		refresh_layout.setOnRefreshListener(this);
		SwipeRefUtils.srlSetting(refresh_layout);
		// 添加尾部
		LayoutInflater lf = LayoutInflater.from(this);
		footer_view = lf.inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter, which older ListView versions require. With no
		// header views, the footer sits at adapter position list.size(), and the scroll check
		// depends on that.
		list_view.addFooterView(footer_view);

		// context is set in onCreate before initView runs, so the adapter gets the activity here.
		adapter = new GreatAdapter(context, list);
		list_view.setAdapter(adapter);
		list_view.setOnScrollListener(this);
	}

	/**
	 * Reads type and conmentId from the intent, then builds the list; it must run after
	 * setContentView.
	 */
	private void initView() {
		type = getIntent().getIntExtra("type", 0);
		tvTitle = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		// activity_conment is the same layout the comment screen uses; its rl_footer bar is hidden
		// here.
		findViewById(R.id.rl_footer).setVisibility(View.GONE);
		refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		conmentId = getIntent().getIntExtra("conmentId", 0);
		initListView();
	}

	// 关注列表
	private void loadAttentionList(final int listview_action) {
		// Offline: state 5 lets a later scroll retry. The page advanced by the scroll is stepped
		// back and clamped at 1, for example 3 becomes 2, while an initial load goes from 1 to 0
		// and is clamped back to 1.
		if (!CommonUtils.isNetWorkConnected(this)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			footer_progressbar.setVisibility(View.GONE);
			loading = false;
			SwipeRefUtils.setStopRefreshing(refresh_layout);
			pageIndex--;
			if (pageIndex < 1) {
				pageIndex = 1;
			}
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageIndex + "");
		// The page size 10 must match the 10 compared against rawCount below to decide whether
		// more pages exist.
		map.put("pageSize", 10 + "");
		map.put("attentionUserId", authorId);
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/attention/list", map, new BaseCallBack() {

			@Override
			public void success(Object result) {
				String response = result.toString();
				List<JobGreatEntity> newlist = new ArrayList<JobGreatEntity>();
				int rawCount = 0;
				boolean parseFailed = false;
				// A body of exactly "0" skips parsing, so newlist stays empty and the empty-page
				// branch runs.
				if (!"0".equals(response)) {
					try {
						JSONObject json = new JSONObject(response);
						JSONArray jsonArr = json.getJSONArray("data");
						rawCount = jsonArr.length();
						if (jsonArr.length() > 0) {
							for (int i = 0; i < jsonArr.length(); i++) {
								// Entries whose myUsers is JSON null read as the string "null" and
								// are skipped. The page is still judged by its raw entry count.
								if (!"null".equals(jsonArr.getJSONObject(i).getString("myUsers"))) {
									JSONObject obj = jsonArr.getJSONObject(i).getJSONObject("myUsers");
									JobGreatEntity entity = new JobGreatEntity();
									entity.setUserName(obj.getString("userName"));
									entity.setUserPhoto(obj.getString("userPhoto"));
									entity.setUserId(obj.getInt("userId"));
									newlist.add(entity);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						parseFailed = true;
					}
				}
				footer_textview.setVisibility(View.VISIBLE);
				// On timeout or an unreadable body the state stays 5 so the next scroll retries the
				// same page.
				if (parseFailed || result.toString().equals("网络请求超时")) {
					curLvDataState = 5;
					footer_textview.setText(getString(R.string.http_exception_error));
					// Only scroll loads had advanced the page, so only they step it back; a
					// refresh stays on page 1.
					if (listview_action == 3) {
						pageIndex--;
					}
					footer_progressbar.setVisibility(View.GONE);
					loading = false;
					SwipeRefUtils.setStopRefreshing(refresh_layout);
				} else {
					if (newlist.size() > 0) {
						// 1、2:刷新整个列表，3:滚动加载追加
						if (listview_action == 1 || listview_action == 2) {
							list.clear();
							list.addAll(newlist);
							adapter.notifyDataSetChanged();
						} else if (listview_action == 3) {
							list.addAll(newlist);
							adapter.notifyDataSetChanged();
						}
						// Example: 10 entries with 3 null users add 7 rows but keep state 5, so
						// scrolling still asks for the next page. A count above 10 matches neither
						// branch and leaves the state and the footer text unchanged.
						if (rawCount < 10) {
							curLvDataState = 4;
							footer_textview.setText("已全部加载");
						} else if (rawCount == 10) {
							curLvDataState = 5;
							footer_textview.setText("加载更多");
						}
					} else {
						// An empty first page means no data at all, so any rows left from before
						// are cleared. An empty later page means the end has been reached.
						if (pageIndex == 1) {
							list.clear();
							adapter.notifyDataSetChanged();
							curLvDataState = 6;
							footer_textview.setText("暂无数据");
						} else {
							curLvDataState = 4;
							footer_textview.setText("加载完毕");
						}
					}
					footer_progressbar.setVisibility(View.GONE);
					loading = false;
					SwipeRefUtils.setStopRefreshing(refresh_layout);
				}
			}

			@Override
			public void failed(Object result) {
				if (listview_action == 3) {
					pageIndex--;
				}
				footer_progressbar.setVisibility(View.GONE);
				footer_textview.setText(getString(R.string.http_exception_error));
				loading = false;
				SwipeRefUtils.setStopRefreshing(refresh_layout);
			}
		});
	}

	// 赞过的人列表
	private void loadList(final int listview_action) {
		if (!CommonUtils.isNetWorkConnected(this)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			footer_progressbar.setVisibility(View.GONE);
			loading = false;
			SwipeRefUtils.setStopRefreshing(refresh_layout);
			pageIndex--;
			if (pageIndex < 1) {
				pageIndex = 1;
			}
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageIndex + "");
		map.put("pageSize", 10 + "");
		map.put("bePraiseId", conmentId + "");
		map.put("bePraiseType", "2");
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/praise/list", map, new BaseCallBack() {

			@Override
			public void success(Object result) {
				String response = result.toString();
				List<JobGreatEntity> newlist = new ArrayList<JobGreatEntity>();
				boolean parseFailed = false;
				if (!"0".equals(response)) {
					try {
						JSONObject json = new JSONObject(response);
						JSONArray jsonArr = json.getJSONArray("data");
						if (jsonArr.length() > 0) {
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject obj = jsonArr.getJSONObject(i);
								JobGreatEntity entity = new JobGreatEntity();
								entity.setUserName(obj.getString("praiseUserName"));
								entity.setUserPhoto(obj.getString("praiseUserPhoto"));
								entity.setUserId(obj.getInt("praiseUserId"));
								newlist.add(entity);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						parseFailed = true;
					}
				}
				footer_textview.setVisibility(View.VISIBLE);
				if (parseFailed || result.toString().equals("网络请求超时")) {
					curLvDataState = 5;
					footer_textview.setText(getString(R.string.http_exception_error));
					if (listview_action == 3) {
						pageIndex--;
					}
					footer_progressbar.setVisibility(View.GONE);
					loading = false;
					SwipeRefUtils.setStopRefreshing(refresh_layout);
				} else {
					if (newlist.size() > 0) {
						if (listview_action == 1 || listview_action == 2) {
							list.clear();
							list.addAll(newlist);
							adapter.notifyDataSetChanged();
						} else if (listview_action == 3) {
							list.addAll(newlist);
							adapter.notifyDataSetChanged();
						}
						// The page is judged by the number of parsed rows, which equals the entry
						// count here. For example, 7 rows gives state 4 and the "all loaded"
						// footer.
						if (newlist.size() < 10) {
							curLvDataState = 4;
							footer_textview.setText("已全部加载");
						} else if (newlist.size() == 10) {
							curLvDataState = 5;
							footer_textview.setText("加载更多");
						}
					} else {
						if (pageIndex == 1) {
							list.clear();
							adapter.notifyDataSetChanged();
							curLvDataState = 6;
							footer_textview.setText("暂无数据");
						} else {
							curLvDataState = 4;
							footer_textview.setText("加载完毕");
						}
					}
					footer_progressbar.setVisibility(View.GONE);
					loading = false;
					SwipeRefUtils.setStopRefreshing(refresh_layout);
				}
			}

			@Override
			public void failed(Object result) {
				if (listview_action == 3) {
					pageIndex--;
				}
				footer_progressbar.setVisibility(View.GONE);
				footer_textview.setText(getString(R.string.http_exception_error));
				loading = false;
				SwipeRefUtils.setStopRefreshing(refresh_layout);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conment);
		// context must be set before initView, because initListView hands it to the adapter.
		context = this;
		initView();
		// Read after initView and before the first loadAttentionList call, which sends it as
		// attentionUserId.
		authorId = getIntent().getStringExtra("authorId");
		if (type == 1) {// 1:关注的人列表，0，赞过的人列表
			tvTitle.setText("关注过的人");
			loadAttentionList(1);
		} else {
			tvTitle.setText("赞过的人");
			conmentId = getIntent().getIntExtra("conmentId", 0);
			loadList(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view == footer_view)
			return;
		JobGreatEntity entity = list.get(position);
		Intent intent = new Intent(this, MyJobMarketActivity.class);
		intent.putExtra("authorId", entity.getUserId() + "");
		intent.putExtra("type", 1);
		// The stored photo path is prefixed with the image host base before being passed on.
		intent.putExtra("userphoto", "https://img.example/" + entity.getUserPhoto());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		if (type == 1) {// 1:关注的人列表，0，赞过的人列表
			pageIndex = 1;
			loadAttentionList(1);
		} else {
			pageIndex = 1;
			loadList(1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && list_view.getLastVisiblePosition() == list.size()) {
			// 计算滚动条距离底部的位置
			if (list_view.getChildCount() > 0) {
				// getChildAt counts only attached children. For example, first visible 14 and last
				// visible 20 gives child 6, the footer view.
				int getLastVisiblePosition = list_view.getLastVisiblePosition() - list_view.getFirstVisiblePosition();
				View lastVisibleItemView = list_view.getChildAt(getLastVisiblePosition);
				// Continues only when the footer's bottom is flush with the list's inner bottom
				// edge, meaning the list is scrolled fully to the end.
				if (lastVisibleItemView.getBottom() == list_view.getBottom() - list_view.getPaddingBottom()) {
					if (curLvDataState == 5 && !loading) {
						// The page is advanced before the request. The loaders step it back when
						// the request cannot start or fails.
						pageIndex++;
						loading = true;
						list_view.setTag(7);
						footer_textview.setText("载入中...");
						footer_textview.setVisibility(View.VISIBLE);
						footer_progressbar.setVisibility(View.VISIBLE);
						if (type == 1) {// 1:关注的人列表，0，赞过的人列表
							loadAttentionList(3);
						} else {
							loadList(3);
						}
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
