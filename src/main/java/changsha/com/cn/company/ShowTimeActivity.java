/*
 * Lets the user pick an interview day and time on a calendar and hands the choice back to the
 * caller as an activity result. onCreate and the month arrows call loadCountData, which posts the
 * year and month and gives per-day interview counts to the CalendarView. Picking a day calls
 * timeChose, which either fetches that day's interview list through loadInfoOfDay or opens the
 * BottomView time panel right away. Both paths share the mdatas list and the dayRequestSeq
 * counter, and both end in the same check. A time on today's date must be at least two hours
 * ahead, or the day is deselected; otherwise a "yyyy-M-d HH:mm" string is set with result code 100
 * and the activity finishes.
 */
package changsha.com.cn.company;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.model.IntTriple;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;

import com.zhy.http.okhttp.OkHttpUtils;

import app.storage.SettingsStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import changsha.com.cn.common.util.ActivityStack;

import welvivo.com.cn.rili.CalendarView;

public class ShowTimeActivity extends FragmentActivity implements View.OnClickListener, CalendarView.OnCalendarListener {

    /**
     * Receives the time picked in the BottomView panel; both callers treat the string "100" as no
     * selection and ignore it, and otherwise expect a zero-padded "HH:mm" value that toMinutes can
     * parse.
     */
    public interface ShowTimeCallBack {
        public void success(String time);

    }

    private CalendarView cView;
    private ImageView ivNext;
    private ImageView ivPre;
    private TextView tv_year;
    private TextView tv_month;
    /**
     * Per-day counts for the month currently shown, rebuilt by loadCountData; each IntTriple holds
     * the view count as first, the day as second and the month as third.
     */
    private ArrayList<IntTriple> mdays = new ArrayList<IntTriple>();
    /**
     * Matches the day strings the calendar passes to timeChose, so formatting today with it can be
     * compared to the chosen day, and parsing with it recovers a Date for formatter3.
     */
    private SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年M月d日");
    private SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy-M-d");
    /**
     * Lines describing the chosen day's interviews, shown in the bottom panel; cleared on every
     * day selection before any request, so a day without data opens an empty panel.
     */
    private ArrayList<String> mdatas;
    /**
     * Incremented on each day selection; loadInfoOfDay captures it so that a response for an
     * earlier selection is dropped instead of opening a panel for the wrong day.
     */
    private int dayRequestSeq;
    /**
     * Set only by loadInfoOfDay, so that onDestroy can dismiss that panel.
     */
    BottomView bottomView = null;
    private ImageView ivBack;

    /**
     * 加载指定月份的数据
     */
    private void loadCountData(final String year, final String month) {
        // Cleared before the request and refilled only when the response code is "0"; on failure
        // or any other code the list stays empty and the calendar is not updated.
        mdays.clear();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bossId", SettingsStore.getSetting(this, 2));
        params.put("interViewYear", year);
        params.put("interViewMonth", month);
        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "http://api.hiring.example/interview/getBossInterviewByGroup.do",
                params, new BaseCallBack() {

                    @Override
                    public void success(Object response) {
                        JSONObject jb;
                        try {
                            jb = new JSONObject(response.toString());
                            if ("0".equals(jb.getString("code"))) {
                                JSONArray datas = jb.getJSONArray("data");
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject job = datas.getJSONObject(i);
                                    IntTriple monthdays;
                                    monthdays = new IntTriple();


                                    // The month comes from the request argument, not the response,
                                    // so every entry is tagged with the month that was asked for.
                                    monthdays.setThird(Integer.parseInt(month));
                                    monthdays.setSecond(Integer.parseInt(job.getString("interViewDay")));
                                    monthdays.setFirst(job.getInt("viewCount"));
                                    mdays.add(monthdays);
                                }
                                // Passes the whole month to the calendar once, after the loop, so
                                // an empty data array passes an empty list.
                                cView.setDayofmonth(mdays);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object arg0) {
                    }
                });
    }

    /**
     * 加载指定日期的数据
     */
    private void loadInfoOfDay(final String dateString, final int row, final int column, final String year, final String month, final String day) {
        final HashMap<String, String> params = new HashMap<>();
        // Captures the selection counter at request time; success compares it again to detect that
        // another day was chosen in the meantime.
        final int seq = dayRequestSeq;
        params.put("bossId", SettingsStore.getSetting(ShowTimeActivity.this, 2));
        params.put("interViewYear", year);
        params.put("interViewMonth", month);
        params.put("interViewDay", day);
        Log.e("info", "" + params);
        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "http://api.hiring.example/interview/getBossInterviewListByToday.do",
                params, new BaseCallBack() {

                    @Override
                    public void success(Object response) {
                        JSONObject jb;
                        try {
                            // A later timeChose has already incremented dayRequestSeq and cleared
                            // mdatas, so this stale response must neither add lines nor open a
                            // panel.
                            if (seq != dayRequestSeq) {
                                return;
                            }
                            String s = response.toString();
                            jb = new JSONObject(s);
                            if ("0".equals(jb.getString("code"))) {
                                JSONArray datas = jb.getJSONArray("data");
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject job = datas.getJSONObject(i);

                                    String first = job.getString("interViewHour") + "";
                                    String second = job.getString("userName");
                                    String thrid = job.getString("posName");
                                    // Each line reads hour, candidate name and position separated
                                    // by spaces; a status label is appended for codes 1 to 5, and
                                    // any other status code leaves the line unlabeled.
                                    String sentString = first + " " + second + " " + thrid;
                                    String statusString = job.getString("interViewStatus");
                                    if (statusString.equals("1")) {
                                        sentString = sentString + " （待回复）";
                                    } else if (statusString.equals("2")) {
                                        sentString = sentString + " （待面试）";
                                    } else if (statusString.equals("3")) {
                                        sentString = sentString + " （已拒绝）";
                                    } else if (statusString.equals("4")) {
                                        sentString = sentString + " （已取消）";
                                    } else if (statusString.equals("5")) {
                                        sentString = sentString + " （已结束）";
                                    }

                                    mdatas.add(sentString);

                                }
                                // Re-applies the month's counts held in mdays to the calendar
                                // before the panel opens.
                                cView.setDayofmonth(mdays);
                                // 底部弹出框时间框
                                bottomView = new BottomView(ShowTimeActivity.this, dateString, mdatas, new ShowTimeCallBack() {
                                    @Override
                                    public void success(String time) {
                                        // A time on today's date must be at least 120 minutes
                                        // after now. For example, at 14:10 (850 minutes) a pick of
                                        // 15:50 (950) gives 100 and is rejected, while 16:10 (970)
                                        // gives 120 and is accepted. An earlier time today gives a
                                        // negative difference and is also rejected.
                                        if (!"100".equals(time)) {
                                            Date date = new Date(System.currentTimeMillis());
                                            String ntimeString = formatter2.format(date);
                                            if (formatter1.format(date).equals(dateString) && (toMinutes(time) - toMinutes(ntimeString)) < 120) {
                                                cView.deselect(row, column);
                                                Toast.makeText(ShowTimeActivity.this, "时间不可小于当前时间2小时", Toast.LENGTH_SHORT).show();

                                            } else {
                                                Intent intent = new Intent(ShowTimeActivity.this, InterViewActivity.class);
                                                try {
                                                    // Reparses the chosen day string with formatter1 and
                                                    // reformats it as "yyyy-M-d", then appends the time
                                                    // after a space, and the caller reads it under
                                                    // "result" with result code 100. If parsing fails,
                                                    // the stack trace is printed and the activity stays
                                                    // open.
                                                    intent.putExtra("result", formatter3.format(formatter1.parse(dateString)) + " " + time);
                                                    ShowTimeActivity.this.setResult(100, intent);
                                                    ShowTimeActivity.this.finish();
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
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
                    public void failed(Object arg0) {
                    }
                });
    }


    /**
     * Converts a zero-padded "HH:mm" string to minutes since midnight by fixed positions, e.g.
     * "09:30" gives 9*60+30 = 570; an unpadded "9:30" makes parseInt throw NumberFormatException
     * on "9:".
     */
    private int toMinutes(String hm) {
        return Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3, 5));
    }

    /**
     * Wires both arrows and the back button to onClick, and registers this activity for the
     * calendar's month-change and day-selection callbacks.
     */
    private void setListeners() {
        ivNext.setOnClickListener(this);
        ivPre.setOnClickListener(this);
        cView.setTimeListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next: // 点击进入下个月
                cView.nextMonth();
                // Adds one to cView.getMonth() for the request, as onCreate does for the label, so
                // the calendar month is treated as zero-based; counts are reloaded after every
                // arrow press.
                loadCountData("" + cView.getYear(), "" + (cView.getMonth() + 1));
                break;
            case R.id.pre: // 点击进入上个月
                cView.previousMonth();
                loadCountData("" + cView.getYear(), "" + (cView.getMonth() + 1));
                break;
            case R.id.iv_showtime_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showtime);
        // Registered with ActivityStack here and removed again in onDestroy.
        ActivityStack.getInstance().addActivity(this);
        cView = (CalendarView) findViewById(R.id.cView);
        ivNext = (ImageView) findViewById(R.id.next);
        ivPre = (ImageView) findViewById(R.id.pre);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_month = (TextView) findViewById(R.id.tv_month);
        ivBack = (ImageView) findViewById(R.id.iv_showtime_back);
        tv_year.setText(cView.getYear() + "年");
        tv_month.setText(cView.getMonth() + 1 + "月");
        mdatas = new ArrayList<>();
        // mdatas is created just before, and listeners are set only after, so timeChose can never
        // run against a null list.
        loadCountData("" + cView.getYear(), "" + (cView.getMonth() + 1));
        setListeners();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkHttpUtils requests tagged with this activity, then dismisses the stored panel,
        // before the activity leaves the stack.
        OkHttpUtils.getInstance().cancelTag(this);
        if (bottomView != null) {
            bottomView.dismiss();
        }
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void timeChange(String date, boolean isCurrent) {
        // Splits the header text at a fixed position: the first five characters, a four-digit year
        // plus 年, become the year label and the rest the month label.
        String year = date.substring(0, 5);
        String month = date.substring(5);
        tv_year.setText(year);
        tv_month.setText(month);
        Log.e("info", "b" + isCurrent);
        // isCurrent only switches the previous-month arrow between two icons; navigation itself is
        // not blocked here.
        if (isCurrent == true) {
            ivPre.setImageResource(R.mipmap.interview_back);
        } else {
            ivPre.setImageResource(R.mipmap.interview_back_pass);
        }

    }

    @Override
    public void timeChose(final String dateString, boolean flag, final int row, final int colum) {
        // Incrementing first invalidates any day request still in flight, and clearing mdatas
        // keeps its lines out of the next panel.
        dayRequestSeq++;
        mdatas.clear();
        // 判断是否有数据
        if (flag) {
            // Splits a day string in the 年/月/日 form into three numeric strings, e.g. a string
            // ending in 3月5日 gives month "3" and day "5".
            String year = dateString.split("年")[0];
            String month = dateString.split("年")[1].split("月")[0];
            String day = dateString.split("年")[1].split("月")[1].split("日")[0];
            loadInfoOfDay(dateString, row, colum, year, month, day);
        } else {
            // 底部弹出框时间框
            new BottomView(this, dateString, mdatas, new ShowTimeCallBack() {
                @Override
                public void success(String time) {
                    if (!"100".equals(time)) {
                        Date date = new Date(System.currentTimeMillis());
                        String ntimeString = formatter2.format(date);
                        if (formatter1.format(date).equals(dateString) && (toMinutes(time) - toMinutes(ntimeString)) < 120) {
                            cView.deselect(row, colum);
                            Toast.makeText(ShowTimeActivity.this, "时间不可小于当前时间2小时", Toast.LENGTH_SHORT).show();

                        } else {
                            Intent intent = new Intent(ShowTimeActivity.this, InterViewActivity.class);
                            try {
                                intent.putExtra("result", formatter3.format(formatter1.parse(dateString)) + " " + time);
                                ShowTimeActivity.this.setResult(100, intent);
                                ShowTimeActivity.this.finish();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).show2();
        }


    }

}
