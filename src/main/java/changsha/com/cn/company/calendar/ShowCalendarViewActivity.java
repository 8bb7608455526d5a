/*
 * Lets the user pick an interview day and hour from a month calendar and returns the choice to the
 * calling screen as a result. Opening the screen, the arrow buttons and month changes POST the
 * boss id, year and month, and each returned day is marked with its interview count. Clicking a
 * day POSTs for that day's interviews and opens a bottom sheet that lists them. The sheet's
 * callback checks the picked hour against the current time and, if it is accepted, returns the
 * date in "yyyy-M-d" form plus the picked time under result code 100. selectedDate and mdatas are
 * shared between the date click and that callback.
 */
package changsha.com.cn.company.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.IntTriple;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.company.InterViewActivity;
import changsha.com.cn.company.ShowTimeActivity;

import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.Calendar;

import app.storage.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowCalendarViewActivity extends BaseActivity  implements View.OnClickListener ,CalendarView.OnMonthChangeListener,
CalendarView.OnDateSelectedListener {
	private CalendarView calendarView;
	private TextView tv_year,tv_month;
	private ImageView pre,next;
	private Context mContext;
	private ArrayList<String> mdatas;
	private ArrayList<IntTriple>mdays = new ArrayList<IntTriple>();
	/**
	 * Holds scheme marks keyed by each Calendar's toString. loadCountData adds to it and never
	 * clears it, so setSchemeDate receives the marks of every month fetched so far.
	 */
	Map<String, Calendar> map = new HashMap<>();
	BottomView bottomView = null;
    /**
     * Built by onDateSelected in the same unpadded year 年 month 月 day 日 pattern as formatter1.
     * That is what lets the sheet callback parse it, compare it with formatter1 and reformat it
     * with formatter3.
     */
    private String selectedDate;
	private SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年M月d日");   
	/**
	 * Formats the current time as zero-padded HH:mm, so substring(0, 2) is always the two-digit
	 * hour.
	 */
	private SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");  
	private SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy-M-d");
	
	/**
     * Builds a calendar scheme entry for the given day with a colour and a text.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
    	Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }
    /**
     * Must run after setContentView. It seeds the year and month labels from the calendar and
     * registers this activity for arrow clicks, month changes and date selection.
     */
    private void initView()
    {
    	initTop("选择时间");
    	tv_year = (TextView)findViewById(R.id.tv_year);
    	tv_month = (TextView)findViewById(R.id.tv_month);
    	calendarView = (CalendarView)findViewById(R.id.calendarView);
    	tv_year.setText(String.valueOf(calendarView.getCurYear()));
    	tv_month.setText(String.valueOf(calendarView.getCurMonth()));
    	pre = (ImageView)findViewById(R.id.pre);
    	pre.setOnClickListener(this);
    	next = (ImageView)findViewById(R.id.next);
    	next.setOnClickListener(this);
    	
    	calendarView.setOnMonthChangeListener(this);
    	calendarView.setOnDateSelectedListener(this);
    }
	
	
    /**
     * Requests per-day interview counts for one month. On code "0", each entry becomes a green
     * scheme mark whose text is its viewCount, and then the whole map is pushed to the calendar. A
     * failed request or any other code leaves the marks as they were.
     */
    private void loadCountData(final String year,final String month)
    {
    	mdays.clear();
    	final int y = Integer.parseInt(year);
    	calendarView.getCurMonth();
    	HashMap<String,String>hashMap = new HashMap<String,String>();
		hashMap.put("bossId", SettingsStore.getSetting(mContext, 2));
		hashMap.put("interViewYear",year);
		hashMap.put("interViewMonth", month);
    	HttpNet.doHttpRequestWithType(HttpNet.POST,"http://api.example/interview/getBossInterviewByGroup.do",hashMap,new BaseCallBack() {
			
			@Override
			public void success(Object result) {
				JSONObject json;
				try {
					json = new JSONObject(result.toString());
					String code = json.getString("code");
					if("0".equals(code))//有面试时间安排的日期 
					{
						JSONArray arr = json.getJSONArray("data");
						for(int i=0;i<arr.length();i++)
						{
							JSONObject object = arr.getJSONObject(i);
							// Each triple holds viewCount in first, the day in second and the
							// month in third.
							IntTriple integerTriple = new IntTriple();
							integerTriple.setThird(Integer.parseInt(month));
							integerTriple.setSecond(Integer.parseInt(object.getString("interViewDay")));
							integerTriple.setFirst(object.getInt("viewCount"));
							mdays.add(integerTriple);
							// The key is the toString of a second Calendar built with the same
							// values as the stored one.
							map.put(getSchemeCalendar(y, Integer.parseInt(month) ,Integer.parseInt(object.getString("interViewDay")), 0xFF40db25, ""+object.getInt("viewCount"))
									.toString(), getSchemeCalendar(y, Integer.parseInt(month) , Integer.parseInt(object.getString("interViewDay")), 0xFF40db25, ""+object.getInt("viewCount")));
						
						}
						calendarView.setSchemeDate(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Object result) {
				
			}
		});
    }
    
	/**
	 * Fetches one day's interviews, turns each into a text line and shows the lines in a
	 * BottomView. mdatas is only appended to here, so onDateSelected clearing it first is what
	 * keeps lines from earlier days out of the list.
	 */
	private void loadInfoOfDay(String year,String month,String day)
	{
				HashMap<String,String>hashMap = new HashMap<String,String>();
				hashMap.put("bossId", SettingsStore.getSetting(mContext, 2));
				hashMap.put("interViewYear",year);
				hashMap.put("interViewMonth", month); 
				hashMap.put("interViewDay", day);
				Log.e("info", ""+hashMap);
				HttpNet.doHttpRequestWithType(HttpNet.POST,"http://api.example/interview/getBossInterviewListByToday.do",hashMap,new BaseCallBack() {
					
					@Override
					public void success(Object result) {
						JSONObject json;
						try {
							json = new JSONObject(result.toString());
							String code = json.getString("code");
							if("0".equals(code))
							{
								JSONArray arr = json.getJSONArray("data");
								for(int i=0;i<arr.length();i++)
								{
									JSONObject object = arr.getJSONObject(i);
									String time = object.getString("interViewHour");
									String tt = ""+time;
									// Each line is interViewHour, userName and posName separated
									// by spaces, followed by a status label.
									String shortTime = tt+" "+object.getString("userName");
									shortTime = shortTime+" "+object.getString("posName");
									String status = object.getString("interViewStatus");
									// Statuses 1 to 5 append a label in parentheses; any other
									// value leaves the line without a label.
									if(status.equals("1"))
										shortTime+=" （待回复）";
									if(status.equals("2"))
										shortTime+=" （待面试）";
									if(status.equals("3"))
										shortTime+=" （已拒绝）";
									if(status.equals("4"))
										shortTime+=" （已取消）";
									if(status.equals("5"))
										shortTime+=" （已结束）";
									
									mdatas.add(shortTime);

								}
								bottomView = new BottomView(mContext,selectedDate, mdatas, new ShowTimeActivity.ShowTimeCallBack() {
									
									@Override
									public void success(String dateString) {
										// For "100" the callback does nothing: no result is set
										// and the sheet is not dismissed here.
										if("100".equals(dateString))
										{
											
										}else{
											try{
												Date date = new Date(System.currentTimeMillis()); 
												String currTime = formatter2.format(date);
												String currDate = formatter1.format(date);
											// choseDay is formatted from the current time, so the
											// two-hour rule only applies when selectedDate is
											// today.
											String choseDay = formatter1.format(date); 
											// Only whole hours are compared. At 14:50, a pick of
											// "15:00" gives 15 - 14 = 1 and is refused, while
											// "16:00" gives 2 and passes. dateString must begin
											// with a two-digit hour, or parseInt throws into the
											// catch below.
											if(choseDay.equals(selectedDate)&&Integer.parseInt(dateString.substring(0, 2))-Integer.parseInt(currTime.substring(0, 2))<2)
											{
												showToastMsg("时间不可小于当前时间2小时");
											}else{
													// Days before today are refused. Today itself passes
													// this check, because compareTo returns 0.
													if(formatter1.parse(currDate).compareTo(formatter1.parse(selectedDate))>0){
														showToastMsg("当前时间不可选");
												}else
												{
													Intent intent = new Intent(mContext,InterViewActivity.class);
													// The result text is the selected day reformatted by
													// formatter3, a space, then the picked time.
													intent.putExtra("result", formatter3.format(formatter1.parse(selectedDate))+" "+dateString);
													setResult(100,intent);
													finish();
												}
											}
												// Runs after a refusal toast as well as after an
												// accepted pick, so the sheet closes either way
												// unless an exception skipped this step.
												if(bottomView !=null)
												{
													bottomView.dismiss();
													bottomView = null;
												}
											}catch(Exception e1)
											{
												e1.printStackTrace();
											}
										}
									}
								});
								bottomView.show2();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		
					@Override
					public void failed(Object result) {
						
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Changes the arrow image, scrolls the calendar with animation and requests counts for
		// getCurYear and getCurMonth. onMonthChange issues its own request for the month it
		// reports.
		case R.id.pre:
			pre.setImageResource(R.mipmap.interview_back_pass);
			calendarView.scrollToPre(true);
			loadCountData(""+calendarView.getCurYear(), ""+calendarView.getCurMonth());
			break;
		case R.id.next:
			next.setImageResource(R.mipmap.interview_next);
			calendarView.scrollToNext(true);
			loadCountData(""+calendarView.getCurYear(), ""+calendarView.getCurMonth());
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_calendar_ui);
		// mContext is set before loadCountData reads it for SettingsStore. mdatas is created
		// before any date click can reach loadInfoOfDay.
		mContext = this;
		initView();
		mdatas = new ArrayList<String>();

		loadCountData(""+calendarView.getCurYear(), ""+calendarView.getCurMonth());

	}
	@Override
	public void onDateSelected(Calendar calendarDate, boolean isClick) {
		mdatas.clear();
		selectedDate = calendarDate.getYear()+"年"+calendarDate.getMonth()+"月"+calendarDate.getDay()+"日";
		if (isClick) {
				loadInfoOfDay(String.valueOf(calendarDate.getYear()),String.valueOf(calendarDate.getMonth()),String.valueOf(calendarDate.getDay()));
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a sheet that is still open, so it is not left showing after the activity ends.
		if(null!=bottomView)
		{
			bottomView.dismiss();
			bottomView = null;
		}
	}
	@Override
	public void onMonthChange(int year, int month) {
		tv_month.setText(""+month);
		tv_year.setText(""+year);

		loadCountData(""+year, ""+month);
	}
}
