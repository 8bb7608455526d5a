/*
 * Lets a user view and edit a job intention, either full-time (work years, degree, status, up to
 * three positions, two cities, salary, industry) or part-time (position, area, work time, free
 * time, daily salary). setData copies values from the shared UserConfig singleton into the views:
 * each view shows a label, and its tag holds the matching id, with an empty string meaning unset.
 * In part-time mode (single_save), each choice goes to the server as soon as it is made. In
 * full-time mode, choices only change the views and set isChange, and saveData posts every tag at
 * once when tv_save is pressed. Choices come back through onActivityResult request codes, through
 * EventBus PostEntity events, or through BottomView and PickCityUtil pickers bound straight to a
 * view.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.PickCityUtil;
import changsha.com.cn.common.util.PostCatePopupWindow;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.MyResumeActivityDao;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.UserConfig;

import com.zhy.http.okhttp.OkHttpUtils;

import app.storage.SettingsStore;
import app.model.PickerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads tags with getTag().toString(), so every tagged view must hold a non-null tag before it is
 * clicked or saved. initViews and setData give a tag to every view whose tag is read later.
 * partWorkTime and partFreeTime are only read by their text.
 */
public class MyWantJobActivity extends BaseActivity {
    @BindView(R.id.job_type)
    AppCompatTextView jobType;
    @BindView(R.id.all_time_job)
    LinearLayout allTimeJob;
    @BindView(R.id.part_work_time)
    TextView partWorkTime;
    @BindView(R.id.part_free_time)
    TextView partFreeTime;
    @BindView(R.id.part_wish_pos)
    TextView partWishPos;
    @BindView(R.id.part_wish_salary)
    TextView partWishSalary;
    @BindView(R.id.part_wish_area)
    TextView partWishArea;
    @BindView(R.id.part_time_job)
    LinearLayout partTimeJob;
    @BindView(R.id.comm_top_bar_mid_text)
    TextView commTopBarMidText;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.workyear)
    TextView workyear;
    @BindView(R.id.degree)
    TextView degree;
    @BindView(R.id.current_status)
    TextView currentStatus;
    @BindView(R.id.wish_position)
    TextView wishPosition;
    @BindView(R.id.wish_position2)
    TextView wishPosition2;
    @BindView(R.id.wish_position3)
    TextView wishPosition3;
    @BindView(R.id.work_city)
    TextView workCity;
    @BindView(R.id.work_city2)
    TextView workCity2;
    @BindView(R.id.wish_salary)
    TextView wishSalary;
    @BindView(R.id.wish_caliing)
    AppCompatTextView wishCaliing;
    @BindView(R.id.iv_down)
    ImageView ivDown;
    @BindView(R.id.secend_lay)
    LinearLayout secendLay;
    private ResumeToastDialog toastDialog;
    private Activity activity;
    private UserConfig user;
    private BottomView bottomView;
    /**
     * Request code that onActivityResult handles for the second expected city, alongside the
     * literal code 9 used for the first city.
     */
    private final int REQUEST_CITY2 = 95;
    private PickCityUtil util;
    /**
     * True when user.workType is "2", as set in setData. It selects the part-time layout and the
     * save-as-you-go branches in every click handler. When false, the handlers only set isChange
     * and leave saving to saveData.
     */
    private boolean single_save = false;
    /**
     * Runs once the area data has been loaded into the application cache, then calls getCity again
     * so the city picker opens with the lists that are now filled.
     */
    private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {
        @Override
        public void success() {
            getCity();
        }
    };

    /**
     * If the application's first-level city list is empty, getCity starts an area data load and
     * returns; the listener calls it again when the load succeeds. Otherwise it takes the three
     * cached levels and opens a PickCityUtil for the view chosen by type: 1 is workCity, 2 is
     * workCity2 and any other value is partWishArea. It passes that view's current tag (its city
     * id) to show.
     */
    private void getCity() {
        if (WuerbaApplication.getInstance().getList1().size() == 0) {
            new UpdateDataUtil(activity, listener).loadAreaData();
        } else {
            oneCity = WuerbaApplication.getInstance().getList1();
            twoCity = WuerbaApplication.getInstance().getList2();
            threeCity = WuerbaApplication.getInstance().getList3();
            // In part-time mode the picker also gets the server key names for the id and the name.
            // For the part-time area, the name key is an empty string.
            if (single_save) {
                if (type == 1) {
                    util = new PickCityUtil(this, workCity, oneCity, twoCity, threeCity,"expectCityId","cityName");
                    util.show(workCity.getTag().toString());
                } else if (type == 2) {
                    util = new PickCityUtil(this, workCity2, oneCity, twoCity, threeCity,"secondExpectCityId","secondCityName");
                    util.show(workCity2.getTag().toString());
                } else {
                    util = new PickCityUtil(this, partWishArea, oneCity, twoCity, threeCity,"cityIdPt","");
                    util.show(partWishArea.getTag().toString());
                }
            } else {
                // In full-time mode, isChange is set as soon as the picker opens, before anything
                // is chosen. This is what makes leaving the screen ask to save.
                isChange = true;
                if (type == 1) {
                    util = new PickCityUtil(this, workCity, oneCity, twoCity, threeCity);
                    util.show(workCity.getTag().toString());
                } else if (type == 2) {
                    util = new PickCityUtil(this, workCity2, oneCity, twoCity, threeCity);
                    util.show(workCity2.getTag().toString());
                } else {
                    util = new PickCityUtil(this, partWishArea, oneCity, twoCity, threeCity);
                    util.show(partWishArea.getTag().toString());
                }
            }

        }

    }

    private void getOpenData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(activity, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/ali/suanmingOrder/pay", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    json.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object response) {
            }
        });
    }

    /**
     * Gives blank tags to views whose tags are read later, and sets job type "1". setData, which
     * onCreate calls right after, overwrites all four of these tags from UserConfig.
     */
    private void initViews() {
        workCity.setText("");
        workCity.setTag("");
        wishSalary.setTag("");
        jobType.setTag("1");
    }

    /**
     * Guards tv_save against a second submit while a save is in flight. saveData sets it, and both
     * callbacks clear it.
     */
    boolean isClick = false;
    private String workTimeStart = "";
    private String workTimeEnd = "";
    private String salaryMin = "";
    private String salaryMax = "";
    /**
     * Builds one POST with the user id, work years, degree and work type. It adds the full-time
     * fields only when the job type tag is not "2". Any field whose tag is empty is left out
     * together with its name, so an unset workCity sends neither expectCityId nor cityName. The
     * first position sends only its id, while the second and third also send their displayed
     * names.
     */
    private void saveData() {
        isClick = true;
        showProgressDialog(activity, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(activity, 2));
        if (!TextUtils.isEmpty(workyear.getTag().toString())) {
            map.put("workYear", workyear.getTag().toString());
        }
        if (!TextUtils.isEmpty(degree.getTag().toString())) {
            map.put("userDegreeId", degree.getTag().toString());
            map.put("degreeName", degree.getText().toString());
        }
        map.put("workType", jobType.getTag().toString());
        // With job type "2", only userId, workYear, userDegreeId/degreeName (when set) and
        // workType are sent.
        if (!jobType.getTag().toString().equals("2")) {
            if (!TextUtils.isEmpty(workCity.getTag().toString())) {
                map.put("expectCityId", workCity.getTag().toString());
                map.put("cityName", workCity.getText().toString());
            }
            if (!TextUtils.isEmpty(workCity2.getTag().toString())) {
                map.put("secondExpectCityId", workCity2.getTag().toString());
                map.put("secondCityName", workCity2.getText().toString());
            }
            if (!"".equals(currentStatus.getTag().toString())) {
                map.put("workStatusId", currentStatus.getTag().toString());
            }
            if (!"".equals(wishSalary.getTag().toString())) {
                map.put("expectSalary", wishSalary.getTag().toString());
            }
            if (!"".equals(wishPosition.getTag().toString())) {
                map.put("jobIntentionId", wishPosition.getTag().toString());
            }
            if (!"".equals(wishPosition2.getTag().toString())) {
                map.put("secondJobIntentionId", wishPosition2.getTag().toString());
                map.put("secondJobIntentionName", wishPosition2.getText().toString());
            }
            if (!"".equals(wishPosition3.getTag().toString())) {
                map.put("thirdJobIntentionId", wishPosition3.getTag().toString());
                map.put("thirdJobIntentionName", wishPosition3.getText().toString());
            }
            if (!TextUtils.isEmpty(wishCaliing.getTag().toString())) {
                map.put("calling", wishCaliing.getTag().toString());
                map.put("callingName", wishCaliing.getText().toString());
            }
        }
        // A code of 0 marks setting 17 as "true", shows the server message and closes the screen.
        // Any other code shows the message and keeps the screen open so the user can retry.
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/resume/update/intent.do", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                // isClick is cleared and the progress dialog hidden before parsing, so a reply
                // that is not valid JSON still unblocks the save button.
                isClick = false;
                hideProgressDialog();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int code = json.getInt("code");
                    if (code != 0) {
                        showToastMsg(json.getString("msg"));
                    } else {
                        SettingsStore.putSetting(activity, 17, "true");
                        showToastMsg(json.getString("msg"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object response) {
                isClick = false;
                hideProgressDialog();
            }
        });
    }

    /**
     * Both columns hold 999 entries, from 10 to 9990 in steps of 10 (i = 1 gives "10", i = 999
     * gives "9990"). Any existing text is cut at the unit character and then at "-" to preselect
     * the low and high values. For a text of 100-200 followed by the unit, the low value is "100"
     * and the high value is "200". Non-empty text must contain a "-", because split()[1] is read
     * unconditionally.
     */
    private void showWishSalary() {
        ArrayList<PickerItem> list = new ArrayList<>();
        for (int i = 1; i < 1000; i++) {
            PickerItem item1 = new PickerItem();
            item1.setText((i * 10) + "");
            list.add(item1);
        }

        ArrayList<PickerItem> list_two = new ArrayList<>();
        for (int i = 1; i < 1000; i++) {
            PickerItem item1 = new PickerItem();
            item1.setText((i * 10) + "");
            list_two.add(item1);
        }
        String salary = partWishSalary.getText().toString();
        if (!"".equals(salary)) {
            String salaryRange = salary.split("元")[0];
            String lowSalary = salaryRange.split("-")[0];
            String highSalary = salaryRange.split("-")[1];
            bottomView = new BottomView(activity, "选择期望日薪", lowSalary, highSalary, partWishSalary, list, list_two, 1);
        } else {
            bottomView = new BottomView(activity, "选择期望日薪", "", "", partWishSalary, list, list_two, 1);
        }

        // Only full-time mode sets isChange and picker flag 2 (the work-time picker uses flag 1).
        // Part-time mode keeps the picker's own default flag.
        if (!single_save) {
            isChange = true;
            bottomView.setFlag(2);
        }
        bottomView.show();
    }

    /**
     * Builds two identical 24-entry hour columns. Hours below 10 get a leading zero, so i = 7
     * gives "07:00" and i = 15 gives "15:00". Existing text such as "08:00-18:00" is split at "-"
     * into start "08:00" and end "18:00" to preselect both columns. Non-empty text without a "-"
     * would make split()[1] fail.
     */
    private void showWorkTime() {
        ArrayList<PickerItem> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            PickerItem item1 = new PickerItem();
            if (i < 10) {
                item1.setText("0" + i + ":" + "00");
            } else {
                item1.setText(i + ":" + "00");
            }

            list.add(item1);
        }

        ArrayList<PickerItem> list_two = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            PickerItem item1 = new PickerItem();
            if (i < 10) {
                item1.setText("0" + i + ":" + "00");
            } else {
                item1.setText(i + ":" + "00");
            }
            list_two.add(item1);
        }
        String workTime = partWorkTime.getText().toString();
        if (!"".equals(workTime)) {
            String startTime = workTime.split("-")[0];
            String endTime = workTime.split("-")[1];
            bottomView = new BottomView(activity, "选择工作时间", startTime, endTime, partWorkTime, list, list_two, 2);
        } else {
            bottomView = new BottomView(activity, "选择工作时间", "", "", partWorkTime, list, list_two, 2);
        }

        if (!single_save) {
            isChange = true;
            bottomView.setFlag(1);
        }
        bottomView.show();
    }

    /**
     * Selects which view the next getCity call fills: 1 is the first city, 2 the second city and 3
     * the part-time area. Each click handler sets it just before calling getCity.
     */
    private int type = 1;
    private List<CityEntity> oneCity, twoCity, threeCity;

    /**
     * Ignores any result other than RESULT_OK, so a cancelled picker leaves the views unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Both city results write the chosen name and id into the view and into UserConfig,
            // and set setting 17 to "true" at once, whichever mode is active.
            case 9:
                String cityName = ((CityEntity) data.getSerializableExtra("city")).getCityName();
                String cityId = ((CityEntity) data.getSerializableExtra("city")).getCityId();
                workCity.setText(cityName);
                workCity.setTag(cityId);
                user.work_city = cityName;
                user.work_city_id = cityId;
                SettingsStore.putSetting(activity, 17, "true");
                break;
            case REQUEST_CITY2:
                String cityName2 = ((CityEntity) data.getSerializableExtra("city")).getCityName();
                String cityId2 = ((CityEntity) data.getSerializableExtra("city")).getCityId();
                workCity2.setText(cityName2);
                workCity2.setTag(cityId2);
                user.work_city2 = cityName2;
                user.work_city2_id = cityId2;
                SettingsStore.putSetting(activity, 17, "true");
                break;
            // Part-time position from PartPoscateActivity. In part-time mode it is sent to the
            // server through the string saveTask overload, and the view changes only on success.
            // In full-time mode it is written to the view directly.
            case 100:
                if (single_save) {
                    saveTask(data.getStringExtra("id"), data.getStringExtra("name"));
                } else {
                    isChange = true;
                    partWishPos.setText(data.getStringExtra("name"));
                    partWishPos.setTag(data.getStringExtra("id"));
                }
                break;
            // Only full-time mode starts CallingActivity for request 101, and it set isChange at
            // click time, so this branch only fills the view.
            case 101:
                String caliName = data.getStringExtra("callingName");
                String caliId = data.getStringExtra("callingId");
                wishCaliing.setText(caliName);
                wishCaliing.setTag(caliId);
                break;
            // Codes 1000 to 1002 fill the first, second and third position views with the returned
            // name and id, without saving.
            case 1000:
                String positionName = data.getStringExtra("name");
                String positionId = data.getStringExtra("id");
                wishPosition.setText(positionName);
                wishPosition.setTag(positionId);
                break;
            case 1001:
                String positionName2 = data.getStringExtra("name");
                String positionId2 = data.getStringExtra("id");
                wishPosition2.setText(positionName2);
                wishPosition2.setTag(positionId2);
                break;
            case 1002:
                String positionName3 = data.getStringExtra("name");
                String positionId3 = data.getStringExtra("id");
                wishPosition3.setText(positionName3);
                wishPosition3.setTag(positionId3);
                break;
        }
    }

    /**
     * ButterKnife must bind before initViews and setData touch the views, and user and activity
     * must be assigned before setData reads them. The EventBus registration here is paired with
     * the unregister call in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_want_job_ui);
        ButterKnife.bind(this);
        user = UserConfig.getInstance();
        activity = this;
        initViews();
        setData();
        EventBus.getDefault().register(this);
        getOpenData();
    }

    private void setData() {
        // a part-time intention is saved row by row, a full-time one with tv_save
        single_save = "2".equals(user.workType);
        // Index 1 of the job type arrays is used in part-time mode and index 0 otherwise, and only
        // the matching layout is left visible.
        jobType.setText(BottomView.job_type[single_save ? 1 : 0]);
        jobType.setTag(BottomView.job_type_value[single_save ? 1 : 0]);
        allTimeJob.setVisibility(single_save ? View.GONE : View.VISIBLE);
        partTimeJob.setVisibility(single_save ? View.VISIBLE : View.GONE);
        if(user.edu_background_id!=null){
            degree.setText(user.edu_background);
            degree.setTag(user.edu_background_id);
        }else{
            degree.setText("");
            degree.setTag("");
        }
        // The label for work-years id "10" uses the year nine years before the current year,
        // measured in GMT+8.
        Time time = new Time("GMT+8");
        time.setToNow(); // 取得系统时间。
        int year = time.year - 9;
        // An empty userYear or the literal string "null" leaves the field blank. Otherwise id "10"
        // and id "-1" get fixed labels, and any other id shows the year count followed by a
        // suffix.
        if (TextUtils.isEmpty(user.userYear) || user.userYear.equals("null")) {
            workyear.setText("");
            workyear.setTag("");
        } else {
            if(user.userYear_id.equals("10")){
                workyear.setText(year+"年以前");
                workyear.setTag(user.userYear_id);
            }else if(user.userYear_id.equals("-1")){
                workyear.setText("应届生");
                workyear.setTag(user.userYear_id);
            }else{
                workyear.setText(user.userYear + "年");
                workyear.setTag(user.userYear_id);
            }
        }
        if (user.calling != null && !"null".equals(user.calling) && !"".equals(user.calling)) {
            wishCaliing.setText(user.calling);
            wishCaliing.setTag(user.callingId);
        } else {
            wishCaliing.setText("");
            wishCaliing.setTag("");
        }
        // The value "-1" matches id "-1" at index 0 of the salary list built in onClick. "0"
        // counts as unset, and any other value n shows as nK with tag n, so "8" becomes "8K" with
        // tag "8". wish_salary must be non-null, since equals is called on it.
        if(user.wish_salary.equals("-1")){
            wishSalary.setText("面议");
            wishSalary.setTag("-1");
        }else if ("0".equals(user.wish_salary)) {
            wishSalary.setText("");
            wishSalary.setTag("");
        } else {
            wishSalary.setText(user.wish_salary + "K");
            wishSalary.setTag(user.wish_salary);
        }
        // Several UserConfig fields can hold the literal text "null", which is treated the same as
        // Java null. current_state_id is checked only against Java null.
        if (user.wish_position_id != null && !"null".equals(user.wish_position_id)) {
            wishPosition.setText(user.wish_position);
            wishPosition.setTag(user.wish_position_id);
        } else {
            wishPosition.setText("");
            wishPosition.setTag("");
        }
        if (user.wish_position2_id != null && !"null".equals(user.wish_position2_id)) {
            wishPosition2.setText(user.wish_position2);
            wishPosition2.setTag(user.wish_position2_id);
        } else {
            wishPosition2.setText("");
            wishPosition2.setTag("");
        }
        if (user.wish_position3_id != null && !"null".equals(user.wish_position3_id)) {
            wishPosition3.setText(user.wish_position3);
            wishPosition3.setTag(user.wish_position3_id);
        } else {
            wishPosition3.setText("");
            wishPosition3.setTag("");
        }
        if (user.work_city_id == null || user.work_city_id.equals("null")) {
            workCity.setText("");
            workCity.setTag("");
        } else {
            workCity.setText(user.work_city);
            workCity.setTag(user.work_city_id);
        }
        if (user.work_city2_id != null && !"null".equals(user.work_city2_id)) {
            workCity2.setText(user.work_city2);
            workCity2.setTag(user.work_city2_id);
        } else {
            workCity2.setText("");
            workCity2.setTag("");
        }
        if (user.current_state_id != null) {
            currentStatus.setText(user.current_state);
            currentStatus.setTag(user.current_state_id);
        } else {
            currentStatus.setText("");
            currentStatus.setTag("");
        }
        if (user.jobsortId != null && !"null".equals(user.jobsortId)) {
            partWishPos.setText(user.jobsortName);
            partWishPos.setTag(user.jobsortId);
        } else {
            partWishPos.setText("");
            partWishPos.setTag("");
        }
        if (user.cityPt != null && !"null".equals(user.cityPt)) {
            partWishArea.setText(user.cityPt);
            partWishArea.setTag(user.cityIdPt);
        } else {
            partWishArea.setText("");
            partWishArea.setTag("");
        }
    }

    /**
     * One handler serves every clickable row. Part-time branches build pickers that take a server
     * key and a mode number, for example "workStatusId" with 0, "expectSalary" with 3 or
     * "workDateType" with 5. Full-time branches use the constructors without a key and set
     * isChange before the picker appears.
     */
    @OnClick({R.id.work_city2_lay, R.id.part_wish_pos_lay, R.id.iv_back,
            R.id.part_wish_area_lay, R.id.iv_down, R.id.part_wish_salary_lay,
            R.id.part_work_time_lay, R.id.part_free_time_lay, R.id.tv_save, R.id.workyear_lay, R.id.degree_lay,
            R.id.current_status_lay, R.id.job_type_lay, R.id.wish_position_lay, R.id.wish_position2_lay, R.id.wish_position3_lay,
            R.id.wish_profession_lay, R.id.work_city_lay, R.id.wish_salary_lay})
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow offers to save only when something was touched in full-time mode;
            // otherwise it closes at once.
            case R.id.iv_back:
                if (isChange) {
                    showDialog1();
                } else {
                    finish();
                }
                break;
            // The position pickers are started without a result code, with flag 2 or 3 for the
            // second and third rows. onUserEvent handles PostEntity events whose type is 1, 2 or
            // 3.
            case R.id.wish_position_lay:
                Intent intent = new Intent(activity, PosTypeShowActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.wish_position2_lay:
                intent = new Intent(activity, PosTypeShowActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
            case R.id.wish_position3_lay:
                intent = new Intent(activity, PosTypeShowActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("flag", 3);
                startActivity(intent);
                break;
            case R.id.wish_profession_lay:
                // Part-time mode opens CallingActivity with type 1 and no result code. Full-time
                // mode opens it with type 3 and request 101, which onActivityResult turns into the
                // industry label and id.
                if (single_save) {
                    intent = new Intent(activity, CallingActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    isChange = true;
                    intent = new Intent(activity, CallingActivity.class);
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.work_city_lay:
                type = 1;
                getCity();
                break;
            case R.id.work_city2_lay:
                type = 2;
                getCity();
                break;
            // The same work-years picker is used in both modes, with mode 4 in part-time and mode
            // 0 in full-time. It starts from the current tag.
            case R.id.workyear_lay:
                if (single_save) {
                    bottomView = new BottomView(this, workyear.getTag().toString(), workyear, 4);
                    bottomView.show();
                } else {
                    isChange = true;
                    bottomView = new BottomView(this, workyear.getTag().toString(), workyear, 0);
                    bottomView.show();
                }
                break;
            case R.id.degree_lay:
                if (single_save) {
                    bottomView = new BottomView(this, BottomView.degree, BottomView.degree_value, degree.getText().toString(), degree);
                    bottomView.show();
                } else {
                    isChange = true;
                    bottomView = new BottomView(activity, BottomView.degree, BottomView.degree_value, "学历", degree.getText().toString(), degree);
                    bottomView.show();
                }
                break;
            case R.id.current_status_lay:
                if (single_save) {
                    bottomView = new BottomView(this, BottomView.statue, BottomView.statue_value, "选择目前状态", currentStatus.getText().toString(), currentStatus,"workStatusId",0);
                    bottomView.show();
                } else {
                    isChange = true;
                    bottomView = new BottomView(activity, BottomView.statue, BottomView.statue_value,
                            getString(R.string.current_status), currentStatus.getText().toString(), currentStatus);
                    bottomView.show();
                }
                break;
            case R.id.wish_salary_lay:
                // Builds 51 salary entries. Index 0 is a fixed label with id "-1", and index i
                // from 1 to 50 reads "iK" with id "i", so index 12 is "12K" with id "12". These
                // ids match the values setData turns back into labels.
                String[] salaryTitles = new String[51];
                String[] salaryIds = new String[51];
                salaryTitles[0] = "面议";
                salaryIds[0] = "-1";
                for (int i = 1; i < 51; i++) {
                    salaryTitles[i] = i+"K";
                    salaryIds[i] = i+"";
                }
                if (single_save) {
                    bottomView = new BottomView(this, salaryTitles, salaryIds, "薪资要求", wishSalary.getText().toString(), wishSalary,"expectSalary",3);
                    bottomView.show();
                } else {
                    isChange = true;
                    bottomView = new BottomView(activity, salaryTitles, salaryIds,
                            getString(R.string.wish_salary), wishSalary.getText().toString(), wishSalary);
                    bottomView.show();
                }
                break;
            case R.id.part_wish_pos_lay:
                intent= new Intent(this,PartPoscateActivity.class);
                intent.putExtra("from",1);
                startActivityForResult(intent,100);
                break;
            case R.id.part_work_time_lay:
                showWorkTime();
                break;
            case R.id.part_wish_salary_lay:
                showWishSalary();
                break;
            case R.id.part_free_time_lay:
                if (single_save) {
                    bottomView = new BottomView(this, BottomView.free_time, BottomView.free_time_value, "选择空闲时间", partFreeTime.getText().toString(), partFreeTime,"workDateType",5);
                    bottomView.show();
                } else {
                    isChange = true;
                    bottomView = new BottomView(this, BottomView.free_time, BottomView.free_time_value, "选择空闲时间", partFreeTime.getText().toString(), partFreeTime);
                    bottomView.show();
                }
                break;
            // Type 3 makes getCity open the picker on the part-time area view.
            case R.id.part_wish_area_lay:
                type = 3;
                getCity();
                break;
            // Shows or hides the second block of the layout and swaps the arrow icon to match its
            // new state.
            case R.id.iv_down:
                if (secendLay.getVisibility() == View.VISIBLE) {
                    secendLay.setVisibility(View.GONE);
                    ivDown.setImageResource(R.drawable.ic_down);
                } else {
                    secendLay.setVisibility(View.VISIBLE);
                    ivDown.setImageResource(R.drawable.ic_up);
                }
                break;
            case R.id.job_type_lay:
                showJobTypeWindow();
                break;
            // A second tap while a save is pending returns without doing anything, because isClick
            // stays true until a callback clears it.
            case R.id.tv_save:
                if(isClick){
                    return;
                }
                saveData();
                break;
        }
    }

    /**
     * Set whenever a full-time edit starts or a position event arrives in full-time mode. Nothing
     * in this class resets it to false. The back arrow and the back key read it to decide whether
     * to ask before closing.
     */
    private boolean isChange = false;//判断是否修改过

    /**
     * Dismisses any picker or dialog still attached to this window, unregisters from EventBus to
     * match onCreate, and cancels OkHttp requests that carry the tag "cancel".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
        if (util != null) {
            util.dismiss();
            util = null;
        }
        if (postCatePopupWindow != null) {
            postCatePopupWindow.dismiss();
            postCatePopupWindow = null;
        }
        if (toastDialog != null) {
            toastDialog.dismiss();
            toastDialog = null;
        }
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag("cancel");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by returning true, so default back handling never runs.
        // With no changes, the activity finishes directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange) {
                showDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * idKey and nameKey are the server keys for the ID and the name. The DAO delivers an Integer code
     * from 0 to 3. Only 0 updates the row and UserConfig.
     */
    private void savePosition2Task(String idKey, String nameKey, final PostEntity data) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(activity, 2));
        // The position's sort id and sort name are sent under the caller's keys, for example
        // secondJobIntentionId and secondJobIntentionName.
        params.put(idKey, data.getSortId());
        params.put(nameKey, data.getSortName());

        MyResumeActivityDao.savePosition2Info(HttpNet.POST, "http://api.example/resume/updateMyResume.do", params, new BaseCallBack() {
            @Override
            public void success(Object response) {
                int code = (Integer) response;
                switch (code) {
                    case 0:
                        // Only the key "secondJobIntentionId" selects the second row; any other
                        // key updates the third row. UserConfig is copied from the view after it
                        // has been set, so both hold the same name and id.
                        if ("secondJobIntentionId".equals(idKey)) {
                            wishPosition2.setText(data.getSortName());
                            wishPosition2.setTag(data.getSortId());
                            user.wish_position2 = wishPosition2.getText().toString();
                            user.wish_position2_id = wishPosition2.getTag().toString();
                        } else {
                            wishPosition3.setText(data.getSortName());
                            wishPosition3.setTag(data.getSortId());
                            user.wish_position3 = wishPosition3.getText().toString();
                            user.wish_position3_id = wishPosition3.getTag().toString();
                        }
                        SettingsStore.putSetting(getApplicationContext(), 17, "true");
                        ToastDialog.showToast(getApplicationContext(), "保存成功");
                        break;
                    case 1:
                        ToastDialog.showToast(getApplicationContext(), getString(R.string.app_get_fail));
                        break;
                    case 2:
                        ToastDialog.showToast(getApplicationContext(), getString(R.string.xml_parser_failed));
                        break;
                    case 3:
                        ToastDialog.showToast(getApplicationContext(), "上传失败");
                        break;
                }
            }

            // A transport failure shows nothing and leaves the row and UserConfig unchanged.
            @Override
            public void failed(Object response) {
            }
        });
    }
    private PostCatePopupWindow postCatePopupWindow;
    /**
     * Opens the job type chooser and reports the choice through clickListener.
     */
    private void showJobTypeWindow() {
        bottomView = new BottomView(this,clickListener);
        bottomView.showJobType();
    }

    /**
     * In part-time mode the chosen value is sent at once under "workType". In full-time mode only
     * isChange is set. Neither branch changes single_save or switches the visible layout.
     */
    private BottomView.ClickListener clickListener = new BottomView.ClickListener() {
        @Override
        public void saveType(String label, String value) {
            if(single_save){
                saveUserData("workType",label,value,1);
            }else{
                isChange = true;
            }
        }
    };

    /**
     * Sends only the id value, under the given key. A success toast appears only when the
     * code is 0.
     */
    private void saveUserData(String key, String value, String id, final int flag) {
        HashMap<String,String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(activity,2));
        // Only id is sent under key, so value and flag do not reach the server. saveType's call
        // sends {userId, workType: value}.
        map.put(key,id);
        HttpNet.doHttpRequestWithType(HttpNet.POST,"http://api.example/resume/updateMyResume.do", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int code = json.getInt("code");
                    // A non-zero code or a failed request shows nothing.
                    if(code==0){
                        ToastDialog.showToast(activity,"修改成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object response) {
            }
        });
    }


    /**
     * Runs on the main thread so the handler can update views. In part-time mode, type 1 goes
     * through saveTask with "jobIntentionId", and types 2 and 3 go through savePosition2Task with
     * their own keys. In full-time mode the matching row is filled directly and isChange is set.
     * Any other type is ignored in both modes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PostEntity post) {
        if (single_save) {
            if (post.type == 1) {
                saveTask("jobIntentionId", post);
            } else if (post.type == 2) {
                savePosition2Task("secondJobIntentionId", "secondJobIntentionName", post);
            } else if (post.type == 3) {
                savePosition2Task("thirdJobIntentionId", "thirdJobIntentionName", post);
            }
        } else {
            isChange = true;
            if (post.type == 1) {
                wishPosition.setText(post.getSortName());
                wishPosition.setTag(post.getSortId());
            } else if (post.type == 2) {
                wishPosition2.setText(post.getSortName());
                wishPosition2.setTag(post.getSortId());
            } else if (post.type == 3) {
                wishPosition3.setText(post.getSortName());
                wishPosition3.setTag(post.getSortId());
            }
        }
    }

    /**
     * Sends only the sort id under key. The DAO reports an Integer code from 0 to 3, which
     * switches between updating the view and showing one of three error toasts. On code 0 it
     * always updates the first position row, whatever key was given, and then copies that row into
     * UserConfig.
     */
    private void saveTask(String key, final PostEntity post) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(activity, 2));
        params.put(key, post.getSortId());
        MyResumeActivityDao.saveDataInfo(HttpNet.POST, "http://api.example/resume/updateMyResume.do", params, new BaseCallBack() {
            @Override
            public void success(Object response) {
                int code = (Integer) response;
                switch (code) {
                    case 0:
                        wishPosition.setText(post.getSortName());
                        wishPosition.setTag(post.getSortId());
                        user.wish_position = wishPosition.getText().toString();
                        user.wish_position_id = wishPosition.getTag().toString();
                        SettingsStore.putSetting(activity, 17, "true");
                        ToastDialog.showToast(activity, "保存成功");
                        break;
                    case 1:
                        ToastDialog.showToast(activity, getString(R.string.app_get_fail));
                        break;
                    case 2:
                        ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                        break;
                    case 3:
                        ToastDialog.showToast(activity, "上传失败");
                        break;
                }
            }

            @Override
            public void failed(Object response) {
            }

        });
    }

    /**
     * Saves the part-time position by id alone under "jobsortId". The name is never sent and is
     * stored in the view and UserConfig only on code 0. Codes 1 to 3 show the same three error
     * toasts as the other saveTask.
     */
    private void saveTask(String id, String name) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(activity, 2));
        params.put("jobsortId", id);
        MyResumeActivityDao.saveDataInfo(HttpNet.POST, "http://api.example/resume/updateMyResume.do", params, new BaseCallBack() {
            @Override
            public void success(Object response) {
                int code = (Integer) response;
                switch (code) {
                    case 0:
                        partWishPos.setText(name);
                        partWishPos.setTag(id);
                        user.jobsortName = name;
                        user.jobsortId = id;
                        SettingsStore.putSetting(activity, 17, "true");
                        ToastDialog.showToast(activity, "保存成功");
                        break;
                    case 1:
                        ToastDialog.showToast(activity, getString(R.string.app_get_fail));
                        break;
                    case 2:
                        ToastDialog.showToast(activity, getString(R.string.xml_parser_failed));
                        break;
                    case 3:
                        ToastDialog.showToast(activity, "上传失败");
                        break;
                }
            }

            @Override
            public void failed(Object response) {
            }
        });
    }

    /**
     * The dialog is shown only while the activity is not finishing, but its listener is set in
     * every case. Confirm starts saveData and closes the dialog at once; the screen then closes
     * only if the server returns code 0. Cancel closes the dialog and finishes without saving.
     */
    private void showDialog1() {
        toastDialog = new ResumeToastDialog(activity, "温馨提示", "您有数据未保存，是否保存？", "保存", "取消");
        if (!this.isFinishing()) {
            toastDialog.show();
        }
        toastDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                saveData();
                if (toastDialog != null)
                    toastDialog.dismiss();
            }

            @Override
            public void doCancel() {
                if (toastDialog != null)
                    toastDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
