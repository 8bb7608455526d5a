/*
 * Edits one text field, with behavior chosen by the "type" extra. Types 0 and 2 only return the
 * trimmed text as the "name" result. Types 1 and 3 validate it, post it under the parameter name
 * given by "key", then update the CompanyConfig field that "flag" selects. Types 0 and 1 use
 * resume_name and the max counter; types 2 and 3 use resume_name2 and text_num. onCreate runs
 * initView, then initData, then restores any text saved by onSaveInstanceState under "eidt", and
 * onRestoreInstanceState applies the same text again.
 */
package changsha.com.cn.company;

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
import changsha.com.cn.user.entity.CompanyConfig;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 姓名，公司地址修改页面
 */
public class EditInputActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText resume_name, resume_name2;
	private TextView save, text_num, max;
	private ImageView clear1, clear_btn2;

	private TextView comm_top_bar_mid_text;
	private CompanyConfig config;
	private int type = 0;
	private Context context;
	private String key = "";
	private String value = "";
	private String mid_txt = "";
	private int flag = 0;
	private View name_lay1, name_lay2;
	private int hint = 0;
	
	
	private int max_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_resume_name_ui);
		config = CompanyConfig.getInstance();
		context = this;
		initView();
		
		/**
		 * 初始化数据
		 */
		initData();
		


		// Restoring after initData matters because initData's setText(value) would otherwise
		// overwrite the user's unsaved edit. The saved type also replaces the one read from the
		// intent.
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
		try {
			type = getIntent().getIntExtra("type", 0);
			mid_txt = getIntent().getStringExtra("mid_txt");

			comm_top_bar_mid_text.setText(mid_txt);
			
			max_num = getIntent().getIntExtra("max", 0);
			value = getIntent().getStringExtra("value");
			// For example, max 50 with a 12-character value starts both counters at 38; the catch
			// skips the rest if value is null.
			int max_txt =max_num - value.length();
			text_num.setText(max_txt + "");
			max.setText(max_txt + "");
			
			// Types 0 and 1 set up the same input, but only type 1 reads key and flag, since only
			// it sends a request. Type 2 may change the hint, and type 3 reads key and flag. Other
			// types set neither layout's visibility.
			switch (type) {
			case 0:
				// The filter is set before setText, so the prefilled value is also limited to
				// max_num characters.
				resume_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_num)});
				resume_name.setText(value);
				name_lay1.setVisibility(View.VISIBLE);
				name_lay2.setVisibility(View.GONE);
				break;
			case 1:
				resume_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_num)});
				resume_name.setText(value);
				name_lay1.setVisibility(View.VISIBLE);
				name_lay2.setVisibility(View.GONE);
				key = getIntent().getStringExtra("key");
				flag = getIntent().getIntExtra("flag", 0);
				break;
			case 2:
			case 3:
				resume_name2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_num)});
				resume_name2.setText(value);
				name_lay1.setVisibility(View.GONE);
				name_lay2.setVisibility(View.VISIBLE);
				if (type == 2) {
					hint = getIntent().getIntExtra("hint", 0);
					// Any non-zero "hint" extra swaps in the position-description hint string; 0
					// or a missing extra keeps the layout's hint.
					if (hint != 0) {
						resume_name2.setHint(getResources().getString(R.string.pos_desc_hint));
					}
				}else {
					key = getIntent().getStringExtra("key");
					flag = getIntent().getIntExtra("flag", 0);
				}
				break;
			default:
				break;
			}
			
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Recounts resume_name2 on every change and shows max_num minus its length in text_num.
	 */
	private TextWatcher watcher2 = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
					
			String temp = resume_name2.getText().toString();
			int size = temp.length();
			text_num.setText((max_num - size) + "");
		
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * Recounts resume_name on every change and shows max_num minus its length in max.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
					
			String temp = resume_name.getText().toString();
			int size = (temp).length();
			max.setText((max_num - size) + "");
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private void initView() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(this);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		resume_name = (EditText) findViewById(R.id.resume_name);
		resume_name2 = (EditText) findViewById(R.id.resume_name2);
		text_num = (TextView) findViewById(R.id.text_num);
		max = (TextView) findViewById(R.id.max);
		resume_name.addTextChangedListener(watcher);
		resume_name2.addTextChangedListener(watcher2);
		clear1 = (ImageView) findViewById(R.id.clear_btn);
		clear1.setOnClickListener(this);
		clear_btn2 = (ImageView) findViewById(R.id.clear_btn2);
		clear_btn2.setOnClickListener(this);
		name_lay1 = findViewById(R.id.name_lay1);
		name_lay2 = findViewById(R.id.name_lay2);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// There is no default case, so save does nothing for a type outside 0 to 3.
			switch (type) {
			case 0:
				if ("".equals(resume_name.getText().toString().trim())) {
					showToastMsg(mid_txt + "不能为空");
					return;
				}
				// Type 0 sends no request; the caller receives the trimmed text and handles it.
				Intent intents = new Intent();
				intents.putExtra("name", resume_name.getText().toString().trim());
				setResult(RESULT_OK, intents);
				finish();
				break;
			case 1:
				if ("".equals(resume_name.getText().toString().trim())) {
					showToastMsg(mid_txt + "不能为空");
					return;
				}
				// For flag 9, the email field, the only format rule is that the untrimmed text
				// contains "@".
				if (flag == 9
						&& !resume_name.getText().toString()
								.contains("@")) {

					showToastMsg("邮箱格式不正确");
					return;

				}
				// Comparing against the original value skips the request when nothing changed;
				// finish then returns no result.
				if (value.equals(resume_name.getText().toString().trim())) {
					finish();
				} else {
					saveCompanyData(resume_name.getText().toString().trim());
				}
				break;
			case 2:
				if ("".equals(resume_name2.getText().toString().trim())) {
					showToastMsg(mid_txt + "不能为空");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("name", resume_name2.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
				
				break;
			case 3:
				if ("".equals(resume_name2.getText().toString().trim())) {
					showToastMsg(mid_txt + "不能为空");
					return;
				}
				// For flag 3, the website field, the text must contain a "." to pass.
				if (flag == 3
						&& !resume_name2.getText().toString()
								.contains(".")) {
					showToastMsg(mid_txt + "格式不正确");
					return;
				}
				if (value.equals(resume_name2.getText().toString().trim())) {
					finish();
				} else{
					saveCompanyData(resume_name2.getText().toString().trim());
				}
				break;
			}
			break;
		case R.id.clear_btn:
			resume_name.setText("");
			break;
		case R.id.clear_btn2:
			resume_name2.setText("");
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter name comes from the "key" extra, so one endpoint serves every field; userId is
	 * read from setting slot 2.
	 */
	private void saveCompanyData(final String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		String userId = SettingsStore.getSetting(context, 2);
		params.put("userId", userId);
		params.put(key, content);
		CommonGetDataDao.saveDataInfo(
				HttpNet.POST,
				"https://api.example/company/updateMyCompany.do", params, new BaseCallBack() {
					@Override
					public void success(Object result) {
						String response = result.toString();
						// A literal "0" response means busy. Otherwise JSON "code" "0" is success,
						// and any other code shows the server's "msg". A JSONException is only
						// logged.
						if (!"0".equals(response)) {
							try {
								JSONObject jobj = new JSONObject(response);
								String code = jobj.getString("code");
								if (code.equals("0")) {
									// flag picks which CompanyConfig field receives content. Flags
									// 6, 7 and 8 also write setting slots 17, 19 and 10, and flag
									// 6 stores "true" rather than the text. An unknown flag still
									// reports success.
									switch (flag) {
									case 1: // 公司简称
										config.setCom_simple_name(content);
										break;
									case 2: // 职位
										config.setHold_post(content);

										break;
									case 3: // 公司网址
										config.setCom_web(content);
										break;
									case 4: // 公司全称
										config.setCom_full_name(content);
										break;
									case 5: // 公司地址
										config.setCom_address(content);
										break;
									case 6: // 公司简介
										config.setCom_shortIntro(content);
										SettingsStore.putSetting(context,
												17,
												"true");
										break;
									case 7: // 修改微信号
										config.setWechat(content);
										SettingsStore.putSetting(context,
												19,
												content);
										break;
									case 8: // 姓名
										config.setUser_name(content);
										SettingsStore.putSetting(context,
												10,
												content);
										break;
									case 9: // 邮箱
										config.setEmail(content);
										break;
									default:
										break;
									}
									showToastMsg("修改成功");
									resume_name.setText("");
									Intent intent = new Intent();
									intent.putExtra("name", content);
									setResult(RESULT_OK, intent);
									finish();

								} else {
									showToastMsg(jobj.getString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
						}
					}

					@Override
					public void failed(Object result) {
						ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resume_name.removeTextChangedListener(watcher);
		resume_name2.removeTextChangedListener(watcher2);
	}

	/**
	 * Reapplies the same "eidt" text as onCreate. The local type shadows the field, so the field
	 * keeps its current value.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			int type = savedInstanceState.getInt("type", 0);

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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Type is saved so restoration writes into the right input; the text is saved untrimmed
		// and before the super call.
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
		default:
			break;
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
