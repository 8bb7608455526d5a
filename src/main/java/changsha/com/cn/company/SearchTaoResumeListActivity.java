/*
 * Shows a paged list of resumes that a company user searches by keyword and narrows by city
 * district, salary, work experience and degree. Each filter popup changes fields held by the
 * activity, then calls autoRefresh, which runs onRefresh and then loadNetData. loadNetData builds
 * the POST parameters from those fields and from the keyword box, then merges the parsed
 * PersonEntity rows into userList. user_pageIndex is shared by refresh, load-more and the response
 * handlers, and they roll it back when a request cannot run or fails. The flag field must be set
 * before showPopWindow is called, because it decides which option list the popup edits.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.PopupWindowUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.company.adapter.HomeUserAdapter;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.activity.PickCityActivity;
import changsha.com.cn.user.adapter.TagSelectAdapter;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.PersonEntity;
import changsha.com.cn.user.entity.TagItemEnity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


import welvivo.com.cn.view.AutoClearEditText;

/**
 * Receives chip and top-bar clicks through onClick, pull-down through onRefresh, and pull-up
 * through onLoadMore.
 */
public class SearchTaoResumeListActivity extends BaseActivity implements
		View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
	private RecyclerView mlv_user;
	private SmartRefreshLayout msrl_user;
	private HomeUserAdapter userAdapter;
	/**
	 * Holds the results gathered over every page loaded so far; a page-1 response replaces it, and
	 * item clicks index into it.
	 */
	private List<PersonEntity> userList = new ArrayList<PersonEntity>();
	/**
	 * One-based page number sent as pageNo: onLoadMore raises it, onRefresh and the city picker
	 * reset it to 1, and a failed or offline load lowers it again.
	 */
	private int user_pageIndex = 1;
	/**
	 * These option lists are built once in initviews; each item's tag field marks the highlighted
	 * choice for TagSelectAdapter.
	 */
	private ArrayList<TagItemEnity> degreeArray = new ArrayList<TagItemEnity>();
	private ArrayList<TagItemEnity> salaryArray = new ArrayList<TagItemEnity>();
	private ArrayList<TagItemEnity> expArray = new ArrayList<TagItemEnity>();
	private CompanyConfig config;
	/**
	 * Filter values currently applied to the search; the defaults are the same values the reset
	 * buttons restore.
	 */
	private String degree = "5", salary = "0", exp = "-2", keyword = "";
	private ImageView iv_city, iv_degree, iv_work, iv_year;
	private GridView city_wels;
	private TextView city_txt, degree_txt, year_txt, exp_txt;
	private AutoClearEditText keyword_txt;
	/**
	 * Only one popup is tracked at a time, and opening a new one overwrites this reference.
	 */
	private PopupWindowUtil popUtil;
	private View select_lay;
	private GridView degree_wel;
	private Context context;
	/**
	 * expectCityId is the city sent to the server; the two Old fields keep the city from the
	 * intent so the city reset can restore it.
	 */
	private String expectCityId = "", selectCityOldid = "",
			selectCityOldName = "";
	/**
	 * True while a search request is in flight; item taps are ignored until the response or
	 * failure clears it.
	 */
	private boolean is_loading = false;
	/**
	 * District options for the current city; an empty list makes the city chip rebuild it through
	 * showCityWindow.
	 */
	private ArrayList<TagItemEnity> cityArearList = new ArrayList<TagItemEnity>();
	/**
	 * Called when UpdateDataUtil finishes loading area data, so showCityWindow runs again and can
	 * open the city popup.
	 */
	private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {

		@Override
		public void success() {
			showCityWindow();
		}
	};
	/**
	 * areaId is the district applied to the search; new_areaId holds the tapped district until the
	 * confirm button copies it over.
	 */
	private String areaId = "";
	private String new_areaId = "";
	private String city = "地区";
	/**
	 * A value of -1 means nothing was tapped in the open popup, so its confirm button only closes
	 * it.
	 */
	private int city_tag = -1, salary_tag = -1;
	private String salary_text = "薪资要求";
	private int degree_tag = -1;
	private String degree_text = "学历要求";
	private int exp_tag = -1;
	private String work_exp = "工作经验";
	/**
	 * Selects the popup list: 0 is salary, 1 is work experience, 2 is degree, matching the cases
	 * in onClick.
	 */
	private int flag = 0;

	/**
	 * Puts the three filter chips back to their normal colour and arrow, so only the chip whose
	 * popup opens next is highlighted.
	 */
	private void clear() {
		degree_txt.setTextColor(getResources().getColor(R.color.text_gray_new));
		year_txt.setTextColor(getResources().getColor(R.color.text_gray_new));
		exp_txt.setTextColor(getResources().getColor(R.color.text_gray_new));
		iv_degree.setImageResource(R.drawable.ic_user_dow);
		iv_work.setImageResource(R.drawable.ic_user_dow);
		iv_year.setImageResource(R.drawable.ic_user_dow);
	}

	/**
	 * Setting popUtil to null lets later calls, such as the one in onDestroy, skip a popup that is
	 * already closed.
	 */
	private void dismiss() {
		if (popUtil != null) {
			popUtil.dismiss();
			popUtil = null;
		}
	}

	/**
	 * Runs when the search button or keyboard send is used; the refresh then reads the keyword
	 * straight from the edit box.
	 */
	private void gotoList() {
		Util.hideSoftKeyboard(context, keyword_txt);

		// Put the keyword in front of the search history, keeping up to three older entries
		String keys = keyword_txt.getText().toString().trim();
		if (!keys.equals("")) {
			String keyStr = SharedKeeper.readInfomation(context, 1);
			String[] keysArr = keyStr.split(",");
			StringBuilder keyStrs = new StringBuilder();
			keyStrs.append(keys);
			// At most the first three stored entries are kept, with any copy of the new keyword
			// dropped. For example, stored "a,b,c,d" plus new keyword "b" is written back as
			// "b,a,c".
			int size = keysArr.length > 3 ? 3 : keysArr.length;

			for (int i = 0; i < size; i++) {
				String s = keysArr[i];
				if (!keys.equals(s)) {
					keyStrs.append(",");
					keyStrs.append(s);
				}
			}
			SharedKeeper.writeInfomation(context, 1, keyStrs.toString());
		}

		msrl_user.autoRefresh();
	}

	/**
	 * Must run after setContentView because it looks up views; it also reads the keyword and city
	 * extras from the intent and starts the first load.
	 */
	private void initviews() {
		context = this;
		iv_city = (ImageView) findViewById(R.id.iv_city);
		iv_work = (ImageView) findViewById(R.id.iv_work);
		iv_degree = (ImageView) findViewById(R.id.iv_degree);
		iv_year = (ImageView) findViewById(R.id.iv_year);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		mlv_user = (RecyclerView) findViewById(R.id.lv_user);
		msrl_user = (SmartRefreshLayout) findViewById(R.id.srl_user);
		userAdapter = new HomeUserAdapter(context, 1);
		userAdapter
				.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(RecyclerView parent,
											View itemview, int position) {
						// A page-1 response can clear and replace userList, so taps are ignored
						// while a request runs.
						if (is_loading) {
							return;
						}
						if (userList.size() != 0) {
							if (position <= userList.size()) {
								Intent intent = new Intent(context,
										UserDetailActivity.class);
								intent.putExtra("userId", userList.get(position)
										.getUserId());
								intent.putExtra("userName",
										userList.get(position).getUserName());
								intent.putExtra("dateEn",
										userList.get(position).getLastLoginDateEn());

								// The first published post id is passed along only when the
								// company config has at least one post.
								if (CompanyConfig
										.getInstance().getPublishPostList() != null
										&& CompanyConfig
										.getInstance().getPublishPostList().size() > 0) {
									intent.putExtra("posId", CompanyConfig.getInstance().getPublishPostList().get(0).getPosId());
								}

								intent.putExtra("fromUri", "1");
								startActivity(intent);
							}

						}
					}
				});
		msrl_user.setOnRefreshListener(this);
		msrl_user.setOnLoadMoreListener(this);
		mlv_user.setLayoutManager(new LinearLayoutManager(context));
		mlv_user.setAdapter(userAdapter);
		// Load-more then runs only when the user pulls up, not when the list is simply scrolled to
		// the end.
		msrl_user.setEnableAutoLoadMore(false);

		keyword_txt = (AutoClearEditText) findViewById(R.id.keyword_txt);
		findViewById(R.id.comm_top_bar_right_btn).setOnClickListener(this);
		findViewById(R.id.city_lay).setOnClickListener(this);
		city_txt = (TextView) findViewById(R.id.city_txt);
		findViewById(R.id.degree_lay).setOnClickListener(this);
		findViewById(R.id.year_lay).setOnClickListener(this);
		findViewById(R.id.work_lay).setOnClickListener(this);
		degree_txt = (TextView) findViewById(R.id.degree_txt);
		select_lay = findViewById(R.id.select_lay);
		year_txt = (TextView) findViewById(R.id.year_txt);
		exp_txt = (TextView) findViewById(R.id.exp_txt);
		keyword = getIntent().getStringExtra("keyword");
		keyword_txt.setText(keyword);
		keyword_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
				// Returning false lets the editor handle the action as it normally would.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					gotoList();
				}
				return false;
			}
		});
		// Any exception while reading the city extras is swallowed, so the city fields keep their
		// previous values.
		try {
			expectCityId = getIntent().getStringExtra("expectCityId");
			city_txt.setText(getIntent().getStringExtra("city_name"));
			// Saved so the city popup's reset can return to the city the screen opened with.
			selectCityOldid = expectCityId;
			selectCityOldName = getIntent().getStringExtra("city_name");
		} catch (Exception e) {
		}

		// Starts the first page-1 load through onRefresh; the option lists built below are needed
		// only when a popup opens.
		msrl_user.autoRefresh();
		// The value and label arrays are parallel: index i pairs an id with its display name, so
		// each value array must be at least as long as its label array.
		for (int i = 0; i < BottomView.wish_salary.length; i++) {
			TagItemEnity item = new TagItemEnity();
			item.id = BottomView.wish_salary_value[i];
			item.name = BottomView.wish_salary[i];
			salaryArray.add(item);
		}

		for (int i = 0; i < BottomView.workYear.length; i++) {
			TagItemEnity item = new TagItemEnity();
			item.id = BottomView.workYear_value[i];
			item.name = BottomView.workYear[i];
			expArray.add(item);
		}

		for (int i = 0; i < BottomView.pos_degree.length; i++) {
			TagItemEnity item = new TagItemEnity();
			item.id = BottomView.pos_degree_value[i];
			item.name = BottomView.pos_degree[i];
			degreeArray.add(item);
		}
	}

	/**
	 * setCompoundDrawables does not size the drawable, so its bounds are set to the drawable's
	 * minimum size first.
	 */
	private void setDrowableRight(TextView textView, int id) {
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Shared by the city popup and the filter popup; it refers to the adapter of whichever popup
	 * was opened most recently.
	 */
	TagSelectAdapter tagAdapter;

	/**
	 * Highlights the city chip and opens a grid of the districts in cityArearList. A tap stores a
	 * pending district, confirm applies it, reset returns to the original city, and change opens
	 * PickCityActivity.
	 */
	private void showCity() {
		iv_city.setImageResource(R.drawable.ic_user_dow_theme);
		city_txt.setTextColor(getResources().getColor(R.color.top_bg));
		popUtil = new PopupWindowUtil(context, R.layout.layout_choose_city);
		city_wels = (GridView) popUtil.getView().findViewById(R.id.city_wel);
		final TextView reset = (TextView) popUtil.getView().findViewById(
				R.id.tv_reseting);
		TextView sure = (TextView) popUtil.getView().findViewById(R.id.tv_sure);
		View tv_change = popUtil.getView().findViewById(R.id.tv_change);
		tagAdapter = new TagSelectAdapter(cityArearList, context);
		city_wels.setAdapter(tagAdapter);
		city_wels.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int index, long arg3) {
				// Only recorded here; areaId changes only when the confirm button is pressed.
				city_tag = index;
				city = cityArearList.get(index).name;
				new_areaId = cityArearList.get(index).id;
				// Leaves exactly one district tagged 1, so the grid highlights a single choice.
				for (int i = 0; i < cityArearList.size(); i++) {
					if (index == i) {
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
		tv_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picked city comes back in onActivityResult under request code 101.
				popUtil.dismiss();
				Intent intent = new Intent(context, PickCityActivity.class);
				startActivityForResult(intent, 101);
			}

		});
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing the district list makes the next tap on the city chip rebuild it for
				// the restored city.
				expectCityId = selectCityOldid;
				city_txt.setText(selectCityOldName);
				cityArearList.clear();
				areaId = "";
				city_tag = -1;
				msrl_user.autoRefresh();
				dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing was tapped, so the popup closes without reloading.
				if (city_tag == -1) {
					popUtil.dismiss();
					return;
				}
				dismiss();
				city_txt.setText(city);
				// loadNetData writes areaId after expectCityId under the same key, so the district
				// replaces the city in the request.
				areaId = new_areaId;
				msrl_user.autoRefresh();
			}
		});
		// Restores the chip's normal look however the popup is closed: by a button, a city change
		// or a tap outside.
		popUtil.setDissMissClick(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				city_txt.setTextColor(getResources().getColor(
						R.color.new_text_gray_deep));
				iv_city.setImageResource(R.drawable.ic_user_dow);
			}
		});
	}

	/**
	 * When the application's city list is empty, area data is loaded first and the listener calls
	 * this method again. Otherwise CityAreaListUtil builds the district list from the applied
	 * areaId and expectCityId, and the popup opens.
	 */
	private void showCityWindow() {
		int citySize = WuerbaApplication.getInstance().getList1().size();
		if (citySize == 0) {
			new UpdateDataUtil(context, listener).loadAreaData();
		} else {
			CityAreaListUtil cityDistrict = new CityAreaListUtil(
					areaId, expectCityId);
			cityArearList.addAll(cityDistrict.getList());
			showCity();
		}
	}

	/**
	 * The flag field picks the list. Tags are recomputed from the applied filter value so the
	 * popup opens showing the current choice, and the pending index is reset to -1. Confirm copies
	 * the tapped item's id into salary, exp or degree; reset restores the default value.
	 */
	private void showPopWindow(final TextView textView, final ImageView imageView) {
		imageView.setImageResource(R.drawable.ic_user_dow_theme);
		textView.setTextColor(getResources().getColor(R.color.top_bg));
		popUtil = new PopupWindowUtil(context, R.layout.layout_choose);
		degree_wel = (GridView) popUtil.getView().findViewById(R.id.degree_wel);
		final TextView reset = (TextView) popUtil.getView().findViewById(
				R.id.tv_reseting);
		TextView sure = (TextView) popUtil.getView().findViewById(R.id.tv_sure);
		popUtil.setAnimation(R.style.popupAnimation);
		popUtil.showAsDropDown(select_lay, R.id.ll_ask);

		switch (flag) {
			case 0:
				salary_tag = -1;
				for (TagItemEnity item : salaryArray) {
					// For example, with salary "0" only the item whose id is "0" is tagged 1 and
					// every other item is tagged 0.
					if (item.id.equals(salary)) {
						item.tag = 1;
					} else {
						item.tag = 0;
					}
				}
				tagAdapter = new TagSelectAdapter(salaryArray, mBaseContext);

				break;
			case 1:
				exp_tag = -1;
				for (TagItemEnity item : expArray) {
					if (item.id.equals(exp)) {
						item.tag = 1;
					} else {
						item.tag = 0;
					}
				}
				tagAdapter = new TagSelectAdapter(expArray, mBaseContext);
				break;
			case 2:
				degree_tag = -1;
				for (TagItemEnity item : degreeArray) {
					if (item.id.equals(degree)) {
						item.tag = 1;
					} else {
						item.tag = 0;
					}
				}
				tagAdapter = new TagSelectAdapter(degreeArray, mBaseContext);
				break;
		}
		degree_wel.setAdapter(tagAdapter);
		degree_wel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int index, long arg3) {
				// The index is a position in the same list the adapter was built from, because
				// flag does not change while the popup is open.
				if (flag == 0) {
					salary_tag = index;
					salary_text = salaryArray.get(index).name;
					for (TagItemEnity item : salaryArray) {
						item.tag = 0;
					}
					salaryArray.get(index).tag = 1;
				} else if (flag == 1) {
					exp_tag = index;
					work_exp = expArray.get(index).name;
					for (TagItemEnity item : expArray) {
						item.tag = 0;
					}
					expArray.get(index).tag = 1;
				} else if (flag == 2) {
					degree_tag = index;
					degree_text = degreeArray.get(index).name;
					for (TagItemEnity item : degreeArray) {
						item.tag = 0;
					}
					degreeArray.get(index).tag = 1;
				}
				tagAdapter.notifyDataSetChanged();
			}
		});
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns to the first page so the refresh replaces the list rather than appending
				// to it.
				user_pageIndex = 1;
				switch (flag) {
					case 0:
						salary = "0";
						salary_tag = -1;
						textView.setText("薪资不限");
						break;
					case 1:
						exp = "-2";
						exp_tag = -1;
						textView.setText("经验不限");
						break;
					case 2:
						degree = "5";
						degree_tag = -1;
						textView.setText("学历不限");
						break;
				}
				dismiss();
				msrl_user.autoRefresh();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (flag) {
					case 0:
						// No item was tapped during this opening, so the applied value stays and
						// no reload starts.
						if (salary_tag == -1) {
							popUtil.dismiss();
							return;
						}
						salary = salaryArray.get(salary_tag).id;
						textView.setText(salary_text);
						break;
					case 1:
						if (exp_tag == -1) {
							popUtil.dismiss();
							return;
						}
						exp = expArray.get(exp_tag).id;
						textView.setText(work_exp);
						break;
					case 2:
						if (degree_tag == -1) {
							popUtil.dismiss();
							return;
						}
						degree = degreeArray.get(degree_tag).id;
						textView.setText(degree_text);
						break;
				}
				dismiss();
				msrl_user.autoRefresh();
			}
		});
		// Restores the chip's normal colour and arrow whether the popup was closed by a button or
		// by a tap outside.
		popUtil.setDissMissClick(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				textView.setTextColor(getResources().getColor(
						R.color.text_gray_new));
				imageView.setImageResource(R.drawable.ic_user_dow);
			}
		});
	}

	class DegreeItem {
		String degreeId;
		String degreeName;
	}

	/**
	 * Handles only result code 256 for request 101 from PickCityActivity. The new city replaces
	 * expectCityId and any district, and page 1 loads directly behind a progress dialog instead of
	 * through autoRefresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 256 && requestCode == 101) {
			city_txt.setText(data.getStringExtra("name"));
			city_txt.setTag(data.getStringExtra("id"));
			expectCityId = data.getStringExtra("id");
			// Ends any running refresh animation after one second, because this path calls
			// loadNetData itself.
			msrl_user.finishRefresh(1000);
			Util.hideSoftKeyboard(context, keyword_txt);
			user_pageIndex = 1;
			areaId = "";
			city_tag = -1;
			cityArearList.clear();
			showProgressDialog(context, "");
			this.loadNetData();
		}
	}

	@Override
	public void onClick(View v) {
		// Each filter chip first clears the other chips' highlight, then sets flag before
		// showPopWindow reads it.
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				this.finish();
				break;
			case R.id.comm_top_bar_right_btn:
				gotoList();
				break;
			case R.id.city_lay:
				// An empty district list has to be rebuilt, which may first need area data loaded.
				if (cityArearList.size() == 0) {
					showCityWindow();
				} else {
					showCity();
				}
				break;
			case R.id.degree_lay:
				clear();
				flag = 2;
				showPopWindow(degree_txt, iv_degree);
				break;
			case R.id.year_lay:
				clear();
				flag = 0;
				showPopWindow(year_txt, iv_year);
				break;
			case R.id.work_lay:
				clear();
				flag = 1;
				showPopWindow(exp_txt, iv_work);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_tao_resume_list);
		setStatus();
		// config must be set before initviews, because initviews starts a load and loadNetData
		// reads the company names from config.
		config = CompanyConfig.getInstance();
		initviews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open popup so it does not outlive the activity window.
		dismiss();
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		// The load-more animation ends after one second whether or not the request has finished.
		msrl_user.finishLoadMore(1000);

		user_pageIndex++;
		// Beyond page 3 more results are only loaded when setting 3 is "0"
		if("0".equals(SettingsStore.getSetting(context,3))) {
			loadNetData();
		}else {
			if (user_pageIndex > 3) {
				showToastMsg("登录后才可以查看更多简历哦~");
			} else {
				loadNetData();
			}
		}

	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		// The pull-down animation ends after one second, and every refresh starts again from page
		// 1.
		msrl_user.finishRefresh(1000);
		user_pageIndex = 1;
		loadNetData();
	}

	/**
	 * Sends one search request for user_pageIndex using the applied filters, the keyword box text
	 * and the company names. Its callbacks update userList, the adapter and the empty or complete
	 * state.
	 */
	public void loadNetData() {
		if (!CommonUtils
				.isNetWorkConnected(context)) {
			// Takes back the increment made by onLoadMore: page 3 goes back to 2. A page-1 refresh
			// goes to 0 and is clamped back to 1.
			user_pageIndex--;
			if (user_pageIndex < 1) {
				user_pageIndex = 1;
			}
			hideProgressDialog();
			return;
		}
		HashMap<String, String> para = new HashMap<String, String>();
		if (!TextUtils.isEmpty(salary)) {
			para.put("expectSalary", salary);
		}
		if (!TextUtils.isEmpty(expectCityId)) {
			para.put("expectCityId", expectCityId);
		}
		// Put after expectCityId under the same key, so a chosen district takes the city's place.
		if (!TextUtils.isEmpty(areaId)) {
			para.put("expectCityId", areaId);
		}
		if (!TextUtils.isEmpty(exp)) {
			para.put("userWorkYear", exp);
		}
		if (!TextUtils.isEmpty(degree)) {
			para.put("userDegreeId", degree);
		}
		// Read from the edit box on every load, so text typed after opening the screen is used
		// even without pressing search.
		if (!"".equals(keyword_txt.getText().toString().trim())) {
			para.put("keyword", keyword_txt.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(config.getCom_full_name())) {
			para.put("companyName", config.getCom_full_name());
		}
		if (!TextUtils.isEmpty(config.getCom_simple_name())) {
			para.put("companyShortName", config.getCom_simple_name());
		}
		para.put("userId", SettingsStore.getSetting(context, 2));
		para.put("showOutsideResume", "1");
		para.put("pageNo", "" + user_pageIndex);
		para.put("pageSize", "10");
		// Cleared in both callbacks, including after a parse exception in success.
		is_loading = true;
		HttpNet.doHttpRequest(HttpNet.POST, "https://api.jobsite.example/search/searchResume.do",
				para, new BaseCallBack() {

					@Override
					public void success(Object result) {
						try {
							List<PersonEntity> userList_new = new ArrayList<PersonEntity>();
							JSONObject object = new JSONObject(
									result.toString());
							// A code of 0 means rows are in data; any other code only shows the
							// server's msg and leaves the list as it was.
							if (object.getInt("code") == 0) {
								JSONArray array = object.getJSONArray("data");
								if (array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject data = array
												.getJSONObject(i);
										PersonEntity person = new PersonEntity();
										person.setUserId(data
												.getString("userId"));

										// A sex id of 1 or 2 maps to its label; any other value
										// uses the third label.
										if (data.getString("userSexId").equals(
												"1")) {
											person.setSex("男");
										} else if (data
												.getString("userSexId")
												.equals("2")) {
											person.setSex("女");
										} else {
											person.setSex("保密");
										}

										person.setSalary(data
												.getString("expectSalary"));
										person.setUserName(data
												.getString("userName"));
										person.setDegree(data
												.getString("degreeName"));
										// A photo is set only when the value is neither empty nor
										// the text null; otherwise the person keeps no photo.
										if (!TextUtils.isEmpty(data
												.getString("userPhoto"))
												&& !"null".equals(data
												.getString("userPhoto"))) {

											// Values that already start with http are used as they
											// are; other values are treated as relative paths on
											// the image host.
											if (data.getString("userPhoto").startsWith("http")) {
												person.setUserPhoto(data
														.getString("userPhoto"));
											} else {
												person.setUserPhoto("https://img.jobsite.example/" + data.getString("userPhoto"));
											}
										}

										// Joins up to three job intentions with the list
										// separator. For example, first "A", second "B" and third
										// "null" give "A、B".
										StringBuilder intention = new StringBuilder();
										intention.append(data
												.getString("jobIntentionName"));
										if (!"null"
												.equals(data
														.getString("secondJobIntentionName"))
												&& !"".equals(data
												.getString("secondJobIntentionName"))) {
											intention.append("、");
											intention.append(data
													.getString("secondJobIntentionName"));
										}

										if (!"null"
												.equals(data
														.getString("thirdJobIntentionName"))
												&& !"".equals(data
												.getString("thirdJobIntentionName"))) {
											intention.append("、");
											intention.append(data
													.getString("thirdJobIntentionName"));
										}
										person.setUserWantJob(intention
												.toString());
										person.setCityName(data
												.getString("cityName"));
										person.setWork_year(CommonUtils
												.initWorkYearByUser(data
														.getString("userWorkYear")));
										person.setSelf_desc(data
												.getString("highLightDes"));
										person.setLastLoginDateEn(data
												.getString("lastLoginDateEN"));
										person.setBackgroundFlag(data.getInt("backgroundFlag"));
										person.setVip(data.getBoolean("isVip"));
										userList_new.add(person);
									}

								}
								// A page-1 response replaces the old rows; later pages are
								// appended to them.
								if (user_pageIndex == 1) {
									userList.clear();
									userAdapter.clearData();
								}
								if (userList_new.size() > 0) {
									userList.addAll(userList_new);
								}
								// The adapter always receives the whole accumulated list, not just
								// the new page.
								userAdapter.setData(userList);
							} else {
								showToastMsg(object
										.getString("msg"));
							}
						} catch (Exception e) {
							// A malformed response is only printed, and the code below still sets
							// the empty or complete state from the current list.
							e.printStackTrace();
						}
						// The empty state depends on the accumulated list, so an empty later page
						// keeps the rows already shown.
						if (userList.size() == 0) {
							showEmpty();
						} else {
							showComplete();
						}
						is_loading = false;
						hideProgressDialog();
					}

					@Override
					public void failed(Object error) {
						is_loading = false;
						hideProgressDialog();
						// Lowers the page so the next load-more asks for the same page again; page
						// 1 is never lowered.
						if (user_pageIndex > 1) {
							user_pageIndex--;
						}
						if (userList.size() == 0) {
							showEmpty();
						} else {
							showComplete();
						}
					}
				});
	}
}
