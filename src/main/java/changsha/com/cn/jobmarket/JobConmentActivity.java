/*
 * Lists the comments on the article given by the articleId extra, in pages of 10, and lets the
 * user post a new comment from a bottom sheet. loadList asks JobConmentDao for a page and gets
 * back either a list of JobConmentEntity or the timeout string. Its callbacks update the shared
 * list, pageIndex, loading and curLvDataState, which the scroll listener reads to decide whether
 * to fetch the next page. Refresh, onResume, a successful post and message 100 on mHandler all
 * reload page 1 and replace the list. Tapping a comment opens JobDetileTextActivity with that
 * entity.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.common.util.ToastDialog;

import app.storage.SettingsStore;
import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论
 */
public class JobConmentActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	private ListView listView;
	private String articleId;
	private ConmentAdapter adapter;

	private View footView;
	/**
	 * Only state 5 lets a scroll at the end start the next page.
	 */
	private int curLvDataState;// 4:已全部加载，5:可加载更多，6:暂无数据
	private ProgressBar footer_progressbar;
	private TextView footer_textview;
	private Context context;
	private BottomView bottomView;
	private SwipeRefreshLayout refreshLayout;
	private int pageIndex = 1;
	private boolean loading = false;
	private List<JobConmentEntity> list = new ArrayList<JobConmentEntity>();
	boolean isPress = true;

	/**
	 * Expects context to be set already, because it is used for the footer inflater and the
	 * adapter.
	 */
	private void initView() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		articleId = getIntent().getStringExtra("articleId");
		findViewById(R.id.comm_top_bar_mid_text).setVisibility(View.INVISIBLE);
		findViewById(R.id.tv_job_conment).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_conment);
		// 添加尾部
		LayoutInflater lf = LayoutInflater.from(context);
		footView = lf.inflate(R.layout.listview_footer, null);
		footer_textview = (TextView) footView.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(footView);
		listView.setOnScrollListener(this);
		// mHandler is passed to the adapter; message 100 on it reloads page 1.
		adapter = new ConmentAdapter(context, 0, list, mHandler, isPress);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		SwipeRefUtils.srlSetting(refreshLayout);
	}

	/**
	 * Shared cleanup for the timeout and failure paths. It steps back a scroll-advanced page but
	 * never below 1; for example, a scroll that made pageIndex 2 returns it to 1.
	 */
	private void stopListLoading(int listview_action) {
		footer_progressbar.setVisibility(View.GONE);
		SwipeRefUtils.setStopRefreshing(refreshLayout);
		loading = false;
		if (listview_action == 3 && pageIndex > 1) {
			pageIndex--;
		}
	}

	private void loadList(final int listview_action) {
		// Offline: state 5 lets a later scroll retry, and the page is stepped back with a floor of
		// 1.
		if (!CommonUtils.isNetWorkConnected(context)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			SwipeRefUtils.setStopRefreshing(refreshLayout);
			loading = false;
			pageIndex--;
			if (pageIndex < 1) {
				pageIndex = 1;
			}
			return;
		}
		HashMap map = new HashMap();
		map.put("articleId", articleId);
		// Stored setting 2 is sent here as userId, and in sendConment as commentUserId.
		map.put("userId", SettingsStore.getSetting(context, 2));
		map.put("pageSize", 10 + "");
		map.put("pageNo", pageIndex + "");
		JobConmentDao.getConmentList(HttpNet.POST, "http://api.example/comment/list", map, new BaseCallBack() {

			@Override
			public void success(Object result) {
				// A timeout arrives through success as a string, so it is checked before the cast
				// to a list below.
				if (result.toString().equals("网络请求超时")) {
					curLvDataState = 5;
					footer_textview.setText(getString(R.string.http_exception_error));
					stopListLoading(listview_action);
				} else {
					List<JobConmentEntity> listnew = (List<JobConmentEntity>) result;
					if (listnew.size() > 0) {
						// 1、2:刷新整个列表，3:滚动加载追加
						if (listview_action == 1 || listview_action == 2) {
							list.clear();
							list.addAll(listnew);
							adapter.notifyDataSetChanged();
						} else if (listview_action == 3) {
							list.addAll(listnew);
							adapter.notifyDataSetChanged();
						}
						// The page size is 10. For example, 10 comments keeps state 5 so more can
						// load, while 4 comments gives state 4.
						if (listnew.size() < 10) {
							curLvDataState = 4;
							footer_textview.setText("已全部加载");
						} else if (listnew.size() == 10) {
							curLvDataState = 5;
							footer_textview.setText("加载更多");
						}
					} else {
						// An empty first page clears the list and shows "no data"; an empty later
						// page marks the end.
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
					SwipeRefUtils.setStopRefreshing(refreshLayout);
					loading = false;
				}
			}

			@Override
			public void failed(Object result) {
				// State 5 lets a later scroll try the failed page again after stopListLoading
				// steps the page back.
				curLvDataState = 5;
				footer_textview.setText(getString(R.string.http_exception_error));
				stopListLoading(listview_action);
			}
		});
	}

	/**
	 * Message 100 from any holder of this handler reloads with action 2, which replaces the list
	 * with page 1.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				pageIndex = 1;
				loadList(2);
			}
		}
	};

	/**
	 * Only a reply with code 0 shows its msg and reloads page 1. Other codes and a body of "0"
	 * give no feedback, and a JSON error shows the generic error toast.
	 */
	private void sendConment(String content) {
		HashMap map = new HashMap();
		map.put("commentUserId", SettingsStore.getSetting(context, 2));
		map.put("articleId", articleId + "");
		map.put("commentContent", content);
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/comment/add", map, new BaseCallBack() {

			@Override
			public void success(Object result) {
				String response = result.toString();
				if (!"0".equals(response)) {
					try {
						JSONObject json = new JSONObject(response);
						int code = json.getInt("code");
						if (code == 0) {
							ToastDialog.showToast(context, json.getString("msg"));
							pageIndex = 1;
							loadList(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(context, getString(R.string.http_exception_error));
					}
				}
			}

			@Override
			public void failed(Object result) {
				ToastDialog.showToast(context, getString(R.string.http_exception_error));
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.comm_top_bar_left_btn) {
			finish();
		} else if (id == R.id.tv_job_conment) {// 发表评论
			// A new bottom sheet is built on each tap; its send button posts the trimmed text and
			// closes the sheet.
			bottomView = new BottomView(JobConmentActivity.this, R.style.BottomViewTheme_Defalut, R.layout.dialog_job_conment);
			bottomView.setAnimation(R.style.BottomToTopAnim);
			bottomView.setTop(false);// 显示在底部，true -> 显示在顶部
			bottomView.setCanceledOnTouchOutside(true);
			bottomView.show();
			final EditText etConment = (EditText) bottomView.getView().findViewById(R.id.et_conment);
			bottomView.getView().findViewById(R.id.dialo_bt_send).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bottomView != null) {
						String content = etConment.getText().toString().trim();
						sendConment(content);
						bottomView.dismiss();
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conment);
		context = JobConmentActivity.this;
		initView();
		loadList(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row is skipped; other positions map straight into list.
		if (view == footView)
			return;
		if (list != null) {
			JobConmentEntity entity = list.get(position);
			Intent i = new Intent(JobConmentActivity.this, JobDetileTextActivity.class);
			i.putExtra("entity", entity);
			startActivity(i);
		}

	}

	@Override
	public void onRefresh() {
		// Swipe refresh restarts from page 1 with action 2, which replaces the list.
		pageIndex = 1;
		loadList(2);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first open loads page 1 twice, first
        // with action 1 and then with action 2.
        pageIndex = 1;
        loadList(2);
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Same end check as the comment-free list: the last visible position equals list.size()
		// only when the footer is showing.
		if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == list.size()) {
			// 计算滚动条距离底部的位置
			if (listView.getChildCount() > 0) {
				int getLastVisiblePosition = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
				View lastVisibleItemView = listView.getChildAt(getLastVisiblePosition);
				if (lastVisibleItemView.getBottom() == listView.getBottom() - listView.getPaddingBottom()) {
					if (curLvDataState == 5 && !loading) {
						// The page is advanced before the request; stopListLoading or the offline
						// branch steps it back if the load fails.
						pageIndex++;
						loading = true;
						loadList(3);
					}
				}
			}
		}
	}
}
