/*
 * Shows a paged list of job positions that match a search keyword or a position type passed in by
 * the launching Intent, and supports pull-to-refresh and load-more on scroll. initData reads the
 * extras and starts the first load. loadNetData sends one page request and, depending on the
 * action code, either replaces or appends the results in personList, which the adapter displays.
 * curLvDataState, pageIndex and loading are shared state: the response callbacks set them, and
 * onScrollStateChanged reads them to decide whether to request the next page. Tapping a row opens
 * PostDetailActivity for that position.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.dao.PosListDao;
import changsha.com.cn.user.adapter.CommPosAdapter;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;
import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JRPosListActivity extends BaseActivity implements
		OnRefreshListener, OnScrollListener {
	private TextView comm_top_bar_mid_text, comm_top_bar_left_btn;
	private SwipeRefreshLayout msrl_contact;
	private ListView mlv_contact;
	private View footer_view;
	private TextView footer_textview;
	private ProgressBar footer_progressbar;
	/**
	 * List footer state. 5 means another page may exist and allows a scroll load, 4 means
	 * everything is loaded, and 6 means the first page came back empty. loadNetData sets it, and
	 * only onScrollStateChanged reads it.
	 */
	private int curLvDataState;
	/**
	 * Page number sent as pageNo. It is advanced before a scroll load and moved back when that
	 * load cannot run or fails.
	 */
	private int pageIndex = 1;
	/**
	 * Blocks overlapping scroll loads. It is set before a request goes out and cleared on each
	 * callback path and on the offline path.
	 */
	private boolean loading = false;
	private List<PostEntity> personList = new ArrayList<PostEntity>();
	private CommPosAdapter adapter;
	private Context context;
	private String postTypeId = "", cityId = "";
	private boolean isSdCardYes = false;
	private String keyword;
	private UserConfig user;

	/**
	 * A null postTypeId is turned into "" because later code calls equals on it. The title shows
	 * the type name when a type id is present, otherwise the keyword. The first load runs even
	 * when there are no extras.
	 */
	private void initData() {
		if (getIntent().getExtras() != null) {
			postTypeId = getIntent().getStringExtra("postTypeId");
			keyword = getIntent().getStringExtra("keyword");
			if (postTypeId == null) {
				postTypeId = "";
			}

			if (!postTypeId.equals("")) {
				comm_top_bar_mid_text.setText(getIntent().getStringExtra("posTypeName"));
			} else {
				comm_top_bar_mid_text.setText(keyword);
			}
		}
		loadNetData(pageIndex, 1);
	}

	private void initViews() {
		context = this;
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);

		msrl_contact = (SwipeRefreshLayout) findViewById(R.id.srl_contact);
		mlv_contact = (ListView) findViewById(R.id.lv_contact);
		SwipeRefUtils.srlSetting(msrl_contact);

		initPullToRefreshListView();

		isSdCardYes = false;
	}

	/**
	 * @param page
	 *            页码
	 * @param listview_action
	 *            1 初始状态下载数据 2 刷新状态下载数据 3 加载状态下载数据
	 */
	private void loadNetData(final int page, final int listview_action) {
		// With no network the request is skipped and the page advanced by a scroll is undone, kept
		// at 1 or more. For example, if a scroll moved pageIndex to 3, it goes back to 2.
		if (!CommonUtils.isNetWorkConnected(context)) {
			curLvDataState = 5;
			footer_textview.setText("网络无连接");
			loading = false;
			pageIndex--;
			if (pageIndex < 1) {
				pageIndex = 1;
			}
			SwipeRefUtils.setStopRefreshing(msrl_contact);
			return;
		}
		loading = true;
		HashMap<String, String> params = new HashMap<String, String>();
		// The keyword is sent only when it is non-empty, so a type-only search carries only
		// postTypeId.
		if (keyword != null && !"".equals(keyword)) {
			params.put("keyword", keyword);
		}

		if (!postTypeId.equals("")) {
			params.put("postTypeId", postTypeId);
		}

		if ("".equals(cityId)) {
			cityId = getString(R.string.city_id);
		}

		String userId = SettingsStore.getSetting(context, 2);
		params.put("userId", userId);
		// pageNo comes from the pageIndex field, not from the page parameter. Every caller passes
		// pageIndex, so the two match.
		params.put("pageNo", pageIndex + "");
		params.put("pageSize", "10");
		PosListDao.getDataInfoWithType(HttpNet.POST, "http://api.jobsite.example/search/searchPosition.do", params, new BaseCallBack() {

			@Override
			public void success(Object response) {
				footer_textview.setVisibility(View.VISIBLE);
				// A timeout comes back through success as a marker string instead of a list. It
				// must be checked before the cast below.
				if (response.toString().equals("网络请求超时")) {
					curLvDataState = 5;
					footer_textview.setText(getString(R.string.http_exception_error));
					footer_progressbar.setVisibility(View.GONE);
					loading = false;
				} else {
					List<PostEntity> list = (List<PostEntity>) response;
					if (list.size() > 0) {
						// Actions 1 (initial) and 2 (refresh) replace the rows. Action 3 (scroll
						// load) appends them. The adapter shares personList, so
						// notifyDataSetChanged shows the change.
						switch (listview_action) {
						case 1:
						case 2:
							personList.clear();
							personList.addAll(list);
							adapter.notifyDataSetChanged();
							break;
						case 3:
							personList.addAll(list);
							adapter.notifyDataSetChanged();
						}

						// With a page size of 10, a short page such as 7 rows means the end was
						// reached (state 4). A full page of 10 leaves state 5, so scrolling can
						// request the next one.
						if (list.size() < 10) {
							curLvDataState = 4;
							footer_textview.setText("已全部加载");
						} else if (list.size() == 10) {
							curLvDataState = 5;
							footer_textview.setText("加载更多");
						}

					} else {
						// An empty result on page 1 means no matches (state 6). On a later page it
						// means the previous page was the last.
						if (pageIndex == 1) {
							curLvDataState = 6;
							footer_textview.setText("暂无数据");
						} else {
							curLvDataState = 4;
							footer_textview.setText("加载完毕");
						}
					}
					footer_progressbar.setVisibility(View.GONE);
					loading = false;
				}
				SwipeRefUtils.setStopRefreshing(msrl_contact);
			}

			@Override
			public void failed(Object response) {
				loading = false;
				footer_progressbar.setVisibility(View.GONE);
				// Only a failed scroll load rolls the page back. Refresh and initial loads already
				// use page 1.
				if (listview_action == 3 && pageIndex > 1) {
					pageIndex--;
				}
				SwipeRefUtils.setStopRefreshing(msrl_contact);
			}
		});
	}

	/**
	 * 设置PullToRefreshListView的上拉/下拉刷新、Adapter和规则
	 */
	public void initPullToRefreshListView() {
		footer_view = LayoutInflater.from(context).inflate(
				R.layout.listview_footer, null);
		footer_textview = (TextView) footer_view
				.findViewById(R.id.listview_foot_more);
		footer_progressbar = (ProgressBar) footer_view
				.findViewById(R.id.listview_foot_progress);

		// The footer is added before setAdapter so the footer sits at position personList.size().
		mlv_contact.addFooterView(footer_view);

		msrl_contact.setOnRefreshListener(this);
		mlv_contact.setOnScrollListener(this);

		// The adapter is given personList itself, so loadNetData can change the list in place and
		// then notify.
		adapter = new CommPosAdapter(this.personList, context, 2);
		mlv_contact.setAdapter(adapter);
		mlv_contact.setOnItemClickListener(itemClickListener);
	}

	/**
	 * PullToRefreshListView的itemListener
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer is also a clickable row. Skipping it keeps position inside personList's
			// range.
			if (view != footer_view) {
				Intent intent = new Intent(context, PostDetailActivity.class);
				intent.putExtra("posId", personList.get(position).getPosId());
				intent.putExtra("userId", personList.get(position).getUserId());
				intent.putExtra("posName",
						personList.get(position).getPosName());
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 9 returns a chosen city. The list then reloads from page 1 as an initial
		// load.
		if (requestCode == 9) {
			if (resultCode == RESULT_OK) {
				CityEntity city = (CityEntity) data
						.getSerializableExtra("city");
				cityId = city.getCityId();
				pageIndex = 1;
				loadNetData(pageIndex, 1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_list_ui);

		user = UserConfig.getInstance();
		initViews();
		initData();
	}

	/**
	 * pullToRefreshListView的下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1 and replaces the rows (action 2).
		pageIndex = 1;
		loadNetData(pageIndex, 2);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// The footer's position equals personList.size(). For example, with 10 rows the footer
			// is position 10, so this checks that the footer is the last visible item.
			if (mlv_contact.getLastVisiblePosition() == personList.size()) {
				if (mlv_contact.getChildCount() > 0) {
					View lastVisibleItemView = mlv_contact
							.getChildAt(mlv_contact.getLastVisiblePosition()
									- mlv_contact.getFirstVisiblePosition());
					// The footer must be fully shown, with its bottom at the list's inner bottom
					// edge, before the next page is requested.
					if (lastVisibleItemView.getBottom() == mlv_contact
							.getBottom() - mlv_contact.getPaddingBottom()) {
						if (curLvDataState == 5) {
							if (!loading) {
								pageIndex += 1;
								mlv_contact.setTag(7);
								footer_textview.setText("载入中...");
								footer_progressbar.setVisibility(View.VISIBLE);
								loadNetData(pageIndex, 3);
							}
						}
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
