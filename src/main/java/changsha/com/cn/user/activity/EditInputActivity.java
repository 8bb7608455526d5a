/*
 * Single-field text editor screen. The caller's intent picks one of two input layouts, a maximum
 * length, a starting value and, for some modes, a server field key and a flag. Types 0 and 2 hand
 * the trimmed text back to the caller as the "name" result extra. Types 1 and 3 post it to the
 * resume update endpoint under the given key and, on a code "0" reply, copy it into the UserConfig
 * singleton field chosen by flag. Edited text survives recreation through the "eidt" bundle entry,
 * whose field is chosen by type, and two watchers keep the remaining-character counters in step
 * with each field.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.NameChecker;
import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInputActivity extends BaseActivity implements View.OnClickListener {
	private TextView comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text, save, text_num, max;
	private EditText resume_name, resume_name2;
	private ImageView clear1, clear_btn2;
	private Context context;
	private UserConfig user;
	private View name_lay1, name_lay2;
	/**
	 * Types 0 and 1 use resume_name inside name_lay1, and types 2 and 3 use resume_name2 inside
	 * name_lay2; even types return a result, odd types save to the server.
	 */
	private int type = 0;
	/**
	 * key is read from the intent only for types 1 and 3 and becomes the request parameter name in
	 * saveUserData; value is the starting text, compared on save to detect an unchanged edit.
	 */
	private String key = "", value = "";
	private String mid_txt = "";
	/**
	 * flag picks the UserConfig field saveUserData updates after success (2 to 5 are handled); 5
	 * also requires '@' in type 1, and 2 swaps the hint in type 3.
	 */
	private int flag = 0;
	private int max_num;
	/**
	 * A value of 1 turns on the name-format check at the top of saveAction.
	 */
	private int input = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_resume_name_ui);
		user = UserConfig.getInstance();
		context = this;
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
		// Saved text is applied after initData, so it replaces the intent's starting value, and
		// the saved type replaces the intent's type.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type", 0);
			switch (type) {
			case 0:
			case 1:
				if (resume_name != null) {
					resume_name.setText(savedInstanceState.getString("eidt"));
				}
				break;
			case 2:
			case 3:
				if (resume_name2 != null) {
					resume_name2.setText(savedInstanceState.getString("eidt"));
				}
				break;
			default:
				break;
			}
		}
	}

	private void initData() {
		// Any exception, for example a missing "value" extra making value.length() throw, is
		// caught silently and leaves the remaining setup steps undone.
		try {
			type = getIntent().getIntExtra("type", 0);
			mid_txt = getIntent().getStringExtra("mid_txt");
			comm_top_bar_mid_text.setText(mid_txt);
			max_num = getIntent().getIntExtra("max", 0);
			input = getIntent().getIntExtra("input", 0);
			value = getIntent().getStringExtra("value");

			// Both counters start from the same remaining count, e.g. max 20 and value "abc" give
			// 17; after that watcher updates only max and watcher2 only text_num.
			int num = max_num - value.length();
			text_num.setText(num + "");
			max.setText(num + "");
			switch (type) {
			case 0:
				// LengthFilter caps the field at max_num characters, so typing cannot push the
				// remaining count below zero.
				resume_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
				resume_name.setText(value);
				name_lay1.setVisibility(View.VISIBLE);
				name_lay2.setVisibility(View.GONE);
				break;
			case 1:
				resume_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
				resume_name.setText(value);
				name_lay1.setVisibility(View.VISIBLE);
				name_lay2.setVisibility(View.GONE);
				key = getIntent().getStringExtra("key");
				flag = getIntent().getIntExtra("flag", 0);
				break;
			case 2:
				resume_name2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
				resume_name2.setText(value);
				name_lay1.setVisibility(View.GONE);
				name_lay2.setVisibility(View.VISIBLE);
				flag = getIntent().getIntExtra("flag", 0);
				break;
			case 3:
				resume_name2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_num) });
				resume_name2.setText(value);
				name_lay1.setVisibility(View.GONE);
				name_lay2.setVisibility(View.VISIBLE);
				key = getIntent().getStringExtra("key");
				flag = getIntent().getIntExtra("flag", 0);
				// Only flag 2 changes the hint; other flags keep the layout's hint.
				if (flag == 2) {
					resume_name2.setHint("请填写我的优势");
				}
				break;
			}
		} catch (Exception e) {

		}
	}

	private void initView() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(this);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);

		resume_name = (EditText) findViewById(R.id.resume_name);
		resume_name2 = (EditText) findViewById(R.id.resume_name2);
		text_num = (TextView) findViewById(R.id.text_num);
		max = (TextView) findViewById(R.id.max);
		// Both watchers are attached whatever the type; only the visible field is normally edited.
		resume_name.addTextChangedListener(watcher);
		resume_name2.addTextChangedListener(watcher2);
		clear1 = (ImageView) findViewById(R.id.clear_btn);
		clear1.setOnClickListener(this);
		clear_btn2 = (ImageView) findViewById(R.id.clear_btn2);
		clear_btn2.setOnClickListener(this);

		name_lay1 = findViewById(R.id.name_lay1);
		name_lay2 = findViewById(R.id.name_lay2);
	}

	/**
	 * Recomputes max_num minus the current length of resume_name on every change, so clearing with
	 * clear_btn resets the counter to max_num.
	 */
	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int n = resume_name.getText().toString().length();

			max.setText((max_num - n) + "");
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Same rule as watcher, but for resume_name2 and written into text_num.
	 */
	private TextWatcher watcher2 = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int n = resume_name2.getText().toString().length();

			text_num.setText((max_num - n) + "");
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resume_name.removeTextChangedListener(watcher);
		resume_name2.removeTextChangedListener(watcher2);
	}

	/**
	 * type is saved with the text so a restore knows which field the "eidt" entry belongs to.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("type", type);
		switch (type) {
		case 0:
		case 1:
			outState.putString("eidt", resume_name.getText().toString());
			break;
		case 2:
		case 3:
			outState.putString("eidt", resume_name2.getText().toString());
			break;
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so the saved text is applied to the matching field a second time;
		// unknown types are ignored.
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			int restoredType = savedInstanceState.getInt("type", 0);
			switch (restoredType) {
			case 0:
			case 1:
				if (resume_name != null) {
					resume_name.setText(savedInstanceState.getString("eidt"));
				}
				break;
			case 2:
			case 3:
				if (resume_name2 != null) {
					resume_name2.setText(savedInstanceState.getString("eidt"));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.save:
			saveAction();
			break;
		case R.id.clear_btn:
			resume_name.setText("");
			break;
		case R.id.clear_btn2:
			resume_name2.setText("");
			break;
		}
	}

	private void saveAction() {
		// The NameChecker test on resume_name's trimmed text runs before the type switch, so a
		// failure blocks saving for every type.
		if (input == 1) {// 判断姓名输入合法性
			String name=resume_name.getText().toString().trim();
			if (!NameChecker.isValidName(name)) {
				showToastMsg(
						"对不起，您输入的姓名格式有误");
				return;	
			}
		}
		switch (type) {
		case 0:
			// Text that is empty after trimming is rejected with a toast prefixed by the screen
			// title.
			if ("".equals(resume_name.getText().toString().trim())) {
				showToastMsg(mid_txt + "不能为空");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("name", resume_name.getText().toString().trim());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case 1:
			if ("".equals(resume_name.getText().toString().trim())) {
				showToastMsg(mid_txt + "不能为空");
				return;
			}
			// For email only the untrimmed text is checked, and only for containing '@'.
			if (flag == 5) {// 保存邮箱
				if (!resume_name.getText().toString().contains("@")) {
					showToastMsg("邮箱格式不正确");
					return;
				}
			}
			// An unchanged value finishes without a request and without setResult, so the caller
			// receives RESULT_CANCELED.
			if (value.equals(resume_name.getText().toString().trim())) {
				finish();
			} else {
				saveUserData(resume_name.getText().toString().trim());
			}
			break;
		case 2:
			if ("".equals(resume_name2.getText().toString().trim())) {
				showToastMsg(mid_txt + "不能为空");
				return;
			}
			Intent intent2 = new Intent();
			intent2.putExtra("name", resume_name2.getText().toString().trim());
			setResult(Activity.RESULT_OK, intent2);
			finish();
			break;
		case 3:
			if ("".equals(resume_name2.getText().toString().trim())) {
				showToastMsg(mid_txt + "不能为空");
				return;
			}
			if (value.equals(resume_name2.getText().toString().trim())) {
				finish();
			} else {
				saveUserData(resume_name2.getText().toString().trim());
			}
			break;
		}
	}

	/**
	 * Sends the user id from setting 2 plus key mapped to content; content is final so the
	 * callback caches exactly the text that was sent.
	 */
	private void saveUserData(final String content) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", SettingsStore.getSetting(context, 2));
		map.put(key, content);
		CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.service.example/resume/updateMyResume.do", map, new BaseCallBack() {
			@Override
			public void success(Object content2) {
				// A success payload of "0" from the DAO counts as failure; otherwise the JSON
				// "code" "0" means saved, and any other code shows the server's "msg".
				if (!"0".equals(content2.toString())) {
					try {
						JSONObject obj = new JSONObject(content2 + "");
						String states = obj.getString("code");
						if (states.equals("0")) {
							// Flags outside 2 to 5 still report success and return the result, but
							// update no cached field.
							switch (flag) {
							case 2:// 优势
								user.highLightDes = content;
								break;
							case 3:// 姓名
								user.name = content;
								SettingsStore.putSetting(context, 10, content);
								break;
							case 4:// 微信
								user.weixin = content;
								SettingsStore.putSetting(context, 19, content);
								break;
							case 5:// 邮箱
								user.email = content;
								break;
							}
							showToastMsg("修改成功");
							// The saved text is returned as the "name" extra, the same as types 0
							// and 2.
							Intent intent = new Intent();
							intent.putExtra("name", content);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
					}
				}else{
					ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
				}
			}

			@Override
			public void failed(Object content) {
				ToastDialog.showToast(context, "网络访问错误");
			}
		});
	}
}
