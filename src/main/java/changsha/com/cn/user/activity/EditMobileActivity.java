/*
 * Phone number change screen driven by three server calls. Typing exactly 11 characters triggers
 * an existence check that enables or disables the get-code button. That button requests an SMS
 * code with an MD5 token, and the confirm button submits the number, the code and the user id. A
 * Timer runs a 60-step countdown on the code button, passed to the UI thread through
 * countDownHandler. On a code "0" update reply, the new number is written to SettingsStore entries
 * 0 and 18 and to UserConfig.mobile before the screen closes.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.MD5Util;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号码
 * 
 */
public class EditMobileActivity extends BaseActivity implements View.OnClickListener {
	private TextView sure;
	private TextView mobile_old, notice;
	private EditText mobile_new;
	private Context mContext;
	private TextView btn_get_code;
	private EditText code;
	/**
	 * Created lazily by recordTime, then cancelled and cleared in onDestroy so no countdown task
	 * runs after the screen is gone.
	 */
	private Timer timer;
	private TextView txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_mobile);
		mContext = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mobile_new.removeTextChangedListener(watcher);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void initView() {
		initTop("修改手机号");
		sure = (TextView) findViewById(R.id.sure);
		mobile_new = (EditText) findViewById(R.id.mobile_new);
		code = (EditText) findViewById(R.id.code);
		sure.setOnClickListener(this);
		btn_get_code = (TextView) findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		txt = (TextView) findViewById(R.id.txt);

		mobile_old = (TextView) findViewById(R.id.mobile_old);
		String mobile = SettingsStore.getSetting(mContext, 18);
		notice = (TextView) findViewById(R.id.notice);
		// Masks the stored number as its first three characters, "xxxx", then everything from
		// index 7, e.g. 13812345678 becomes 138xxxx5678; the stored value needs at least 7
		// characters.
		mobile_old.setText("当前手机号：" + mobile.substring(0, 3) + "xxxx" + mobile.substring(7));
		txt.setText(Html.fromHtml("修改手机号码后，可以使用新手机号登录" + getString(R.string.app_name)
				+ "<br>聊天时“交换电话”功能的手机号会一同修改"));
		mobile_new.addTextChangedListener(watcher);
	}

	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Every change that leaves exactly 11 characters fires a check request; any other
			// length hides the notice and disables the button, so no code can be requested for an
			// incomplete number.
			if (mobile_new.getText().toString().length() == 11) {
				checkMobile();
			} else {
				notice.setVisibility(View.INVISIBLE);
				btn_get_code.setEnabled(false);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	private void checkMobile() {
		final String mobile = mobile_new.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.service.example/user/checkMobileExist.do", map, new BaseCallBack() {

			@Override
			public void success(Object content2) {
				String str = content2.toString();
				if (!"0".equals(str)) {
					try {
						JSONObject obj = new JSONObject(str);
						int code = obj.getInt("code");
						// Code 0 means the number is accepted; any other code shows the server's
						// message and keeps the button disabled.
						if (code == 0) {// 此为验证标识
							notice.setVisibility(View.INVISIBLE);
							btn_get_code.setEnabled(true);
						} else {
							notice.setVisibility(View.VISIBLE);
							notice.setText(obj.getString("msg"));
							btn_get_code.setEnabled(false);// 验证失败，禁用
						}
					} catch (JSONException e) {
						e.printStackTrace();
						notice.setVisibility(View.VISIBLE);
						notice.setText(getString(R.string.xml_parser_failed));
						btn_get_code.setEnabled(false);
					}
				} else {
					notice.setVisibility(View.VISIBLE);
					notice.setText(getString(R.string.app_get_fail));
					btn_get_code.setEnabled(false);// 验证失败，禁用
				}
			}

			// A transport failure leaves the notice and button in their previous state.
			@Override
			public void failed(Object content) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			if ("".equals(mobile_new.getText().toString().trim())) {
				ToastDialog.showToast(mContext, "请输入新手机号");
				return;
			}
			getCodeTask();
			break;
		case R.id.sure:
			saveData();
			break;
		}
	}

	public void getCodeTask() {
		String mobile = mobile_new.getText().toString().trim();
		// The token is the MD5 of a fixed key string followed by the trimmed number, sent along
		// with the number.
		String key = "TOKEN_SALT_PLACEHOLDER";
		key += mobile;
		String token = MD5Util.MD5Encode(key, "UTF-8");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("token", token);
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/message/sendMessageForNew.do", map, new BaseCallBack() {
			@Override
			public void success(Object content2) {
				if (!"0".equals(content2.toString())) {
					try {
						JSONObject obj = new JSONObject(content2.toString());
						int code = obj.getInt("code");
						if (code == 0) {
							showToastMsg("验证码已发送到您的手机");
							// The button stays disabled until the countdown posts 0.
							btn_get_code.setEnabled(false);
							recordTime();
						} else {
							ToastDialog.showToast(mContext, obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, getString(R.string.xml_parser_failed));
					}
				} else {
					ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object content) {
			}
		});
	}

	/**
	 * Each call schedules a new task on the shared timer, starting at once and repeating every
	 * 1000 ms.
	 */
	private void recordTime() {
		if (timer == null) {
			timer = new Timer();
		}

		TimerTask task = new TimerTask() {
			private int times = 60;

			@Override
			public void run() {
				// times starts at 60 and the first run decrements it to 59, so runs post 59 down
				// to 0 about a second apart; the next run reaches -1 and cancels only this task,
				// leaving the timer reusable.
				if (--times < 0) {
					cancel();
				} else {
					countDownHandler.obtainMessage(0, times, 0).sendToTarget();
				}
			}
		};

		timer.schedule(task, 0, 1000);
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread; the timer
	 * thread hands each tick here instead of touching views itself. arg1 0 restores the label and
	 * re-enables the button.
	 */
	Handler countDownHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				btn_get_code.setText("获取验证码");
				btn_get_code.setEnabled(true);
			} else {
				btn_get_code.setText(msg.arg1 + "s后重试");
			}
		}
	};

	/**
	 * 保存数据
	 */
	private void saveData() {
		// Both the number and the code must be non-empty after trimming before any request is
		// sent.
		if ("".equals(mobile_new.getText().toString().trim())) {
			ToastDialog.showToast(mContext, "请填写手机号");
			return;
		}
		if ("".equals(code.getText().toString().trim())) {
			ToastDialog.showToast(mContext, "请填写验证码");
			return;
		}
		// The dialog is hidden at the start of success; the failed callback only shows a toast.
		showProgressDialog(mContext, "正在修改手机号");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", SettingsStore.getSetting(mContext, 2));
		map.put("mobile", mobile_new.getText().toString());
		map.put("securityCode", code.getText().toString());

		CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.service.example/user/updateMobileForNew.do", map, new BaseCallBack() {
			@Override
			public void success(Object content2) {
				hideProgressDialog();
				if (!"0".equals(content2.toString())) {
					try {
						JSONObject obj = new JSONObject(content2.toString());
						if ("0".equals(obj.getString("code"))) {
							ToastDialog.showToast(mContext, "手机修改成功");
							// The new number goes into two settings entries and the singleton so
							// later reads see it.
							SettingsStore.putSetting(mContext, 0,
									mobile_new.getText().toString());
							SettingsStore.putSetting(mContext, 18,
									mobile_new.getText().toString());
							UserConfig.getInstance().mobile = mobile_new.getText().toString();
							finish();
						} else {
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(mContext, "数据异常");
					}
				}else{
					ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
				}
			}

			@Override
			public void failed(Object content) {
				ToastDialog.showToast(mContext, "网络连接错误");
			}
		});
	}

}
