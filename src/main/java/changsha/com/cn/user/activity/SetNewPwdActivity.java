/*
 * Collects a new password twice and posts it with the mobile number and security code that the
 * launching Intent supplied. onCreate sets the layout and mContext before initView, which reads
 * the extras and wires the clicks. onClick validates both fields and calls saveTask, which sends
 * the request. On response code 0 the confirmed password is stored under setting 1, RESULT_OK is
 * set and the screen closes; any other outcome only shows a toast.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutoClearEditText;

/**
 * 设置新密码
 *
 */
public class SetNewPwdActivity extends BaseActivity implements View.OnClickListener{

	private Button comm_top_bar_left_btn;
	
	private TextView saveBtn;
	
	private Context mContext;
	
	private AutoClearEditText new_password,new_password_sure;

        //手机验证码
	private String securityCode;
	
	//用户输入的手机号，传到密码修改接口
	private String mobile;
	
	private void initView(){
		// getStringExtra returns null when the caller omits an extra, so a missing mobile or
		// securityCode is put into the request map as null.
		mobile = getIntent().getStringExtra("mobile");
		new_password = (AutoClearEditText)findViewById(R.id.new_password);
		new_password_sure = (AutoClearEditText)findViewById(R.id.new_password_sure);
		saveBtn = (TextView)findViewById(R.id.save);
		securityCode=getIntent().getStringExtra("securityCode");
		saveBtn.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.find_pwd).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		// The back button and the find_pwd view both close the screen without setting a result.
		case R.id.find_pwd:
			finish();
			break;
		case R.id.save:
			// The checks run in this order: empty new password, empty confirmation, mismatch. The
			// first one that fails shows its toast and returns, so saveTask only runs with two
			// equal, non-empty values. Nothing is trimmed, so "abc " and "abc" count as different.
			if ("".equals(new_password.getText().toString())) {
				ToastDialog.showToast(mContext, "新密码不能为空");
				return;
			}
			if ("".equals(new_password_sure.getText().toString())) {
				ToastDialog.showToast(mContext, "确认密码不能为空");
				return;
			}
			if (!new_password.getText().toString().equals(new_password_sure.getText().toString())) {
				ToastDialog.showToast(mContext, "两次输入的密码不同");
				return;
			}
			saveTask();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_new);
		mContext = this;
		initView();
	}
	public void saveTask(){
		final String newPWD = new_password.getText().toString();
		final String surePwd = new_password_sure.getText().toString();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("newPassword", newPWD);
		params.put("confirmPassword", surePwd);
		params.put("securityCode", securityCode);
		HttpNet.doHttpRequestWithType(HttpNet.POST, "https://app.example/user/newResetPassword.do", params, new BaseCallBack() {

			@Override
			public void success(Object obj) {
				// A raw body of exactly "0" is treated as a failed fetch. Any other body is parsed
				// as JSON, and a missing "code" or "msg" key falls into the JSONException branch.
				if(!"0".equals(obj.toString())){
					try {
						JSONObject json = new JSONObject(obj.toString());
						int code = json.getInt("code");
						if(code==0){
							// surePwd equals newPWD here because onClick rejected mismatches.
							SettingsStore.putSetting(mContext, 1, surePwd);
							ToastDialog.showToast(mContext, "密码修改成功");
							setResult(RESULT_OK);
							finish();
						}else {
							ToastDialog.showToast(mContext, json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, getString(R.string.xml_parser_failed));
					}
				}else {
					ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object obj) {
				ToastDialog.showToast(mContext, "网络请求错误");
			}
			
		});
	}
	
}
