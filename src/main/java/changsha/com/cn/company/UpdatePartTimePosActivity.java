/*
 * Lets a company create or edit a part-time job post and submit it to the server. onCreate binds
 * the views through initViews and then runs initData, which reads the intent's "type": 0 starts a
 * new post, 1 fills the form from a passed PostEntity, and 2 loads the post by posId from the
 * server. Pickers and child activities write each choice into a view's text and tag, or into the
 * schedule and age fields. saveData later reads those tags and fields into one POST map. initData
 * writes into views, so initViews must run first, and every tag read through getTag().toString()
 * must be set before saving.
 */
package changsha.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.PickerItem;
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
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.activity.PartPoscateActivity;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.PostEntity;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import changsha.com.cn.common.util.ActivityStack;
import welvivo.com.cn.view.WheelPicker;

/**
 * 发布兼职信息
 */
public class UpdatePartTimePosActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The activity itself, kept for building dialogs, intents and settings lookups inside
	 * anonymous callbacks.
	 */
	private Activity context;
	private LinearLayout pos_cate_view;
    private ResumeToastDialog dialog;
	private TextView salary_settlement_txt;
	private EditText pos_name_txt;
	private TextView comm_top_bar_mid_text, time_xt;
	private EditText job_edit_txt;
	private TextView pos_cate_txt;
	private TextView job_req_txt;
	private int REQUEST_FOR_SALARY = 0;
	private TextView saveBtn, work_city_txt, sex_txt, salary_type_txt;
	private CompanyConfig config;
	/**
	 * Form mode read from the intent in initData: 0 new post, 1 edit from the passed entity, 2
	 * edit loaded by posId; it also decides whether templates auto-fill, whether saveData sends
	 * posId, and what the time picker receives.
	 */
	private int type = 0;
	private EditText people_num_xt, salary_txt;
	private TextView age_txt;
	/**
	 * For type 1 this comes from the intent; for type 2 it starts empty and loadData fills it. The
	 * time_view click passes it to PartTimeSelectActivity whenever type is not 0.
	 */
	private PostEntity entity;
	/**
	 * The three city levels are copied from the application in getCity and handed to PickCityUtil.
	 */
	private List<CityEntity> oneCity;
	private List<CityEntity> twoCity;
	private List<CityEntity> threeCity;
	private PickCityUtil util;
	private BottomView bottomView;
	/**
	 * Stays empty for a new post until the save response supplies one; getAuth sends it only when
	 * non-empty, and saveHistoryTask reads it after a successful new save.
	 */
	private String posId = "";
	/**
	 * Caller context from the intent: 1 makes both back paths open CompanyMainActivity; after a
	 * new save, 2 returns result code 100 with the posId, and any other value opens
	 * ManagerPostActivity.
	 */
	private int from = 0;
	private int first = 0;
	private TextView text_num;
	/**
	 * Template texts from getTemplate; click_num is the index of the text currently shown in
	 * job_edit_txt.
	 */
	private List<String> list = new ArrayList<String>();
	private int click_num = 0;
	private String jobsortId = "";
	/**
	 * Ages are kept as strings exactly as sent in saveData and shown in age_txt; they stay empty
	 * until initData, loadData or the age picker sets them.
	 */
	private String reqAgeMin = "";
	private String reqAgeMax = "";
	private PostCatePopupWindow postCatePopupWindow;

	/**
	 * Set to 1 by auth codes 170 and 180 before initDialog runs, so the dialog's cancel handler
	 * opens ComVipNewActivity instead of CompanyVIPActivity.
	 */
	private int flag = 0;
	private ResumeToastDialog dialog2;
	/**
	 * Ages selected on the picker wheels but not yet confirmed; the picker's save button copies
	 * them into reqAgeMin and reqAgeMax.
	 */
	private PickerItem minAgeItem, maxAgeItem;
	/**
	 * When UpdateDataUtil reports success, getCity runs again and opens the city picker if the
	 * application's first city list is no longer empty.
	 */
	private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {

		@Override
		public void success() {
			getCity();
		}

	};
	/**
	 * Wheel positions into the 16–55 age lists, where position i stands for age 16 + i. As fields,
	 * they keep their last value when the current age is not found in the list.
	 */
	private int low_index = 0, high_index = 0;
    /**
     * Blocks a second save while one is running: saveData sets it, and both save callbacks clear
     * it.
     */
    private boolean isClick = false;

	/**
	 * 兼职部分字段
	 */
	private String parttimeType = "1";
	/**
	 * Schedule fields are sent to the server unchanged. They come from defaults for a new post,
	 * from the entity or loadData when editing, or from the PartTimeSelectActivity result (request
	 * 1000).
	 */
	private String workDateStart = "";
	private String workDateEnd = "";
	private String workDateType = "1";
	private String whiteWorkTimeStart = "";
	private String whiteWorkTimeEnd = "";
	private String blackWorkTimeStart = "";
	private String blackWorkTimeEnd = "";
	/**
	 * A flag of "1" adds that shift to the time summary built in onActivityResult; "0" leaves it
	 * out.
	 */
	private String blackWorkFlag = "0";
	private String whiteWorkFlag = "0";

	/**
	 * setContentView must come before initViews, because findViewById needs the layout, and
	 * initViews before initData, because initData writes into the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_part_time_pos_ui);
		// Company settings supply the default work area for new posts and the total post count
		// raised after a new save.
		config = CompanyConfig.getInstance();
		context = this;
		initViews();
		initData();
	}

    /**
     * 认证状况
     */
    private void getAuth() {
        // Asks whether this company may publish, sending userId, workType "1" and posId only when
        // editing; the reply code picks which dialog, if any, appears.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put("workType", "1");
        if (!posId.equals("")) {
            map.put("posId", posId);
        }
        // Code 100 shows an info dialog and disables saving; 160 and 180 call initDialog(…, 0),
        // and 170 calls initDialog(…, 1); 140 and 150 call showNotice(0, msg); 1 shows a toast; 0
        // or any other code does nothing. Failures are ignored, and parse errors are only printed.
        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "https://api.jobboard.example/position/new/check/publish/auth", map,
                new BaseCallBack() {
                    @Override
                    public void success(Object object) {
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            int code = jsonObject.getInt("code");

                            switch (code) {
                                case 100:
                                    String msg = jsonObject.getString("msg");
                                    showToastDialog(msg);

                                    // Nothing else in this activity re-enables the save button, so
                                    // the form can no longer be submitted once this code arrives.
                                    saveBtn.setClickable(false);

                                    break;
                                case 160:
                                    String msg160 = jsonObject.getString("msg");
                                    initDialog(msg160, 0);
                                    break;
                                case 170:
                                    String msg170 = jsonObject.getString("msg");
                                    // flag must be set before initDialog, because the dialog's
                                    // cancel handler reads the field at click time.
                                    flag = 1;
                                    initDialog(msg170, 1);

                                    break;
                                case 180:
                                    String msg180 = jsonObject.getString("msg");
                                    flag = 1;
                                    initDialog(msg180, 0);

                                    break;
                                case 140:
                                    String msg140 = jsonObject.getString("msg");
                                    showNotice(0, msg140);
                                    break;
                                case 150:
                                    String msg150 = jsonObject.getString("msg");
                                    showNotice(0, msg150);
                                    break;
                                case 1:
                                    String msg1 = jsonObject.getString("msg");
                                    showToastMsg(msg1);
                                    break;
                                case 0:
                                default:

                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object object) {

                    }
                });
    }

    /**
     * 获取城市
     */
    private void getCity() {
        // An empty application city list means the area data has not been loaded yet. The load
        // runs asynchronously, and listener calls getCity again when it finishes.
        if (WuerbaApplication.getInstance().getList1().size() == 0) {
            new UpdateDataUtil(context, listener).loadAreaData();
        } else {
            oneCity = WuerbaApplication.getInstance().getList1();
            twoCity = WuerbaApplication.getInstance().getList2();
            threeCity = WuerbaApplication.getInstance().getList3();
            // A fresh picker is built on every call; keeping it in util lets onDestroy dismiss the
            // last one. show receives the current city id tag, so work_city_txt's tag must never
            // be null here.
            util = new PickCityUtil(this, work_city_txt, oneCity, twoCity,
                    threeCity);
            util.show(work_city_txt.getTag().toString());
        }
    }

    /**
     * 判断是否有推荐内容
     */
    private void getTemplate(String jobsortId) {
        // Fetches duty templates for a category, sending workType "2". It is called once from
        // initData with an empty jobsortId and again with each category picked in
        // onActivityResult.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put("workType", "2");
        map.put("jobsortId", jobsortId);
        map.put("posId", posId);

        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "https://api.jobboard.example/positionTemplate/list.do", map, new BaseCallBack() {
                    @Override
                    public void success(Object object) {
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            int code = jsonObject.getInt("code");

                            if (code == 0) {
                                JSONArray array = jsonObject
                                        .getJSONArray("data");
                                // Resetting click_num restarts cycling at the first template of
                                // the new response.
                                list.clear();
                                click_num = 0;
                                // Each template's "contents" string is appended in order. A
                                // missing key throws and stops the loop, so list keeps only the
                                // entries read before it.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject template = array.getJSONObject(i);
                                    list.add(template.getString("contents"));
                                }
                                // Only a new post (type 0) gets the first template filled in, so
                                // an edited post keeps its own duty text. Each response replaces the
                                // entries of list, which the job_req_txt button cycles through.
                                if (list.size() > 0 && type == 0)
                                    job_edit_txt.setText(list.get(0));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object object) {

                    }
                });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // getIntExtra falls back to 0, so a missing "type" means a new post; any exception leaves
        // the defaults in place.
        try {
            type = getIntent().getIntExtra("type", 0);
            from = getIntent().getIntExtra("from", 0);
            first = getIntent().getIntExtra("first", 0);
            entity = (PostEntity) getIntent().getSerializableExtra(
                    "entity");
        } catch (Exception e) {

        }

        // Editing from an entity requires a non-null "entity" extra. Integer codes become string
        // tags, for example salaryPtUnit 2 becomes tag "2", because saveData sends tag strings.
        if (type == 1) {

            posId = entity.getPosId();
            pos_cate_txt.setText(entity.getJobsortIdName());
            pos_cate_txt.setTag(entity.getJobsortId());
            jobsortId = entity.getJobsortId();
            pos_name_txt.setText(entity.getPosName());
            salary_txt.setText(entity.getSalaryPt());
            salary_type_txt.setTag(entity.getSalaryPtUnit() + "");
            salary_type_txt.setText(entity.getSalaryPtUnitName());
            salary_settlement_txt.setText(entity.getSettleStyleName());
            salary_settlement_txt.setTag(entity.getSettleStyle());
            people_num_xt.setText(entity.getPeopleNum() + "");
            sex_txt.setText(entity.getReqSexName());
            sex_txt.setTag(entity.getReqSex());
            reqAgeMin = entity.getReqAgeMin() + "";
            reqAgeMax = entity.getReqAgeMax() + "";
            // The age label has the form "18岁 - 30岁" when the minimum is 18 and the maximum is 30;
            // onActivityResult and the age picker use the same format.
            age_txt.setText(entity.getReqAgeMin() + "岁 - "
                    + entity.getReqAgeMax() + "岁");
            work_city_txt.setText(entity.getCityName());
            work_city_txt.setTag(entity.getCityId());

            job_edit_txt.setText(entity.getPostDuty());

            whiteWorkFlag = entity.getWhiteWorkFlag() + "";
            blackWorkFlag = entity.getBlackWorkFlag() + "";
            whiteWorkTimeStart = entity.getWhiteWorkTimeStart();
            whiteWorkTimeEnd = entity.getWhiteWorkTimeEnd();
            blackWorkTimeEnd = entity.getBlackWorkTimeEnd();
            blackWorkTimeStart = entity.getBlackWorkTimeStart();
            workDateType = entity.getWorkDateType() + "";
            workDateEnd = entity.getWorkDateEnd();
            workDateStart = entity.getWorkDateStart();
            parttimeType = entity.getParttimeType() + "";


            // For an edited post the summary is the work date type name, the part-time type name
            // and the day shift range, for example "name name 09:00-18:00".
            time_xt.setText(entity.getWorkDateTypeName() + " "
                    + entity.getParttimeTypeName() + " " + whiteWorkTimeStart
                    + "-" + whiteWorkTimeEnd);

        } else if (type == 2) {
            // The posId extra is read before loadData, which sends it; entity must be created
            // first, because the loadData callback writes into it.
            try {
                posId = getIntent().getStringExtra("posId");
            } catch (Exception e) {
            }
            entity = new PostEntity();
            loadData();
        } else {

            // A new post defaults to the company's own area when config has an area id, and
            // otherwise to the application's current city, overriding the default set in
            // initViews.
            if (TextUtils.isEmpty(config.getCom_area_id())) {
                work_city_txt.setText(WuerbaApplication.getInstance()
                        .getCityName());
                work_city_txt.setTag(WuerbaApplication.getInstance()
                        .getCityId());
            } else {
                work_city_txt.setText(config.getCom_area());
                work_city_txt.setTag(config.getCom_area_id());
            }
        }

        // Both requests run for every mode after posId is settled. They are asynchronous, so their
        // replies may arrive in either order, including relative to loadData.
        getTemplate("");
        getAuth();
    }

    /**
     * 添加dialog
     */
    private void initDialog(String msg, final int type) {
        // The parameter type shadows the field: 0 leads to a VIP page chosen by flag, and 1 leads
        // to certification. Both listener methods finish this activity through ActivityStack. The
        // dialog is shown only while the activity is not finishing, but the listener is attached
        // either way.
        final ResumeToastDialog dialog = new ResumeToastDialog(
				context, "提示", msg, "再看看", "马上去");
        // Showing a dialog for a finishing activity would attach a window to a closing context, so
        // the show is skipped in that case.
        if (!isFinishing()) {
            dialog.show();
        }
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Either button closes this form through ActivityStack, the confirm button without
                // opening anything else.
                ActivityStack.getInstance().finishActivity(
                        UpdatePartTimePosActivity.class);
                dialog.dismiss();

            }

            @Override
            public void doCancel() {

                // type 0 goes to a VIP page chosen by flag (1 gives ComVipNewActivity, any other
                // value gives CompanyVIPActivity); any other type goes to
                // CompanyCertificationActivity.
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
                        UpdatePartTimePosActivity.class);
                dialog.dismiss();
            }
        });

        // Because the dialog cannot be cancelled, the back key leaves it up and the user has to
        // press one of its two buttons.
        dialog.setCancelable(false);
    }

    /**
     * Binds views, attaches click handlers and sets each selector's default text and tag pair:
     * unit "1"/小时, sex "0"/男女不限, settlement "1"/日结, city from the application. saveData relies on
     * these tags being non-null.
     */
    private void initViews() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("发布兼职");
		pos_cate_txt = (TextView) findViewById(R.id.pos_cate_txt);

		pos_name_txt = (EditText) findViewById(R.id.pos_name_txt);
		salary_txt = (EditText) findViewById(R.id.salary_txt);
		salary_type_txt = (TextView) findViewById(R.id.salary_type_txt);
		salary_type_txt.setOnClickListener(this);
		// The tag holds the code sent as salaryPtUnit, while the text shows only the label;
		// BottomView is handed this same TextView when the unit is changed.
		salary_type_txt.setTag("1");
		salary_type_txt.setText("小时");
		sex_txt = (TextView) findViewById(R.id.sex_txt);

		sex_txt.setTag("0");
		sex_txt.setText("男女不限");
		work_city_txt = (TextView) findViewById(R.id.work_city_txt);
		work_city_txt.setText(WuerbaApplication.getInstance().getCityName());
		work_city_txt
				.setTag(WuerbaApplication.getInstance().getCityId());
		job_req_txt = (TextView) findViewById(R.id.job_req_txt);
		saveBtn = (TextView) findViewById(R.id.save);
		pos_cate_view = (LinearLayout) findViewById(R.id.pos_cate_view);
		salary_settlement_txt = (TextView) findViewById(R.id.salary_settlement_txt);
		salary_settlement_txt.setText("日结");
		salary_settlement_txt.setTag("1");
		time_xt = (TextView) findViewById(R.id.time_xt);
		people_num_xt = (EditText) findViewById(R.id.people_num_xt);
		age_txt = (TextView) findViewById(R.id.age_txt);

		pos_cate_view.setOnClickListener(this);
		findViewById(R.id.sex_view).setOnClickListener(this);
		findViewById(R.id.work_city_view).setOnClickListener(this);
		job_req_txt.setOnClickListener(this);
		findViewById(R.id.salary_settlement_view).setOnClickListener(this);
		findViewById(R.id.time_view).setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		findViewById(R.id.age_view).setOnClickListener(this);
		job_edit_txt = (EditText) findViewById(R.id.job_edit_txt);
		text_num = (TextView) findViewById(R.id.text_num);

		findViewById(R.id.clear_btn2).setOnClickListener(this);

		// The counter is recomputed from the full text on every change, for example 250 characters
		// shows "250/1000"; this watcher does not itself cut input at 1000.
		job_edit_txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start,
					int lengthBefore, int lengthCount) {
				text_num.setText("" + job_edit_txt.getText().toString().length()
						+ "/" + 1000);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable content) {

			}

		});

	}

    /**
     * 加载数据
     */
    private void loadData() {
        // Loads an existing post for type 2, sending the same stored user setting as both userId
        // and bossId. On code 0 it fills the views, then the schedule fields, then entity.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put("bossId", SettingsStore.getSetting(context, 2));
        map.put("posId", posId);

        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "https://api.jobboard.example/position/getPositionDetail.do", map, new BaseCallBack() {
                    @Override
                    public void success(Object object) {
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            int code = jsonObject.getInt("code");

                            if (code == 0) {
                                JSONObject data = jsonObject
                                        .getJSONObject("data");
                                data.getString("posId");
                                String jobsortId = data.getString("jobsortId");
                                String jobsortName = data.getString("jobsortIdName");
                                String posName = data.getString("postName");
                                String cityId = data.getString("cityId");
                                String cityName = data.getString("cityName");
                                String requirement = data.getString("postDuty");

                                // Each key is read just before it is used. A missing key throws
                                // JSONException, so writes done before it remain and later views,
                                // fields and entity values keep their earlier contents.
                                pos_cate_txt.setText(jobsortName);
                                pos_cate_txt.setTag(jobsortId);
                                pos_name_txt.setText(posName);
                                salary_txt.setText(data.getString("salaryPt"));
                                String unit = data
                                        .getString("salaryPtUnit");
                                String unitName = data.getString("salaryPtUnitName");
                                salary_type_txt.setText(unitName);
                                salary_type_txt.setTag(unit);
                                salary_settlement_txt.setText(data
                                        .getString("settleStyleName"));
                                salary_settlement_txt.setTag(data
                                        .getString("settleStyle"));
                                people_num_xt.setText(data.getString("peopleNum"));
                                sex_txt.setTag(data.getString("reqSex"));
                                sex_txt.setText(data.getString("reqSexName"));
                                reqAgeMin = data
                                        .getString("reqAgeMin");
                                reqAgeMax = data
                                        .getString("reqAgeMax");
                                age_txt.setText(reqAgeMin + "岁 - " + reqAgeMax
                                        + "岁");
                                work_city_txt.setText(cityName);
                                work_city_txt.setTag(cityId);
                                job_edit_txt.setText(requirement);

                                // These strings overwrite the schedule defaults, so a later save
                                // without opening the time picker resends the loaded schedule.
                                parttimeType = data.getString("parttimeType");
                                workDateStart = data.getString("workDateStart");
                                workDateEnd = data.getString("workDateEnd");
                                workDateType = data.getString("workDateType");

                                whiteWorkFlag = data.getString("whiteWorkFlag");
                                whiteWorkTimeStart = data.getString("whiteWorkTimeStart");
                                whiteWorkTimeEnd = data.getString("whiteWorkTimeEnd");
                                blackWorkFlag = data.getString("blackWorkFlag");
                                blackWorkTimeStart = data.getString("blackWorkTimeStart");
                                blackWorkTimeEnd = data.getString("blackWorkTimeEnd");

                                // entity mirrors the loaded data because the time_view click sends
                                // entity, not the separate fields, to PartTimeSelectActivity when
                                // type is not 0.
                                entity.setPosName(posName);
                                // The outer-class qualifier is needed because the local jobsortId
                                // declared above shadows the field.
                                UpdatePartTimePosActivity.this.jobsortId = data.getString("jobsortId");
                                entity.setJobsortId(data.getString("jobsortId"));
                                entity.setJobsortIdName(data.getString("jobsortIdName"));
                                entity.setSalaryPt(data.getString("salaryPt"));
                                entity.setSalaryPtUnitName(data
                                        .getString("salaryPtUnitName"));
                                entity.setSettleStyle(data.getInt("settleStyle"));
                                entity.setSettleStyleName(data
                                        .getString("settleStyleName"));
                                entity.setParttimeType(data.getInt("parttimeType"));
                                entity.setParttimeTypeName(data
                                        .getString("parttimeTypeName"));
                                entity.setWhiteWorkFlag(data.getInt("whiteWorkFlag"));
                                entity.setWhiteWorkTimeEnd(data
                                        .getString("whiteWorkTimeEnd"));
                                entity.setWhiteWorkTimeStart(data
                                        .getString("whiteWorkTimeStart"));
                                entity.setWorkDateEnd(data.getString("workDateEnd"));
                                entity.setWorkDateType(data.getInt("workDateType"));
                                entity.setWorkDateStart(data
                                        .getString("workDateStart"));
                                entity.setWorkDateTypeName(data
                                        .getString("workDateTypeName"));
                                entity.setWorkType(data.getInt("workType"));
                                entity.setWorkTypeName(data.getString("workTypeName"));
                                entity.setBlackWorkFlag(data.getInt("blackWorkFlag"));
                                entity.setBlackWorkTimeEnd(data
                                        .getString("blackWorkTimeEnd"));
                                entity.setBlackWorkTimeStart(data
                                        .getString("blackWorkTimeStart"));
                                entity.setPeopleNum(data.getInt("peopleNum"));
                                entity.setReqAgeMax(data.getInt("reqAgeMax"));
                                entity.setReqAgeMin(data.getInt("reqAgeMin"));
                                entity.setReqSex(data.getInt("reqSex"));
                                entity.setReqSexName(data.getString("reqSexName"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object object) {

                    }
                });

    }

    /**
     * 保存数据
     */
    private void saveData() {
        // isClick is set before the request so a second tap on save returns early in onClick; both
        // callbacks reset it and hide the progress dialog.
        isClick = true;
        showProgressDialog(context, "正在保存");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        // Only type 1 sends posId, taken from the intent's entity; the other modes send none.
        if (type == 1)
            map.put("posId", entity.getPosId());

        map.put("postName", pos_name_txt.getText().toString());
        // The category tag is null until a category is chosen, but onClick refuses to save while
        // the category text is empty. Text and tag are always set together.
        map.put("jobsortId", pos_cate_txt.getTag().toString());
        map.put("workType", "2");
        map.put("salaryPt", salary_txt.getText().toString());
        map.put("salaryPtUnit", salary_type_txt.getTag().toString());

        map.put("settleStyle", salary_settlement_txt.getTag().toString());

        map.put("parttimeType", parttimeType);
        map.put("workDateStart", workDateStart);
        map.put("workDateEnd", workDateEnd);
        map.put("workDateType", workDateType);
        map.put("whiteWorkFlag", whiteWorkFlag);
        map.put("blackWorkFlag", blackWorkFlag);
        map.put("peopleNum", people_num_xt.getText().toString());
        map.put("reqSex", sex_txt.getTag().toString());

        map.put("cityId", work_city_txt.getTag().toString());
        map.put("cityName", work_city_txt.getText().toString());
        // The ages are already strings, so they are sent as is, and are empty if no age was ever
        // chosen or loaded.
        map.put("reqAgeMin", reqAgeMin + "");
        map.put("reqAgeMax", reqAgeMax + "");

        map.put("postDuty", job_edit_txt.getText().toString());

        map.put("whiteWorkTimeStart", whiteWorkTimeStart);
        map.put("whiteWorkTimeEnd", whiteWorkTimeEnd);
        map.put("blackWorkTimeEnd", blackWorkTimeEnd);
        map.put("blackWorkTimeStart", blackWorkTimeStart);


        CommonGetDataDao.saveDataInfo
                (HttpNet.POST, "https://api.jobboard.example/position/new/savePosition.do",
                        map, new BaseCallBack() {
                            @Override
                            public void failed(Object object) {
                                isClick = false;
                                hideProgressDialog();
                                ToastDialog.showToast(context,
                                        "网络请求错误");
                            }

                            @Override
                            public void success(Object object) {
                                isClick = false;
                                hideProgressDialog();
                                // A raw "0" reply is treated as a busy network. Any other reply is
                                // parsed as JSON, and success means "code" equals the string "0".
                                if (!"0".equals(object.toString())) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(object
                                                .toString());
                                        if (jsonObject.getString("code")
                                                .equals("0")) {

                                            // After a successful save the work city text and id
                                            // are stored under settings 20 and 21, settings 17 and
                                            // 42 are set to "true", and the application's
                                            // update-position flag is raised.
                                            SettingsStore
                                                    .putSetting(context, 20,
                                                            work_city_txt.getText()
                                                                    .toString());
                                            SettingsStore.putSetting(context,
                                                    21,
                                                    work_city_txt.getTag().toString());
                                            WuerbaApplication.getInstance().setUpdatePos(
                                                    true);
                                            SettingsStore.putSetting(context,
                                                    17, "true");
                                            SettingsStore.putSetting(context,
                                                    42, "true");

                                            // Editing returns RESULT_OK to the caller. A new post
                                            // raises the company's post count by one, reads the
                                            // new posId and then either returns it or opens
                                            // ManagerPostActivity. Every successful path ends in
                                            // finish().
                                            if (type == 1) {
                                                showToastMsg("职位修改成功");
                                                setResult(RESULT_OK);
                                            } else {
                                                int count = config.getTotalPosCount();

                                                config.setTotalPosCount(count + 1);

                                                // posId has to be assigned before saveHistoryTask,
                                                // because that method reads the field rather than
                                                // taking a parameter.
                                                posId = jsonObject.getJSONObject("data")
                                                        .getString("posId");
                                                // 记录发布职位历史
                                                saveHistoryTask();
                                                showToastMsg(jsonObject.getString("msg"));

                                                if (from == 2) {
                                                    Intent newIntent = new Intent();
                                                    newIntent.putExtra("posId", posId);
                                                    setResult(100, newIntent);
                                                } else {
                                                    Intent intent = new Intent(context,
                                                            ManagerPostActivity.class);
                                                    intent.putExtra("posId", posId);
                                                    intent.putExtra("flag", 1);
                                                    intent.putExtra("from", 1);
                                                    startActivity(intent);
                                                }
                                            }

                                            finish();

                                        } else {
                                            // On a server-side error the message is shown and the
                                            // form stays open; isClick is already false, so the
                                            // user can try again.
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
        // Stored in the field dialog so the back-key paths and onDestroy can dismiss it; a new
        // call replaces the reference without dismissing the previous dialog.
        dialog = new ResumeToastDialog(
                context, "提示", msg, "再看看", "马上去");
        dialog.show();
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

            @Override
            public void doCancel() {
                // Type 0 opens ConmpanyNewDataActivity and type 1 opens NewBasicActivity; any
                // other type only dismisses. Every call in this activity passes 0.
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

        dialog.setCancelable(true);
    }

	private void showToastDialog(String msg) {

		// Kept in dialog2 so onDestroy can dismiss it; as with initDialog, the show is skipped
		// while finishing, but the listener is still attached.
		dialog2 = new ResumeToastDialog(
				context, "温馨提示", msg, "我知道了", true, 1);
		if (!isFinishing()){
			dialog2.show();
		}

		dialog2.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

			@Override
			public void doCancel() {
				// Only the cancel side of this single-button dialog dismisses it; doConfirm has no
				// effect.
				if (dialog2 != null)
					dialog2.dismiss();

			}

			@Override
			public void doConfirm() {

			}
		});

		dialog2.setCancelable(true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is matched by request code and needs RESULT_OK: 9 sets the city from a
		// CityEntity, 100 the category, 101 job_req_txt's text, and 1000 the schedule.
		if (requestCode == 9 && resultCode == RESULT_OK) {
			work_city_txt.setText(((CityEntity) data
					.getSerializableExtra("city")).getCityName());
			work_city_txt.setTag(((CityEntity) data
					.getSerializableExtra("city")).getCityId());
		} else if (requestCode == 100 && resultCode == RESULT_OK) {
			pos_cate_txt.setText(data.getStringExtra("name"));
			pos_cate_txt.setTag(data.getStringExtra("id"));
			jobsortId = data.getStringExtra("id");

			// The post name is filled from the category name only when it is empty or the literal
			// text "null", so a name the user typed is kept.
			if ("".equals(pos_name_txt.getText().toString())
					|| "null".equals(pos_name_txt.getText().toString())) {
				pos_name_txt.setText(data.getStringExtra("name"));
			}
			// A new category triggers a template fetch; for a new post its first template replaces
			// the duty text.
			getTemplate(pos_cate_txt.getTag().toString());
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			job_req_txt.setText(data.getStringExtra("name"));
		} else if (requestCode == 1000 && resultCode == RESULT_OK) {


			// The result has to carry every schedule extra, because workDateType, parttimeType and
			// both flags have equals called on them below.
			parttimeType = data.getStringExtra("parttimeType");
			workDateStart = data.getStringExtra("workDateStart");
			workDateEnd = data.getStringExtra("workDateEnd");
			workDateType = data.getStringExtra("workDateType");

			whiteWorkTimeStart = data.getStringExtra("whiteWorkTimeStart");
			whiteWorkTimeEnd = data.getStringExtra("whiteWorkTimeEnd");
			blackWorkTimeStart = data.getStringExtra("blackWorkTimeStart");
			blackWorkTimeEnd = data.getStringExtra("blackWorkTimeEnd");
			blackWorkFlag = data.getStringExtra("blackWorkFlag");
			whiteWorkFlag = data.getStringExtra("whiteWorkFlag");
			String dateType = "";
			// "2" maps to 工作日, "3" to 双休日, and any other value to 任意时间. For example, parttimeType
			// "2", workDateType "3", white flag "1" and night flag "0" give "长期兼职 双休日 白班 ".
			if (workDateType.equals("2")) {
				dateType = "工作日";
			} else if (workDateType.equals("3")) {
				dateType = "双休日";
			} else {
				dateType = "任意时间";
			}
			String parttimeTypeName = "";
			if (parttimeType.equals("2")) {
				parttimeTypeName = "长期兼职";
			} else {
				parttimeTypeName = "短期兼职";
			}
			StringBuilder other = new StringBuilder();
			if (whiteWorkFlag.equals("1")) {
				other.append("白班" + " ");
			}
			if (blackWorkFlag.equals("1")) {
				other.append("夜班" + " ");
			}
			time_xt.setText(parttimeTypeName + " " + dateType + " "
					+ other.toString());

		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; a notice dialog that is still showing is then
		// dismissed and the activity finished.
		super.onBackPressed();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            UpdatePartTimePosActivity.this.finish();
        }

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pos_cate_view:

			// The category picker is opened with from 1 and reports back under request code 100.
			Intent postIntent = new Intent(context,
					PartPoscateActivity.class);
			postIntent.putExtra("from", 1);
			this.startActivityForResult(postIntent, 100);

			break;
		case R.id.time_view:
			Intent timeIntent = new Intent(context,
					PartTimeSelectActivity.class);
			// When editing, the picker gets entity; for a new post it gets the current schedule
			// fields one by one. Either way the result arrives under request 1000.
			timeIntent.putExtra("type", type);
			if (type != 0) {
				timeIntent.putExtra("entity", entity);
			} else {

				timeIntent.putExtra("whiteWorkFlag", whiteWorkFlag);
				timeIntent.putExtra("blackWorkFlag", blackWorkFlag);
				timeIntent.putExtra("whiteWorkTimeStart", whiteWorkTimeStart);
				timeIntent.putExtra("whiteWorkTimeEnd", whiteWorkTimeEnd);
				timeIntent.putExtra("blackWorkTimeEnd", blackWorkTimeEnd);
				timeIntent.putExtra("blackWorkTimeStart", blackWorkTimeStart);

				timeIntent.putExtra("workDateType", workDateType);
				timeIntent.putExtra("workDateEnd", workDateEnd);
				timeIntent.putExtra("workDateStart", workDateStart);
				timeIntent.putExtra("parttimeType", parttimeType);
			}
			this.startActivityForResult(timeIntent, 1000);
			break;
		case R.id.work_city_view:
			getCity();
			break;
		case R.id.job_req_txt:

			// Each tap shows the next template and wraps to the first. With 3 templates and
			// click_num 0, taps show indexes 1, 2, then 0.
			if (list.size() == 0) {
				return;
			}
			click_num++;
			if (click_num < list.size()) {
				job_edit_txt.setText(list.get(click_num));
			} else {
				click_num = 0;
				job_edit_txt.setText(list.get(click_num));
			}
			break;
		case R.id.comm_top_bar_left_btn:
			// Opened with from 1, the top-bar back button opens CompanyMainActivity before
			// finishing; otherwise it just finishes.
			if (from == 1) {
				startActivity(new Intent(context, CompanyMainActivity.class));
				UpdatePartTimePosActivity.this.finish();

			} else {
				finish();
			}
			break;
		case R.id.salary_settlement_view:
			// A new BottomView replaces the field each time, so onDestroy dismisses only the most
			// recent one; it receives the current text and the target TextView.
			bottomView = new BottomView(context,
					BottomView.salary_settlement,
					BottomView.salary_settlement_value, "选择结算方式",
					salary_settlement_txt.getText().toString(),
					salary_settlement_txt);

			bottomView.show();

			break;
		case R.id.age_view:

			toSelectAge();

			break;
		case R.id.save:
			// The category check comes before the isClick check, so an empty category always shows
			// its prompt, even while a save is running.
			if ("".equals(pos_cate_txt.getText().toString())) {
				showToastMsg("请选择职位类别");
				return;
			}

            if (isClick)
                return;

			saveData();

			break;
		case R.id.sex_view:

			bottomView = new BottomView(context,
					BottomView.sex2, BottomView.sex_value2,
					"选择性别", sex_txt.getText().toString(), sex_txt);

			bottomView.show();

			break;
		case R.id.salary_type_txt:

			bottomView = new BottomView(context,
					BottomView.salary2, BottomView.salary_value2,
					"选择单位", salary_type_txt.getText().toString(), salary_type_txt);

			bottomView.show();

			break;
		case R.id.clear_btn2:
			job_edit_txt.setText("");
			break;
		}
	}

    @Override
	protected void onDestroy() {
		// Dismisses every popup and dialog that is still held and clears the field, so no window
		// outlives the activity.
		super.onDestroy();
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
		EventBus.getDefault().unregister(this);
        if (postCatePopupWindow != null) {
            postCatePopupWindow.dismiss();
            postCatePopupWindow = null;
        }

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key dismisses a showing notice dialog, then navigates like the top-bar back
		// button, and returns true so the default key handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                UpdatePartTimePosActivity.this.finish();
            }

			if (from == 1) {

				startActivity(new Intent(context, CompanyMainActivity.class));
				UpdatePartTimePosActivity.this.finish();

			} else {
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 记录发布职位历史
	 */
	public void saveHistoryTask() {
		// Records the publish in the post history, using the posId that the save response set;
		// results and failures are ignored.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("bossId", SettingsStore.getSetting(context, 2));
		map.put("posId", posId);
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

    /**
     * 年龄选择
     */
    private void toSelectAge() {
        // Both wheels list ages 16 to 55 (40 items), so position i stands for age 16 + i, for
        // example position 2 is age 18.
        List<PickerItem> start_list = new ArrayList<>();
        for (int i = 16; i < 56; i++) {
            PickerItem pickerItem = new PickerItem();
            pickerItem.setValue(i + "");
            start_list.add(pickerItem);
        }
        final List<PickerItem> end_list = new ArrayList<>();
        for (int i = 16; i < 56; i++) {
            PickerItem pickerItem = new PickerItem();
            pickerItem.setValue(i + "");
            end_list.add(pickerItem);
        }

        // The two-wheel layout is inflated without a parent and wrapped in a new BottomView that
        // replaces the field.
        final View popupView = LayoutInflater.from(this).inflate(
                R.layout.bottom_two_picker_view, null);

        bottomView = new BottomView(this, popupView);
        TextView textView = (TextView) bottomView.getView().findViewById(
                R.id.dialog_title_text);
        textView.setText("选择年龄");

        bottomView.getView().findViewById(R.id.close)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        bottomView.dismiss();

                    }
                });

        // The current ages are looked up as strings. For example, reqAgeMin "18" gives low_index
        // 2; an empty or out-of-range age leaves the previous index, initially 0, which is age 16.
        for (int i = 0; i < start_list.size(); i++) {
            if (start_list.get(i).getValue().equals(reqAgeMin + "")) {
                low_index = i;
                break;
            }
        }

        for (int i = 0; i < end_list.size(); i++) {
            if (end_list.get(i).getValue().equals(reqAgeMax + "")) {
                high_index = i;
                break;
            }
        }

        final WheelPicker low_txt = (WheelPicker) bottomView.getView().findViewById(
                R.id.picker_lf);
        low_txt.setData(start_list);
        final WheelPicker high_txt = (WheelPicker) bottomView.getView().findViewById(
                R.id.picker_rt);
        high_txt.setData(end_list);

        // Choosing a minimum moves the maximum wheel to the same position and sets maxAgeItem to
        // the same age, so both are equal until the right wheel is turned.
        low_txt.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                minAgeItem = (PickerItem) data;
                high_txt.setSelectedItemPosition(position);
                maxAgeItem = end_list.get(position);
            }
        });

        high_txt.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                maxAgeItem = (PickerItem) data;
            }
        });

        // The preselected values are held in minAgeItem and maxAgeItem. reqAgeMin and reqAgeMax
        // change only on save, together with age_txt, so closing the picker changes neither.
        minAgeItem = start_list.get(low_index);
        maxAgeItem = end_list.get(high_index);

        // The preselection is posted 500 ms later on the current thread's looper rather than
        // applied at once; minAgeItem and maxAgeItem already hold those values.
        new Handler().postDelayed(new Runnable() {  //使用handler的postDelayed实现延时线程 。
            public void run() {
                low_txt.setSelectedItemPosition(low_index);
                high_txt.setSelectedItemPosition(high_index);
            }
        }, 500);

        bottomView.getView().findViewById(R.id.save)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Equal ages are accepted; a maximum below the minimum, for example 30
                        // then 20, shows an error and keeps the picker open.
                        if (minAgeItem.getValue() == null
                                || maxAgeItem.getValue() == null) {
                            ToastDialog.showToast(context, "年龄选择失败");
                            return;
                        }

                        // parseInt cannot fail here, because every item value was built from an
                        // integer between 16 and 55.
                        if (Integer.parseInt(maxAgeItem.getValue()) < Integer
                                .parseInt(minAgeItem.getValue())) {
                            ToastDialog.showToast(context, "年龄区间错误");

                            return;
                        }
                        reqAgeMin = minAgeItem.getValue();
                        reqAgeMax = maxAgeItem.getValue();
                        age_txt.setText(reqAgeMin + "岁 - " + reqAgeMax + "岁");
                        bottomView.dismiss();
                    }
                });
        bottomView.show();
    }

    /**
     * 完善公司信息提示
     *
     * @param type 0 行业，1 地区
     */
    private void showNotice(int type) {
        // Type 0 names 行业, type 1 names 地区, and any other type names 相关 in the message. The cancel
        // handler opens NewBasicActivity, the confirm handler dismisses and finishes, and the
        // dialog cannot be cancelled with the back key.
        String info = type == 0 ? "行业" : type == 1 ? "地区" : "相关";
        dialog = new ResumeToastDialog(
                context, "提示", "请尽快完善公司" + info + "信息哦", "再看看", "马上去");
        dialog.show();
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

            @Override
            public void doCancel() {
                startActivity(new Intent(context,
                        NewBasicActivity.class));
                dialog.dismiss();
            }

            @Override
            public void doConfirm() {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setCancelable(false);
    }

}
