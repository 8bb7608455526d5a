/*
 * Runs the forgotten-password flow in three checks. The user first passes a local image captcha,
 * then asks for an SMS code for the phone number, then submits that code for server verification.
 * Once the code is accepted, SetNewPwdActivity opens with the phone and code. When it returns
 * RESULT_OK, this screen passes that result back and closes. A Timer and countDownHandler together
 * run a 60-second resend countdown on the get-code button, and onDestroy stops both.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.MD5Util;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;

import app.storage.CaptchaUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutoClearEditText;

/**
 * 找回密码
 */
public class RetrievePwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Supplies both the captcha bitmap and the expected text that onClick compares against what
	 * the user types.
	 */
	private CaptchaUtils codeUtils;
	private TextView btn_get_code, save;
	private AutoClearEditText userName;
	private EditText register_code;
	/**
	 * Request code that onActivityResult matches to recognise a return from SetNewPwdActivity.
	 */
	private final int REQUST_SET_PWD = 0x1;
	private ImageView imgCode;
	private EditText etImgCode;
	private Context mContext;

	private void initView() {
		codeUtils = CaptchaUtils.getInstance();
		userName = (AutoClearEditText) findViewById(R.id.username);
		register_code = (EditText) findViewById(R.id.register_code);
		btn_get_code = (TextView) findViewById(R.id.btn_get_code);
		save = (TextView) findViewById(R.id.save);
		// Prefills the phone field from the "mobile" extra of the launching intent.
		userName.setText(getIntent().getStringExtra("mobile"));
		findViewById(R.id.btn_back).setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		save.setOnClickListener(this);

		etImgCode = (EditText) findViewById(R.id.et_image_code);
		imgCode = (ImageView) findViewById(R.id.imgae);
		imgCode.setOnClickListener(this);
		// Shows the first captcha when the screen opens; clicking the image or failing the check
		// fetches a new one.
		Bitmap bitmap = codeUtils.getBitmap();
		imgCode.setImageBitmap(bitmap);

		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	private Timer timer;

	/**
	 * Starts a one-tick-per-second countdown on the shared timer, with a delay of 0, so the first
	 * tick fires at once.
	 */
	private void recordTime(){
		if (timer == null) {
			timer = new Timer();
			}
		TimerTask timerTask=new TimerTask() {
		// Each scheduled task keeps its own counter, so every call starts a fresh count from 60.
		private int time=60;
		@Override
		public void run() {
			time--;
			// The counter is decremented before it is checked, so messages carry 59 down to 0. On
			// the next tick, -1, the task cancels itself.
			if(time<0){
				cancel();
				return;
			}
			// The remaining seconds travel in arg1 to the handler, because the views can only be
			// changed on the thread that owns the handler.
			countDownHandler.obtainMessage(0, time,0).sendToTarget();

		}
    };
    timer.schedule(timerTask, 0, 1000);
}

	/**
	 * 发送验证码到手机
	 */
	public void getCodeTask() {
		String mobile = userName.getText().toString().trim();
		// The token is the MD5 of a fixed prefix joined with the trimmed phone number, encoded as
		// UTF-8.
		String token = MD5Util.MD5Encode("YOUR_TOKEN_SALT" + mobile, "UTF-8");
		
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("mobile", mobile);
		maps.put("token", token);
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/message/sendPasswordMessageForNew.do", maps, new BaseCallBack() {
			@Override
			public void success(Object result) {
				// A response body of exactly "0" counts as a failed fetch. Anything else is parsed
				// as JSON whose "code" field of 0 means success.
				if (!"0".equals(result.toString())) {
					try {
						JSONObject json = new JSONObject(result.toString());
						if (json.getInt("code") == 0) {
							showToastMsg("验证码已发送到您的手机");
							// The button stays disabled until the handler sees a countdown value
							// of 0.
							btn_get_code.setEnabled(false);
							recordTime();
						} else {
							ToastDialog.showToast(mContext, json.getString("msg"));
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
			public void failed(Object result) {
				ToastDialog.showToast(mContext, "网络请求错误");
			}
		});
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only successful returns are handled, so cancelling the new-password screen leaves this
		// one open.
		if (RESULT_OK != arg1) {
			return;
		}
		switch (arg0) {
		case REQUST_SET_PWD:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_login:
			finish();
			break;
		case R.id.btn_get_code:
			String verify_code = etImgCode.getText().toString();
			// The captcha match ignores case. Empty input or a mismatch shows a new image, so each
			// attempt needs a fresh captcha.
			if (TextUtils.isEmpty(verify_code) || !codeUtils.getCode().equalsIgnoreCase(verify_code)) {
				ToastDialog.showToast(mContext, "请输入正确的验证码");
				imgCode.setImageBitmap(codeUtils.getBitmap());

				return;
			}
			getCodeTask();
			break;
		case R.id.save: // 保存密码
			// These checks reject only a truly empty field; whitespace-only input still reaches
			// saveTask.
			if ("".equals(userName.getText().toString())) {
				ToastDialog.showToast(mContext, "手机号不能为空");
				return;
			}
			if ("".equals(register_code.getText().toString())) {
				ToastDialog.showToast(mContext, "验证码不能为空");
				return;
			}
			saveTask();
			break;
		case R.id.imgae:
			Bitmap bitmap = codeUtils.getBitmap();
			imgCode.setImageBitmap(bitmap);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_pwd);
		mContext = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Drops pending countdown messages so the handler does not touch the button after the
		// activity is gone.
		countDownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Sends the phone number and SMS code for verification. Neither value is trimmed here, unlike
	 * the phone number in getCodeTask.
	 */
	public void saveTask() {
		String mobile = userName.getText().toString();
		String usercode = register_code.getText().toString();

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobile", mobile);
		paramsMap.put("securityCode", usercode);

		CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.example/user/checkPassword.do", paramsMap, new BaseCallBack() {
			@Override
			public void success(Object result) {
				if (!"0".equals(result.toString())) {
					try {
						JSONObject json = new JSONObject(result.toString());
						int code = json.getInt("code");
						if (code == 0) { //验证码正确
							Intent i = new Intent(mContext, SetNewPwdActivity.class);
							i.putExtra("mobile", userName.getText().toString());
							i.putExtra("securityCode", register_code.getText().toString());
							// The new-password screen is started for a result so that a success
							// there can also close this screen.
							startActivityForResult(i, REQUST_SET_PWD);
						} else {
							ToastDialog.showToast(mContext, json.getString("msg"));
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
			public void failed(Object result) {
				ToastDialog.showToast(mContext, "网络请求错误");
			}
		});
	}

	Handler countDownHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A value of 0 ends the countdown. For example, 37 shows the button text as "37s后重试".
			if(msg.arg1==0){
				btn_get_code.setText("获取验证码");
				btn_get_code.setEnabled(true);
			}else{
				btn_get_code.setText(msg.arg1+"s后重试");
			}
			
		}
	};
}
