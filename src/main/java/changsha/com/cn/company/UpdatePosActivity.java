/*
 * A form for a full-time position whose text views double as state: each picker writes the shown
 * text, and the ids the server needs sit in the views' tags. onCreate wires the views, then
 * initData fills them from the passed entity, from a server load by posId, or from the company's
 * area. initData also asks the server whether publishing is allowed, and the answer may disable
 * saving or open a dialog that leaves the screen. Saving validates every field in onClick and
 * builds the request from texts and tags in saveData. On success it stores the city, raises the
 * post count for new posts, and either returns a result or opens the position manager; isClick
 * blocks a second save while one is running.
 */
package changsha.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.PickCityUtil;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.activity.PosTypeShowActivity;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.PostEntity;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import changsha.com.cn.common.util.ActivityStack;

/**
 * 发布全职职位
 * <p>
 * The full-time twin of UpdatePartTimePosActivity, with the same extras, checks and results:
 * "type" 0 publishes a new position, 1 edits the PostEntity passed as "entity" (PostEditActivity,
 * which expects RESULT_OK), 2 loads the position "posId" and publishes a copy of it. "from" 2
 * returns result 100 with the new posId (ManagerPostActivity, ManagerFragment); from 1 makes
 * leaving go to CompanyMainActivity.
 */
public class UpdatePosActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * The activity itself, kept as the context for dialogs, intents and SettingsStore calls.
     */
    private Activity context;
    /**
     * Holds only the showNotice dialog; initDialog builds a local dialog of the same name, so back
     * handling and onDestroy reach only this one.
     */
    private ResumeToastDialog dialog;
    private ResumeToastDialog dialog2;
    private TextView comm_top_bar_mid_text;
    private LinearLayout pos_cate_view;
    private TextView pos_cate_txt;
    private EditText pos_name_txt;
    /**
     * salary_txt shows what the salary picker writes: "5K-7K", or "面议" which is sent as 0 and 0.
     */
    private TextView salary_txt;
    /**
     * work_year_txt and degree_txt show a name while their tags hold the id that saveData sends;
     * work_city_txt works the same way with the city id.
     */
    private TextView work_year_txt, degree_txt, work_city_txt, pos_desc_txt;
    private TextView saveBtn;
    /**
     * Supplies the company area used for a new post and the total post count that a new save
     * raises.
     */
    private CompanyConfig config;
    /**
     * 0 for a new post, 1 for an edit of the passed entity, 2 for a copy loaded by posId.
     */
    private int type = 0;
    /**
     * 1 sends both the top-bar back button and the back key to CompanyMainActivity; 2 makes a new
     * save return result 100 instead of opening ManagerPostActivity.
     */
    private int from = 0;
    private PostEntity entity;
    /**
     * Empty until an edit, a copy or a new save sets it. getAuth sends it only when set, and after
     * a new save it carries the new id to saveHistoryTask and the result.
     */
    private String posId = "";
    private List<CityEntity> oneCity;
    private List<CityEntity> twoCity;
    private List<CityEntity> threeCity;
    /**
     * Kept only so onDestroy can dismiss the city picker; each getCity call builds a new one.
     */
    private PickCityUtil util;
    /**
     * The last picker opened from onClick; opening another replaces the reference, so onDestroy
     * dismisses only the latest.
     */
    private BottomView bottomView;
    /**
     * Set to 1 by check codes 170 and 180, and read only in initDialog.
     */
    private int flag = 0;
    /**
     * True from the start of saveData until either of its callbacks runs.
     */
    private boolean isClick = false;
    /**
     * Closes the loop of getCity: once loadAreaData reports success, getCity runs again and now
     * reads the filled cache.
     */
    private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {

        @Override
        public void success() {
            getCity();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews looks up views, and config must be read before
        // initData takes the company's area from it.
        setContentView(R.layout.update_pos_ui);
        config = CompanyConfig.getInstance();
        context = this;
        // The category picker posts its pick as a PostEntity.
        EventBus.getDefault().register(this);
        // initViews must run before initData, which writes into the views it finds.
        initViews();
        initData();
    }

    /**
     * 认证状况
     */
    private void getAuth() {
        HashMap<String, String> map = new HashMap<String, String>();
        // userId comes from setting 2, as in every request of this screen.
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put("workType", "1");
        // Only edits and copies carry a posId; a new post is checked without one.
        if (!posId.equals("")) {
            map.put("posId", posId);
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "https://api.jobboard.example/position/new/check/publish/auth", map,
                new BaseCallBack() {
                    @Override
                    public void success(Object object) {
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            // A missing or non-numeric code throws JSONException, nothing is
                            // shown, and the form stays open.
                            int code = jsonObject.getInt("code");

                            // The same codes as in the part-time screen: 100 disables saveBtn,
                            // 160, 170 and 180 open a dialog that closes this screen, 140 and 150
                            // offer the company data page, 1 shows msg, 0 leaves the form open.
                            switch (code) {
                                case 100:
                                    showToastDialog(jsonObject.getString("msg"));
                                    // The listener set in initViews stays, but the button no
                                    // longer reacts to taps, so no save can start from this
                                    // screen.
                                    saveBtn.setClickable(false);
                                    break;
                                case 160:
                                    initDialog(jsonObject.getString("msg"), 0);
                                    break;
                                case 170:
                                    // flag is set before the dialog opens, so its doCancel starts
                                    // ComVipNewActivity instead of CompanyVIPActivity.
                                    flag = 1;
                                    initDialog(jsonObject.getString("msg"), 1);
                                    break;
                                case 180:
                                    flag = 1;
                                    initDialog(jsonObject.getString("msg"), 0);
                                    break;
                                case 140:
                                case 150:
                                    showNotice(0, jsonObject.getString("msg"));
                                    break;
                                case 1:
                                    showToastMsg(jsonObject.getString("msg"));
                                    break;
                                case 0:
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed check shows nothing and leaves the form usable.
                    @Override
                    public void failed(Object object) {

                    }
                });
    }

    /**
     * 获取城市
     */
    private void getCity() {
        // With an empty area cache the data is loaded first, and listener calls getCity again.
        if (WuerbaApplication.getInstance().getList1().size() == 0) {
            // Area loading runs asynchronously; the picker opens only after listener calls back.
            new UpdateDataUtil(context, listener).loadAreaData();
        } else {
            oneCity = WuerbaApplication.getInstance().getList1();
            twoCity = WuerbaApplication.getInstance().getList2();
            threeCity = WuerbaApplication.getInstance().getList3();
            util = new PickCityUtil(this, work_city_txt, oneCity, twoCity,
                    (ArrayList<CityEntity>) threeCity);
            // The tag set in initViews, initData or loadData is passed on as the current city id.
            util.show(work_city_txt.getTag().toString());
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // Any failure reading the extras leaves entity null, which the check below treats like
            // a new post.
            type = getIntent().getIntExtra("type", 0);
            from = getIntent().getIntExtra("from", 0);
            entity = (PostEntity) getIntent().getSerializableExtra("entity");
        } catch (Exception e) {

        }

        // type 1 survives only with an entity, so saveData can read entity.getPosId whenever type
        // is 1.
        if (type == 1 && entity != null) {
            posId = entity.getPosId();
            pos_cate_txt.setText(entity.getPosTypename());
            pos_cate_txt.setTag(entity.getPostTypeId());
            pos_name_txt.setText(entity.getPosName());
            // For example, latest "5" and highest "7" show "5K-7K", and latest "0" shows "面议".
            salary_txt.setText(salaryText(entity.getLatestSalary(), entity.getHighestSalary()));
            work_year_txt.setText(CommonUtils.initWorkYearByPos(entity.getWorkYearId()));
            work_year_txt.setTag(entity.getWorkYearId());
            degree_txt.setText(entity.getDegreeName());
            degree_txt.setTag(entity.getDegreeId());
            work_city_txt.setText(entity.getCityName());
            work_city_txt.setTag(entity.getCityId());
            pos_desc_txt.setText(entity.getPostDuty());
        } else if (type == 2) {
            try {
                posId = getIntent().getStringExtra("posId");
            } catch (Exception e) {
            }
            // loadData runs asynchronously, so the auth check below starts without waiting for the
            // copied data.
            loadData();
        } else {
            // Resets any other value, including 1 without an entity, so saveData treats the form
            // as a new post.
            type = 0;
            // A new post starts in the company's area when the company config has one, otherwise
            // in the app's current city.
            if (!TextUtils.isEmpty(config.getCom_area_id())) {
                work_city_txt.setText(config.getCom_area());
                work_city_txt.setTag(config.getCom_area_id());
            }
        }

        // Runs for every type, once the form has its first values.
        getAuth();
    }

    /**
     * 添加dialog
     */
    private void initDialog(String msg, final int type) {
        // type 0 leads to a VIP page chosen by flag, 1 to certification. Both buttons close this
        // screen.
        final ResumeToastDialog dialog = new ResumeToastDialog(
                context, "提示", msg, "再看看", "马上去");
        // Showing a dialog over a finishing activity fails with a bad window token, so it is
        // skipped when the screen is already closing.
        if (!isFinishing()) {
            dialog.show();
        }
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // The confirm button ("再看看") also closes the screen rather than returning to the
                // form.
                ActivityStack.getInstance().finishActivity(
                        UpdatePosActivity.class);
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                // The cancel button ("马上去") is the one that navigates.
                if (type == 0) {
                    if (flag == 1) {
                        startActivity(new Intent(context, ComVipNewActivity.class));
                    } else {
                        startActivity(new Intent(context, CompanyVIPActivity.class));
                    }
                } else {
                    startActivity(new Intent(context, CompanyCertificationActivity.class));
                }
                ActivityStack.getInstance().finishActivity(
                        UpdatePosActivity.class);
                dialog.dismiss();
            }
        });

        // Back cannot dismiss it, so the user must pick one of the two buttons, and both leave
        // this screen.
        dialog.setCancelable(false);
    }

    private void initViews() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        // The same title is used for new posts, edits and copies.
        comm_top_bar_mid_text.setText("发布职位");
        pos_cate_view = (LinearLayout) findViewById(R.id.pos_cate_view);
        pos_cate_txt = (TextView) findViewById(R.id.pos_cate_txt);
        pos_name_txt = (EditText) findViewById(R.id.pos_name_txt);
        salary_txt = (TextView) findViewById(R.id.salary_txt);
        work_year_txt = (TextView) findViewById(R.id.work_year_txt);
        degree_txt = (TextView) findViewById(R.id.degree_txt);
        work_city_txt = (TextView) findViewById(R.id.work_city_txt);
        // A city tag is set here so getCity and saveData can call toString on it. initData may
        // replace it with the company's area.
        work_city_txt.setText(WuerbaApplication.getInstance().getCityName());
        work_city_txt.setTag(WuerbaApplication.getInstance().getCityId());
        pos_desc_txt = (TextView) findViewById(R.id.pos_desc_txt);
        saveBtn = (TextView) findViewById(R.id.save);

        pos_cate_view.setOnClickListener(this);
        findViewById(R.id.salary_view).setOnClickListener(this);
        findViewById(R.id.work_year_view).setOnClickListener(this);
        findViewById(R.id.degree_view).setOnClickListener(this);
        findViewById(R.id.work_city_view).setOnClickListener(this);
        findViewById(R.id.pos_desc_view).setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        // The same setting is sent as both userId and bossId.
        map.put("bossId", SettingsStore.getSetting(context, 2));
        map.put("posId", posId);

        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "https://api.jobboard.example/position/getPositionDetail.do", map, new BaseCallBack() {
                    @Override
                    public void success(Object object) {
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            // Any code other than 0 leaves the form with the values set in
                            // initViews.
                            if (jsonObject.getInt("code") == 0) {
                                // getString throws JSONException at the first missing key, so
                                // fields before it are already filled while later ones keep their
                                // previous values.
                                JSONObject data = jsonObject.getJSONObject("data");
                                pos_cate_txt.setText(data.getString("postTypeName"));
                                pos_cate_txt.setTag(data.getString("postTypeId"));
                                pos_name_txt.setText(data.getString("postName"));
                                salary_txt.setText(salaryText(data.getString("latestSalary"),
                                        data.getString("highestSalary")));
                                // workYearRan is an id: it becomes the tag as it is and is turned
                                // into display text by CommonUtils.
                                String workYear = data.getString("workYearRan");
                                work_year_txt.setText(CommonUtils.initWorkYearByPos(workYear));
                                work_year_txt.setTag(workYear);
                                degree_txt.setText(data.getString("degreeName"));
                                degree_txt.setTag(data.getString("degreeId"));
                                work_city_txt.setText(data.getString("cityName"));
                                work_city_txt.setTag(data.getString("cityId"));
                                pos_desc_txt.setText(data.getString("postDuty"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed load leaves the copy form empty apart from the current city.
                    @Override
                    public void failed(Object object) {

                    }
                });
    }

    /**
     * The text the salary picker writes for a range in K, or "面议" when either end is 0.
     */
    private static String salaryText(String latest, String highest) {
        // Empty input gives empty text, which makes the save check ask for a salary.
        if (TextUtils.isEmpty(latest) || TextUtils.isEmpty(highest) || "null".equals(latest)) {
            return "";
        }
        // Either end being 0 means negotiable, e.g. "0" and "7" give "面议".
        if ("0".equals(latest) || "0".equals(highest)) {
            return "面议";
        }
        return latest + "K-" + highest + "K";
    }

    /**
     * The lower and upper salary of salary_txt, as the server takes them ("5K-7K" gives 5 and 7,
     * "面议" gives 0 and 0).
     */
    private String[] salaryValues() {
        // Reverses salaryText: the text is split at the first dash and "K" is stripped from each
        // side.
        String text = salary_txt.getText().toString();
        int dash = text.indexOf('-');
        // "面议" and an empty text have no dash, so both become 0 and 0.
        if (dash < 0) {
            return new String[]{"0", "0"};
        }
        // For example, "5K-7K" has its dash at index 2, which gives "5K" and "7K", then "5" and
        // "7".
        return new String[]{text.substring(0, dash).replace("K", "").trim(),
                text.substring(dash + 1).replace("K", "").trim()};
    }

    /**
     * 保存数据
     */
    private void saveData() {
        // isClick makes onClick ignore further save taps until the request returns.
        isClick = true;
        // The progress dialog stays until one of the callbacks hides it.
        showProgressDialog(context, "正在保存");
        String[] salary = salaryValues();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        // posId is sent only for an edit; a copy (type 2) is saved as a new position.
        if (type == 1)
            map.put("posId", entity.getPosId());

        map.put("postName", pos_name_txt.getText().toString().trim());
        // pos_cate_txt only ever gets its text together with its tag (initData, loadData,
        // onPosTypeEvent), so the non-empty check in onClick means a tag was set too.
        map.put("postTypeId", pos_cate_txt.getTag().toString());
        map.put("workType", "1");
        map.put("latestSalary", salary[0]);
        map.put("highestSalary", salary[1]);
        map.put("workYearRan", work_year_txt.getTag().toString());
        map.put("degreeId", degree_txt.getTag().toString());
        map.put("cityId", work_city_txt.getTag().toString());
        // The city name is sent alongside its id, both read from the same view.
        map.put("cityName", work_city_txt.getText().toString());
        map.put("postDuty", pos_desc_txt.getText().toString());

        CommonGetDataDao.saveDataInfo
                (HttpNet.POST, "https://api.jobboard.example/position/new/savePosition.do",
                        map, new BaseCallBack() {
                            @Override
                            public void failed(Object object) {
                                // Both callbacks clear isClick and hide the progress dialog first,
                                // so the user can save again after any outcome.
                                isClick = false;
                                hideProgressDialog();
                                ToastDialog.showToast(context,
                                        "网络请求错误");
                            }

                            @Override
                            public void success(Object object) {
                                isClick = false;
                                hideProgressDialog();
                                // A body of exactly "0" is treated as a busy server rather than
                                // parsed.
                                if (!"0".equals(object.toString())) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(object
                                                .toString());
                                        // getString also returns a numeric code as text, so 0 and
                                        // "0" both match.
                                        if (jsonObject.getString("code")
                                                .equals("0")) {

                                            // The saved city's name and id go into settings 20 and
                                            // 21, read back from the view.
                                            SettingsStore.putSetting(context, 20,
                                                    work_city_txt.getText().toString());
                                            SettingsStore.putSetting(context, 21,
                                                    work_city_txt.getTag().toString());
                                            WuerbaApplication.getInstance().setUpdatePos(
                                                    true);
                                            // Settings 17 and 42 are set to "true" after every
                                            // successful save.
                                            SettingsStore.putSetting(context, 17, "true");
                                            SettingsStore.putSetting(context, 42, "true");

                                            if (type == 1) {
                                                showToastMsg("职位修改成功");
                                                // An edit leaves the total post count unchanged.
                                                setResult(RESULT_OK);
                                            } else {
                                                // New posts and copies both count as one more
                                                // position.
                                                int count = config.getTotalPosCount();
                                                config.setTotalPosCount(count + 1);

                                                // If data or posId is missing, the JSONException
                                                // skips everything below, including finish, so the
                                                // screen stays open with the count already raised.
                                                posId = jsonObject.getJSONObject("data")
                                                        .getString("posId");
                                                // 记录发布职位历史
                                                saveHistoryTask();
                                                showToastMsg(jsonObject.getString("msg"));

                                                // from 2 returns result 100 with the new posId;
                                                // otherwise the full-time position manager opens.
                                                if (from == 2) {
                                                    Intent newIntent = new Intent();
                                                    newIntent.putExtra("posId", posId);
                                                    setResult(100, newIntent);
                                                } else {
                                                    Intent intent = new Intent(context,
                                                            ManagerPostActivity.class);
                                                    intent.putExtra("posId", posId);
                                                    intent.putExtra("flag", 1);
                                                    intent.putExtra("from", 0);
                                                    startActivity(intent);
                                                }
                                            }

                                            // Reached after both an edit and a new save, so a
                                            // successful save leaves the screen.
                                            finish();

                                        } else {
                                            // A refusal shows the server's message and keeps the
                                            // form for another try.
                                            showToastMsg(jsonObject.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastDialog.showToast(context,
                                            "当前网络繁忙，请稍后再试");
                                }
                            }
                        }
                );
    }

    /**
     * 完善提示
     *
     * @param type 0 公司资料，1 基本信息
     */
    private void showNotice(final int type, String msg) {
        // Stored in the field so back handling and onDestroy can dismiss it; getAuth only ever
        // passes type 0.
        dialog = new ResumeToastDialog(
                context, "提示", msg, "再看看", "马上去");
        dialog.show();
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

            @Override
            public void doCancel() {
                // As in initDialog, the cancel button ("马上去") navigates and the confirm button
                // only closes the dialog.
                if (type == 0) {
                    startActivity(new Intent(context,
                            ConmpanyNewDataActivity.class));
                } else if (type == 1) {
                    startActivity(new Intent(context,
                            NewBasicActivity.class));
                }
                dialog.dismiss();
            }

            @Override
            public void doConfirm() {
                dialog.dismiss();
            }
        });

        // Unlike initDialog's dialog, this one can be closed with back and leaves the form open.
        dialog.setCancelable(true);
    }

    private void showToastDialog(String msg) {
        // Shown for check code 100; saveBtn stays unclickable afterwards.
        dialog2 = new ResumeToastDialog(
                context, "温馨提示", msg, "我知道了", true, 1);
        if (!isFinishing()) {
            dialog2.show();
        }

        // is_hidden true hides the cancel button, and type 1 makes the remaining button report
        // doCancel, so doCancel is the only callback that does anything here.
        dialog2.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

            @Override
            public void doCancel() {
                if (dialog2 != null)
                    dialog2.dismiss();
            }

            @Override
            public void doConfirm() {

            }
        });

        dialog2.setCancelable(true);
    }

    /**
     * The pick of PosTypeShowActivity (opened as ONLY_SAVE). Like the part-time category pick, the
     * category name becomes the position name only when that field is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosTypeEvent(PostEntity post) {
        // EventBus calls this on the main thread for each PostEntity posted while the screen is
        // registered, between onCreate and onDestroy.
        pos_cate_txt.setText(post.getSortName());
        pos_cate_txt.setTag(post.getSortId());
        // A name the user already typed is kept; only an empty field or the text "null" is
        // replaced.
        if ("".equals(pos_name_txt.getText().toString())
                || "null".equals(pos_name_txt.getText().toString())) {
            pos_name_txt.setText(post.getSortName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the position description from EditInputActivity.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            pos_desc_txt.setText(data.getStringExtra("name"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            UpdatePosActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pos_cate_view:
                // The pick comes back as an EventBus event handled by onPosTypeEvent rather than
                // through onActivityResult, so plain startActivity is enough.
                Intent postIntent = new Intent(context, PosTypeShowActivity.class);
                postIntent.putExtra("type", PosTypeShowActivity.ONLY_SAVE);
                postIntent.putExtra("flag", 1);
                startActivity(postIntent);
                break;
            case R.id.salary_view:
                // The current bounds go to the salary picker, which writes its pick back into
                // salary_txt.
                String[] salary = salaryValues();
                bottomView = new BottomView(context, "选择薪资范围", salary[0], salary[1],
                        salary_txt);
                bottomView.show();
                break;
            case R.id.work_year_view:
                // Each BottomView writes its pick into the view passed last; bottomView keeps only
                // the latest one for onDestroy.
                bottomView = new BottomView(context, BottomView.work_exp_new,
                        BottomView.work_exp_new_value, "选择工作经验",
                        work_year_txt.getText().toString(), work_year_txt);
                bottomView.show();
                break;
            case R.id.degree_view:
                bottomView = new BottomView(context, BottomView.pos_degree,
                        BottomView.pos_degree_value, "选择学历要求",
                        degree_txt.getText().toString(), degree_txt);
                bottomView.show();
                break;
            case R.id.work_city_view:
                // The picker opens at once, or only after the area data has been loaded.
                getCity();
                break;
            case R.id.pos_desc_view:
                Intent descIntent = new Intent(context, EditInputActivity.class);
                descIntent.putExtra("mid_txt", "职位描述");
                descIntent.putExtra("value", pos_desc_txt.getText().toString());
                descIntent.putExtra("max", 1000);
                descIntent.putExtra("type", 2);
                descIntent.putExtra("hint", 1);
                // The edited text arrives in onActivityResult under request 101.
                startActivityForResult(descIntent, 101);
                break;
            case R.id.comm_top_bar_left_btn:
                // Leaves the screen the same way as the back key in onKeyDown.
                if (from == 1) {
                    startActivity(new Intent(context, CompanyMainActivity.class));
                    UpdatePosActivity.this.finish();
                } else {
                    finish();
                }
                break;
            case R.id.save:
                // The checks run in form order and stop at the first empty field, e.g. with
                // neither category nor name only the category message appears.
                if ("".equals(pos_cate_txt.getText().toString())) {
                    showToastMsg("请选择职位类别");
                    return;
                }
                if ("".equals(pos_name_txt.getText().toString().trim())) {
                    showToastMsg("请输入职位名称");
                    return;
                }
                if ("".equals(salary_txt.getText().toString())) {
                    showToastMsg("请选择薪资范围");
                    return;
                }
                if ("".equals(work_year_txt.getText().toString())) {
                    showToastMsg("请选择工作经验");
                    return;
                }
                if ("".equals(degree_txt.getText().toString())) {
                    showToastMsg("请选择学历要求");
                    return;
                }
                if ("".equals(work_city_txt.getText().toString())) {
                    showToastMsg("请选择工作城市");
                    return;
                }
                if ("".equals(pos_desc_txt.getText().toString().trim())) {
                    showToastMsg("请输入职位描述");
                    return;
                }

                // Checked after validation, so a second tap during a save is silently ignored.
                if (isClick)
                    return;

                saveData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Popups and dialogs still on screen are dismissed, since a window left attached to a
        // destroyed activity leaks.
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
        if (util != null) {
            util.dismiss();
            util = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialog2 != null) {
            dialog2.dismiss();
            dialog2 = null;
        }
        // Pairs the register call in onCreate; without it the bus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // A showing notice is dismissed first, then the screen is left the same way as with
            // the top-bar back button.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                UpdatePosActivity.this.finish();
            }

            if (from == 1) {
                startActivity(new Intent(context, CompanyMainActivity.class));
                UpdatePosActivity.this.finish();
            } else {
                finish();
            }

            // The key is consumed, so the default back handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 记录发布职位历史
     */
    public void saveHistoryTask() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bossId", SettingsStore.getSetting(context, 2));
        map.put("posId", posId);
        // The result is ignored: both callbacks are empty, and finish follows right after this
        // call, so nothing waits on it.
        CommonGetDataDao.saveDataInfo(HttpNet.POST,
                "https://api.jobboard.example/history/savePersonalHistoryByPublishPos.do", map, new BaseCallBack() {
                    @Override
                    public void success(Object object) {

                    }

                    @Override
                    public void failed(Object object) {

                    }
                });
    }

}
