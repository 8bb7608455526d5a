/*
 * Shows a paged list of job postings fetched by POST into a RecyclerView inside a
 * SmartRefreshLayout, filtered by city or area, salary, work experience and degree. There are two
 * matching filter bars, one in the scrolling content and one pinned copy (select_view2) that
 * onScrollChanged reveals. Each bar opens a popup, and picking an option updates the labels in
 * both bars, resets to page 1 and calls loadNewNetData again. All filter state lives in fields
 * that loadNewNetData reads. The city popup needs the application's area lists; when those are
 * empty, UpdateDataUtil loads them and its listener calls showCityWindow again.
 */
package changsha.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.PopupWindowUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.UpdateViewUtil;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.dao.HomeDao;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.UserPostAdapter;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.UserConfig;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welvivo.com.cn.view.ObservableScrollView;

/**
 * 最新职位
 */
@SuppressLint("InflateParams")
public class NewPosListActivity extends BaseActivity implements
        ObservableScrollView.ScrollViewListener, OnClickListener, OnLoadMoreListener,OnRefreshListener {

    /**
     * Set to this in onCreate; used as the Context for adapters, popups, intents and settings
     * reads.
     */
    private Activity activity;
    private RecyclerView mlv_contact;
	private UserPostAdapter posAdapter;
    private SmartRefreshLayout msrl_contact;
    private TextView comm_top_bar_mid_text;
	private PopupWindowUtil popUtil;
	/**
	 * 1-based page sent as pageNo. Refresh and filter picks reset it to 1, load-more increments
	 * it, and a failed page request steps it back.
	 */
	private int pos_pageIndex = 1;
	private boolean loading = false;
	private List<PostEntity> posList = new ArrayList<PostEntity>();
	/**
	 * Default filter values sent with the first request. A popup pick replaces each one with the
	 * degreeId of the chosen item.
	 */
	private String expectSalary = "0";
	private String userWorkYear = "-2";
	private String userDegreeId = "5";
	/**
	 * Filled once in initData from parallel label and value arrays; salary_tag, exp_tag and
	 * degree_tag hold indexes into these lists.
	 */
	private ArrayList<DegreeItem> salaryArray = new ArrayList<>();
	private ArrayList<DegreeItem> expArray = new ArrayList<>();
	private ArrayList<DegreeItem> degreeArray = new ArrayList<>();
	/**
	 * Area options built by showCityWindow. onClick rebuilds it only when it is empty, and
	 * onActivityResult clears it so a newly picked city gets fresh options.
	 */
	private ArrayList<CityEntity> cityArearList = new ArrayList<CityEntity>();
	private String selectCityOldid = "";
	private String selectCityOldName = "";
	/**
	 * "1" is used only until the first filter pick; every pick sets it to "" before reloading.
	 */
	private String groupByField = "1";
	private int curLvDataState;
	private UserConfig user;

	private LinearLayout degree_wel;
	private TextView degree_txt, salary_txt, exp_txt;
	private TextView degree_txt2, salary_txt2, exp_txt2;
	private View top_view, select_view2, banner_view,topView;
	private ObservableScrollView scrollView;

	/**
	 * 0 anchors the city popup under the in-content bar, 1 under the pinned bar. It is stored in a
	 * field because showCityWindow may run later from the area-data listener.
	 */
	private int index = 0;
	/**
	 * Row last opened in the detail screen; onResume uses it to refresh that row.
	 */
	private int pos_position = -1;
	
	/**
	 * Called once UpdateDataUtil has loaded area data. Re-entering showCityWindow then finds the
	 * lists filled and builds the popup.
	 */
	private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {
		
		@Override
		public void success() {
			showCityWindow();
		}
	};

	/**
	 * Shared option type for the salary, experience and degree lists: degreeId is the request
	 * value and degreeName is the shown label.
	 */
	class DegreeItem {
		String degreeId;
		String degreeName;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_pos_list_ui);
		activity = this;
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open popup so it does not outlive the window.
		dismiss();
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
        // Stops the load-more spinner at once rather than waiting for the response; the success
        // callback appends the next page.
        msrl_contact.finishLoadMore();
		pos_pageIndex++;
		loadNewNetData();
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		msrl_contact.finishRefresh();
		// Page 1 makes the success callback clear posList before adding, so the list is replaced
		// rather than extended.
		pos_pageIndex = 1;
		loadNewNetData();
	}

	private void initView() {
		// Both filter bars go to the same onClick; ids ending in 2 belong to the pinned copy
		// select_view2.
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		comm_top_bar_mid_text = ((TextView) findViewById(R.id.comm_top_bar_mid_text));

		msrl_contact = findViewById(R.id.srl_contact);
		mlv_contact = findViewById(R.id.lv_contact);

        msrl_contact.setOnRefreshListener(this);
        msrl_contact.setOnLoadMoreListener(this);
        // With auto load-more off, the next page is requested only on an explicit pull-up.
        msrl_contact.setEnableAutoLoadMore(false);
		posAdapter = new UserPostAdapter(activity);
		posAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView parent, View view, int position) {
				if (posList.size() == 0 || position > posList.size())
					return;
				// Remembered so onResume can update this row after the detail screen closes.
				pos_position = position;
				Intent intent = new Intent(activity, PostDetailActivity.class);
				intent.putExtra("posId", posList.get(position).getPosId());
				intent.putExtra("userId", posList.get(position).getUserId());
				intent.putExtra("posName", posList.get(position).getPosName());
				intent.putExtra("type", 1);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
			}
		});

		// The follow button in each row is handled by UpdateViewUtil, which receives posList to
		// update the tapped row.
		posAdapter.setOnChildClickListener(R.id.btn_send, new BaseRecyclerViewAdapter.OnChildClickListener() {

			@Override
			public void onChildClick(RecyclerView parent, View childView, int position) {
				//点击关注
				new UpdateViewUtil(activity,posAdapter,3).attention(position,posList);
			}
		});

		mlv_contact.setAdapter(posAdapter);

		tvCity = (TextView) findViewById(R.id.city_txt);
		topView = findViewById(R.id.select_view);
		findViewById(R.id.city_lay).setOnClickListener(this);
		degree_txt = (TextView) findViewById(R.id.degree_txt);
		findViewById(R.id.degree_lay).setOnClickListener(this);
		salary_txt = (TextView) findViewById(R.id.salary_txt);
		findViewById(R.id.salary_lay).setOnClickListener(this);
		exp_txt = (TextView) findViewById(R.id.exp_txt);
		findViewById(R.id.work_lay).setOnClickListener(this);
		banner_view = findViewById(R.id.banner_view);
		top_view = findViewById(R.id.top_view);

		scrollView = (ObservableScrollView) this.findViewById(R.id.scrollView);
		scrollView.setScrollViewListener(this);
		select_view2 = findViewById(R.id.select_view2);
		tvCity2 = (TextView) findViewById(R.id.city_txt2);
		findViewById(R.id.city_lay2).setOnClickListener(this);
		degree_txt2 = (TextView) findViewById(R.id.degree_txt2);
		findViewById(R.id.degree_lay2).setOnClickListener(this);
		salary_txt2 = (TextView) findViewById(R.id.salary_txt2);
		findViewById(R.id.salary_lay2).setOnClickListener(this);
		exp_txt2 = (TextView) findViewById(R.id.exp_txt2);
		findViewById(R.id.work_lay2).setOnClickListener(this);
	}

	/**
	 * selectCityid is the city from PickCityActivity or the app default; city is the shown label.
	 */
	private String selectCityid = "", city = "地区"; // 地区
	/**
	 * Working copies of the application's three area levels. A list2 entry's supId matches a list1
	 * cityId, and a list3 entry's supId matches a list2 cityId.
	 */
	private ArrayList<CityEntity> list1 = new ArrayList<CityEntity>();
	private ArrayList<CityEntity> list2 = new ArrayList<CityEntity>();
	private ArrayList<CityEntity> list3 = new ArrayList<CityEntity>();

	/**
	 * Builds cityArearList for the current id, then opens the popup at the anchor chosen by index.
	 * The id used is areaId if set, else selectCityid, else user.work_city_id.
	 */
	private void showCityWindow() {
		// Area data is not loaded yet: start the load and return; the listener calls this method
		// again on success.
		if(WuerbaApplication.getInstance().getList1().size()==0){
	    	//还未初始化地区数据
			new UpdateDataUtil(activity, listener).loadAreaData();
	    	return;
	    }
		
		list1.clear();
		list2.clear();
		list3.clear();
		list1.addAll(WuerbaApplication.getInstance().getList1());
		list2.addAll(WuerbaApplication.getInstance().getList2());
		list3.addAll(WuerbaApplication.getInstance().getList3());

		String cityId;

		if (!TextUtils.isEmpty(selectCityid))
			cityId = selectCityid;
		else
			cityId = user.work_city_id;
		
		if(!TextUtils.isEmpty(areaId))
			cityId = areaId;

		// First pass. The check for the four listed ids does not depend on i, so for those ids it
		// runs on the first pass: it adds an entry named 所有区 carrying that id, then every list3
		// entry whose supId is the first three characters plus "1" (for example "0100" gives
		// "0101"). For any other id, a matching list1 entry adds its list2 children.
		for (int i = 0; i < list1.size(); i++) {
			if ("0500".equals(cityId)||"0100".equals(cityId)||"0200".equals(cityId)||"0600".equals(cityId)) {
				String sid = cityId.substring(0, 3) + "1";
				CityEntity entity = new CityEntity();
				entity.setCityId(cityId);
				
				entity.setCityName("所有区");
				cityArearList.add(entity);
				
				for (int j = 0; j < list3.size(); j++) {
					if (list3.get(j).getSupId().equals(sid)) {
						entity = list3.get(j);
						
						cityArearList.add(entity);
					}
				}
				break;
			} else if (list1.get(i).getCityId().equals(cityId)) {
				
				
				for (int j = 0; j < list2.size(); j++) {
					if (list2.get(j).getSupId().equals(cityId)) {
						CityEntity en = list2.get(j);
						
						cityArearList.add(en);
					}
				}
				break;
			}
		}
		// Second pass. When the id is a list2 entry, its list3 children are added and a 所有区 entry
		// is put first. When it has no children, its list2 siblings that share its supId, itself
		// included, are added instead, with no 所有区 entry.
		for (int i = 0; i < list2.size(); i++) {
			if (list2.get(i).getCityId().equals(cityId)) {
				CityEntity entity = new CityEntity();
				entity.setCityId(cityId);
				
				entity.setCityName("所有区");
				for (int j = 0; j < list3.size(); j++) {
					if (list3.get(j).getSupId().equals(cityId)) {
						CityEntity en = list3.get(j);
						
						cityArearList.add(en);
					}
				}
				if (cityArearList.size() == 0) {
					for (int k = 0; k < list2.size(); k++) {
						if (list2.get(i).getSupId()
								.equals(list2.get(k).getSupId())) {
							
							CityEntity en = list2.get(k);
							cityArearList.add(en);
						}
					}
				} else {
					
					cityArearList.add(0, entity);
				}
				break;
			}
		}

		// Third pass, skipped for the four listed ids. When the id is a list3 entry, a 所有区 entry
		// carrying the parent's id goes first, followed by all list3 siblings. A chosen area
		// therefore reopens with its sibling areas.
		for (int i = 0; i < list3.size(); i++) {
			if ("0500".equals(cityId)||"0100".equals(cityId)||"0200".equals(cityId)||"0600".equals(cityId)) {
				break;
			}
			if (list3.get(i).getCityId().equals(cityId)) {
				CityEntity entity = new CityEntity();
				entity.setCityId(list3.get(i).getSupId());
				
				entity.setCityName("所有区");
				cityArearList.add(0, entity);
				for (int j = 0; j < list3.size(); j++) {
					if (list3.get(i).getSupId()
							.equals(list3.get(j).getSupId())) {
						
						CityEntity en = list3.get(j);
						cityArearList.add(en);
					}
				}
				break;
			}
		}
		

		// index picks which bar the popup drops from.
		if (index == 0)
			showCity();
		else
			showCity2();
		return;
	}

	private void clear() {
		// Resets the in-content bar's three filter labels to gray with a down arrow. The pinned
		// twins are reset by the popup's dismiss listener.
		salary_txt.setTextColor(getResources().getColor(R.color.text_gray_new));

		exp_txt.setTextColor(getResources().getColor(R.color.text_gray_new));

		degree_txt.setTextColor(getResources()
				.getColor(R.color.text_gray_new));
		Util.setDrowableRight(activity, degree_txt, R.mipmap.tab_top_img_down);
		Util.setDrowableRight(activity, salary_txt, R.mipmap.tab_top_img_down);
		Util.setDrowableRight(activity, exp_txt, R.mipmap.tab_top_img_down);
	}

	/**
	 * Index of the highlighted option in each popup; -1 highlights nothing.
	 */
	private int city_tag = -1;
	private int degree_tag = -1, salary_tag = -1, exp_tag = -1;

	private LinearLayout city_wel;
	private TextView tvCity,tvCity2;

	private void showCity() {
		// Marks the city label as active, fills the popup with area rows, and opens it under
		// topView. The tv_change link closes the popup and starts PickCityActivity with request
		// code 101, which onActivityResult handles. Dismissing the popup restores the label.
		Util.setDrowableRight(activity, tvCity, R.mipmap.tab_top_img_up);

		tvCity.setTextColor(getResources()
				.getColor(R.color.top_bg));
		popUtil = new PopupWindowUtil(activity, R.layout.layout_pop_pos);
		city_wel = (LinearLayout) popUtil.getView().findViewById(R.id.pop_view);

		View view = popUtil.getView().findViewById(R.id.tv_change);
		view.setVisibility(View.VISIBLE);

		initCityWel(city_wel, city_tag);

		popUtil.setAnimation(R.style.popupAnimation);
		popUtil.showAsDropDown(topView, R.id.ll_city);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popUtil.dismiss();
				Intent intent = new Intent(activity, PickCityActivity.class);
				startActivityForResult(intent, 101);
			}
		});

		popUtil.setDissMissClick(new OnDismissListener() {

			@Override
			public void onDismiss() {
				tvCity.setTextColor(getResources()
						.getColor(R.color.new_text_gray_deep));
				Util.setDrowableRight(activity, tvCity, R.mipmap.tab_top_img_down);
			}
		});
	}

	private void showCity2() {
		// Same as showCity, but anchored to select_view2 and styling tvCity2.
		Util.setDrowableRight(activity, tvCity2, R.mipmap.tab_top_img_up);

		tvCity2.setTextColor(getResources()
				.getColor(R.color.top_bg));
		popUtil = new PopupWindowUtil(activity, R.layout.layout_pop_pos);
		city_wel = (LinearLayout) popUtil.getView().findViewById(R.id.pop_view);
		
		View view = popUtil.getView().findViewById(R.id.tv_change);
		view.setVisibility(View.VISIBLE);

		initCityWel(city_wel, city_tag);
		popUtil.setAnimation(R.style.popupAnimation);
		popUtil.showAsDropDown(select_view2, R.id.ll_city);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popUtil.dismiss();
				Intent intent = new Intent(activity, PickCityActivity.class);
				startActivityForResult(intent, 101);
			}
		});

		popUtil.setDissMissClick(new OnDismissListener() {

			@Override
			public void onDismiss() {
				tvCity2.setTextColor(getResources()
						.getColor(R.color.new_text_gray_deep));
				Util.setDrowableRight(activity, tvCity2, R.mipmap.tab_top_img_down);
			}
		});
	}

	/**
	 * 0 is salary, 1 is experience, 2 is degree. Set in onClick before showPopWindow and read
	 * again inside each option's click handler.
	 */
	private int flag = 0;

	/**
	 * title1 is the label that was tapped and title2 is its twin in the other bar; both receive
	 * the chosen text and both are reset on dismiss.
	 */
	private void showPopWindow(final TextView title1, View vi, final TextView title2) {
		Util.setDrowableRight(activity, title1, R.mipmap.tab_top_img_up);
		title1.setTextColor(getResources().getColor(R.color.top_bg));

		popUtil = new PopupWindowUtil(activity, R.layout.layout_pop_resume);
		degree_wel = (LinearLayout) popUtil.getView().findViewById(R.id.pop_view);

		ScrollView scoll = (ScrollView) popUtil.getView().findViewById(R.id.scoll);
		// The scroll area wraps its content unless the list has more than 4 options; then it is
		// fixed at 650 px, so for example 6 salary options scroll inside 650 px.
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popUtil.setAnimation(R.style.popupAnimation);
		popUtil.showAsDropDown(vi, R.id.ll_ask);
		switch (flag) {
		case 0:
			if (salaryArray.size() > 4)
				lp.height = 650;
			initCityWel(salaryArray, degree_wel, salary_tag,title1,title2);
			break;
		case 1:
			if (expArray.size() > 4)
				lp.height = 650;
			initCityWel(expArray, degree_wel, exp_tag,title1,title2);
			break;
		case 2:
			if (degreeArray.size() > 4)
				lp.height = 650;
			initCityWel(degreeArray, degree_wel, degree_tag,title1,title2);
			break;

		default:
			break;
		}
		scoll.setLayoutParams(lp);

		popUtil.setDissMissClick(new OnDismissListener() {
			@Override
			public void onDismiss() {
				title1.setTextColor(getResources().getColor(R.color.text_gray_new));
				title2.setTextColor(getResources().getColor(R.color.text_gray_new));
				Util.setDrowableRight(activity, title1,
						R.mipmap.tab_top_img_down);
				Util.setDrowableRight(activity, title2,
						R.mipmap.tab_top_img_down);
			}
		});
	}

	private void dismiss() {
		// Null check plus nulling the field makes a repeated call a no-op.
		if (popUtil != null) {
			popUtil.dismiss();
			popUtil = null;
		}
	}

	/**
	 * One row per option, with row tag highlighted and the row's tag holding degreeId. A click
	 * stores the index, value and label in the fields for the current flag, sets both labels,
	 * closes the popup, and reloads page 1 with groupByField "" behind a progress dialog.
	 */
	private void initCityWel(final ArrayList<DegreeItem> list,
			LinearLayout layout, final int tag, final TextView title1, final TextView title2) {
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final int num = i;
			View view = View.inflate(activity, R.layout.pop_resume_item, null);
			TextView txt = (TextView) view.findViewById(R.id.tv_txt);
			txt.setText(list.get(i).degreeName);
			txt.setTag(list.get(i).degreeId);
			if (tag == i) {
				txt.setTextColor(getResources().getColor(R.color.top_bg));
				txt.setBackgroundColor(getResources().getColor(
						R.color.part_select));
			} else {
				txt.setTextColor(getResources().getColor(R.color.text_gray_new));
				txt.setBackgroundColor(getResources().getColor(R.color.white));
			}
			layout.addView(view);
			txt.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					switch (flag) {
					case 0:
						salary_tag = num;
						expectSalary = list.get(num).degreeId;
						
						salary = list.get(num).degreeName;
						if (salary_tag == -1) {
							popUtil.dismiss();
							return;
						}
						title1.setText(salary);
						title2.setText(salary);
						break;
					case 1:
						exp_tag = num;
						userWorkYear = list.get(num).degreeId;
						exp = list.get(num).degreeName;
						if (exp_tag == -1) {
							popUtil.dismiss();
							return;
						}
						title1.setText(exp);
						title2.setText(exp);
						break;
					case 2:
						degree_tag = num;
						userDegreeId = list.get(num).degreeId;
						degree = list.get(num).degreeName;
						if (degree_tag == -1) {
							popUtil.dismiss();
							return;
						}
						title1.setText(degree);
						title2.setText(degree);
						break;

					default:
						break;
					}
					dismiss();
					pos_pageIndex = 1;
					groupByField = "";
					showProgressDialog(activity, "");
					loadNewNetData();
				}
			});
		}
	}

	/**
	 * Area version: a click stores areaId and city. From then on areaId overrides selectCityid in
	 * both showCityWindow and loadNewNetData.
	 */
	private void initCityWel(LinearLayout layout, final int tag) {
		layout.removeAllViews();
		for (int i = 0; i < cityArearList.size(); i++) {
			final int num = i;
			View view = View.inflate(activity, R.layout.pop_resume_item, null);
			TextView txt = (TextView) view.findViewById(R.id.tv_txt);
			txt.setText(cityArearList.get(i).getCityName());
			txt.setTag(cityArearList.get(i).getCityId());
			if (tag == i) {
				txt.setTextColor(getResources().getColor(R.color.top_bg));
				txt.setBackgroundColor(getResources().getColor(
						R.color.part_select));
			} else {
				txt.setTextColor(getResources().getColor(R.color.text_gray_new));
				txt.setBackgroundColor(getResources().getColor(R.color.white));
			}
			layout.addView(view);
			txt.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					city_tag = num;
					areaId = cityArearList.get(num).getCityId();
					city = cityArearList.get(num).getCityName();
					if (city_tag == -1) {
						popUtil.dismiss();
						return;
					}

					tvCity.setText(city);
					tvCity2.setText(city);
					groupByField = "";
					dismiss();
					pos_pageIndex = 1;
					showProgressDialog(activity, "");
					loadNewNetData();
				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void initData() {

		user = UserConfig.getInstance();

		comm_top_bar_mid_text.setText("最新职位");
		selectCityOldid = selectCityid = WuerbaApplication.getInstance().getCityId();
		selectCityOldName = WuerbaApplication.getInstance().getCityName();
		tvCity.setText(WuerbaApplication.getInstance().getCityName());
		tvCity2.setText(WuerbaApplication.getInstance().getCityName());

		loadNewNetData();

		for (int i = 0; i < BottomView.wish_salary.length; i++) {
			DegreeItem item = new DegreeItem();
			item.degreeId = BottomView.wish_salary_value[i];
			item.degreeName = BottomView.wish_salary[i];
			salaryArray.add(item);
		}

		for (int i = 0; i < BottomView.work_exp_new.length; i++) {
			DegreeItem item = new DegreeItem();
			item.degreeId = BottomView.work_exp_new_value[i];
			item.degreeName = BottomView.work_exp_new[i];
			expArray.add(item);
		}

		for (int i = 0; i < BottomView.pos_degree.length; i++) {
			DegreeItem item = new DegreeItem();
			item.degreeId = BottomView.pos_degree_value[i];
			item.degreeName = BottomView.pos_degree[i];
			degreeArray.add(item);
		}
	}

	private void loadNewNetData() {
		// The cityId parameter starts as the application city, is replaced by selectCityid when
		// set, and is replaced by areaId when set. workYear is always "-2", pageSize is 10, and
		// userId comes from SettingsStore key 2.
		loading = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityId", WuerbaApplication.getInstance().getCityId());
		if (!(TextUtils.isEmpty(selectCityid))) {
			params.put("cityId", selectCityid);
		}
		if(!TextUtils.isEmpty(areaId)){
			params.put("cityId", areaId);
		}
		if (!(TextUtils.isEmpty(expectSalary))) {
			params.put("latestSalary", expectSalary);
		}

		params.put("workYear", "-2");

		if (!(TextUtils.isEmpty(userWorkYear))) {
			params.put("workYearRan", userWorkYear);
		}

		if (!(TextUtils.isEmpty(userDegreeId))) {
			params.put("degreeId", userDegreeId);
		}


		params.put("groupByField", groupByField);
		params.put("userId", SettingsStore.getSetting(activity, 2));
		params.put("pageNo", pos_pageIndex + "");
		params.put("pageSize", 10 + "");
		params.put("selectType","carjob");


		HomeDao.getHomePosInfo(HttpNet.POST,"http://api.example/search/searchPosition.do", params, new BaseCallBack() {
			@Override
			public void success(Object result) {
				// On page 1, posList is cleared first so refreshes and filter picks replace rows.
				// A result whose text equals the fixed message is handled like a failure.
				// Otherwise new rows are appended and their status is fetched. An empty total
				// hides the pinned bar and shows the empty view. The adapter always gets the full
				// list.
				hideProgressDialog();
				if (pos_pageIndex == 1) {
					posList.clear();
				}
				if(result.toString().equals("网络请求超时")){
					// Example: load-more raises the page to 3; if that fails the page returns to
					// 2, so the next pull asks for 3 again.
					if (pos_pageIndex > 1)
						pos_pageIndex--;
					if (posList.isEmpty())
						showEmpty();
				} else {
					List<PostEntity> list = (List<PostEntity>) result;
					posList.addAll(list);

					if(list.size() > 0)
						new UpdateViewUtil(activity,posAdapter,3).loadPosStatu(list,posList);

					if (posList.size() == 0) {
						select_view2.setVisibility(View.GONE);
						showEmpty();
					} else {
						showComplete();
					}
				}
				posAdapter.setData(posList);
			}

			@Override
			public void failed(Object result) {
				// Same page rollback as the timeout case; the adapter is not updated, so rows
				// already shown stay.
				hideProgressDialog();
				if (pos_pageIndex > 1)
					pos_pageIndex--;
				if (posList.isEmpty())
					showEmpty();
			}
		});
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		if (256 == arg1) {
			switch (arg0) {
			case 101:
				selectCityid = arg2.getStringExtra("id");
				tvCity.setText(arg2.getStringExtra("name"));
				tvCity2.setText(arg2.getStringExtra("name"));
				areaId = "";
				groupByField = "";
				city_tag = -1;
				pos_pageIndex = 1;
				cityArearList.clear();
				loadNewNetData();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * An empty areaId means no area is chosen; the other strings are the default filter labels.
	 */
	private String areaId = "", salary = "薪资", exp = "经验", degree = "学历";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
		case R.id.left_btn:
			finish();
			break;
		case R.id.salary_lay:
			clear();
			flag = 0;
			showPopWindow(salary_txt, topView, salary_txt2);
			break;
		case R.id.city_lay:
			index = 0;
			if (cityArearList.size() == 0) {
				showCityWindow();
				return;
			}
			showCity();
			break;
		case R.id.salary_lay2:
			clear();
			flag = 0;
			showPopWindow(salary_txt2, select_view2, salary_txt);
			break;
		case R.id.city_lay2:
			index = 1;
			if (cityArearList.size() == 0) {
				showCityWindow();
				return;
			}

			showCity2();
			break;
		case R.id.degree_lay:
			clear();
			flag = 2;
			showPopWindow(degree_txt, topView, degree_txt2);
			break;
		case R.id.degree_lay2:
			clear();
			flag = 2;
			showPopWindow(degree_txt2, select_view2, degree_txt);
			break;
		case R.id.work_lay:
			clear();
			flag = 1;
			showPopWindow(exp_txt, topView, exp_txt2);
			break;
		case R.id.work_lay2:
			clear();
			flag = 1;
			showPopWindow(exp_txt2, select_view2, exp_txt);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		if (y <= 0) {
			top_view.setVisibility(View.GONE);
		} else {
			top_view.setVisibility(View.VISIBLE);
			if (y >= banner_view.getHeight() - select_view2.getHeight()) {
				select_view2.setVisibility(View.VISIBLE);
			} else {
				select_view2.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SharedKeeper.readInfomation(activity, 8).equals("true")) {
			if (pos_position < 0 || pos_position >= posList.size())
				return;
			posAdapter.setItem(pos_position, this.posList.get(pos_position));
			SharedKeeper.writeInfomation(activity, 8, "false");
		}
	}


}
