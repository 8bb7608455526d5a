/*
 * Runs the launch screen: it fades the layout in while it fetches advert settings and refreshes
 * cached data, then routes the user onward when the animation ends. If privacy consent is not
 * recorded, a consent dialog comes first, and agreeing starts the push and chat SDKs before
 * continuing. next() then either shows the advert with a one-second countdown or waits briefly,
 * and both lead to gotoHome(), which opens the guide, the home screen, or a server check of the
 * stored user that picks a role-specific main screen. The advert fields are written by an async
 * response and read when the animation ends, so a slow response means no advert is shown.
 */
package changsha.com.cn;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.ScritToastDialog;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.login.LoginAuthUtil;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.activity.CommonWebActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;

import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import app.storage.LogUtil;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy; network callbacks test it for null so they stop
	 * acting once the activity is gone.
	 */
	private Activity context;
	private UpdateDataUtil dataUtil;
	private ImageView img_adv;
	/**
	 * Request code sent with requestPermissions in getPersimmions.
	 */
	private final int SDK_PERMISSION_REQUEST = 127;
	private TextView btnGoTo, tv_go_next;

	// 广告使用
	private int flag = 0;// flag为1时显示广告，否则短暂延时后继续
	/**
	 * Starting value of the countdown in recordTime; a value of 0 still sends one tick, and that
	 * tick calls gotoHome at once.
	 */
	private int adv_time = 0;// 倒计时时间,如果为0，则直接转入下一页面
	private String adv_url = "";// 获得广告图片URL
	/**
	 * Set from the advert response; the link text is shown only when this is non-empty or isLink
	 * is 3.
	 */
	private String adv_to_url = "";// 点击所跳转到的URL，若为空，则不跳转

	private String adv_tit = "";// 跳转到名称
	private String weixinAppID;// 小程序AppID
	private String app_weixin_url;// 微信小程序地址
	/**
	 * Only the value 3 is checked; it makes an advert tap launch the mini program instead of
	 * opening adv_to_url.
	 */
	private int isLink = 0;// 3 小程序
	/**
	 * Shared by recordTime, both click handlers and onDestroy; each cancels and nulls it so no
	 * more countdown ticks are scheduled once the user moves on.
	 */
	protected Timer timer;

	/**
	 * Sends the launcher install-shortcut broadcast with an intent that reopens this activity as a
	 * launcher entry, with no duplicate allowed.
	 */
	private void createShortcut() {

		// 创建快捷方式的Intent
		Intent shortcutIntent = new Intent();
		shortcutIntent.setClass(this, SplashActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// 快捷方式的意图
		// 发送广播的Intent
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// 不允许重复创建
		intent.putExtra("duplicate", false);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		sendBroadcast(intent);
		// Writing "false" makes the "true" check in onCreate fail next time, so the broadcast is
		// sent once.
		SettingsStore.putSetting(context, 24, "false");
	}

	/**
	 * 动态权限，缺少存储权限时进行申请
	 */
	@TargetApi(23)
	private void getPersimmions() {
		// 缺少的权限申请
		ArrayList<String> persimmions = new ArrayList<String>();

		// 读写权限
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Only the storage write permission is checked; the list exists so more permissions
			// can be added in the same way.
			persimmions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		// requestPermissions is called only when something is missing, so a fully granted app
		// shows no system prompt.
		if (persimmions.size() > 0) {
			String[] missing = new String[persimmions.size()];
			persimmions.toArray(missing);
			requestPermissions(missing, SDK_PERMISSION_REQUEST);
		}
	}

	private void goGuide() {
		// gotoHome shows the guide only while setting 4 is "true", so resetting it here means the
		// guide appears once.
		SettingsStore.putSetting(this, 4, "false");
		Intent _intent = new Intent(SplashActivity.this, GuideActivity.class);
		_intent.putExtra("type", 0);
		startActivity(_intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	/**
	 * When setting 3 is "0", this loads reminder settings and lets checkStatu choose the screen;
	 * otherwise it opens HomeActivity directly.
	 */
	private void goHome() {

		if ("0".equals(SettingsStore.getSetting(this, 3))) {
			// A null context means onDestroy has already run; returning here stops both server
			// requests and the navigation.
			if (context == null) {
				return;
			}
			loadSettingTask();
		}
		if ("0".equals(SettingsStore.getSetting(this, 3))) {
			checkStatu();
		} else {
			Intent _intent = new Intent(SplashActivity.this, HomeActivity.class);
			startActivity(_intent);
			finish();
		}
	}

	/**
	 * Reached from the short delay in next(), from the countdown reaching zero, from the skip
	 * button and from advert taps.
	 */
	private void gotoHome() {
		LogUtil.log("====", "changsha.com.cn");
		LoginAuthUtil.initOauth(this);
		if ("true".equals(SettingsStore.getSetting(this, 4))) {
			goGuide();
		} else {
			goHome();
		}
	}

	//判断下一步是去广告界面还是首页
	private void next() {
		WuerbaApplication.getInstance().updateLocation();
		// flag is still 0 if the advert response has not arrived by the end of the fade-in, so the
		// short-delay path is taken.
		if (flag == 1) {// 显示广告图片和倒计时
			img_adv.setVisibility(View.VISIBLE);
			btnGoTo.setVisibility(View.VISIBLE);
			if (flag == 1 && (!TextUtils.isEmpty(adv_to_url) || isLink == 3)) {
				tv_go_next.setVisibility(View.VISIBLE);
			} else {
				tv_go_next.setVisibility(View.GONE);
			}
			if (isLink == 3) {// 小程序
				tv_go_next.setText("点击跳转到" + adv_tit);
			}
			// The skip button text and the automatic move onward are driven by the countdown from
			// here.
			recordTime();

		} else {
			// Non-advert path: waits 400 ms and then routes onward.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					gotoHome();
				}
			}, 400);
		}
	}

	/**
	 * 展示是否同意隐私保护弹窗
	 */
	private void showScritToastDialog() {
		// doCancel stores key 12 "true" and key 13 "false" and shows the warning; doConfirm stores
		// the reverse, which onAnimationEnd reads on later launches to skip this dialog.
		ScritToastDialog dialog = new ScritToastDialog(context);
		dialog.setClickListenerInterface(new ScritToastDialog.ClickListenerInterface() {
			@Override
			public void doCancel() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				SharedKeeper.writeInfomation(context, 12, "true");
				SharedKeeper.writeInfomation(context, 13, "false");
				showToastDialog();
			}

			@Override
			public void doConfirm() {
				SharedKeeper.writeInfomation(context, 12, "false");
				SharedKeeper.writeInfomation(context, 13, "true");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Push and chat SDKs are started only after consent, before the normal flow
				// continues.
				WuerbaApplication.getInstance().initUmeng();
				WuerbaApplication.getInstance().initEaseUI();
				next();
			}
		});
		dialog.show();
	}

	/**
	 * 展示不同意后弹窗警告
	 */
	private void showToastDialog() {
		String content = "您需要同意本隐私政策才能继续使用" + getString(R.string.app_name) + "。若您不同意本隐私政策，很遗憾我们将无法为您提供服务";
		// doCancel closes the activity and doConfirm reopens the consent dialog, so the user goes
		// back and forth until they agree or leave.
		ResumeToastDialog dialog = new ResumeToastDialog(mBaseContext, "温馨提示", content, "我再看看", "不同意");
		dialog.show();
		dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
			@Override
			public void doCancel() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				finish();
			}

			@Override
			public void doConfirm() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showScritToastDialog();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 检查activity
		super.onCreate(savedInstanceState);
		// A launcher tap while the app's task already has activities below this one finishes the
		// new splash, so the running task is shown rather than restarted.
		if (!this.isTaskRoot()) {

			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();

			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null) {// 点击应用首页图标的时候
				if (action.equals(Intent.ACTION_MAIN)) {
					finish();
					return;
				}
			}
		}
		View view = View.inflate(this, R.layout.splash_activity, null);
		setContentView(view);
		setStatus();

		context = this;
		dataUtil = new UpdateDataUtil(this);

		img_adv = (ImageView) findViewById(R.id.img_adv);
		btnGoTo = (TextView) findViewById(R.id.btn_goto);
		tv_go_next = (TextView) findViewById(R.id.tv_go_next);

		// With no network the advert is not fetched, flag stays 0, and next() takes the
		// short-delay path.
		if (CommonUtils.isNetWorkConnected(context)) {
			getADVTask();
		}

		// Cached data is refreshed unless settings 22 and 23 both read "100".
		if (!"100".equals(SettingsStore.getSetting(context, 22)) || !"100".equals(SettingsStore.getSetting(context, 23))) {
			dataUtil.getDataTask();
		}

		//省市区级联数据
		dataUtil.loadAreaData();

		// 渐显动画
		Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		// The whole flow continues from onAnimationEnd, so nothing navigates before the fade-in
		// finishes.
		view.startAnimation(alphaAnim);

		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Shows the consent dialog when key 12 reads "true" or key 13 reads "false"; in
				// any other case it goes straight to next().
				String is_UnLogin = SharedKeeper.readInfomation(context, 12);
				String is_Login = SharedKeeper.readInfomation(context, 13);
				// 首先判断用户是否点击了不同意
				if (is_UnLogin.equals("true") || is_Login.equals("false")) {
					showScritToastDialog();
				} else {
					next();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

		});

		// 点击广告跳转
		tv_go_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown is stopped first so a later tick cannot call gotoHome a second
				// time.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// For a mini program the normal routing runs first and then the mini program is
				// launched from ShareUtil.
				if (isLink == 3) {// 小程序
					gotoHome();
					new ShareUtil(context).WXLaunchMiniProgram(weixinAppID, app_weixin_url);
				} else {
					if ("".equals(adv_to_url)) {
						return;
					}
					// Lottery links open in CommonWebActivity with the stored user id added as an
					// "&userId=" parameter, and the splash finishes without going through
					// gotoHome.
					if (adv_to_url.contains("lottery/index")) {
						Intent intent = new Intent(context, CommonWebActivity.class);
						intent.putExtra("flag", 6);
						intent.putExtra("url", adv_to_url + "&userId=" + SettingsStore.getSetting(context, 2));
						intent.putExtra("title", adv_tit);
						startActivity(intent);
						finish();
					} else {
						// Any other link runs the normal routing and then opens the URL through
						// CommonUtils.toWeb.
						gotoHome();
						CommonUtils.toWeb(context, adv_to_url);
					}
				}
			}
		});
		btnGoTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				gotoHome();
			}
		});

		if ("true".equals(SettingsStore.getSetting(this, 24))) {
			createShortcut();
		}

		// updateRights is sent only when setting 3 is "0", the same condition goHome uses for the
		// server checks.
		if ("0".equals(SettingsStore.getSetting(context, 3))) {
			updateRights();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending countdown messages are removed so a queued zero tick cannot call gotoHome after
		// destruction.
		if (countDownHandler != null) {
			countDownHandler.removeCallbacksAndMessages(null);
			countDownHandler = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Cancels the HTTP requests tagged with this context, then clears context so late
		// callbacks return early.
		OkHttpUtils.getInstance().cancelTag(context);
		context = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked; the toast shows when that entry is not the storage
		// permission or was not granted.
		if (permissions.length != 0 && grantResults.length != 0
				&& (!permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			showToastMsg("在线沟通功能需同意存储权限，否则可能无法正常使用");
		}
	}

	/**
	 * 获取广告图片路径和跳转目标路径 adv_to_url
	 */
	public void getADVTask() {
		HashMap<String, String> params = new HashMap<String, String>(3);
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://backend.example/advert/app_adCS.jsp", params, new BaseCallBack() {

			@Override
			public void success(Object resp) {
				// A plain "0" body means there is no advert, so every advert field keeps its
				// default.
				if ("0".equals(resp.toString())) {
					return;
				}

				try {
					// Each key is read with a throwing getter, so a missing key stops parsing
					// there; for example, a missing "isLink" leaves flag and adv_time set while
					// isLink stays 0.
					JSONObject object = new JSONObject(resp.toString());
					adv_tit = object.getString("title");
					adv_to_url = object.getString("imgToUrl");
					adv_url = object.getString("imgUrl");
					flag = object.getInt("toggle");
					adv_time = object.getInt("duration");
					isLink = object.getInt("isLink");
					weixinAppID = object.getString("weixinAppID");
					app_weixin_url = object.getString("app_weixin_url");

					if (context == null || TextUtils.isEmpty(adv_url)) {
						return;
					}
					// Only the image is loaded here; whether it is shown is decided later by
					// next() from flag.
					Glide.with(context).load(adv_url).into(img_adv);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void failed(Object resp) {

			}
		});
	}

	/**
	 * Reads the user's reminder settings; soundSet 1 stores "1" in setting 29 and passes 1 for
	 * vibrate and sound to the push agent, and any other value stores and passes 2.
	 */
	public void loadSettingTask() {
		HashMap<String, String> params = new HashMap<String, String>(5);
		params.put("userId", SettingsStore.getSetting(this, 2));

		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://backend.example/remindSet/getRemindSetByUserId.do", params, new BaseCallBack() {
			@Override
			public void success(Object resp) {
				hideProgressDialog();
				JSONObject object;
				if ("0".equals(resp.toString())) {
					return;
				}
				try {
					object = new JSONObject(resp.toString());

					// The data check compares against the text "null", which is how a JSON null is
					// returned by getString.
					if ("0".equals(object.getString("code")) && !"null".equals(object.getString("data"))) {
						JSONObject jsData = object.getJSONObject("data");
						if (context == null) {
							return;
						}

						PushAgent mPushAgent = PushAgent.getInstance(SplashActivity.this);
						if (jsData.getInt("soundSet") == 1) {
							SettingsStore.putSetting(SplashActivity.this, 29, "1");
							// 通知声音的设置
							mPushAgent.setNotificationPlayVibrate(1);
							mPushAgent.setNotificationPlaySound(1);
						} else {
							SettingsStore.putSetting(SplashActivity.this, 29, "2");
							mPushAgent.setNotificationPlayVibrate(2);
							mPushAgent.setNotificationPlaySound(2);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object resp) {

			}
		});
	}

	/**
	 * Asks the server whether the stored user exists. Code 0 sends the device token, loads
	 * settings and picks a screen from role setting 5: "1" opens NewUserMainAcivity, "2" opens
	 * CompanyMainActivity, and anything else opens TwoChoiceActivity. When key 9 is not "true",
	 * the role screen also needs setting 22 (role 1) or 23 (role 2) to read "100". Any other code,
	 * a parse error or a failed request sends the user to LoginAuthUtil.login.
	 */
	private void checkStatu() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SettingsStore.getSetting(context, 2));

		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://backend.example/user/checkUserExist", params, new BaseCallBack() {
			@Override
			public void success(Object resp) {
				JSONObject object;
				try {
					object = new JSONObject(resp.toString());

					if (object.getInt("code") == 0) {

						updateToken();
						UpdateDataUtil.loadSettingTask(context);

						if ((SharedKeeper.readInfomation(context, 9)).equals("true")) {
							if ("1".equals(SettingsStore.getSetting(context, 5))) {
								// If the chat client is already logged in, cached conversations
								// and groups are loaded; otherwise login() runs with the role's
								// stored account, setting 15 or 16.
								if (DemoHelper.getInstance().isLoggedIn()) {
									EMClient.getInstance().chatManager().loadAllConversations();
									EMClient.getInstance().groupManager().loadAllGroups();
									if ("".equals(SharedKeeper.readInfomation(context, 21))) {

										SharedKeeper.writeInfomation(context, 21, "true");
									}
								} else {
									login(SettingsStore.getSetting(context, 15));

								}
								if ("".equals(SharedKeeper.readInfomation(context, 21))) {
									SharedKeeper.writeInfomation(context, 21, "true");
								}
								Intent intent = new Intent(context, NewUserMainAcivity.class);
								intent.putExtra("type", 1);
								startActivity(intent);

							} else if ("2".equals(SettingsStore.getSetting(context, 5))) {
								if (DemoHelper.getInstance().isLoggedIn()) {
									EMClient.getInstance().chatManager().loadAllConversations();
									EMClient.getInstance().groupManager().loadAllGroups();
								} else {
									login(SettingsStore.getSetting(context, 16));
								}

								if ("".equals(SharedKeeper.readInfomation(context, 22))) {

									SharedKeeper.writeInfomation(context, 22, "true");
								}

								Intent intent = new Intent(context, CompanyMainActivity.class);
								intent.putExtra("type", 1);
								startActivity(intent);

							} else {
								startActivity(new Intent(context, TwoChoiceActivity.class));
							}

						} else {

							if ("1".equals(SettingsStore.getSetting(context, 5))) {

								if ("100".equals(SettingsStore.getSetting(context, 22))) {

									if (DemoHelper.getInstance().isLoggedIn()) {
										EMClient.getInstance().chatManager().loadAllConversations();
										EMClient.getInstance().groupManager().loadAllGroups();

									} else {
										login(SettingsStore.getSetting(context, 15));
									}

									if ("".equals(SharedKeeper.readInfomation(context, 21))) {
										SharedKeeper.writeInfomation(context, 21, "true");
									}

									Intent intent = new Intent(context, NewUserMainAcivity.class);
									intent.putExtra("type", 1);
									startActivity(intent);
								} else {
									startActivity(new Intent(context, TwoChoiceActivity.class));
								}

							} else if ("2".equals(SettingsStore.getSetting(context, 5))) {

								if ("100".equals(SettingsStore.getSetting(context, 23))) {

									if (DemoHelper.getInstance().isLoggedIn()) {
										EMClient.getInstance().chatManager().loadAllConversations();
										EMClient.getInstance().groupManager().loadAllGroups();

									} else {
										login(SettingsStore.getSetting(context, 16));
									}

									if ("".equals(SharedKeeper.readInfomation(context, 22))) {
										SharedKeeper.writeInfomation(context, 22, "true");
									}

									Intent intent = new Intent(context, CompanyMainActivity.class);
									intent.putExtra("type", 1);
									startActivity(intent);

								} else {
									startActivity(new Intent(context, TwoChoiceActivity.class));
								}

							} else {
								startActivity(new Intent(context, TwoChoiceActivity.class));
							}
						}
						// Runs only on the code-0 path; on the other paths this activity stays
						// beneath the login screen.
						finish();

					} else {
						showToastMsg(object.getString("msg"));
						LoginAuthUtil.login(context);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
					LoginAuthUtil.login(context);
				}

			}

			@Override
			public void failed(Object resp) {
				LoginAuthUtil.login(context);
			}
		});
	}

	/**
	 * Posts the user id once per launch; both callbacks are empty, so the result has no effect
	 * here.
	 */
	private void updateRights() {
		HashMap<String, String> param = new HashMap<String, String>(5);
		param.put("userId", SettingsStore.getSetting(context, 2));
		CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://backend.example/rights/saveMemberRights.do", param, new BaseCallBack() {

			@Override
			public void success(Object resp) {

			}

			@Override
			public void failed(Object resp) {

			}
		});
	}

	/**
	 * Registers the stored device token (setting 14) with platform "1" for the user; the response
	 * is ignored.
	 */
	private void updateToken() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SettingsStore.getSetting(context, 2));
		params.put("deviceToken", SettingsStore.getSetting(context, 14));
		params.put("platForm", "1");
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://backend.example/send/saveDeviceToken", params, new BaseCallBack() {

			@Override
			public void success(Object resp) {

			}

			@Override
			public void failed(Object resp) {

			}
		});

	}

	/**
	 * Logs into the chat server after checking the network and username; success loads groups and
	 * conversations and stores the username in the application, and errors toast the server
	 * message.
	 */
	public void login(final String username) {
		if (!CommonUtils.isNetWorkConnected(context)) {
			Toast.makeText(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(username)) {
			Toast.makeText(context, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty("IM_PASSWORD_PLACEHOLDER")) {
			Toast.makeText(context, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMClient.getInstance().login(username, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {

			@Override
			public void onSuccess() {
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				WuerbaApplication.getInstance().setUserName(username);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {

				// The toast is posted through runOnUiThread so it is shown from the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();

					}
				});
			}

		});
	}

	/**
	 * arg1 holds the seconds left; 0 calls gotoHome and any other value updates the skip label,
	 * for example "跳过3s".
	 */
	Handler countDownHandler = new Handler() {// 倒计时的逻辑
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				gotoHome();
			} else {
				btnGoTo.setText("跳过" + String.valueOf(msg.arg1) + "s");
			}

		}
	};

	/**
	 * With adv_time 3, ticks at 0, 1, 2 and 3 seconds send 3, 2, 1 and 0, so the handler routes
	 * onward at about 3 seconds; the tick at 4 seconds sees -1 and stops.
	 */
	public void recordTime() {
		if (timer == null) {
			timer = new Timer();
		}
		TimerTask task = new TimerTask() {

			// Copied when the task is built, so later changes to adv_time do not affect a running
			// countdown.
			private int secondsLeft = adv_time;

			@Override
			public void run() {
				if (secondsLeft < 0) {// 倒计时结束
					cancel();
					// The timer field is cleared on the main thread, where the click handlers and
					// onDestroy also use it.
					runOnUiThread(new Runnable() {
						public void run() {
							if (SplashActivity.this.timer != null) {
								SplashActivity.this.timer.cancel();
								SplashActivity.this.timer = null;
							}
						}
					});

					return;
				}
				// The TimerTask runs on the timer's own thread, so the UI change goes through
				// countDownHandler on the main thread.
				countDownHandler.obtainMessage(0, secondsLeft, 0).sendToTarget();
				secondsLeft--;
			}
		};
		// The first tick runs at once and then every 1000 ms.
		timer.schedule(task, 0, 1000);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
