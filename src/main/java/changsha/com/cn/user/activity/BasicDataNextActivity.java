/*
 * Runs a three-step profile completion wizard on one screen by toggling sections, with the int
 * flag recording the current step. Step 0 saves education (saveEduTask), step 2 saves the "my
 * strengths" text (saveUserData), and step 1 saves a project (saveprogTask). nextBtn1 validates
 * and saves the step shown, and each successful save reveals the next section. A successful
 * project save opens NewUserMainAcivity and closes this screen. Back and the left bar button are
 * blocked during steps 0 and 2. jump1, shown from step 1, skips straight to the main screen.
 * Project description and duty are typed in EditInputActivity and come back through
 * onActivityResult.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicDataNextActivity extends BaseActivity implements View.OnClickListener {
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			text_num.setText("" + editNess.getText().toString().length());
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private Context mContext;
	private TextView tvMidText;
	private EditText school_name;
	private EditText major_name;
	private LinearLayout edu_background_lay;
	private LinearLayout start_end_time_lay;
	private TextView edu_background;
	private TextView start_end_time;
	private BottomView bottomView;
	private String start_time = "";
	private String end_time = "";
	private TextView nextBtn1;
	private TextView jump1;
	/**
	 * Wizard step, advanced only by successful saves: 0 (education) becomes 2 in saveEduTask, and
	 * 2 (strengths) becomes 1 in saveUserData. Step 1 is the final project step, so the values do
	 * not follow display order.
	 */
	private int flag = 0;
	private EditText pro_name;
	private LinearLayout pro_time_lay;
	private TextView pro_time;
	private LinearLayout pro_description_lay;
	private TextView pro_description;
	private LinearLayout pro_duty_lay;
	private TextView pro_duty;
	private String pro_start_time = "";
	private String pro_end_time = "";
	private View pro_view;
	private EditText editNess;
	private TextView text_num;
	private View layoutGoodness;
	private View edu_view;
	private String tag = "saveEduDataInfo";
	/**
	 * Cleared while the education request is in flight; nextBtn1 returns early until a callback
	 * sets it back to true.
	 */
	private boolean flag1 = true;
	private String tag1 = "saveProgDataInfo";
	/**
	 * In-flight guard shared by the strengths save and the project save; each clears it before its
	 * request and restores it in both callbacks.
	 */
	private boolean flag2 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_data_next_ui);
		mContext = this;
		initView();
	}

	private void initView() {
		tvMidText = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		tvMidText.setText("资料补充");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);

		school_name = (EditText) findViewById(R.id.school_name);
		major_name = (EditText) findViewById(R.id.major_name);
		edu_background_lay = (LinearLayout) findViewById(R.id.edu_background_lay);
		edu_background_lay.setOnClickListener(this);
		edu_background = (TextView) findViewById(R.id.edu_background);
		start_end_time_lay = (LinearLayout) findViewById(R.id.start_end_time_lay);
		start_end_time_lay.setOnClickListener(this);
		start_end_time = (TextView) findViewById(R.id.start_end_time);
		nextBtn1 = (TextView) findViewById(R.id.nextBtn1);
		nextBtn1.setOnClickListener(this);
		jump1 = (TextView) findViewById(R.id.jump1);
		jump1.setOnClickListener(this);
		edu_view = findViewById(R.id.edu_view);

		pro_name = (EditText) findViewById(R.id.pro_name);
		pro_time_lay = (LinearLayout) findViewById(R.id.pro_time_lay);
		pro_time_lay.setOnClickListener(this);
		pro_time = (TextView) findViewById(R.id.pro_time);
		pro_description_lay = (LinearLayout) findViewById(R.id.pro_description_lay);
		pro_description_lay.setOnClickListener(this);
		pro_description = (TextView) findViewById(R.id.pro_description);
		pro_duty_lay = (LinearLayout) findViewById(R.id.pro_duty_lay);
		pro_duty_lay.setOnClickListener(this);
		pro_duty = (TextView) findViewById(R.id.pro_duty);
		pro_view = findViewById(R.id.pro_view);
		layoutGoodness = findViewById(R.id.layout_goodness);
		editNess = (EditText) findViewById(R.id.edit_goodness);
		text_num = (TextView) findViewById(R.id.text_num);
		editNess.addTextChangedListener(watcher);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		editNess.removeTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_end_time_lay:
			String startTime2 = start_end_time.getText().toString();
			// Text already shown as "X-Y" is split on '-' to preload the picker with X as start
			// and Y as end; with empty text the previous start_time and end_time are reused.
			if (!"".equals(startTime2)) {
				start_time = startTime2.split("-")[0];
				end_time = startTime2.split("-")[1];
			}
			bottomView = new BottomView(this, start_time, end_time, start_end_time);
			bottomView.show();
			break;
		case R.id.edu_background_lay:
			// The degree picker gets the current label so it opens on the existing choice and
			// writes the result back into edu_background.
			bottomView = new BottomView(this, BottomView.degree, BottomView.degree_value, getString(R.string.edu_background),
					edu_background.getText().toString(), edu_background);
			bottomView.show();
			break;
		case R.id.comm_top_bar_left_btn:
			// Leaving is allowed only on step 1; on steps 0 and 2 a toast names the section still
			// to be filled and the screen stays.
			if (flag == 0) {
				showToastMsg("请先填写教育经历");
			} else if (flag == 2) {
				showToastMsg("请先填写我的优势");
			} else {
				startActivity(new Intent(this, NewUserMainAcivity.class));
				finish();
			}
			break;
		case R.id.jump1:
			startActivity(new Intent(this, NewUserMainAcivity.class));
			finish();
			break;
		case R.id.nextBtn1:
			if(flag == 0){
				if ("".equals(school_name.getText().toString())) {
					showToastMsg("请填写学校名称");
					return;
				}
				if ("".equals(edu_background.getText().toString())) {
					showToastMsg("请选择学历");
					return;
				}
				if ("".equals(start_end_time.getText().toString())) {
					showToastMsg("请选择起止时间");
					return;
				}
				// Checked after validation, so while a save is pending a second tap still shows
				// validation toasts but sends nothing.
				if(!flag1){
					return;
				}
				saveEduTask();
			}else if(flag == 1){
				if ("".equals(pro_name.getText().toString())) {
					showToastMsg("请填写项目名称");
					return;
				}
				if ("".equals(pro_time.getText().toString())) {
					showToastMsg("请选择起止时间");
					return;
				}
				if ("".equals(pro_description.getText().toString())) {
					showToastMsg("请填写项目描述");
					return;
				}
				if ("".equals(pro_duty.getText().toString())) {
					showToastMsg("请填写项目职责");
					return;
				}
				if(!flag2){
					return;
				}
				saveprogTask();
			}else{
				// The strengths text must be non-empty and at least 20 characters long, e.g. 19
				// characters is rejected and 20 is accepted.
				if(TextUtils.isEmpty(editNess.getText().toString())){
					showToastMsg("请填写我的优势");
					return;
				}
				if(editNess.getText().toString().length() < 20){
					showToastMsg("我的优势长度不能小于20");
					return;
				}
				if(!flag2){
					return;
				}
				saveUserData(editNess.getText().toString());
			}
			break;
		case R.id.pro_time_lay://项目时间
			String startTime = pro_time.getText().toString();
			if (!"".equals(startTime)) {
				pro_start_time = startTime.split("-")[0];
				pro_end_time = startTime.split("-")[1];
			}
			new BottomView(this, pro_start_time, pro_end_time, pro_time).show();
			break;
		case R.id.pro_description_lay://项目描述
			// Request code 101 routes the result to the description and 102 to the duty; both
			// editors are opened with a 500-character max and type 2.
			Intent intent = new Intent(this, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.pls_input_pro_des));
			intent.putExtra("value", pro_description.getText().toString());
			intent.putExtra("max", 500);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 101);
			break;
		case R.id.pro_duty_lay://项目职务
			Intent intent1 = new Intent(this, EditInputActivity.class);
			intent1.putExtra("mid_txt", getString(R.string.pls_input_pro_duty));
			intent1.putExtra("value", pro_duty.getText().toString());
			intent1.putExtra("max", 500);
			intent1.putExtra("type", 2);
			startActivityForResult(intent1, 102);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edited text comes back under the extra "name"; a cancelled edit leaves the current
		// value unchanged.
		if (101 == requestCode && RESULT_OK == resultCode) {
			pro_description.setText(data.getStringExtra("name"));
		} else if (102 == requestCode && RESULT_OK == resultCode) {
			pro_duty.setText(data.getStringExtra("name"));

		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key on its down event with the same step rules as the left bar button,
		// so the system never finishes the activity directly here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (flag == 0) {
				showToastMsg("请先填写教育经历");
			} else if (flag == 2) {
				showToastMsg("请先填写我的优势");
			} else {
				startActivity(new Intent(this, NewUserMainAcivity.class));
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void saveEduTask() {
		showProgressDialog(mContext, "保存中..");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SettingsStore.getSetting(mContext, 2));
		param.put("schoolName", school_name.getText().toString());
		param.put("subjectName", major_name.getText().toString());
		// The degree id comes from the tag on edu_background, so a degree must have been picked
		// through the picker to supply it before saving.
		param.put("degreeId", edu_background.getTag().toString());
		param.put("degreeName", edu_background.getText().toString());
		String startTime = start_end_time.getText().toString();
		// The guard is cleared before the request is issued and is restored in both success and
		// failed.
		flag1 = false;
		if (!"".equals(startTime)) {
			start_time = startTime.split("-")[0];
			end_time = startTime.split("-")[1];
		}
		param.put("startTime", start_time);
		param.put("endTime", end_time);
		CommonGetDataDao.saveTagDataInfo(HttpNet.POST, "http://boss.server.example/education/saveEducation.do", param, tag,
				new BaseCallBack() {
			@Override
			public void success(Object response) {
				flag1 = true;
				hideProgressDialog();
				final String resultData = response.toString();
				// The education save and the project save use the same response convention: a bare
				// "0" means a busy network, JSON code "0" means saved, and any other code shows
				// msg.
				if (!"0".equals(resultData)) {
					try {
						JSONObject json = new JSONObject(resultData);
						if (json.getString("code").equals("0")) {
							showToastMsg("保存成功");
							// The strengths section replaces the education one and the step
							// becomes 2, so the next tap on nextBtn1 goes to saveUserData.
							layoutGoodness.setVisibility(View.VISIBLE);
							edu_view.setVisibility(View.GONE);
							flag = 2;
						} else {
							showToastMsg(json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, "数据异常");
					}
				} else {
					ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
				}
			}
			@Override
			public void failed(Object response) {
				flag1 = true;
				hideProgressDialog();
				ToastDialog.showToast(mContext, "网络请求错误");
			}
		});
	}

	public void saveprogTask() {
		showProgressDialog(mContext, "正在保存...");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SettingsStore.getSetting(mContext, 2));
		param.put("projectName", pro_name.getText().toString());
		param.put("projectDes", pro_description.getText().toString());
		param.put("dutyDes", pro_duty.getText().toString());
		String startTime = pro_time.getText().toString();
		if (!"".equals(startTime)) {
			pro_start_time = startTime.split("-")[0];
			pro_end_time = startTime.split("-")[1];
		}
		param.put("startTime", pro_start_time);
		param.put("endTime", pro_end_time);
		flag2 = false;
		CommonGetDataDao.saveTagDataInfo(HttpNet.POST, "http://boss.server.example/project/saveMyProject.do", param,
				tag1, new BaseCallBack() {
			@Override
			public void success(Object response) {
				hideProgressDialog();
				flag2 = true;
				final String resultData = response.toString();
				if (!"0".equals(resultData)) {
					try {
						JSONObject json = new JSONObject(resultData);
						if (json.getString("code").equals("0")) {
							ToastDialog.showToast(mContext, "保存成功");
							// The project step is the last one, so a saved project leaves the
							// wizard for the main screen.
							startActivity(new Intent(mContext, NewUserMainAcivity.class));
							finish();
						} else {
							showToastMsg(json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, "数据异常");
					}
				} else {
					ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
				}
			}
			@Override
			public void failed(Object response) {
				hideProgressDialog();
				flag2 = true;
			}
		});
	}
	private void saveUserData(String goodNess) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SettingsStore.getSetting(mContext, 2));
		param.put("highLightDes", goodNess);
		// This save shows no progress dialog, so the flag2 guard alone keeps repeated taps from
		// sending duplicates.
		flag2 = false;
		CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://boss.server.example/resume/updateMyResume.do", param,
				new BaseCallBack() {
			@Override
			public void success(Object response) {
				flag2 = true;
				final String resultData = response.toString();
				if (!"0".equals(resultData)) {
					try {
						JSONObject json = new JSONObject(resultData);
						if (json.getString("code").equals("0")) {
							// Switches to the project section, moves to step 1 (which unlocks back
							// navigation), and reveals jump1 so the project step can be skipped.
							pro_view.setVisibility(View.VISIBLE);
							layoutGoodness.setVisibility(View.GONE);
							flag = 1;
							jump1.setVisibility(View.VISIBLE);
						} else {
							showToastMsg(json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, "数据异常");
					}
				}
			}
			@Override
			public void failed(Object response) {
				// Only the guard is reset on failure; the screen stays on the strengths step with
				// no message.
				flag2 = true;
			}
		});
	}
}
