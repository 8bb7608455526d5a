/*
 * Lets the user edit a part-time job schedule: short- or long-term type, a work-date kind, a start
 * and end date, and day-shift and night-shift hours, each shift with an on/off flag. initData
 * fills every field either from separate Intent extras or from a serialized PostEntity, chosen by
 * the "type" extra, and shows the values in six TextViews. Tapping one of those TextViews reloads
 * the three shared WheelPickers with date lists (initDay) or time lists (initTime). The listeners
 * installed there write each pick back into the fields for the tapped slot. Saving needs at least
 * one shift switched on, then returns every value as a string extra with RESULT_OK.
 */
package changsha.com.cn.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import app.model.PickerItem;
import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.user.entity.PostEntity;

import java.util.ArrayList;

import welvivo.com.cn.view.WheelPicker;

/**
 * One onClick handles every tappable view that initView registers: type buttons, work-date kinds,
 * the six date/time slots, the two shift toggles and the save button.
 */
public class PartTimeSelectActivity extends BaseActivity implements View.OnClickListener{
	private TextView type_short,type_long,all_time,work_time,free_time;
	/**
	 * The same three wheels serve both date editing and time editing; what they show and what
	 * their listeners update depends on whether initDay or initTime ran last.
	 */
	private WheelPicker year_view,month_view,day_view;
	//数据来源：0：Intent参数，其他：PostEntity
	private int type = 0;
	/**
	 * time_textViews follows time_ids: index 0 start date, 1 end date, 2 and 3 day-shift start and
	 * end, 4 and 5 night-shift start and end; setBaground and every listener index into it by
	 * these positions.
	 */
	private TextView[] textViews,time_textViews;
	//开始时间
	private String start_year,start_month,day_satrt;
	//结束时间
	private String end_year,end_month,day_end;
	//开始时间
	private String start_hour = "09",start_min = "00";
	//结束时间
	private String end_hour = "18",end_min = "00";
	//开始时间--夜班
	private String night_start_hour = "18",night_start_min = "00";
	//结束时间--夜班
	private String night_end_hour = "24",night_end_min = "00";
	/**
	 * Built with a "GMT+8" zone and set to now in initData; its year, month and monthDay give the
	 * default dates and the first year on the year wheel. month is zero-based, so the code adds 1
	 * wherever it formats it.
	 */
	private Time time;
	/**年*/
	private ArrayList<PickerItem> year_list;
	/**月*/
	private ArrayList<PickerItem> month_list;
	/**日*/
	private ArrayList<PickerItem> day_list;
	//工作性质
	private String workDateType= "1",whiteWorkFlag = "0",blackWorkFlag = "0",parttimeType = "1";
	/**
	 * Mirror whiteWorkFlag and blackWorkFlag as booleans so onClick can flip them; initData
	 * overwrites these defaults from the incoming flags.
	 */
	private boolean day_is_selected = true,night_is_selected = true;
	private TextView day,night;
	private View day_layout,time_view;
	/**
	 * Order matters: index 0, 1 and 2 here match workDateType "1", "2" and "3" in setTextBg calls.
	 */
	private int[] ids = {R.id.all_time,R.id.work_time,R.id.free_time};
	private int[] time_ids = {R.id.start_day,R.id.end_day,R.id.start_time,R.id.end_time,R.id.night_start_time,R.id.night_end_time};
	private PostEntity entity;
	/**
	 * Shared between the year and month listeners in initDay: a year pick sets it and a later
	 * month pick reads it to choose 28 or 29 February days.
	 */
	private boolean is_leapYear = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Lists are created and views bound before initData runs, because initData writes into
		// time_textViews and calls Util on the bound views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part_time_selelct_ui);
		year_list = new ArrayList<PickerItem>();
		month_list = new ArrayList<PickerItem>();
		day_list = new ArrayList<PickerItem>();
		time = new Time("GMT+8");
		initView();
		initData();
	}
	/**
	 * Loads the wheels for a date: type_data 0 edits the start date, any other value the end date.
	 * It fills years from the current year to 2099, months "01" to "12" and days "01" to "31",
	 * then installs listeners that capture type_data. Each call replaces the earlier listeners, so
	 * picks go only to the slot tapped last.
	 */
	private void initDay(int type_data){
		int year = time.year;
		// Leap years are decided by year % 4 alone; a year that leaves remainder 0 gives true, any
		// other gives false.
		if (year%4 == 0) {
			is_leapYear = true;
		}else {
			is_leapYear = false;
		}
		year_list.clear();
		// The upper bound is exclusive, so a current year Y yields 2100 - Y entries, from Y to
		// 2099.
		for (int i = year; i <2100; i++) {
			year_list.add(new PickerItem(i+"", i+""));
		}
		month_list.clear();
		for (int i=1;i<13;i++) {
			// Zero-padding keeps the value in the same two-digit form that initData parses from
			// "year.month.day" strings, so a month reads "03", not "3".
			if (i < 10) {
				month_list.add(new PickerItem("0"+i, "0"+i));
			}else {
				month_list.add(new PickerItem(i+"", i+""));
			}
		}
		day_list.clear();
		// The day wheel starts with 31 entries whatever month is stored; it is trimmed only when a
		// month or, for February, a year is picked.
		for (int i=1;i<32;i++) {
			if (i < 10) {
				day_list.add(new PickerItem("0"+i, "0"+i));
			}else {
				day_list.add(new PickerItem(i+"", i+""));
			}
		}
		year_view.setData(year_list);
		month_view.setData(month_list);
		day_view.setData(day_list);

		//选择年的事件
		year_view.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {

			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int position) {
				// A year divisible by 4 gives February 29 days and any other year gives 28. The
				// day list is rebuilt here only when the edited month is "02". Otherwise the day
				// list loaded before is kept.
				if (Integer.parseInt(year_list.get(position).getValue())%4 == 0) {
					is_leapYear = true;
					// Checks the month stored for the slot being edited, not the month wheel's
					// position, so February is recognised even if the month wheel has not been
					// touched yet.
					if ((type_data == 0 ? start_month : end_month).equals("02")) {
						day_list.clear();
						for (int i=1;i<30;i++) {
							if (i < 10) {
								day_list.add(new PickerItem("0"+i, "0"+i));
							}else {
								day_list.add(new PickerItem(i+"", i+""));
							}
						}
					}
					day_view.setData(day_list);
				}else {
					is_leapYear = false;
					if ((type_data == 0 ? start_month : end_month).equals("02")) {
						day_list.clear();
						for (int i=1;i<29;i++) {
							if (i < 10) {
								day_list.add(new PickerItem("0"+i, "0"+i));
							}else {
								day_list.add(new PickerItem(i+"", i+""));
							}
						}
					}
					day_view.setData(day_list);
				}
				// The shown date is rebuilt from all three stored parts, so a year pick keeps the
				// current month and day.
				if (type_data == 0) {
					start_year = year_list.get(position).getValue();
					time_textViews[0].setText(start_year+"."+start_month+"."+day_satrt);
				}else {
					end_year = year_list.get(position).getValue();
					time_textViews[1].setText(end_year+"."+end_month+"."+day_end);
				}
			}
		});
		//选择月的事件
		month_view.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {

			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int position) {
				// Month values are zero-padded strings; parseInt turns "02" into 2 for the length
				// checks below.
				int month = Integer.parseInt(month_list.get(position).getValue());
				day_list.clear();
				// Thirty-one-day months; the loop adds 1 to 31.
				if (month == 1 || month == 3 || month == 5 || month == 7 ||month == 8 || month == 10 ||month == 12) {
					for (int i=1;i<32;i++) {
						if (i < 10) {
							day_list.add(new PickerItem("0"+i, "0"+i));
						}else {
							day_list.add(new PickerItem(i+"", i+""));
						}
					}
				}else if (month == 4 || month == 6 || month == 9 || month == 11) {
					for (int i=1;i<31;i++) {
						if (i < 10) {
							day_list.add(new PickerItem("0"+i, "0"+i));
						}else {
							day_list.add(new PickerItem(i+"", i+""));
						}
					}
				}else if (month == 2) {
					// is_leapYear here is whatever the last year pick or initDay call set, so the
					// February length follows the year selected before the month.
					if (is_leapYear){
						for (int i=1;i<30;i++) {
							if (i < 10) {
								day_list.add(new PickerItem("0"+i, "0"+i));
							}else {
								day_list.add(new PickerItem(i+"", i+""));
							}
						}
					}else {
						for (int i=1;i<29;i++) {
							if (i < 10) {
								day_list.add(new PickerItem("0"+i, "0"+i));
							}else {
								day_list.add(new PickerItem(i+"", i+""));
							}
						}
					}
				}
				// The day wheel is refilled before the month is stored. A day chosen earlier is
				// cut back to the last day of a shorter new month.
				day_view.setData(day_list);
			if (type_data == 0) {
				start_month = month_list.get(position).getValue();
				// Day lists run from 1 without gaps, so their size equals the last valid day; for
				// example a stored "31" with month "04" gives 31 > 30, and the day becomes "30".
				if (Integer.parseInt(day_satrt) > day_list.size()) {
					day_satrt = day_list.get(day_list.size()-1).getValue();
				}
				time_textViews[0].setText(start_year+"."+start_month+"."+day_satrt);
			}else {
				end_month = month_list.get(position).getValue();
				if (Integer.parseInt(day_end) > day_list.size()) {
					day_end = day_list.get(day_list.size()-1).getValue();
				}
				time_textViews[1].setText(end_year+"."+end_month+"."+day_end);
			}
			}
		});
		//选择日的时间
		day_view.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {

			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int position) {
				// position indexes the day list as last refilled, so it matches the entries the
				// wheel is showing.
				if (type_data == 0) {
					day_satrt = day_list.get(position).getValue();
					time_textViews[0].setText(start_year+"."+start_month+"."+day_satrt);
				}else {
					day_end = day_list.get(position).getValue();
					time_textViews[1].setText(end_year+"."+end_month+"."+day_end);
				}
			}
		});
	}
	/**
	 * Loads the wheels for a time: type_data 0 and 1 edit day-shift start and end, 2 and 3
	 * night-shift start and end, and each writes to time_textViews at index type_data + 2. The
	 * year wheel gets a single placeholder item, the month wheel hours and the day wheel minutes.
	 */
	private void initTime(int type_data){
		year_list.clear();
		year_list.add(new PickerItem("0", "选择时段"));
		month_list.clear();
		// Hours run from "01" to "23", 23 items; the value holds only the digits and the label
		// adds the 时 suffix.
		for (int i=1;i<24;i++) {
			if (i < 10) {
				month_list.add(new PickerItem("0"+i, "0"+i+"时"));
			}else {
				month_list.add(new PickerItem(i+"", i+"时"));
			}
		}
		day_list.clear();
		// Minutes come only in half-hour steps: "00" or "30".
		day_list.add(new PickerItem("00", "00分"));
		day_list.add(new PickerItem("30", "30分"));
		year_view.setData(year_list);
		month_view.setData(month_list);
		day_view.setData(day_list);
		// Installing an empty listener replaces any year listener left by initDay, so turning the
		// placeholder wheel cannot overwrite a stored start or end year.
		year_view.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int position) {
			}
		});
		//选择时
		month_view.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {

			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int arg2) {
			// Only the hour changes; the stored minute for the same slot is reused to rebuild the
			// "HH:mm" text.
			if (type_data == 0) {//开始时间
				start_hour = month_list.get(arg2).getValue();
				time_textViews[2].setText(start_hour+":"+start_min);
			}else if (type_data == 1) {//结束时间
				end_hour = month_list.get(arg2).getValue();
				time_textViews[3].setText(end_hour+":"+end_min);
			}else if (type_data == 2) {
				night_start_hour = month_list.get(arg2).getValue();
				time_textViews[4].setText(night_start_hour+":"+night_start_min);
			}else if (type_data == 3) {
				night_end_hour = month_list.get(arg2).getValue();
				time_textViews[5].setText(night_end_hour+":"+night_end_min);
			}
			}
		});
		//选择分钟
		day_view.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelPicker picker, Object data,
					int position) {
				// Mirrors the hour listener: only the minute changes and the hour for the slot is
				// reused.
				if (type_data == 0) {
					start_min = day_list.get(position).getValue();
					time_textViews[2].setText(start_hour+":"+start_min);
				}else if (type_data == 1) {
					end_min = day_list.get(position).getValue();
					time_textViews[3].setText(end_hour+":"+end_min);
				}else if (type_data == 2) {
					night_start_min = day_list.get(position).getValue();
					time_textViews[4].setText(night_start_hour+":"+night_start_min);
				}else if (type_data == 3) {
					night_end_min = day_list.get(position).getValue();
					time_textViews[5].setText(night_end_hour+":"+night_end_min);
				}
			}
		});
	}
	/**
	 * Reads the starting values from one of two sources chosen by the "type" extra, fills the
	 * hour, minute and date fields, writes them into the six slots, and sets the type, work-date
	 * kind and shift toggle visuals. An empty time falls back to 09:00 and 18:00 for the day
	 * shift, 18:00 and 24:00 for the night shift; an empty date falls back to today.
	 */
	private void initData() {
		time.setToNow();
		// The "type" extra defaults to 0 when absent, which selects the plain-extras branch.
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			//白班标识(1:是，0:否)
			whiteWorkFlag = getIntent().getStringExtra("whiteWorkFlag");
			//夜班班标识(1:是，0:否)
			blackWorkFlag = getIntent().getStringExtra("blackWorkFlag");
			String whiteWorkTimeStart = getIntent().getStringExtra("whiteWorkTimeStart");
			if (TextUtils.isEmpty(whiteWorkTimeStart)) {
				start_hour = "09";
				start_min = "00";
			}else {
				// Times are "HH:mm"; "08:30" splits into "08" and "30". A non-empty value with no
				// colon has no index 1, and the read throws ArrayIndexOutOfBoundsException.
				start_hour = whiteWorkTimeStart.split(":")[0];
				start_min = whiteWorkTimeStart.split(":")[1];
			}
			String whiteWorkTimeEnd = getIntent().getStringExtra("whiteWorkTimeEnd");
			if (TextUtils.isEmpty(whiteWorkTimeEnd)) {
				end_hour = "18";
				end_min = "00";
			}else {
				end_hour = whiteWorkTimeEnd.split(":")[0];
				end_min = whiteWorkTimeEnd.split(":")[1];
			}
			time_textViews[2].setText(start_hour+":"+start_min);
			time_textViews[3].setText(end_hour+":"+end_min);
			//夜班
			String blackWorkTimeEnd = getIntent().getStringExtra("blackWorkTimeEnd");
			String blackWorkTimeStart = getIntent().getStringExtra("blackWorkTimeStart");
			if (TextUtils.isEmpty(blackWorkTimeStart)) {
				night_start_hour = "18";
				night_start_min = "00";
			}else {
				night_start_hour = blackWorkTimeStart.split(":")[0];
				night_start_min = blackWorkTimeStart.split(":")[1];
			}
			if (TextUtils.isEmpty(blackWorkTimeEnd)) {
				night_end_hour = "24";
				night_end_min = "00";
			}else {
				night_end_hour = blackWorkTimeEnd.split(":")[0];
				night_end_min = blackWorkTimeEnd.split(":")[1];
			}
			time_textViews[4].setText(night_start_hour+":"+night_start_min);
			time_textViews[5].setText(night_end_hour+":"+night_end_min);
			//工作性质
			workDateType = getIntent().getStringExtra("workDateType");
			String workDateEnd = getIntent().getStringExtra("workDateEnd");
			String workDateStart = getIntent().getStringExtra("workDateStart");
			if (TextUtils.isEmpty(workDateStart)) {
				start_year = time.year+"";
				// Time.month is zero-based, so index 2 gives 3 and is padded to "03"; a monthDay
				// of 5 becomes "05".
				if (time.month+1 <10) {
					start_month = "0"+(time.month+1);
				}else {
					start_month = (time.month+1)+"";
				}
				if (time.monthDay <10) {
					day_satrt = "0"+(time.monthDay);
				}else {
					day_satrt = (time.monthDay)+"";
				}
			}else {
				// split takes a regex, so the dot is escaped; "2024.03.05"-style strings give
				// year, month and day in that order.
				start_year = workDateStart.split("\\.")[0];
				start_month = workDateStart.split("\\.")[1];
				day_satrt = workDateStart.split("\\.")[2];
			}
			if (TextUtils.isEmpty(workDateEnd)) {
				end_year = time.year+"";
				if (time.month+1 <10) {
					end_month = "0"+(time.month+1);
				}else {
					end_month = (time.month+1)+"";
				}
				if (time.monthDay <10) {
					day_end = "0"+(time.monthDay);
				}else {
					day_end = (time.monthDay)+"";
				}
			}else {
				end_year = workDateEnd.split("\\.")[0];
				end_month = workDateEnd.split("\\.")[1];
				day_end = workDateEnd.split("\\.")[2];
			}
			time_textViews[0].setText(start_year+"."+start_month+"."+day_satrt);
			time_textViews[1].setText(end_year+"."+end_month+"."+day_end);

			parttimeType = getIntent().getStringExtra("parttimeType");
			// parttimeType, workDateType, whiteWorkFlag and blackWorkFlag are read without null
			// checks on this branch, so the caller must supply each of them; "1" shows the day
			// layout and marks short-term, any other value hides it and marks long-term.
			if (parttimeType.equals("1")) {
				day_layout.setVisibility(View.VISIBLE);
				Util.setDrowableLeft(mBaseContext, type_short, R.mipmap.img_time_selected);
				Util.setDrowableLeft(mBaseContext, type_long, R.mipmap.img_time_unselct);
			}else {
				day_layout.setVisibility(View.GONE);
				Util.setDrowableLeft(mBaseContext, type_long, R.mipmap.img_time_selected);
				Util.setDrowableLeft(mBaseContext, type_short, R.mipmap.img_time_unselct);
			}
			// Kinds "1", "2" and "3" highlight index 0, 1 and 2; any other value leaves all three
			// as the layout drew them.
			if (workDateType.equals("1")) {
				setTextBg(0);
			}else if (workDateType.equals("2")) {
				setTextBg(1);
			}else  if(workDateType.equals("3")){
				setTextBg(2);
			}
			//白班标示 (1:是 0否)
			if (whiteWorkFlag.equals("1")) {
				// The boolean is synced with the flag so the first tap on the toggle flips from
				// the state shown.
				day_is_selected = true;
				Util.setDrowableLeft(mBaseContext, day, R.mipmap.img_day_selected);
				day.setTextColor(getResources().getColor(R.color.new_text_gray_deep));
			}else {
				day_is_selected = false;
				Util.setDrowableLeft(mBaseContext, day, R.mipmap.img_time_unselct);
				day.setTextColor(getResources().getColor(R.color.text_gray));
			}
			//夜班标示 (1:是 0否）
			if (blackWorkFlag.equals("1")) {
				night_is_selected = true;
				night.setTextColor(getResources().getColor(R.color.new_text_gray_deep));
				Util.setDrowableLeft(mBaseContext, night, R.mipmap.img_day_selected);
			}else {
				night_is_selected = false;
				night.setTextColor(getResources().getColor(R.color.text_gray));
				Util.setDrowableLeft(mBaseContext, night, R.mipmap.img_time_unselct);
			}
		}else {
			// Here every value comes from the serialized entity; numeric getters are turned into
			// strings with +"" so the same equals checks as above apply.
			entity = (PostEntity) getIntent().getSerializableExtra("entity");

			whiteWorkFlag = entity.getWhiteWorkFlag()+"";
			blackWorkFlag = entity.getBlackWorkFlag()+"";
			String whiteWorkTimeStart = entity.getWhiteWorkTimeStart();
			// Same fallbacks and "HH:mm" parsing as the Intent branch.
			if (TextUtils.isEmpty(whiteWorkTimeStart)) {
				start_hour = "09";
				start_min = "00";
			}else {
				start_hour = whiteWorkTimeStart.split(":")[0];
				start_min = whiteWorkTimeStart.split(":")[1];
			}
			String whiteWorkTimeEnd = entity.getWhiteWorkTimeEnd();
			if (TextUtils.isEmpty(whiteWorkTimeEnd)) {
				end_hour = "18";
				end_min = "00";
			}else {
				end_hour = whiteWorkTimeEnd.split(":")[0];
				end_min = whiteWorkTimeEnd.split(":")[1];
			}
			time_textViews[2].setText(start_hour+":"+start_min);
			time_textViews[3].setText(end_hour+":"+end_min);
			//夜班
			String blackWorkTimeEnd = entity.getBlackWorkTimeEnd();
			String blackWorkTimeStart = entity.getBlackWorkTimeStart();
			if (TextUtils.isEmpty(blackWorkTimeStart)) {
				night_start_hour = "18";
				night_start_min = "00";
			}else {
				night_start_hour = blackWorkTimeStart.split(":")[0];
				night_start_min = blackWorkTimeStart.split(":")[1];
			}
			if (TextUtils.isEmpty(blackWorkTimeEnd)) {
				night_end_hour = "24";
				night_end_min = "00";
			}else {
				night_end_hour = blackWorkTimeEnd.split(":")[0];
				night_end_min = blackWorkTimeEnd.split(":")[1];
			}
			time_textViews[4].setText(night_start_hour+":"+night_start_min);
			time_textViews[5].setText(night_end_hour+":"+night_end_min);
			//工作性质
			workDateType = entity.getWorkDateType()+"";
			String workDateEnd = entity.getWorkDateEnd();
			String workDateStart = entity.getWorkDateStart();
			if (TextUtils.isEmpty(workDateStart)) {
				start_year = time.year+"";
				// As on the Intent path, month and day are zero-padded here, so month 3 becomes
				// "03".
				start_month = (time.month+1 <10 ? "0" : "")+(time.month+1);
				// A monthDay of 9 gives "09"; 10 and above are left unpadded.
				day_satrt = (time.monthDay <10 ? "0" : "")+time.monthDay;
			}else {
				start_year = workDateStart.split("\\.")[0];
				start_month = workDateStart.split("\\.")[1];
				day_satrt = workDateStart.split("\\.")[2];
			}
			if (TextUtils.isEmpty(workDateEnd)) {
				end_year = time.year+"";
				end_month = (time.month+1 <10 ? "0" : "")+(time.month+1);
				day_end = (time.monthDay <10 ? "0" : "")+time.monthDay;
			}else {
				end_year = workDateEnd.split("\\.")[0];
				end_month = workDateEnd.split("\\.")[1];
				day_end = workDateEnd.split("\\.")[2];
			}
			time_textViews[0].setText(start_year+"."+start_month+"."+day_satrt);
			time_textViews[1].setText(end_year+"."+end_month+"."+day_end);

			// Same visual choices as the Intent branch, driven by the entity's values.
			parttimeType = entity.getParttimeType()+"";
			if (parttimeType.equals("1")) {
				day_layout.setVisibility(View.VISIBLE);
				Util.setDrowableLeft(mBaseContext, type_short, R.mipmap.img_time_selected);
				Util.setDrowableLeft(mBaseContext, type_long, R.mipmap.img_time_unselct);
			}else {
				day_layout.setVisibility(View.GONE);
				Util.setDrowableLeft(mBaseContext, type_long, R.mipmap.img_time_selected);
				Util.setDrowableLeft(mBaseContext, type_short, R.mipmap.img_time_unselct);
			}
			if (workDateType.equals("1")) {
				setTextBg(0);
			}else if (workDateType.equals("2")) {
				setTextBg(1);
			}else  if(workDateType.equals("3")){
				setTextBg(2);
			}
			//白班标示 (1:是 0否)
			if (whiteWorkFlag.equals("1")) {
				day_is_selected = true;
				Util.setDrowableLeft(mBaseContext, day, R.mipmap.img_day_selected);
				day.setTextColor(getResources().getColor(R.color.new_text_gray_deep));
			}else {
				day_is_selected = false;
				Util.setDrowableLeft(mBaseContext, day, R.mipmap.img_time_unselct);
				day.setTextColor(getResources().getColor(R.color.text_gray));
			}
			//夜班标示 (1:是 0否）
			if (blackWorkFlag.equals("1")) {
				night_is_selected = true;
				night.setTextColor(getResources().getColor(R.color.new_text_gray_deep));
				Util.setDrowableLeft(mBaseContext, night, R.mipmap.img_day_selected);
			}else {
				night_is_selected = false;
				night.setTextColor(getResources().getColor(R.color.text_gray));
				Util.setDrowableLeft(mBaseContext, night, R.mipmap.img_time_unselct);
			}
		}

	}
	/**
	 * Binds every view and registers this activity as click listener; it must run before initData,
	 * which writes into these views. The top bar's right button becomes the save action.
	 */
	private void initView() {
		initTop("兼职时间", true);
		comm_top_bar_right_btn.setText("保存");
		comm_top_bar_right_btn.setTextColor(getResources().getColor(R.color.txt_red));
		comm_top_bar_right_btn.setOnClickListener(this);
		type_short = (TextView) findViewById(R.id.type_short);type_short.setOnClickListener(this);
		type_long = (TextView) findViewById(R.id.type_long);type_long.setOnClickListener(this);
		day_layout = findViewById(R.id.day_layout);

		all_time = (TextView) findViewById(R.id.all_time);all_time.setOnClickListener(this);
		work_time = (TextView) findViewById(R.id.work_time);work_time.setOnClickListener(this);
		free_time = (TextView) findViewById(R.id.free_time);free_time.setOnClickListener(this);

		year_view = (WheelPicker) findViewById(R.id.year_view);
		month_view = (WheelPicker) findViewById(R.id.month_view);
		day_view = (WheelPicker) findViewById(R.id.day_view);
		time_view = findViewById(R.id.time_view);

		day = (TextView) findViewById(R.id.day);
		day.setOnClickListener(this);
		night = (TextView) findViewById(R.id.night);
		night.setOnClickListener(this);

		// Built in ids order so index 0, 1 and 2 match setTextBg's positions.
		textViews = new  TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			textViews[i] = (TextView) findViewById(ids[i]);
			textViews[i].setOnClickListener(this);
		}

		// Built in time_ids order, giving the slot indexes the listeners and setBaground use.
		time_textViews = new  TextView[time_ids.length];
		for (int i = 0; i < time_ids.length; i++) {
			time_textViews[i] = (TextView) findViewById(time_ids[i]);
			time_textViews[i].setOnClickListener(this);
		}
	}
	/**
	 * Highlights the slot at index type and resets the other five to the plain background, so only
	 * one slot looks selected at a time.
	 */
	private void setBaground(int type){
		for (int i = 0; i < time_ids.length; i++) {
			if (i== type) {
				time_textViews[i].setBackgroundResource(R.drawable.btn_date_selected);
			}else {
				time_textViews[i].setBackgroundColor(getResources().getColor(R.color.common_activity_bg));
			}
		}
	}
	/**
	 * Marks the work-date kind at index type with white text on red and resets the other two.
	 */
	private void setTextBg(int type){
		for (int i = 0; i < ids.length; i++) {
			if (i== type) {
				textViews[i].setTextColor(getResources().getColor(R.color.white));
				textViews[i].setBackgroundResource(R.color.txt_red);
			}else {
				textViews[i].setTextColor(getResources().getColor(R.color.text_gray));
				textViews[i].setBackgroundResource(R.drawable.select_white_rang);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Short-term shows the day layout; long-term on the next case hides it.
		case R.id.type_short:
			parttimeType = "1";
			day_layout.setVisibility(View.VISIBLE);
			Util.setDrowableLeft(mBaseContext, type_short, R.mipmap.img_time_selected);
			Util.setDrowableLeft(mBaseContext, type_long, R.mipmap.img_time_unselct);
			break;
		case R.id.type_long:
			parttimeType = "2";
			day_layout.setVisibility(View.GONE);
			Util.setDrowableLeft(mBaseContext, type_long, R.mipmap.img_time_selected);
			Util.setDrowableLeft(mBaseContext, type_short, R.mipmap.img_time_unselct);
			break;
		case R.id.all_time:
			workDateType = "1";
			setTextBg(0);
			break;
		case R.id.work_time:
			workDateType = "2";
			setTextBg(1);
			break;
		case R.id.free_time:
			workDateType = "3";
			setTextBg(2);
			break;
		// setBaground and initDay touch different views, so their order here and in the cases
		// below does not matter.
		case R.id.start_day:
			time_view.setVisibility(View.VISIBLE);
			setBaground(0);
			initDay(0);
			break;
		case R.id.end_day:
			time_view.setVisibility(View.VISIBLE);
			initDay(1);
			setBaground(1);
			break;
		case R.id.start_time:
			time_view.setVisibility(View.VISIBLE);
			initTime(0);
			setBaground(2);
			break;
		case R.id.end_time:
			time_view.setVisibility(View.VISIBLE);
			initTime(1);
			setBaground(3);
			break;
		// Unlike the four cases above, the night slots do not set time_view visible; the wheels
		// show only if an earlier tap already made them visible.
		case R.id.night_start_time:
			initTime(2);
			setBaground(4);
			break;
		case R.id.night_end_time:
			initTime(3);
			setBaground(5);
			break;
		case R.id.day:
			// Each tap flips the boolean and sets the matching "1"/"0" flag that save checks and
			// returns.
			day_is_selected = !day_is_selected;
			if (day_is_selected) {
				Util.setDrowableLeft(mBaseContext, day, R.mipmap.img_day_selected);
				whiteWorkFlag = "1";
				day.setTextColor(getResources().getColor(R.color.new_text_gray_deep));
			}else {
				Util.setDrowableLeft(mBaseContext, day, R.mipmap.img_time_unselct);
				whiteWorkFlag = "0";
				day.setTextColor(getResources().getColor(R.color.text_gray));
			}
			break;
		case R.id.night:
			night_is_selected = !night_is_selected;
			if (night_is_selected) {
				blackWorkFlag = "1";
				night.setTextColor(getResources().getColor(R.color.new_text_gray_deep));
				Util.setDrowableLeft(mBaseContext, night, R.mipmap.img_day_selected);
			}else {
				blackWorkFlag = "0";
				night.setTextColor(getResources().getColor(R.color.text_gray));
				Util.setDrowableLeft(mBaseContext, night, R.mipmap.img_time_unselct);
			}
			break;
		case R.id.comm_top_bar_right_btn:
			// Both shifts off shows a toast and returns early, so the activity stays open with
			// nothing sent back.
			if (whiteWorkFlag.equals("0")&&blackWorkFlag.equals("0")) {
				showToastMsg("请选择至少一个工作时间段");
				return;
			}
	// Keys match the extras initData reads on its Intent branch, dates as "year.month.day" and
	// times as "HH:mm", so the caller can pass the result straight back in when reopening this
	// screen.
	Intent intent = new Intent();
	intent.putExtra("parttimeType", parttimeType);
	intent.putExtra("workDateStart", start_year+"."+start_month+"."+day_satrt);
	intent.putExtra("workDateEnd", end_year+"."+end_month+"."+day_end);
	intent.putExtra("workDateType", workDateType);
	intent.putExtra("whiteWorkTimeStart", start_hour+":"+start_min);
	intent.putExtra("whiteWorkTimeEnd", end_hour+":"+end_min);
	intent.putExtra("blackWorkTimeStart", night_start_hour+":"+night_start_min);
	intent.putExtra("blackWorkTimeEnd", night_end_hour+":"+night_end_min);
	intent.putExtra("blackWorkFlag", blackWorkFlag);
	intent.putExtra("whiteWorkFlag", whiteWorkFlag);
	// The result is set before finish so the caller receives RESULT_OK with these extras.
	setResult(RESULT_OK, intent);
	finish();
			break;
		default:
			break;
		}
	}
}
