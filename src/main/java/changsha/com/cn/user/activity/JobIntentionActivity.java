/*
 * Shows and saves the user's job intention. initView binds the form's TextViews and click targets
 * with default text and tags, then initData overwrites them from the shared UserConfig, so each
 * field holds a display text and, in its tag, the ID sent to the server. Clicks open bottom
 * pickers, a city picker or other activities, and each is handed its target TextView. Other
 * choices come back through onActivityResult request codes or an EventBus PostEntity event. The
 * job type tag decides which panel is visible and, on save, which parameters are posted; a reply
 * code of 0 closes the screen.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.model.PickerItem;

import app.storage.SettingsStore;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.PickCityUtil;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.UserConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.WheelPicker;

/**
 * 
 * 快速填写求职意向
 */
public class JobIntentionActivity extends BaseActivity implements
		View.OnClickListener {
	private Activity activity;
	/**
	 * Shared profile singleton, read in initData and updated after a successful full-time save.
	 */
	private UserConfig user;
	private View job_type_lay;

	private TextView job_type;// 求职类型选择
	private TextView current_status;// 当前状态选择
	private TextView wish_salary;// 期望薪资选择
	private TextView wish_city;// 期望城市选择

	private TextView wish_position;// 全职 期望职位选择
	private TextView wish_profession;
	private TextView degree;
	private TextView work_year;
	private TextView part_wish_pos;// 兼职期望职位
	private TextView part_wish_area;// 兼职期望工作地点
	private TextView part_free_time;// 兼职空闲时间
	private TextView part_work_time;// 可工作时间
	private TextView part_wish_salary;// 兼职期望薪资

	/**
	 * Most recent bottom picker; each click replaces it, and onDestroy dismisses whichever one is
	 * held.
	 */
	private BottomView bottomView;
	/**
	 * City picker that getCity builds for whichever view type selects; dismissed in onDestroy.
	 */
	private PickCityUtil util;
	/**
	 * Current choice in the job-type picker; starts as the first item and changes as the wheel
	 * scrolls.
	 */
	private PickerItem entity;

	/**
	 * Three levels of area lists, copied from the application instance once they are loaded.
	 */
	private List<CityEntity> oneCity;
	private List<CityEntity> twoCity;
	private List<CityEntity> threeCity;

	private View all_time_job;
	private View part_time_job;
	/**
	 * Runs when area data finishes loading, so getCity runs again and now finds a non-empty first
	 * list.
	 */
	private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {
		@Override
		public void success() {
			getCity();
		}
	};

	/**
	 * Set by onClick just before getCity so the city picker targets the right view.
	 */
	private int type = 1;// 1.期望城市选择 2.兼职工作地点选择

	/**
	 * Opens the city picker, loading area data first when the application's first-level list is
	 * empty. The load's callback re-enters this method, so in that case the picker appears only on
	 * the second pass. The target view's current tag is passed to show through
	 * getTag().toString(), so that view must already hold a tag.
	 */
	private void getCity() {
		if (WuerbaApplication.getInstance().getList1().size() == 0) {
			UpdateDataUtil updateDataUtil = new UpdateDataUtil(activity,
					listener);
			updateDataUtil.loadAreaData();
		} else {
			oneCity = WuerbaApplication.getInstance().getList1();
			twoCity = WuerbaApplication.getInstance().getList2();
			threeCity = WuerbaApplication.getInstance().getList3();
			if (type == 1) {
				util = new PickCityUtil(activity,
						wish_city, oneCity,
						twoCity, threeCity);
				util.show(wish_city.getTag().toString());
			} else {
				util = new PickCityUtil(activity, part_wish_area,
						oneCity, twoCity, threeCity);
				util.show(part_wish_area.getTag().toString());
			}
		}
	}

	/**
	 * Fills the form from UserConfig after initView has run. Each field gets a display text and,
	 * as its tag, the ID that saveAllJob sends. Most fields get an empty text and tag when the
	 * stored value is missing or is the literal string "null".
	 */
	private void initData() {
		if (user.calling != null && !"null".equals(user.calling)
				&& !"".equals(user.calling)) {
			wish_profession.setText(user.calling);
			wish_profession.setTag(user.callingId);
		} else {
			wish_profession.setText("");
			wish_profession.setTag("");
		}
		// A stored "-1" shows 面议 and "0" shows nothing. Any other value, e.g. "8", shows "8K" with
		// tag "8", which matches the values offered by the wish salary picker.
		if (user.wish_salary.equals("-1")) {
			wish_salary.setText("面议");
			wish_salary.setTag("-1");
		} else if ("0".equals(user.wish_salary)) {
			wish_salary.setText("");
			wish_salary.setTag("");
		} else {
			wish_salary.setText(user.wish_salary + "K");
			wish_salary.setTag(user.wish_salary);
		}
		if (user.wish_position_id != null
				&& !"null".equals(user.wish_position_id)) {
			wish_position.setText(user.wish_position);
			wish_position.setTag(user.wish_position_id);
		} else {
			wish_position.setText("");
			wish_position.setTag("");
		}

		if (user.work_city_id != null && !user.work_city_id.equals("null")) {
			wish_city.setText(user.work_city);
			wish_city.setTag(user.work_city_id);

		} else {
			wish_city.setText("");
			wish_city.setTag("");
		}
		
		// 选择求职类型
		job_type.setText("我想找长期稳定工作");
		// The form always opens on the full-time type, tag "1", even when part-time data is
		// stored, so the full-time panel is shown and the part-time one hidden.
		job_type.setTag("1");
		all_time_job.setVisibility(View.VISIBLE);
		part_time_job.setVisibility(View.GONE);

		// 选择求职状态(全职)
		if (user.current_state_id != null) {
			current_status.setText(user.current_state);
			current_status.setTag(user.current_state_id);
		} else {
			current_status.setText("");	
			current_status.setTag("");
		}
		
		if (user.edu_background_id != null) {
			degree.setText(user.edu_background);
			degree.setTag(user.edu_background_id);
		} else {
			degree.setText("");
			degree.setTag("");
		}
		// The time zone is fixed to GMT+8. With a current year of N, work year id "10" is shown as
		// N−9 followed by 年以前.
		Time now = new Time("GMT+8");
		now.setToNow();
		int end_year = now.year - 9;
		if (TextUtils.isEmpty(user.userYear) || user.userYear.equals("null")) {
			work_year.setText("");
			work_year.setTag("");
		} else {
			// Id "-1" shows 应届生; any other id shows the stored year count followed by 年.
			if (user.userYear_id.equals("10")) {
				work_year.setText(end_year + "年以前");
				work_year.setTag(user.userYear_id);
			} else if (user.userYear_id.equals("-1")) {
				work_year.setText("应届生");
				work_year.setTag(user.userYear_id);
			} else {
				work_year.setText(user.userYear + "年");
				work_year.setTag(user.userYear_id);
			}
		}

		// 兼职期望职位
		if (user.jobsortId != null && !"null".equals(user.jobsortId)) {
			part_wish_pos.setText(user.jobsortName);
			part_wish_pos.setTag(user.jobsortId);
		} else {
			part_wish_pos.setText("");
			part_wish_pos.setTag("");
		}
		// 兼职期望工作地点
		if (user.cityPt != null && !"null".equals(user.cityPt)) {
			part_wish_area.setText(user.cityPt);
			part_wish_area.setTag(user.cityIdPt);
		} else {
			part_wish_area.setText("");
			part_wish_area.setTag("");
		}
		// 兼职空闲时间
		if (user.workDateType != null && !"null".equals(user.workDateType)) {
			part_free_time.setText(user.workDateTypeName);
			part_free_time.setTag(user.workDateType);
		} else {
			part_free_time.setText("");
			part_free_time.setTag("");
		}
		// 兼职可工作时间
		if (!user.workTimeStart.equals("") && !"null".equals(user.workTimeStart)) {
			// Working hours are joined as start-end, e.g. "09:00-18:00". saveAllJob and the work
			// time picker both split this text on "-", so the format has to stay the same.
			part_work_time.setText(user.workTimeStart + "-"
					+ user.workTimeEnd);
		} else {
			part_work_time.setText("");
		}
		// 兼职期望薪资
		if (!user.salaryMax.equals("") && !"null".equals(user.salaryMax)) {
			// Daily salary is shown as min-max followed by 元/日, e.g. "100-200元/日". saveAllJob cuts
			// the text at 元 and splits it on "-" to recover both numbers.
			part_wish_salary.setText(user.salaryMin + "-" + user.salaryMax
					+ "元/日");
		} else {
			part_wish_salary.setText("");
		}

	}

	/**
	 * Binds views and click listeners and seeds default values; it must run before initData, which
	 * overwrites them. The picker-backed fields get empty tags so that later getTag().toString()
	 * calls have a string to read.
	 */
	private void initView() {
		findViewById(R.id.close).setOnClickListener(this);
		job_type_lay = findViewById(R.id.job_type_lay);
		job_type_lay.setOnClickListener(this);
		job_type = (TextView) findViewById(R.id.job_type);
		job_type.setTag("1");
		current_status = (TextView) findViewById(R.id.current_status);
		current_status.setTag("");
		findViewById(R.id.current_status_lay).setOnClickListener(this);
		findViewById(R.id.wish_salary_lay).setOnClickListener(this);
		findViewById(R.id.wish_city_lay).setOnClickListener(this);
		wish_salary = (TextView) findViewById(R.id.wish_salary);
		// The default salary is negotiable, value "-1", until initData replaces it.
		wish_salary.setText("面议");
		wish_salary.setTag("-1");

		wish_city = (TextView) findViewById(R.id.wish_city);
		// Both city fields default to the application's current city name and id.
		wish_city.setText(WuerbaApplication.getInstance().getCityName());
		wish_city.setTag(WuerbaApplication.getInstance().getCityId());

		findViewById(R.id.wish_profession_lay).setOnClickListener(this);
		wish_profession = (TextView) findViewById(R.id.wish_profession);
		wish_position = (TextView) findViewById(R.id.wish_position);
		all_time_job = findViewById(R.id.all_time_job);
		part_time_job = findViewById(R.id.part_time_job);

		findViewById(R.id.wish_position_lay).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.degree_lay).setOnClickListener(this);
		findViewById(R.id.work_year_lay).setOnClickListener(this);
		degree = (TextView) findViewById(R.id.degree);
		degree.setTag("");
		work_year = (TextView) findViewById(R.id.work_year);
		work_year.setTag("");
		findViewById(R.id.part_wish_area_lay).setOnClickListener(this);
		part_wish_area = (TextView) findViewById(R.id.part_wish_area);
		part_wish_area.setText(WuerbaApplication.getInstance().getCityName());
		part_wish_area.setTag(WuerbaApplication.getInstance().getCityId());

		findViewById(R.id.part_wish_pos_lay).setOnClickListener(this);
		part_wish_pos = (TextView) findViewById(R.id.part_wish_pos);
		part_wish_pos.setTag("");
		findViewById(R.id.part_free_time_lay).setOnClickListener(this);
		part_free_time = (TextView) findViewById(R.id.part_free_time);
		part_free_time.setTag("");
		findViewById(R.id.part_work_time_lay).setOnClickListener(this);
		part_work_time = (TextView) findViewById(R.id.part_work_time);
		part_work_time.setTag("");
		findViewById(R.id.part_wish_salary_lay).setOnClickListener(this);
		part_wish_salary = (TextView) findViewById(R.id.part_wish_salary);
		part_wish_salary.setTag("");

	}

	/**
	 * 保存求职意向到远程
	 */
	private void saveAllJob() {
			// Full-time (tag "1") and part-time (tag "2") send different keys; only userId and
			// workType are sent in both cases.
			HashMap<String, String> params = new HashMap<String, String>();
			// userId is read from stored setting 2.
			params.put("userId",
					SettingsStore.getSetting(activity, 2));
			params.put("workType", job_type.getTag().toString());
			if(job_type.getTag().toString().equals("2")){
				params.put("cityIdPt", part_wish_area.getTag().toString());
				params.put("jobsortId", part_wish_pos.getTag().toString());
				params.put("workDateType", part_free_time.getTag().toString());
				// Part-time hours and salary have no tags, so they are parsed back from the
				// displayed text into the fields. When the text is empty, the fields keep whatever
				// they held before, and fields that are still empty are left out of the request.
				String time= part_work_time.getText().toString();
				if(!"".equals(time)){
					workTimeStart = time.split("-")[0];
					workTimeEnd =  time.split("-")[1];
				}
				if (!"".equals(workTimeStart)) {
					params.put("workTimeStart", workTimeStart);
				}
				if (!"".equals(workTimeEnd)) {
					params.put("workTimeEnd", workTimeEnd);
				}
				String salary = part_wish_salary.getText().toString();
				if(!"".equals(salary)){
					// For "100-200元/日", the part before 元 is "100-200", which gives salaryMin
					// "100" and salaryMax "200".
					String sa = salary.split("元")[0];
					 salaryMin = sa.split("-")[0];
					 salaryMax = sa.split("-")[1];
				}
				if (!"".equals(salaryMin)) {
					params
							.put("salaryMin",salaryMin);
				}
				if (!"".equals(salaryMax)) {
					params
							.put("salaryMax",salaryMax);
				}
				// Degree is sent only when one is chosen, but workYear is always sent, possibly as
				// an empty string.
				if(!TextUtils.isEmpty(degree.getTag().toString())){
					params.put("userDegreeId", degree.getTag().toString());
				}
				params.put("workYear", work_year.getTag().toString());
			}else{
				// Full-time fields are left out when their tag is empty, except calling,
				// callingName and expectCityId, which are always sent.
				if(!TextUtils.isEmpty(current_status.getTag().toString())){
					params.put("workStatusId", current_status.getTag().toString());
				}
				if(!TextUtils.isEmpty(wish_salary.getTag().toString())){
					params.put("expectSalary", wish_salary.getTag().toString());
				}
				if(!TextUtils.isEmpty(wish_position.getTag().toString())){
					params.put("jobIntentionId",wish_position.getTag().toString());
				}

				params.put("calling", wish_profession.getTag().toString());
				params.put("callingName", wish_profession.getText().toString());
				params.put("expectCityId", wish_city.getTag().toString());
			}
			
			// The reply is parsed as JSON. Code 0 means success, and the server's msg is shown in
			// either case.
			HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobs.example/resume/update/fast/intent.do",
					params, new BaseCallBack() {

						@Override
						public void success(Object jsonObject) {
							try {
								JSONObject result = new JSONObject(jsonObject
										.toString());
								if ((0 == result.getInt("code"))) {
									showToastMsg(result
											.getString("msg"));

									// Only a full-time save copies the chosen position back into
									// the shared UserConfig.
									if(job_type.getTag().toString().equals("1")){
										user.wish_position = wish_position
												.getText().toString();
										user.wish_position_id = wish_position.getTag().toString();
									}
									
									// Stores "true" under setting 17 before closing the screen.
									SettingsStore.putSetting(activity, 17, "true");
									
									finish();
								} else {
									showToastMsg(result
											.getString("msg"));
								}
							} catch (JSONException e) {
								// A malformed reply is only logged, so the screen stays open and
								// no message is shown.
								e.printStackTrace();
							}
						}

						@Override
						public void failed(Object jsonObject) {
						}
					});
	}
	
	/**
	 * Builds a one-column wheel from BottomView's parallel job_type name and value arrays; index i
	 * of each array forms one PickerItem.
	 */
	private void selectType(){
		View view = LayoutInflater.from(activity).inflate(R.layout.bottom_picker_view, null);
		bottomView = new BottomView(this, view);
		((TextView)bottomView.getView().findViewById(R.id.dialog_title_text)).setText("选择求职类型");
		ArrayList<PickerItem> list = new ArrayList<PickerItem>();
		for(int i=0;i<BottomView.job_type.length;i++){
			PickerItem entity  = new PickerItem();
			entity.setValue(BottomView.job_type_value[i]);
			entity.setName(BottomView.job_type[i]);
			list.add(entity);
		}
		bottomView.getView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bottomView.dismiss();
			}
		});
		WheelPicker wheelPicker = (WheelPicker)bottomView.getView().findViewById(R.id.picker_view);
		wheelPicker.setData(list);
		wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int position) {
				entity = (PickerItem) data;
			}
		});
		// Preselects the first item so that saving without scrolling still has a choice; the wheel
		// listener replaces it on each selection.
		entity = list.get(0);
		bottomView.getView().findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(entity != null && entity.getName() != null && entity.getValue() != null){
					// Value "2" shows the part-time panel and any other value the full-time one.
					// The tag set here decides which branch saveAllJob takes.
					if(entity.getValue().equals("2")){
						all_time_job.setVisibility(View.GONE);
						part_time_job.setVisibility(View.VISIBLE);
					}else{
						all_time_job.setVisibility(View.VISIBLE);
						part_time_job.setVisibility(View.GONE);
					}
					job_type.setText(entity.getName());
					job_type.setTag(entity.getValue());
					bottomView.dismiss();
				}else{
					ToastDialog.showToast(activity, "选择失败，请重试");
				}
			}
		});
		bottomView.show();
	}
	
	/**
	 * Hours and salary bounds parsed from the displayed part-time text; onClick and saveAllJob
	 * both read and write them.
	 */
	private String workTimeStart = "";
	private String workTimeEnd = "";
	private String salaryMin = "";
	private String salaryMax ="";
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Each clickable row opens a picker or an activity. Pickers are given the target TextView
		// and its current text or tag.
		switch (v.getId()) {
		case R.id.job_type_lay:
			//选择求职类型
			selectType();
			break;
		case R.id.save:
			saveAllJob();
			break;
		case R.id.current_status_lay:
			bottomView = new BottomView(activity, BottomView.statue,BottomView.statue_value, getString(R.string.current_status), current_status.getText().toString(), current_status);
			bottomView.show();
			break;
		case R.id.wish_salary_lay:
			// 51 entries: index 0 is 面议 with value "-1", then j from 1 to 50 gives "jK" with value
			// "j", e.g. "12K" and "12".
			String[] wishSalary = new String[51];
			String[] wishSalaryValue = new String[51];
			wishSalary[0] = "面议";
			wishSalaryValue[0] = "-1";
			for (int j = 1; j < wishSalary.length; j++) {
				wishSalary[j] = j + "K";
				wishSalaryValue[j] = j + "";
			}
			bottomView = new BottomView(activity, wishSalary, wishSalaryValue,getString(R.string.wish_salary),wish_salary.getText().toString(),wish_salary);
			bottomView.show();
			break;
		case R.id.wish_city_lay:
			type = 1;
			getCity();
			break;
		case R.id.wish_profession_lay:
			intent = new Intent(activity, CallingActivity.class);
			intent.putExtra("type", 3);
			// Request 100 returns callingName and callingId to onActivityResult.
			startActivityForResult(intent, 100);
			break;
		case R.id.wish_position_lay:
			intent = new Intent(this, PosTypeShowActivity.class);
			intent.putExtra("type", 1);
			// Started without a result; the chosen position arrives instead as a PostEntity event
			// handled by onUserEvent.
			startActivity(intent);
			break;
		case R.id.close:// 返回
			this.finish();
			break;
		case R.id.degree_lay:
			bottomView = new BottomView(this, BottomView.degree, BottomView.degree_value, degree.getText().toString(), degree);
			bottomView.setFlag(1);
			bottomView.show();
			break;
		case R.id.work_year_lay:
			bottomView = new BottomView(this, work_year.getTag().toString(), work_year, 0);
			bottomView.show();
			break;
		case R.id.part_free_time_lay:
			bottomView = new BottomView(this, BottomView.free_time, BottomView.free_time_value, "选择空闲时间", part_free_time.getText().toString(), part_free_time);
			bottomView.show();
			break;
		case R.id.part_work_time_lay:
			ArrayList<PickerItem> leftlist = new ArrayList<PickerItem>();
			// Hours 0 to 23 are zero-padded to two digits, e.g. 7 gives "07:00" and 15 gives
			// "15:00". The same list is built for the end column.
			for(int i=0;i<24;i++){
				PickerItem entity = new PickerItem();
				if(i<10){
				entity.setName("0"+i+":00");
				entity.setValue("0"+i+":00");
				}else{
					entity.setName(i+":00");
					entity.setValue(i+":00");
				}
				leftlist.add(entity);
			}
			ArrayList<PickerItem> rightlist = new ArrayList<PickerItem>();
			for(int i=0;i<24;i++){
				PickerItem entity = new PickerItem();
				if(i<10){
				entity.setName("0"+i+":00");
				entity.setValue("0"+i+":00");
				}else{
					entity.setName(i+":00");
					entity.setValue(i+":00");
				}
				rightlist.add(entity);
			}
			String work_time = part_work_time.getText().toString();
			// The current range preselects both columns. With empty text, the fields' earlier
			// values are used, and these start out empty.
			if(!"".equals(work_time)){
				workTimeStart = work_time.split("-")[0];
				workTimeEnd = work_time.split("-")[1];
				
			}
			bottomView = new BottomView(activity, "选择工作时间",workTimeStart, workTimeEnd, part_work_time, leftlist, rightlist,2);
			bottomView.setFlag(1);
			bottomView.show();
			break;
		case R.id.part_wish_pos_lay:
			intent = new Intent(this, PartPoscateActivity.class);
			intent.putExtra("from", 1);
			// Request 101 returns name and id for the part-time position.
			startActivityForResult(intent, 101);
			break;
		case R.id.part_wish_area_lay:
			type =2;
			getCity();
			break;
		case R.id.part_wish_salary_lay:
			ArrayList<PickerItem> minSalaryList = new ArrayList<PickerItem>();
			// 999 entries from 10 to 9990 in steps of 10, e.g. i=25 gives "250"; both columns use
			// the same range.
			for(int i=1;i<1000;i++){
				PickerItem entity = new PickerItem();
				entity.setName(""+i*10);
				entity.setValue(""+i*10);
				minSalaryList.add(entity);
			}
			ArrayList<PickerItem> maxSalaryList = new ArrayList<PickerItem>();
			for(int i=1;i<1000;i++){
				PickerItem entity = new PickerItem();
				entity.setName(""+i*10);
				entity.setValue(""+i*10);
				maxSalaryList.add(entity);
			}
			String salary =  part_wish_salary.getText().toString();
			// These are local variables, unlike in the work-time case, so the salary fields that
			// saveAllJob reads stay unchanged until a save parses the text.
			String salaryMin = "";
			String salaryMax = "";
			if(!"".equals(salary)){
				
			String sa = salary.split("元")[0];
			salaryMin = sa.split("-")[0];
			salaryMax = sa.split("-")[1];
			}
			bottomView = new BottomView(activity, "选择期望日薪",salaryMin, salaryMax, part_wish_salary, minSalaryList, maxSalaryList,1);
			bottomView.setFlag(2);
			bottomView.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// initData. The subscriber is registered last, once the views it updates exist.
		setContentView(R.layout.job_intention_ui);
		activity = this;
		user = UserConfig.getInstance();
		initView();
		initData();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled returns leave the fields unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				wish_position.setText(data.getStringExtra("name"));
				wish_position.setTag(data.getStringExtra("id"));
				break;
			case 100:
				// 期望从事的职业
				wish_profession.setText(data.getStringExtra("callingName"));
				wish_profession.setTag(data.getStringExtra("callingId"));
				break;
			case 101:
				part_wish_pos.setText(data.getStringExtra("name"));
				part_wish_pos.setTag(data.getStringExtra("id"));
				break;
			default:
				break;
			}

		}

	}
	
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate so that events stop reaching
		// the destroyed screen. Open pickers are dismissed so their windows do not outlive it.
		EventBus.getDefault().unregister(this);
		if(bottomView != null){
			bottomView.dismiss();
			bottomView = null;
		}
		if(util != null){
			util.dismiss();
			util = null;
		}
	}
	
	/*
	 * 获取编辑所选期望职位
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(PostEntity entity) {
		// Only type 1 events update the full-time position, which matches the type passed when
		// PosTypeShowActivity is started.
		if(entity.type==1){
			wish_position.setText(entity.getSortName());
			wish_position.setTag(entity.getSortId());
		}
	}

	
}
