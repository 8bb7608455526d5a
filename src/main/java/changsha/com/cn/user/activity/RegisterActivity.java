/*
 * Drives phone-number sign-up. A text watcher sends each 11-character number to the server for a
 * check, and a good result enables the code button. That button requests an SMS code and starts a
 * 60-second countdown on a Timer, whose ticks reach the UI through countDownHandler. Register
 * works only while the agreement box is selected: it validates the fields, posts mobile, password
 * and code, then on success stores the credentials and logs in at once with the same values and
 * the stored push registration id. A successful login saves user data, fires the rights and
 * location updates, opens TwoChoiceActivity and closes LoginActivity; time_is_go and is_click are
 * flags shared between click handling and the callbacks.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.TwoChoiceActivity;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.MD5Util;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.task.UpdateLocationTask;

import com.umeng.message.PushAgent;

import app.storage.SettingsStore;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.ActivityStack;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView btn_get_code;
	private TextView tv_read;
	private EditText register_code;
	private PushAgent mPushAgent;
	private ImageView psw_visible;
	private TextView comm_top_bar_left_btn;
	private TextView register_btn;
	private EditText psw_view;
	private EditText user_name;
	private TextView comm_top_bar_mid_text;
	private TextView notice;
	private boolean psw_is_visible = false;
	private Context context;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_ui);
		context = this;
		// Setting 14 holds the push registration id; it is fetched only while the stored value is
		// empty, and RegisterTask repeats the same check so the later login request can send it.
		if("".equals(SettingsStore.getSetting(RegisterActivity.this, 14))){
			mPushAgent = PushAgent.getInstance(context);
			String deviceToken = mPushAgent.getRegistrationId();
			SettingsStore.putSetting(context, 14, deviceToken);
		}
		comm_top_bar_left_btn = (TextView) findViewById(R.id.btn_back);
		comm_top_bar_left_btn.setOnClickListener(this);
		register_btn = (TextView) findViewById(R.id.register_btn);
		notice = (TextView) findViewById(R.id.notice);
		register_btn.setOnClickListener(this);
		user_name = (EditText) findViewById(R.id.user_name);
		psw_view = (EditText) findViewById(R.id.psw_view);
		
		
		register_code = (EditText) findViewById(R.id.register_code);
		psw_visible = (ImageView) findViewById(R.id.psw_visible);
		psw_visible.setOnClickListener(this);
		btn_get_code = (TextView) findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		// user_read and user_read2 both open RegisterProtocolActivity; user_read passes from=1,
		// while user_read2 passes no extra, so that page falls back to from=0.
		findViewById(R.id.user_read).setOnClickListener(this);
		user_name.addTextChangedListener(watcher);
		findViewById(R.id.btn_login).setOnClickListener(this);
		
		tv_read = (TextView) findViewById(R.id.tv_read);
		tv_read.setOnClickListener(this);
		findViewById(R.id.user_read2).setOnClickListener(this);
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.psw_visible:
				psw_is_visible = !psw_is_visible;
				if (psw_is_visible) {
					// 设置EditText文本为可见的
					psw_visible.setImageResource(R.mipmap.register_psw_visible);
					psw_view.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					// 设置EditText文本为隐藏的
					psw_visible.setImageResource(R.mipmap.register_psw_invible);
					psw_view.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;
			case R.id.btn_login:
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
				break;			
			case R.id.register_btn:
				// The selected state of tv_read serves as the agreement checkbox, toggled in the
				// tv_read case below; registration is refused until it is selected.
				if(!tv_read.isSelected()){
					showToastMsg("请先阅读并同意软件协议及隐私政策");
					return;
				}
				toRegister();
				break;			
			case R.id.user_read:
				startActivity(new Intent(context,RegisterProtocolActivity.class).putExtra("from", 1));
				break;
			case R.id.user_read2:
				startActivity(new Intent(context,RegisterProtocolActivity.class));
				break;
				
			case R.id.btn_get_code:
				// While a countdown runs time_is_go is true, so further taps are ignored and a
				// second countdown cannot be started on top of the first.
				if(time_is_go)
					return;
				toGetCode();
				break;			
			case R.id.tv_read:
				tv_read.setSelected(!tv_read.isSelected());
				break;
		}
	}

	/**
	 * Gates the code button: only a name of exactly 11 characters triggers the server check, and
	 * any other length hides the notice and disables the button, so editing a checked number
	 * disables it again until the new one is checked.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable paramEditable) {
		}
		@Override
		public void beforeTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			if (user_name.getText().toString().length()==11) {
				checkMobile();
			} else {
				notice.setVisibility(View.INVISIBLE);
				btn_get_code.setEnabled(false);
			}
		}

	};

	/**
	 * Asks the server whether the number may register. The reply is either JSON with code and msg
	 * or the literal "0", which is treated as a failed fetch. Code 0 enables the code button, and
	 * any other code shows msg in the notice and a toast and keeps the button disabled. The
	 * failure callback leaves the UI unchanged.
	 */
	private void checkMobile() {
		String mob = user_name.getText().toString();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mobile", mob);
		CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.example/user/checkMobileExist.do", param, new BaseCallBack() {			
			public void success(Object obj) {
				String result = obj.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						if (jo.getInt("code") == 0) {
							notice.setVisibility(View.INVISIBLE);
							btn_get_code.setEnabled(true);
						} else {
							notice.setVisibility(View.VISIBLE);
							notice.setText(jo.getString("msg"));
							showToastMsg(jo.getString("msg"));
							btn_get_code.setEnabled(false);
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
					btn_get_code.setEnabled(false);
				}			
			}			
			public void failed(Object obj) {
				
			}

		});

	}
	/**
	 * RegisterTask sets this flag before posting and both of its callbacks clear it, so a second
	 * tap while a registration is in flight returns early.
	 */
	private boolean is_click = false;
	private void toRegister() {
		if (user_name.getText().toString().trim().equals("")) {
			showToastMsg("请填入手机号");
			return;
		}
		// A valid number is exactly 11 characters starting with "1", e.g. "13800000000"; the
		// length is measured untrimmed, so "1380000000 " with a trailing space fails.
		if (user_name.getText().toString().length() != 11
				|| !user_name.getText().toString().startsWith("1")) {
			showToastMsg("手机格式不正确");
			return;
		}

		if (psw_view.getText().toString().trim().equals("")) {
			showToastMsg("密码不可以为空");
			return;
		}
		if (register_code.getText().toString().trim().equals("")) {
			showToastMsg("请输入验证码");
			return;
		}
		if (CommonUtils.isNetWorkConnected(context)) {
			showProgressDialog(context, "正在注册..");
			if(is_click)
				return;
			RegisterTask();
		} else {
			showToastMsg(getString(R.string.network_not_connected));
		}

	}


	protected Timer timer;

	/**
	 * 计时器
	 */
	public void recordTime() {
		// The task starts at once and runs every second, decrementing t from 60 and posting it as
		// arg1. The handler therefore sees 59, 58 … 0, about 59 seconds apart end to end, and on
		// the next run t reaches -1 and the task cancels itself. The Timer is created once and
		// reused for later countdowns.
		if (timer == null) {
			timer = new Timer();
		}
		TimerTask task = new TimerTask() {
			private int t = 60;

			@Override
			public void run() {
				t--;
				if (t < 0) {
					cancel();
					return;
				}
				countDownHandler.obtainMessage(0, t, 0).sendToTarget();
			}
		};
		timer.schedule(task, 0, 1000);
	}

	
	
	
	private boolean time_is_go = false;
	/**
	 * Runs on the thread that created the activity, so ticks from the Timer thread can safely
	 * touch the button. arg1 0 restores the label, enabled state and colour and clears time_is_go;
	 * any other value shows the seconds left.
	 */
	Handler countDownHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				btn_get_code.setText("获取验证码");
				btn_get_code.setEnabled(true);	
				time_is_go = false;	
				btn_get_code.setTextColor(getResources().getColor(R.color.top_bg));
			} else {
				btn_get_code.setText(msg.arg1+"s后重试");
			}
		}
	};
	private void getCodeTask(){
		String mobile = user_name.getText().toString().trim();
		// The token is the MD5 of a fixed prefix joined to the trimmed mobile, with the input
		// taken as UTF-8.
		String token = MD5Util.MD5Encode("TOKEN_SALT_PLACEHOLDER"+mobile, "UTF-8");
		HashMap<String, String> urlMap = new HashMap<String, String>();
		urlMap.put("mobile", mobile);
		urlMap.put("token", token);
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/message/sendMessageForNew.do", urlMap,
			new BaseCallBack() {				
				public void success(Object obj) {
					String result = obj.toString();
					if (!result.equals("0")) {
						try {
							JSONObject jo = new JSONObject(result);
							if (jo.getInt("code") == 0) {
								showToastMsg("验证码已发送到您的手机");
								// Only a code 0 reply starts the countdown; the button is disabled
								// and recoloured here and re-enabled by countDownHandler when arg1
								// reaches 0.
								btn_get_code.setEnabled(false);
								btn_get_code.setTextColor(getResources().getColor(R.color.toast_color));
								time_is_go = true;
								recordTime();								
							} else {
								ToastDialog.showToast(context, jo.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
						}
					} else {
						ToastDialog.showToast(context, getString(R.string.app_get_fail));
					}
				}
				public void failed(Object obj) {
					ToastDialog.showToast(context, "网络请求错误");
				}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and dropping queued handler messages keeps ticks from reaching the
		// button after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		countDownHandler.removeCallbacksAndMessages(null);
		user_name.removeTextChangedListener(watcher);
	}

	
	private void toGetCode() {
		if (user_name.getText().toString().trim().equals("")) {
			showToastMsg("请填入手机号");
			return;
		}
		if (user_name.getText().toString().length() != 11
				|| !user_name.getText().toString().startsWith("1")) {
			showToastMsg("手机格式不正确");
			return;
		}
		if (CommonUtils.isNetWorkConnected(context)) {
			getCodeTask();
		} else {
			showToastMsg(getString(R.string.network_not_connected));
		}

	}
	
	private void RegisterTask(){
		is_click = true;
		if("".equals(SettingsStore.getSetting(context, 14))){
			mPushAgent = PushAgent.getInstance(context);
			String deviceToken = mPushAgent.getRegistrationId();
			SettingsStore.putSetting(context, 14, deviceToken);
		}
		HashMap<String, String> urlMap = new HashMap<String, String>();
		// All three values are trimmed, and LoginTask trims the same fields, so the login sends
		// exactly what registration sent.
		urlMap.put("mobile", user_name.getText().toString().trim());
		urlMap.put("password", psw_view.getText().toString().trim());		
		urlMap.put("securityCode", register_code.getText().toString().trim());
		
		CommonGetDataDao.saveDataInfo(HttpNet.POST, "https://api.example/user/userRegister.do", urlMap,new BaseCallBack() {
			
			public void success(Object obj) {
				is_click = false;
				String str = obj.toString();
				hideProgressDialog();
				if (!"0".equals(str)) {
					try {
						JSONObject jo = new JSONObject(str);
						if (jo.getInt("code") == 0) {
							ToastDialog.showToast(context, "注册成功");
							// Settings 0 and 1 receive the mobile and password, and 13 and 5 are
							// cleared, before LoginTask signs in with the same field values
							// without going through the login screen.
							SettingsStore.putSetting(context, 0, user_name.getText().toString().trim());
							SettingsStore.putSetting(context, 1, psw_view.getText().toString().trim());
							SettingsStore.putSetting(context, 13, "");
							SettingsStore.putSetting(context, 5, "");
							LoginTask();
						} else {
							ToastDialog.showToast(context, jo.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					ToastDialog.showToast(context, getString(R.string.app_get_fail));
				}
			}
			
			public void failed(Object obj) {
				is_click = false;
				hideProgressDialog();
			}
		});
	}
	
	
	private void LoginTask(){
		HashMap<String, String> urlMap = new HashMap<String, String>();
		urlMap.put("mobile", user_name.getText().toString().trim());
		urlMap.put("password", psw_view.getText().toString().trim());
		// deviceToken comes from setting 14, which onCreate or RegisterTask filled; platForm is
		// always "1".
		urlMap.put("deviceToken", SettingsStore.getSetting(context, 14));
		urlMap.put("platForm", "1");
		CommonGetDataDao.saveDataInfo(HttpNet.POST, "https://api.example/user/userLogin.do", urlMap,new BaseCallBack() {
			
			public void success(Object obj) {
				String str = obj.toString();
				hideProgressDialog();
				if (!"0".equals(str)) {
					try {
						JSONObject jo = new JSONObject(str);
						if (jo.getInt("code") == 0) {
							JSONObject jos = jo.getJSONObject("data");
							SettingsStore.putSetting(context, 3, "0");
							SettingsStore.putSetting(context, 2, jos.getString("userId"));
							
							// The server may send the text "null" for userName, and that case is
							// stored as an empty string.
							String userName = jos.getString("userName").equals("null") ? "" : jos.getString("userName");
							SettingsStore.putSetting(context, 10, userName);
							jos.getString("password");
							SettingsStore.putSetting(context, 22, jos.getString("resumePer"));
							SettingsStore.putSetting(context, 23, jos.getString("companyPer"));
							SettingsStore.putSetting(context, 0, user_name.getText().toString().trim());

							// The easemobUserName of each entry goes to setting 15 when userType
							// is 1 and to setting 16 otherwise; if several entries share a type,
							// the last one written wins.
							JSONArray ja = jos.getJSONArray("easemobList");
							for(int i = 0;i < ja.length();i++){
								JSONObject jom = ja.getJSONObject(i);
								if(jom.getInt("userType") == 1){
									SettingsStore.putSetting(context, 15, jom.getString("easemobUserName"));
								}else{
									SettingsStore.putSetting(context, 16, jom.getString("easemobUserName"));
								}
							}
							updateRights();
							UpdateLocationTask.update(context);
							showToastMsg("登录成功");
							Intent intent = new Intent(context, TwoChoiceActivity.class);
							startActivity(intent);
							// LoginActivity may still be open beneath this screen, for example
							// when the user came from it, so it is finished along with this
							// activity.
							ActivityStack.getInstance().finishActivity(LoginActivity.class);
							finish();
						} else {
							ToastDialog.showToast(context, jo.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					ToastDialog.showToast(context, getString(R.string.app_get_fail));
				}
			}
			
			public void failed(Object obj) {
				hideProgressDialog();
				// A failed login after a successful registration falls back to LoginActivity; the
				// mobile and password saved in settings 0 and 1 are left in place.
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * Posts the user id that login just wrote to setting 2; both callbacks are empty, so the
	 * outcome is never checked.
	 */
	private void updateRights() {
		HashMap<String, String> urlMap = new HashMap<String, String>();
		urlMap.put("userId", SettingsStore.getSetting(context, 2));
		CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.example/rights/saveMemberRights.do", urlMap,new BaseCallBack() {			
			public void success(Object obj) {							
			}			
			public void failed(Object obj) {			
			}
		});
	}
}
