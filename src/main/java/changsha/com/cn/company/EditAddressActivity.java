/*
 * Lets the user edit a company address in one length-limited field and post it to the company
 * update endpoint. onCreate binds the views in initView, then initData fills the second input from
 * the intent extras "mid_txt", "max" and "value" and shows only that input's layout. Two text
 * watchers keep a remaining-character counter in step with each input. Save trims the text,
 * rejects empty input, and closes without a request if the text is unchanged. Otherwise
 * saveCompanyData posts it, and on success updates the shared CompanyConfig and returns the
 * address as the "name" result extra.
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
 * 公司地址修改页面
 */
public class EditAddressActivity extends BaseActivity implements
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
	
	
	/**
	 * Character limit taken from the "max" extra; both counters show max_num minus the current
	 * length, so a limit of 50 with a 12-character address shows 38.
	 */
	private int max_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_resume_name_ui);
		config = CompanyConfig.getInstance();
		context = this;
		// initView must run first because initData writes into the views it looks up; with null
		// views, initData's catch would swallow the error and leave the page unfilled.
		initView();
		
		/**
		 * 初始化数据
		 */
		initData();
	}
	
	
	/**
	 * Any exception in this block is swallowed, and the steps after it are skipped. For example, a
	 * missing "value" extra leaves value null, so length() throws and the filter, prefill and
	 * layout switch never happen.
	 */
	private void initData() {
		try {
			type = getIntent().getIntExtra("type", 0);
			mid_txt = getIntent().getStringExtra("mid_txt");

			comm_top_bar_mid_text.setText(mid_txt);
			
			max_num = getIntent().getIntExtra("max", 0);
			value = getIntent().getStringExtra("value");
			// The remaining count comes from the original value. For example, max 50 and a
			// 12-character value give 38, and both counters start at that number.
			int max_txt =max_num - value.length();
			text_num.setText(max_txt + "");
			max.setText(max_txt + "");
			
			// The filter is installed before setText, so it also applies to the prefilled value,
			// and typing stops at max_num characters.
			resume_name2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_num)});
			resume_name2.setText(value);
			// Only the second layout is visible, so save reads resume_name2 and resume_name stays
			// hidden.
			name_lay1.setVisibility(View.GONE);
			name_lay2.setVisibility(View.VISIBLE);
			key = getIntent().getStringExtra("key");
			flag = getIntent().getIntExtra("flag", 0);
			
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Recounts the whole field on each change rather than using the callback's arguments, so
	 * pastes and deletions of any size give the right remainder.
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
	 * Same recount for the first input, writing to the max counter instead of text_num.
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
		name_lay1 = findViewById(R.id.name_lay1);
		name_lay2 = findViewById(R.id.name_lay2);
		clear1 = (ImageView) findViewById(R.id.clear_btn);
		clear1.setOnClickListener(this);
		clear_btn2 = (ImageView) findViewById(R.id.clear_btn2);
		clear_btn2.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// The text is trimmed before every check, so whitespace-only input counts as empty;
			// the page title is reused in the message.
			if ("".equals(resume_name2.getText().toString().trim())) {
				showToastMsg(mid_txt + "不能为空");
				return;
			}
			// An unchanged address closes the page without a request and without setting a result.
			if (value.equals(resume_name2.getText().toString().trim())) {
				finish();
			} else{
				saveCompanyData(resume_name2.getText().toString().trim());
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
	 * Posts the user id, read from setting slot 2, and the new address. content is final so the
	 * callback can store and return it.
	 */
	private void saveCompanyData(final String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		String userId = SettingsStore.getSetting(context, 2);
		params.put("userId", userId);
		params.put("companyAddress", content);
		CommonGetDataDao.saveDataInfo(
				HttpNet.POST,
				"https://api.example/company/updateMyCompany.do", params, new BaseCallBack() {
					@Override
					public void success(Object result) {
						String response = result.toString();
						// A literal "0" response is treated as busy. Otherwise the JSON "code"
						// must be "0" for success, and any other code shows the server's "msg". A
						// JSONException is only logged, and the page stays open.
						if (!"0".equals(response)) {
							try {
								JSONObject jobj = new JSONObject(response);
								String code = jobj.getString("code");
								if (code.equals("0")) {
									// The shared CompanyConfig singleton is updated before
									// finishing, so other screens that read it see the new
									// address.
									config.setCom_address(content);
									showToastMsg("修改成功");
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
		// Detaches both watchers so they stop updating the counters after the views are torn down.
		resume_name.removeTextChangedListener(watcher);
		resume_name2.removeTextChangedListener(watcher2);
	}

}
