/*
 * Shows a paged list of candidate resumes matched to one of the company's published posts, with
 * filter bars for area, salary, work experience and degree. On startup it fetches the company's
 * posts and stores them in the shared CompanyConfig. The first post then seeds the job-type id,
 * the post id and the city id. Every filter change, post switch, refresh or load-more resets or
 * advances user_pageIndex and calls loadNetData, which builds the search parameters from the
 * current filter fields and then either replaces or extends userList. Filter choices live in
 * activity fields shared by the popup windows, and the flag field tells the shared tag click
 * handler which filter it is editing.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CityAreaListUtil;
import changsha.com.cn.common.util.PopupWindowUtil;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.company.adapter.HomeUserAdapter;
import changsha.com.cn.dao.CompanyTabOneDao;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.activity.PickCityActivity;
import changsha.com.cn.user.adapter.TagSelectAdapter;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.PersonEntity;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.TagItemEnity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import changsha.com.cn.common.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import welvivo.com.cn.view.AutomaticWrapLayout;

/**
 * Implements the refresh and load-more listeners of the SmartRefreshLayout itself, so paging is
 * driven from onRefresh and onLoadMore below.
 */
public class CommResumeListActivity extends BaseActivity implements
		View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
	private TextView comm_top_bar_mid_text;
	private RecyclerView mlv_user;
	private HomeUserAdapter userAdapter;
	private SmartRefreshLayout msrl_user;
	/**
	 * Holds every page loaded since the last page-1 request; item clicks index into it, so it must
	 * stay in step with what the adapter shows.
	 */
	private List<PersonEntity> userList = new ArrayList<PersonEntity>();
	/**
	 * One-based page number sent as pageNo; page 1 means the list is replaced, and any higher page
	 * means it is appended.
	 */
	private int user_pageIndex = 1;
	private View select_lay;
	private TextView city_txt, degree_txt, year_txt, exp_txt;
	private CompanyConfig config;
	private Context context;
	private PopupWindowUtil popupWindowUtil;
	private PopupWindowUtil popUtil;
	private PopAdapter popAdapter;
	private ArrayList<DegreeItem> degreeArray = new ArrayList<DegreeItem>();
	private ArrayList<DegreeItem> salaryArray = new ArrayList<DegreeItem>();
	private ArrayList<DegreeItem> expArray = new ArrayList<DegreeItem>();
	/**
	 * Initial filter values, identical to what the reset buttons restore, so a reset returns that
	 * filter to its startup state.
	 */
	private String degree = "5", salary = "0";
	private String exp = "-2";
	/**
	 * City id sent as expectCityId unless areaId is set; it is seeded from the first post in
	 * initData.
	 */
	private String expectCityId = "";
	private GridView city_wels;
	/**
	 * True while a search request is in flight; item clicks are ignored meanwhile, so a position
	 * cannot point into a list that is being replaced.
	 */
	private boolean is_loading = false;
	private int type = 0;
	private String jobIntentionId = "";
	private String posName = "";
	private String posId = "";
	private AutomaticWrapLayout city_wel;
	private ArrayList<TagItemEnity> cityArearList = new ArrayList<TagItemEnity>();
	private ArrayList<CityEntity> list1 = new ArrayList<CityEntity>();
	private ArrayList<CityEntity> list2 = new ArrayList<CityEntity>();
	private ArrayList<CityEntity> list3 = new ArrayList<CityEntity>();
	/**
	 * Index of the tapped area in the city popup, -1 when none has been tapped; the confirm button
	 * only closes the popup when it is -1.
	 */
	private int city_tag = -1;
	/**
	 * Applied area id; when non-empty it overwrites expectCityId in the request map, because both
	 * use the same key.
	 */
	private String areaId = "";
	/**
	 * Area id tapped in the popup but not yet confirmed; only the confirm button copies it to
	 * areaId.
	 */
	private String new_areaId = "";
	/**
	 * City id and name of the first post as loaded in initData, restored by the city popup's reset
	 * button.
	 */
	private String selectCityOldid = "";
	private String selectCityOldName = "";
	TagSelectAdapter tagAdapter;
	/**
	 * Runs once the area data has been loaded, so the city popup opens through showCityWindow
	 * again, this time on the branch that has data.
	 */
	private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {

		@Override
		public void success() {
			showCityWindow();
		}
	};

	/**
	 * Returns the degree, year and experience tabs to gray with a down arrow, so only the tab
	 * whose popup is about to open is highlighted; the city tab is not touched.
	 */
	private void clear() {
		degree_txt.setTextColor(getResources().getColor(R.color.text_gray_new));
		year_txt.setTextColor(getResources().getColor(R.color.text_gray_new));
		exp_txt.setTextColor(getResources().getColor(R.color.text_gray_new));
		setDrowableRight(year_txt, R.mipmap.tab_top_img_down);
		setDrowableRight(degree_txt, R.mipmap.tab_top_img_down);
		setDrowableRight(exp_txt, R.mipmap.tab_top_img_down);
	}

	/**
	 * Name of the tapped area, written to the city tab only when the area popup is confirmed.
	 */
	private String city = "地区";
	/**
	 * Index of the post chosen in the title popup, used to mark it the next time that popup opens.
	 */
	private int pop_current_item = 0;
	/**
	 * Each *_tag holds the index of the chosen option in its list, with -1 meaning nothing chosen,
	 * and each matching text field holds the label shown on confirm.
	 */
	private int salary_tag = -1;
	private String salary_txt = "薪资要求";
	private int degree_tag = -1;
	private String degree_text = "学历要求";
	private int exp_tag = -1;
	private String work_exp = "工作经验";
	/**
	 * Selects which filter the shared option popup edits: 0 is salary (opened from the year tab),
	 * 1 is work experience, 2 is degree.
	 */
	private int flag = 0;

	/**
	 * Closes the option or city popup and drops the reference, so a later call does nothing.
	 */
	private void dismiss() {
		if (null != popUtil) {
			popUtil.dismiss();
			popUtil = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_key_resume_list);
		config = CompanyConfig.getInstance();
		// Views and context must exist before PositionTask runs, because the request reads context
		// and its callback writes the title view.
		initviews();
		PositionTask();
	}

	private void setDrowableRight(TextView tx, int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set to
		// its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tx.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * With no published posts it shows the empty view and a publish button instead of searching;
	 * otherwise the first post seeds the post, job-type and city filters and the first page is
	 * loaded.
	 */
	private void initData() {
		if (config.getPublishPostList().size() == 0) {
			findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
			findViewById(R.id.data_view).setVisibility(View.GONE);
			comm_top_bar_mid_text.setText("推荐简历");
			findViewById(R.id.publish_btn).setOnClickListener(this);
		} else {
			jobIntentionId = Util.setData(config.getPublishPostList().get(0)
					.getPostTypeId(), "");
			posId = config.getPublishPostList().get(0).getPosId();
			expectCityId = Util.setData(config.getPublishPostList().get(0)
					.getCityId(), getString(R.string.city_id));

			posName = config.getPublishPostList().get(0).getPosName();
			comm_top_bar_mid_text.setText(posName);
			// Kept as the target that the city popup's reset restores.
			selectCityOldName = config.getPublishPostList().get(0).getCityName();
			selectCityOldid = expectCityId;
			Util.setDrowableRight(context, comm_top_bar_mid_text,
					R.mipmap.tab_top_pull_down);
			// loadNetData is started before the data view is shown; its success handler makes the
			// list visible itself.
			loadNetData();
			findViewById(R.id.no_data_view).setVisibility(View.GONE);
			findViewById(R.id.data_view).setVisibility(View.VISIBLE);
		}

	}

	private void initviews() {
		context = this;
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setOnClickListener(this);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		mlv_user = findViewById(R.id.lv_user);
		msrl_user = findViewById(R.id.srl_user);
		userAdapter = new HomeUserAdapter(context, 1);
		userAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView parent, View view, int position) {
				// Clicks during a load are dropped, since a page-1 load clears userList and the
				// position could be stale.
				if (is_loading)
					return;
				Intent intent_detail = new Intent(context,
						UserDetailActivity.class);
				// Passes the chosen person together with the current post, so the detail screen
				// knows which post the resume was matched against.
				intent_detail.putExtra("userId", userList.get(position)
						.getUserId());
				intent_detail.putExtra("userName", userList.get(position)
						.getUserName());
				intent_detail.putExtra("posName", posName);
				intent_detail.putExtra("posId", posId);
				intent_detail.putExtra("from", 1);
				intent_detail.putExtra("backFlag", userList.get(position)
						.getBackgroundFlag());
				intent_detail.putExtra("dateEn", userList.get(position)
						.getLastLoginDateEn());
				intent_detail.putExtra("fromUri", "1");
				startActivity(intent_detail);
			}
		});
		msrl_user.setOnRefreshListener(this);
		msrl_user.setOnLoadMoreListener(this);
		mlv_user.setLayoutManager(new LinearLayoutManager(context));
		mlv_user.setAdapter(userAdapter);
		// Auto load-more is off, so a new page is fetched only when the user pulls up and
		// onLoadMore runs.
		msrl_user.setEnableAutoLoadMore(false);
		findViewById(R.id.city_lay).setOnClickListener(this);
		city_txt = (TextView) findViewById(R.id.city_txt);
		findViewById(R.id.degree_lay).setOnClickListener(this);
		findViewById(R.id.year_lay).setOnClickListener(this);
		findViewById(R.id.work_lay).setOnClickListener(this);
		degree_txt = (TextView) findViewById(R.id.degree_txt);
		select_lay = findViewById(R.id.select_lay);
		year_txt = (TextView) findViewById(R.id.year_txt);
		exp_txt = (TextView) findViewById(R.id.exp_txt);
		// salaryArray is shown when flag is 0. The value and name arrays are
		// read by the same index, so they must be the same length.
		for (int i = 0; i < BottomView.wish_salary.length; i++) {
			DegreeItem degreeItem = new DegreeItem();
			degreeItem.degreeId = BottomView.wish_salary_value[i];
			degreeItem.degreeName = BottomView.wish_salary[i];
			salaryArray.add(degreeItem);
		}
		// Experience options are built from parallel name and value arrays in the same way as the
		// salary options.
		for (int i = 0; i < BottomView.workYear.length; i++) {
			DegreeItem degreeItem = new DegreeItem();
			degreeItem.degreeId = BottomView.workYear_value[i];
			degreeItem.degreeName = BottomView.workYear[i];
			expArray.add(degreeItem);
		}
		// Degree options, built the same way.
		for (int i = 0; i < BottomView.pos_degree.length; i++) {
			DegreeItem degreeItem = new DegreeItem();
			degreeItem.degreeId = BottomView.pos_degree_value[i];
			degreeItem.degreeName = BottomView.pos_degree[i];
			degreeArray.add(degreeItem);
		}
	}

	/**
	 * 我的职位
	 */
	public void PositionTask() {
		String url = "https://api.jobsite.example/position/getPositionsByUserId.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", SettingsStore.getSetting(context, 2));
		// Fetches the company's posts for the stored user id; each successful parse ends in
		// initData, which decides what the screen shows.
		CompanyTabOneDao.PositionTask(HttpNet.POST, url, map, new BaseCallBack() {
			@Override
			public void success(Object obj) {
				hideProgressDialog();
				String result = obj.toString();

				// A bare "0" result is skipped, leaving the screen as laid out.
				if (!"0".equals(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("code") == 0) {
							ArrayList<PostEntity> posArrayList = new ArrayList<PostEntity>();
							// The data field may come back as the text null; then an empty post
							// list is stored, and initData shows the empty view.
							if (!jsonObject.getString("data").equals("null")) {
								JSONArray jsonArray_pos = jsonObject
										.getJSONArray("data");
								if (jsonArray_pos.length() > 0) {
									// The post count is updated only when at least one post came
									// back, so an empty response keeps the previous count.
									config.setPos_size(jsonArray_pos.length());
								}
								for (int i = 0; i < jsonArray_pos.length(); i++) {
									JSONObject obj_item = jsonArray_pos
											.getJSONObject(i);
									String posId = obj_item.getString("posId");
									String posName = obj_item
											.getString("postName");
									PostEntity posEntity = new PostEntity();
									posEntity.setPosId(posId);
									posEntity.setPosName(posName);
									// 职位类型id
									posEntity.setPostTypeId(obj_item
											.getString("postTypeId"));
									posEntity.setLatestSalary(obj_item
											.getString("latestSalary"));
									// 最高的薪水
									posEntity.setHighestSalary(obj_item
											.getString("highestSalary"));
									// 工作年限
									posEntity.setWorkYear(obj_item
											.getString("workYear"));
									// 学历名称
									posEntity.setDegreeName(obj_item
											.getString("degreeName"));
									// 学历编号
									posEntity.setDegreeId(obj_item
											.getString("degreeId"));
									// 城市名字
									posEntity.setCityName(obj_item
											.getString("cityName"));
									// 职位状态
									posEntity.setPosStatus(obj_item
											.getString("posStatus"));
									// 城市id
									posEntity.setCityId(obj_item
											.getString("cityId"));
									posArrayList.add(posEntity);
								}

							}
							// Replaces the shared post list, which the title popup and PopAdapter
							// read live.
							config.setPublishPostList(posArrayList);
							initData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(Object obj) {
			}

		});
	}

	/**
	 * 网络请求
	 */
	public void loadNetData() {
		// When offline nothing is sent; the page index is stepped back, so a load-more that raised
		// it to 2 returns to 1, and it is clamped so a failed refresh at page 1 does not drop to
		// 0.
		if (!CommonUtils.isNetWorkConnected(context)) {
			hideProgressDialog();
			user_pageIndex--;
			if (user_pageIndex < 1) {
				user_pageIndex = 1;
			}
			return;
		}
		String url = "https://api.jobsite.example/search/searchResume.do";
		HashMap<String, String> map = new HashMap<String, String>();
		// Filters are added only when non-empty; salary, experience and degree always hold a
		// value, even after a reset.
		if (!TextUtils.isEmpty(jobIntentionId))
			map.put("jobIntentionId", jobIntentionId);
		if (!TextUtils.isEmpty(salary))
			map.put("expectSalary", salary);
		if (!TextUtils.isEmpty(expectCityId))
			map.put("expectCityId", expectCityId);
		// The area overrides the city under the same key: with expectCityId set and an area
		// chosen, the map ends up holding the area id.
		if (!TextUtils.isEmpty(areaId))
			map.put("expectCityId", areaId);
		if (!TextUtils.isEmpty(exp))
			map.put("userWorkYear", exp);
		if (!TextUtils.isEmpty(degree))
			map.put("userDegreeId", degree);
		if (!TextUtils.isEmpty(config.getCom_full_name()))
			map.put("companyName", config.getCom_full_name());
		if (!TextUtils.isEmpty(config.getCom_simple_name()))
			map.put("companyShortName", config.getCom_simple_name());
		map.put("userId", SettingsStore.getSetting(context, 2));
		map.put("showOutsideResume", "1");
		map.put("pageNo", user_pageIndex + "");
		// Page size is fixed at 10, so each load-more asks for the next ten resumes.
		map.put("pageSize", "10");
		is_loading = true;
		// The DAO parses the response, and the success object is cast to a list of people, so the
		// DAO must return that type.
		CompanyTabOneDao.loadPosNetData(HttpNet.POST, url, map, new BaseCallBack() {
			@Override
			public void failed(Object obj) {
				is_loading = false;
				hideProgressDialog();
			}

			@Override
			public void success(Object obj) {
				hideProgressDialog();
				msrl_user.finishRefresh();
				msrl_user.setVisibility(View.VISIBLE);
				@SuppressWarnings("unchecked")
				ArrayList<PersonEntity> list = (ArrayList<PersonEntity>) obj;
				// For example, after a refresh user_pageIndex is 1, so the old results are
				// dropped; on page 2 the new ten are added after the first ten, and the adapter is
				// handed the whole list again.
				if (user_pageIndex == 1) {
					userList.clear();
					userAdapter.clearData();
				}
				if (list.size() > 0) {
					userList.addAll(list);
				}
				userAdapter.setData(userList);
				// The empty state is judged on the accumulated list, so a page 2 with no results
				// still shows the earlier items.
				if (userList.size() == 0) {
					showEmpty();
				} else {
					showComplete();
				}
				is_loading = false;
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismiss();
		// The post popup is separate from popUtil and is closed here too, so neither window
		// outlives the activity.
		if (null != popupWindowUtil) {
			popupWindowUtil.dismiss();
			popupWindowUtil = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.comm_top_bar_mid_text:
			// A null post list makes the title tap do nothing, and an empty one asks the user to
			// publish a post first.
			if (config.getPublishPostList() == null)
				return;
			if (config.getPublishPostList().size() == 0) {
				showToastMsg("请先发布职位");
				return;
			}
			Util.setDrowableRight(context, comm_top_bar_mid_text,
					R.mipmap.tab_top_pull_up);
			// A new popup window is built on every tap, listing the published posts with the
			// current one marked.
			popupWindowUtil = new PopupWindowUtil(this, R.layout.tab_pop);
			popupWindowUtil.setAnimation(R.style.popupAnimation);
			popAdapter = new PopAdapter();
			ListView pop_listview = (ListView) popupWindowUtil.getView()
					.findViewById(R.id.pop_listview);
			pop_listview.setAdapter(popAdapter);
			pop_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Switching post replaces the post id, job-type and city filters with
							// that post's values and clears the area choice and cached area list,
							// since those belong to the old city; salary, experience and degree
							// are kept, and page 1 is reloaded.
							pop_current_item = position;
							posName = config.getPublishPostList()
									.get(pop_current_item).getPosName();
							comm_top_bar_mid_text.setText(posName);
							popAdapter.setSelectItem(pop_current_item);
							popAdapter.notifyDataSetInvalidated();
							posId = config.getPublishPostList()
									.get(pop_current_item).getPosId();
							expectCityId = Util.setData(
									config.getPublishPostList()
											.get(pop_current_item).getCityId(),
									getString(R.string.city_id));
							city_txt.setText(config.getPublishPostList()
									.get(pop_current_item).getCityName());
							jobIntentionId = Util.setData(config
									.getPublishPostList()
									.get(pop_current_item).getPostTypeId(), "");
							popupWindowUtil.dismiss();
							areaId = "";
							city_tag = -1;
							cityArearList.clear();
							user_pageIndex = 1;
							Util.setDrowableRight(context,
									comm_top_bar_mid_text,
									R.mipmap.tab_top_pull_down);
							loadNetData();
						}
					});
			popupWindowUtil
					.showAsDropDown(comm_top_bar_mid_text, R.id.pop_listview);
			popupWindowUtil.setDissMissClick(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					Util.setDrowableRight(context, comm_top_bar_mid_text,
							R.mipmap.tab_top_pull_down);
				}
			});
			popAdapter.setSelectItem(pop_current_item);
			popAdapter.notifyDataSetInvalidated();
			break;
		case R.id.city_lay:
			// The area list is built on first open and again after each city change; otherwise the
			// cached list, with its selection marks, is reused.
			if (cityArearList.size() == 0) {
				showCityWindow();
			} else {
				showCity();
			}

			break;
		case R.id.degree_lay:
			clear();
			// The degree, year and work tabs share one popup, so flag must be set before
			// showPopWindow reads it.
			flag = 2;
			showPopWindow(degree_txt);

			break;
		case R.id.year_lay:
			clear();
			flag = 0;
			showPopWindow(year_txt);
			break;
		case R.id.work_lay:

			clear();
			flag = 1;
			showPopWindow(exp_txt);
			break;
		case R.id.publish_btn:
			startActivity(new Intent(context, UpdatePosActivity.class));
			break;
		}
	}

	/**
	 * Lists the published posts straight from CompanyConfig and draws selectItem with the
	 * highlight colour and check image; -1 marks none.
	 */
	class PopAdapter extends BaseAdapter {
		private int selectItem = -1;

		@Override
		public int getCount() {
			return config.getPublishPostList().size();
		}

		@Override
		public Object getItem(int position) {
			return config.getPublishPostList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Rows are recycled through Holder, so every row rewrites both its text and its
			// highlight state.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.pop_list_item,
						null);
				holder = new Holder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.kind = (TextView) convertView
						.findViewById(R.id.left_kind_text);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.kind.setText(config.getPublishPostList().get(position)
					.getPosName());
			if (position == selectItem) {
				holder.img.setVisibility(View.VISIBLE);
				holder.kind.setTextColor(getResources().getColor(
						R.color.top_bg));
			} else {
				holder.img.setVisibility(View.GONE);
				holder.kind.setTextColor(getResources().getColor(
						R.color.text_black));
			}
			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		class Holder {
			ImageView img;
			TextView kind;
		}
	}

	/**
	 * One selectable filter option: the label shown on the tag and the id sent to the search.
	 */
	class DegreeItem {
		String degreeName;
		String degreeId;
	}

	@Override
	public void onLoadMore(RefreshLayout refreshlayout) {
		// Ends the footer animation after a fixed one-second delay, not when the request returns.
		msrl_user.finishLoadMore(1000);
		// Advances to the next page; loadNetData appends its results, or steps the index back if
		// offline.
		user_pageIndex++;
		loadNetData();
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		msrl_user.finishRefresh(1000);
		// Going back to page 1 makes the success handler replace the list.
		user_pageIndex = 1;
		loadNetData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the result of PickCityActivity, started with request code 101, when it also
		// carries the matching result code; all other results are ignored.
		if (resultCode == 0x100 && requestCode == 101) {
			city_txt.setText(data.getStringExtra("name"));
			city_txt.setTag(data.getStringExtra("id"));
			// The picked city becomes the search city; the area choice and cached area list are
			// dropped, so the next area popup is built for the new city.
			expectCityId = data.getStringExtra("id");
			msrl_user.finishRefresh(1000);
			user_pageIndex = 1;
			// The list is emptied at once, so the previous city's resumes are not shown while the
			// new page 1 loads.
			userList.clear();
			userAdapter.clearData();
			userAdapter.setData(userList);
			areaId = "";
			city_tag = -1;
			cityArearList.clear();
			showProgressDialog(context, "");
			loadNetData();
		}
	}

	private void showCityWindow() {
		// Area data lives on the application object; if it is not loaded yet, it is loaded and the
		// listener calls back into this method.
		if (WuerbaApplication.getInstance().getList1().size() == 0) {
			UpdateDataUtil data = new UpdateDataUtil(this, listener);
			data.loadAreaData(); // 加载地址数据
		} else {
			// Gets the area tags from CityAreaListUtil for the current areaId and expectCityId and
			// caches them in cityArearList before showing the popup.
			CityAreaListUtil util = new CityAreaListUtil(areaId, expectCityId);
			cityArearList.addAll(util.getList());
			showCity();
		}
	}

	/**
	 * selectedIndex is the index to highlight, and -1 highlights nothing. All previous tags are
	 * removed first, so repeated calls do not stack views.
	 */
	private void initCityWel(final ArrayList<DegreeItem> list,
			AutomaticWrapLayout city_wel, int selectedIndex) {
		city_wel.removeAllViews();

		for (int j = 0; j < list.size(); j++) {
			final int position = j;
			View view = View.inflate(context, R.layout.wel_one_city, null);
			TextView tx = (TextView) view.findViewById(R.id.text_left_title);
			tx.setText(list.get(j).degreeName);
			tx.setTag(list.get(j).degreeId);
			if (j == selectedIndex) {
				tx.setTextColor(getResources().getColor(R.color.white));
				tx.setBackgroundResource(R.drawable.item_tag_bg2);
			} else {
				tx.setTextColor(getResources().getColor(R.color.text_gray_new));
				tx.setBackgroundResource(R.drawable.item_tag_white_bg);
			}
			city_wel.addView(view);
			tx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap stores the option in the fields for the current flag straight away;
					// nothing is reloaded until confirm, but any later load already sends the new
					// value.
					if (flag == 0) {
						salary_tag = position;
						salary = list.get(position).degreeId;
						salary_txt = list.get(position).degreeName;
					} else if (flag == 1) {
						exp_tag = position;
						exp = list.get(position).degreeId;
						work_exp = list.get(position).degreeName;
					} else if (flag == 2) {
						degree_tag = position;
						degree = list.get(position).degreeId;
						degree_text = list.get(position).degreeName;
					}
					// Rebuilds every tag with the tapped index highlighted; for example, tapping
					// index 2 in the degree list sets degree_tag to 2 and repaints so only that
					// tag is selected.
					initCityWel(list, CommResumeListActivity.this.city_wel, position);
				}
			});
		}
	}

	private void showPopWindow(final TextView text) {
		Util.setDrowableRight(context, text, R.mipmap.tab_top_img_up);
		text.setTextColor(getResources().getColor(R.color.top_bg));
		// A new popup is built each time, and its tag container is stored in the city_wel field,
		// which the tag click handler redraws into.
		popUtil = new PopupWindowUtil(this, R.layout.layout_choose_degree);
		city_wel = (AutomaticWrapLayout) popUtil.getView().findViewById(
				R.id.degree_wel);

		View reseting = popUtil.getView().findViewById(
				R.id.tv_reseting);
		View sure = popUtil.getView().findViewById(R.id.tv_sure);
		popUtil.setAnimation(R.style.popupAnimation);
		popUtil.showAsDropDown(select_lay, R.id.ll_ask);
		// The saved *_tag for the current flag restores the previous highlight when the popup
		// reopens.
		switch (flag) {
		case 0:
			initCityWel(salaryArray, city_wel, salary_tag);
			break;
		case 1:
			initCityWel(expArray, city_wel, exp_tag);
			break;
		case 2:
			initCityWel(degreeArray, city_wel, degree_tag);
			break;
		}

		reseting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset puts the current filter back to its default value with no tag selected,
				// shows the fixed no-limit label on the tab, and reloads page 1.
				user_pageIndex = 1;
				switch (flag) {
				case 0:
					salary = "0";
					salary_tag = -1;
					text.setText("薪资不限");
					break;
				case 1:
					exp = "-2";
					exp_tag = -1;
					text.setText("经验不限");
					break;
				case 2:
					degree = "5";
					degree_tag = -1;
					text.setText("学历不限");
					break;
				}
				dismiss();
				showProgressDialog(context, "");
				loadNetData();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (flag) {
				case 0:
					// With nothing selected, confirm only closes the popup.
					if (salary_tag == -1) {
						popUtil.dismiss();
						return;
					}
					text.setText(salary_txt);
					break;
				case 1:
					if (exp_tag == -1) {
						popUtil.dismiss();
						return;
					}
					text.setText(work_exp);
					break;
				case 2:
					if (degree_tag == -1) {
						popUtil.dismiss();
						return;
					}
					text.setText(degree_text);
					break;
				}
				// Otherwise the chosen label goes on the tab, and page 1 is reloaded with the
				// value stored at tap time.
				dismiss();
				user_pageIndex = 1;
				showProgressDialog(context, "");
				loadNetData();

			}
		});

		popUtil.setDissMissClick(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// On any close, confirmed or not, the tab returns to gray with a down arrow.
				text.setTextColor(getResources().getColor(R.color.text_gray_new));
				Util.setDrowableRight(context, text, R.mipmap.tab_top_img_down);
			}
		});
	}

	private void showCity() {
		Util.setDrowableRight(context, city_txt, R.mipmap.tab_top_img_up);
		city_txt.setTextColor(getResources().getColor(R.color.top_bg));
		// Follows the same popup pattern as showPopWindow, but the choices come from cityArearList
		// in a grid, and the selection is kept in each item's tag field.
		popUtil = new PopupWindowUtil(this, R.layout.layout_choose_city);
		city_wels = (GridView) popUtil.getView().findViewById(R.id.city_wel);
		View reseting = popUtil.getView().findViewById(
				R.id.tv_reseting);
		View sure = popUtil.getView().findViewById(R.id.tv_sure);
		View change = popUtil.getView().findViewById(R.id.tv_change);
		tagAdapter = new TagSelectAdapter(cityArearList, context);
		city_wels.setAdapter(tagAdapter);
		/******** 选择区域 **************/
		city_wels.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				city_tag = position;
				city = cityArearList.get(position).name;
				new_areaId = cityArearList.get(position).id;
				// Exactly one item is marked 1 and the rest 0, so the adapter highlights only the
				// tapped area; areaId changes only on confirm.
				for (int i = 0; i < cityArearList.size(); i++) {
					if (position == i) {
						cityArearList.get(i).tag = 1;
					} else {
						cityArearList.get(i).tag = 0;
					}
				}
				tagAdapter.notifyDataSetChanged();

			}
		});
		popUtil.setAnimation(R.style.popupAnimation);
		popUtil.showAsDropDown(select_lay, R.id.ll_city);
		/************** 选择其他城市按钮 ***************/
		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing another city goes through PickCityActivity, and its answer arrives in
				// onActivityResult under request code 101.
				popUtil.dismiss();
				startActivityForResult(new Intent(context,
						PickCityActivity.class), 101);

			}
		});
		/**************  重置 ************/
		reseting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset restores the city saved in initData from the first post, not the post
				// currently chosen in the title, then clears the area and reloads page 1.
				expectCityId = selectCityOldid;
				city_txt.setText(selectCityOldName);
				areaId = "";
				city_tag = -1;
				cityArearList.clear();
				showProgressDialog(context, "");
				user_pageIndex = 1;
				loadNetData();
				dismiss();
			}
		});
		/*************** 确定按钮 ************/
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a tapped area, confirm only closes the popup; otherwise the pending area
				// becomes areaId and page 1 is reloaded.
				if (city_tag == -1) {
					popUtil.dismiss();
					return;
				}
				city_txt.setText(city);
				areaId = new_areaId;
				dismiss();
				showProgressDialog(context, "");
				user_pageIndex = 1;
				loadNetData();
			}
		});
		popUtil.setDissMissClick(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the city tab on close, using a deeper gray than the other tabs.
				city_txt.setTextColor(getResources().getColor(R.color.new_text_gray_deep));
				Util.setDrowableRight(context, city_txt,
						R.mipmap.tab_top_img_down);
			}

		});
	}
}
