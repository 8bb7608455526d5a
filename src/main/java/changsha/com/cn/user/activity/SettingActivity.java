/*
 * Settings screen that sends most rows to other activities and handles version checks, role
 * switching, logout and account unbinding over HTTP. Setting 5 holds the current role: "1" shows
 * the apply_for_job_version label and anything else shows recruitment_version, and onCreate,
 * onResume, switching and logout all branch on it. Switching either opens a basic-data screen,
 * when setting 23 (or 22) is not "100", or logs the chat client out, logs back in under another
 * stored name and swaps the main activities. Logout clears stored session values and the in-memory
 * configs before returning to HomeActivity.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.GuideActivity;
import changsha.com.cn.HomeActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.DeviceInfo;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.CompanyBasicDataActivty;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.UserConfig;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import app.storage.LogUtil;
import app.storage.SettingsStore;

import com.hjq.permissions.OnPermissionCallback;

import changsha.com.cn.common.util.ActivityStack;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, OnPermissionCallback {
    private TextView comm_top_bar_left_btn,comm_top_bar_mid_text;
    // 修改密码
    private TextView edit_psw;
    //意见反馈
    private TextView advice_feed;
    // 退出
    private TextView logout;
    private String user_flag;
    // 显示版本类型，求职版 招聘版
    private TextView version_type;
    private Activity mContext;
    private LinearLayout change_versions_lay;
    private View update_versions_lay;
    private TextView cuurent_version;
    private ProgressBar verion_pb;
	private String jh_url = "";

    private TextView about_us;

    private TextView user_help;
    private View nomal_ques;
    private View btn_bank;
	private TextView tv_bank_tit;
	private View jh_line;
	/**
	 * checkVersion fills ver, appLog and apkUrl, and onGranted reuses them to reopen the update
	 * dialog. Before any check they hold 0 and empty strings.
	 */
	private int ver = 0;
	private String appLog = "";
	private String apkUrl = "";

	/**
	 * An update dialog only appears when the response has code 0 and data.appVer parses to a
	 * number above the installed versionCode. For example, appVer "42" against versionCode 40
	 * opens the dialog, while versionCode 42 shows "already latest". A non-numeric appVer throws
	 * inside the try, and the generic catch turns it into the "check failed" toast.
	 */
	private void checkVersion() {
    	HashMap<String, String> params = new HashMap<>();
    	HttpNet.doHttpRequestWithType(HttpNet.POST, "http://app.example/dic/getAPPVersion.do", params, new BaseCallBack() {
			@Override
			public void success(Object obj) {
				try {
					JSONObject json = new JSONObject(obj.toString());
					if (json.getInt("code") == 0) {
						JSONObject jsonObject = json.getJSONObject("data");
						String num = jsonObject.getString("appVer");
						// The literal "null" is tested because getString returns the text "null"
						// for a JSON null value.
						if(num.equals("null")||num.equals("")){
							showToastMsg("当前已是最新版本");
						}else{
							// The three fields are assigned before the comparison, so they hold
							// the latest server values even when no dialog is shown.
							ver =Integer.parseInt(num);
							appLog = jsonObject.getString("appLog");
							apkUrl = jsonObject.getString("apkUrl");
							int ver_code = WuerbaApplication.getInstance().getPackageInfo().versionCode;
							if(ver > ver_code){
								CommonUtils.showUpdateDialog(SettingActivity.this, ver,appLog, apkUrl);
							}else{
								showToastMsg("当前已是最新版本");
							}
						}
					} else {
						showToastMsg("当前已是最新版本");
					}
				} catch (Exception e) {
					showToastMsg("检查更新失败，请稍后重试");
				}
			}

			@Override
			public void failed(Object flag) {
				showToastMsg("检查更新失败，请稍后重试");
			}
		});
	}
    
	private void initView() {
		change_versions_lay = (LinearLayout)findViewById(R.id.change_versions_lay);
		version_type = (TextView)findViewById(R.id.version_type);
		comm_top_bar_mid_text = (TextView)findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.setting);
		edit_psw = (TextView)findViewById(R.id.edit_psw);
		advice_feed = (TextView)findViewById(R.id.advice_feed);
		logout = (TextView)findViewById(R.id.logout);
		about_us = (TextView)findViewById(R.id.about_us);
		user_help = (TextView)findViewById(R.id.user_help);
		change_versions_lay.setOnClickListener(this);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		edit_psw.setOnClickListener(this);
		advice_feed.setOnClickListener(this);
		about_us.setOnClickListener(this);
		logout.setOnClickListener(this);
		user_help.setOnClickListener(this);

		update_versions_lay = findViewById(R.id.update_versions_lay);
		update_versions_lay.setOnClickListener(this);
		cuurent_version = (TextView)findViewById(R.id.cuurent_version);
		cuurent_version.setText("当前版本V"+DeviceInfo.getAppVer(this));
		verion_pb = (ProgressBar)findViewById(R.id.verion_pb);

		nomal_ques = findViewById(R.id.nomal_ques);
		nomal_ques.setOnClickListener(this);
		findViewById(R.id.prempt_setting).setOnClickListener(this);
		findViewById(R.id.edit_mobile).setOnClickListener(this);

		findViewById(R.id.tutorials_guides).setOnClickListener(this);

		btn_bank = findViewById(R.id.btn_bank);
		tv_bank_tit = (TextView)findViewById(R.id.tv_bank_tit);
		jh_line = findViewById(R.id.jh_line);
		btn_bank.setOnClickListener(this);

		findViewById(R.id.protocol).setOnClickListener(this);
		findViewById(R.id.push_setting).setOnClickListener(this);
		findViewById(R.id.tv_cacel_accout).setOnClickListener(this);
		findViewById(R.id.personal_information).setOnClickListener(this);
		findViewById(R.id.sdk_shared_inventory).setOnClickListener(this);
		findViewById(R.id.tv_right_lay).setOnClickListener(this);
		findViewById(R.id.tv_permission).setOnClickListener(this);
		findViewById(R.id.out_bind).setOnClickListener(this);
	}
	/**
	 * Runs only when setting 5 is "1". The response is logged and its code read, but nothing on
	 * screen changes, and parse errors are only printed.
	 */
	private void loadWechat() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SettingsStore.getSetting(mContext, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://app.example/common/wechat/group", params, new BaseCallBack() {

			@Override
			public void success(Object obj) {
				LogUtil.log("-------微信号---------",obj.toString());
				try {
					JSONObject json = new JSONObject(obj.toString());
					json.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object obj) {
				LogUtil.log("-------微信号---------",obj.toString());
			}

		});
	}
	
	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.about_us:
			startActivity(new Intent(mContext,AboutUsNewActivity.class));
			break;
		case R.id.sdk_shared_inventory:
			startActivity(new Intent(mContext,RegisterProtocolActivity.class).putExtra("from",4));
			break;
		case R.id.prempt_setting:
			mIntent = new Intent(mContext,PremptSettingActivity.class);
			startActivity(mIntent);
			break;
		case R.id.advice_feed:
			//意见反馈
			mIntent = new Intent(mContext, AdviceFeedActivity.class);
			mIntent.putExtra("type", 1);
			startActivity(mIntent);
			break;
		case R.id.nomal_ques:
			// 常见问题
			mIntent = new Intent(mContext, CommonWebActivity.class);
			mIntent.putExtra("title", "常见问题");
			// The current time in milliseconds is appended, so each open requests a distinct URL.
			mIntent.putExtra("url","http://app.example/FAQ/FAQCS.html?t="+System.currentTimeMillis());
			startActivity(mIntent);
			break;
		case R.id.btn_bank:
			CommonUtils.toWeb(mContext,jh_url);
			break;
		// When setting 5 is "1" and setting 23 is not "100", CompanyBasicDataActivty opens with
		// type 0 if setting 23 is "0" (type 1 otherwise) and fromNew 1. When setting 23 is "100",
		// the chat client logs out and login is called with setting 16. The else branch mirrors
		// this with setting 22, NewBasicDataActivity without fromNew, and setting 15.
		case R.id.change_versions_lay:
			// 切换身份
			if (SettingsStore.getSetting(mContext, 5).equals("1")) {
				// 当前是个人 切换成 企业
				if(!SettingsStore.getSetting(mContext,23).equals("100")){
					mIntent = new Intent(mContext,CompanyBasicDataActivty.class);
					if("0".equals(SettingsStore.getSetting(mContext,23))){
						mIntent.putExtra("type", 0);
					} else {
						mIntent.putExtra("type", 1);
					}
					mIntent.putExtra("fromNew",1);
					startActivity(mIntent);
				} else {
					showProgressDialog(mContext, "切换身份");
					EMClient
					.getInstance()
					.logout(true, new EMCallBack(){
						@Override
						public void onSuccess() {
							// login checks the network itself and reports its own errors through
							// showLoginError, which posts to the UI thread, so this callback calls
							// it directly.
							login(SettingsStore.getSetting(mContext, 16));
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, String message) {
							// If the chat logout fails, the role still switches through toCompany,
							// but without a new chat login. The work is posted to the UI thread
							// before it touches the dialog or starts activities.
							mContext.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideProgressDialog();
									toCompany();
								}
							});
						}
					});
				}
			} else {
				if (!"100".equals(SettingsStore.getSetting(mContext, 22))) {
					mIntent = new Intent(mContext, NewBasicDataActivity.class);
					if("0".equals(SettingsStore.getSetting(mContext,22))){
						mIntent.putExtra("type", 0);
					} else {
						mIntent.putExtra("type", 1);
					}
					startActivity(mIntent);
				} else {
					showProgressDialog(mContext, "切换身份");
					EMClient
					.getInstance()
					.logout(true, new EMCallBack(){

						@Override
						public void onSuccess() {
							// Mirror of the personal-to-company path: after logout the stored name
							// from setting 15 is used, and login then routes by setting 5.
							login(SettingsStore.getSetting(mContext, 15));
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
							mContext.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideProgressDialog();
									toUser();
								}
							});
						}
					});
				}
			}
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.edit_psw:
			//修改密码
			mIntent = new Intent(mContext, EditPwdActivity.class);
			startActivity(mIntent);
			break;
		case R.id.user_help:
			mIntent = new Intent(mContext, GuideActivity.class);
			mIntent.putExtra("type", 1);
			startActivity(mIntent);
			break;
		case R.id.logout:
			//注销
			logout();
			break;
			//版本更新
		case R.id.update_versions_lay:
			// While setting 46 is "2", a new check is refused with a "downloading" toast.
			if("2".equals(SettingsStore.getSetting(mContext, 46))) {
				ToastDialog.showToast(mContext, "正在下载中");
				return;
			}
			checkVersion();
			break;
		case R.id.protocol:
			//协议
			mIntent = new Intent(mContext,RegisterProtocolActivity.class);
			startActivity(mIntent);
			break;
		case R.id.tutorials_guides:
			mIntent = new Intent(mContext, CommonWebActivity.class);
			mIntent.putExtra("title", "");
			mIntent.putExtra("flag", 5);
			startActivity(mIntent);
			break;
			//个人信息
		case R.id.personal_information:
			mIntent = new Intent(mContext,RegisterProtocolActivity.class);
			mIntent.putExtra("from",3);
			startActivity(mIntent);
			break;
		case R.id.push_setting:
			//通知设置
			startActivity(new Intent(mContext,PushSettingActivity.class));
			break;

		case R.id.tv_cacel_accout:
			//注销
			startActivity(new Intent(mContext,CacelAccoutActivity.class));
			break;

		case R.id.edit_mobile:
			startActivity(new Intent(mContext,EditMobileActivity.class));
			break;
		case R.id.tv_right_lay:
			// Opens a fixed external page through CommonUtils.toWeb, passing mBaseContext rather
			// than mContext.
			CommonUtils.toWeb(mBaseContext,"https://beian.miit.gov.cn/");
			break;
			//系统权限
		case R.id.tv_permission:
			startActivity(new Intent(mContext,PermissonsActivity.class));
			break;
		case R.id.out_bind:
			toOutBind();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// mContext must be set before initView and loadWechat, since both read settings through
		// it.
		mContext =this;
		initView();
		if (SettingsStore.getSetting(mContext, 5).equals("1")) {
			loadWechat();
		}
	}
	/**
	 * The device-token delete request is fire-and-forget, because local state is cleared right
	 * after it is queued. Its response is parsed but never acted on.
	 */
	private void logout() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id and token are read into params before settings 2 and others are blanked
		// below. Reversing the order would send empty values.
		params.put("userId", SettingsStore.getSetting(mContext, 2));
		params.put("deviceToken", SettingsStore.getSetting(mContext, 14));
		params.put("platForm", "1");
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://app.example/send/deleteSendDeviceToken.do", params, new BaseCallBack() {

			@Override
			public void success(Object obj) {
				if(!"0".equals(obj.toString())){
					try {
						JSONObject json = new JSONObject(obj.toString());
						json.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failed(Object obj) {
			}
		});
		// Setting 3 becomes "-1" and settings 2, 8, 10 and 19 become empty.
		SettingsStore.putSetting(mContext, 3, "-1");
		SettingsStore.putSetting(mContext, 2, "");
		SettingsStore.putSetting(mContext, 8, "");
		SettingsStore.putSetting(mContext, 10, "");
		SettingsStore.putSetting(mContext, 19, "");
		// 清除 数据
		UserConfig.getInstance().clearUser();
		CompanyConfig.getInstance().clear();

		// Setting 5 is not cleared, so it still picks which main activity to finish.
		if (SettingsStore.getSetting(mContext, 5).equals("1")) {
			ActivityStack.getInstance().finishActivity(NewUserMainAcivity.class);
		} else {
			ActivityStack.getInstance().finishActivity(CompanyMainActivity.class);
		}
		// The app only navigates to HomeActivity when the chat logout succeeds. onError does
		// nothing, so on failure the user stays here with the session already cleared.
		DemoHelper.getInstance().logout(false,new EMCallBack() {
			
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SharedKeeper.writeInfomation(mContext, 21,"false");
						SharedKeeper.writeInfomation(mContext, 22,"false");
						startActivity(new Intent(mContext,HomeActivity.class));
						// HomeActivity is started first, then every other activity on the stack is
						// finished.
						ActivityStack.getInstance().finishAllExcept(HomeActivity.class);
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
			}
			
			@Override
			public void onError(int code, String message) {
			}
		});
	}
	
	/**
	 * CompanyConfig is always cleared. When setting 5 is "0" or "2", it becomes "1" and
	 * NewUserMainAcivity starts, and with "2" CompanyMainActivity is finished first. When setting
	 * 5 is already "1", nothing starts, but this screen still finishes. toCompany mirrors this
	 * with "2" and CompanyMainActivity.
	 */
	private void toUser(){
		CompanyConfig.getInstance().clear();
		if (SettingsStore.getSetting(mContext, 5).equals("0")) {
			SettingsStore.putSetting(mContext, 5, "1");
			startActivity(new Intent(mContext,NewUserMainAcivity.class));
		} else if(SettingsStore.getSetting(mContext, 5).equals("2")){
			//当前是企业用户
			ActivityStack.getInstance().finishActivity(CompanyMainActivity.class);
			SettingsStore.putSetting(mContext, 5, "1");
			startActivity(new Intent(mContext,NewUserMainAcivity.class));
		}
		finish();
	}
	
	private void toCompany(){
		UserConfig.getInstance().clearUser();
		if (SettingsStore.getSetting(mContext, 5).equals("0")) {
			SettingsStore.putSetting(mContext, 5, "2");
			startActivity(new Intent(mContext,CompanyMainActivity.class));
		} else if(SettingsStore.getSetting(mContext, 5).equals("1")){
			ActivityStack.getInstance().finishActivity(NewUserMainAcivity.class);
			SettingsStore.putSetting(mContext, 5, "2");
			startActivity(new Intent(mContext,CompanyMainActivity.class));
		}
		finish();
	}
	
	/**
	 * It fails fast, through showLoginError, when there is no network or when userName is empty,
	 * as with a blank setting 15 or 16. The progress dialog is then hidden and the role is left
	 * unchanged.
	 */
	public void login(String userName) {
		if (!CommonUtils.isNetWorkConnected(getApplicationContext())) {
			showLoginError(R.string.network_not_connected);
			return;
		}
		final String pwd="IM_PASSWORD_PLACEHOLDER";
		if (TextUtils.isEmpty(userName)) {
			showLoginError(R.string.User_name_cannot_be_empty);
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(getApplicationContext(), R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		EMClient.getInstance().login(userName, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Groups and conversations are loaded and the user name is recorded before the UI
				// routing, all on the chat client's callback.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				WuerbaApplication.getInstance().setUserName(userName);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						// Routing flips the role: "1" goes to toCompany, which sets 5 to "2", and
						// any other value goes to toUser, which sets 5 to "1" when it was "0" or
						// "2".
						if ("1".equals(SettingsStore.getSetting(mContext, 5))) {
							toCompany();
						} else {
							toUser();
						}
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				// A failed chat login only hides the dialog and toasts change_failed. The earlier
				// logout is not undone, and setting 5 stays as it was.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						Toast.makeText(getApplicationContext(), getString(R.string.change_failed), Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}
	
	private void showLoginError(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Only code 0 hides the out_bind row. A non-zero code, a parse error or a network failure all
	 * show the same "unbind failed" toast.
	 */
	private void toOutBind(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SettingsStore.getSetting(mContext, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://app.example/wx/unbind/account", params, new BaseCallBack() {

			@Override
			public void success(Object obj) {
				try {
					JSONObject json = new JSONObject(obj.toString());
					if (json.getInt("code") == 0) {
						findViewById(R.id.out_bind).setVisibility(View.GONE);
					} else {
						showToastMsg("解绑失败");
					}
				} catch (JSONException e) {
					showToastMsg("解绑失败");
				}
			}

			@Override
			public void failed(Object obj) {
				showToastMsg("解绑失败");
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Setting 5 is read again each time the screen becomes visible, so the label follows a
		// role switch made while it was in the background.
		user_flag = SettingsStore.getSetting(mContext, 5);
		if ("1".equals(user_flag)) {
			version_type.setText(R.string.apply_for_job_version);
		} else {
			version_type.setText(R.string.recruitment_version);
		}
	}

	@Override
	public void onGranted(List<String> permissions, boolean all) {
		// A partial grant (all false) gets the same toast as a denial. A full grant reopens the
		// dialog with the values checkVersion last stored.
		if(all){
			CommonUtils.showUpdateDialog(SettingActivity.this, ver,appLog, apkUrl);
		}else
			ToastDialog.showToast(mContext,"必须先要授予权限才能正常下载更新哦");
	}

	@Override
	public void onDenied(List<String> permissions, boolean never) {
		// The same toast appears whether or not the denial is permanent, because the never flag is
		// ignored.
		ToastDialog.showToast(mContext,"必须先要授予权限才能正常下载更新哦");
	}
}
