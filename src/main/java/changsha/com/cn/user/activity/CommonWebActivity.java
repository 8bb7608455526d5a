/*
 * Hosts one WebView page whose top-bar title, URL and share button are picked by the integer
 * "flag" extra read in onCreate. The top-bar back button and the hardware back key share one rule:
 * flag 6 leaves to the guide or home flow, and any other flag walks back through the WebView
 * history before finishing. The share button builds a ShareUtil dialog from fixed tutorial texts
 * for flag 5, and otherwise from the title, desc, link, img_url and friendsTitle fields. Those
 * fields start with built-in promo texts and are replaced by loadShareContent when the server
 * answers with code 0. The inner WebViewClient shows a progress dialog for each page load and
 * hides the share button whenever a link is followed.
 */
package changsha.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.GuideActivity;
import changsha.com.cn.HomeActivity;
import changsha.com.cn.R;
import changsha.com.cn.TwoChoiceActivity;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.LoginUtil;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.im.DemoHelper;

import com.hyphenate.chat.EMClient;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebActivity extends BaseActivity {

	/**
	 * Selects the page setup in onCreate; 0, the default when the extra is absent, and any value
	 * not handled there fall to the final branch, which takes title and URL from the intent.
	 */
	private int flag = 0;
	private WebView webView;
	private Activity context;
	private String url = "";
	/**
	 * This field and the next four feed the share dialog for every flag but 5; for flag 6,
	 * loadShareContent may overwrite them with server values.
	 */
	private String title = "中国有[嘻哈]  深圳有[直聘]";
	private String desc = "注册深圳直聘，赢取嘻哈全明星歌会门票";
	private String link = "http://www.promo.example/lottery/index?platform=3";
	/**
	 * Empty until the share button is first clicked, when it becomes the logo_url string unless
	 * loadShareContent already set an image URL.
	 */
	private String img_url = "";
	private String friendsTitle = "下载注册登陆深圳直聘，赢取嘻哈全明星演唱会门票！";
	private TextView comm_top_bar_mid_text;
	private TextView comm_top_bar_right_btn;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		context = this;
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same rule as onKeyDown: flag 6 always leaves this screen, either through setting
				// 4 equal to "true" or to the home routing, and both paths finish the activity.
				if (flag == 6) {
					if (SettingsStore.getSetting(context, 4).equals("true")) {
						goGuide();
					} else {
						goHome();
					}
				} else {
					if (webView.canGoBack()) {
						webView.goBack();
						// shouldOverrideUrlLoading hides the share button on every followed link,
						// so going back shows it again.
						comm_top_bar_right_btn.setVisibility(View.VISIBLE);
					} else {
						context.finish();
					}
				}
			}
		});
		comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
		Util.setDrowableRight(context, comm_top_bar_right_btn, R.mipmap.img_user_share);
		comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The replacement sticks, so later clicks reuse the logo URL.
				if ("".equals(img_url)) {
					img_url = getString(R.string.logo_url);
				}
				if (flag == 5) {
					// The tutorial page shares texts built from the app name, and the Sina text
					// embeds the same URL that flag 5 loads.
					new ShareUtil(context, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), img_url).showChooseDialog();
				} else {
					ShareUtil shareUtil = new ShareUtil(context, title, desc, desc, link, img_url);
					shareUtil.setType(1);
					shareUtil.setFriendsTitle(friendsTitle);
					shareUtil.showChooseDialog();
				}
			}
		});

		// Read after the click listeners are registered; this works because those listeners read
		// flag only when clicked.
		flag = this.getIntent().getIntExtra("flag", 0);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		webView = (WebView) findViewById(R.id.mainWebView);
		WebSettings webSettings = webView.getSettings();
		// 如果访问的页面中有Javascript，则WebView必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webView.setWebViewClient(new MyCustomWebViewClient());
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		if (flag == 1) {
			comm_top_bar_mid_text.setText("积分说明");
			url = "http://www.jobsite.example/mobile/aboutus.html";
		} else if (flag == 2) {
			comm_top_bar_mid_text.setText("参展公司");
			url = this.getIntent().getStringExtra("url");
		} else if (flag == 3) {
			comm_top_bar_mid_text.setText("参展公司");
			url = this.getIntent().getStringExtra("url");
		} else if (flag == 4) {
			comm_top_bar_mid_text.setText(this.getIntent().getStringExtra("title"));
			url = this.getIntent().getStringExtra("url");
			comm_top_bar_right_btn.setVisibility(View.VISIBLE);
			comm_top_bar_right_btn.setBackgroundResource(R.mipmap.img_share_app);
		} else if (flag == 5) {
			comm_top_bar_mid_text.setText(getString(R.string.tutorials_guides));
			comm_top_bar_right_btn.setVisibility(View.VISIBLE);
			comm_top_bar_right_btn.setBackgroundResource(R.mipmap.img_share_app);
			url = getShareUrl();
		} else if (flag == 6) {
			comm_top_bar_mid_text.setText(this.getIntent().getStringExtra("title"));
			// Appends "&t=" and the current milliseconds so each open asks for a distinct URL; the
			// "&" assumes the passed URL already has a query string.
			url = this.getIntent().getStringExtra("url") + "&t=" + System.currentTimeMillis();
			comm_top_bar_right_btn.setVisibility(View.VISIBLE);
			comm_top_bar_right_btn.setBackgroundResource(R.mipmap.img_share_app);
			// Runs alongside the page load; until its response arrives, a share click uses the
			// built-in promo texts.
			loadShareContent();
		} else {
			comm_top_bar_mid_text.setText(this.getIntent().getStringExtra("title"));
			url = this.getIntent().getStringExtra("url");
		}

		webView.loadUrl(url);
	}

	private class MyCustomWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Pairs with the dialog shown in onPageStarted, so each started load is closed here.
			hideProgressDialog();
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgressDialog(CommonWebActivity.this, "页面载入中...");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Any navigation inside the page hides sharing; the back paths make it visible again.
			comm_top_bar_right_btn.setVisibility(View.GONE);
			// URLs with these prefixes are handed to another app through ACTION_VIEW, and if no
			// app can take them the exception is only logged and the page stays. Every other URL
			// loads in this WebView. Returning true in both cases keeps the WebView from handling
			// the URL itself.
			if (url.startsWith("tmast") || url.startsWith("scheme:") || url.startsWith("scheme:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				view.loadUrl(url);
			}

			return true;
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Shows the WebView's error description after a fixed prefix.
			Toast.makeText(CommonWebActivity.this, "抱歉, 加载失败" + description, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Consumes only the back key's ACTION_DOWN, applying the same rule as the top-bar back button;
	 * every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (flag == 6) {
				if (SettingsStore.getSetting(context, 4).equals("true")) {
					goGuide();
				} else {
					goHome();
				}
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
					comm_top_bar_right_btn.setVisibility(View.VISIBLE);
				} else {
					context.finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When setting 3 is "0", first restores the chat session: it loads the cached conversations
	 * and groups if the chat helper is already logged in, and otherwise logs in with setting 15 or
	 * 16 chosen by setting 5. It then routes to the matching main screen or to TwoChoiceActivity,
	 * or to HomeActivity when setting 3 is not "0". It always finishes this activity.
	 */
	private void goHome() {
		LoginUtil loginUtil = new LoginUtil(this);
		if (SettingsStore.getSetting(context, 3).equals("0")) {
			if (DemoHelper.getInstance().isLoggedIn()) {
				EMClient.getInstance().chatManager().loadAllConversations();
				EMClient.getInstance().groupManager().loadAllGroups();
			} else {
				if (SettingsStore.getSetting(context, 5).equals("1")) {
					loginUtil.login(SettingsStore.getSetting(context, 15));
				} else if (SettingsStore.getSetting(context, 5).equals("2")) {
					loginUtil.login(SettingsStore.getSetting(context, 16));
				}
			}
		}
		if (SettingsStore.getSetting(CommonWebActivity.this, 3).equals("0")) {// 是否登了
			if (SettingsStore.getSetting(CommonWebActivity.this, 5).equals("1")) {// 是否是个人
				// Only the exact value "100" in setting 22 opens the personal main screen with
				// type 1; any other value falls back to TwoChoiceActivity.
				if ("100".equals(SettingsStore.getSetting(context, 22))) {
					Intent intent = new Intent(CommonWebActivity.this, NewUserMainAcivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else {
					startActivity(new Intent(CommonWebActivity.this, TwoChoiceActivity.class));
				}
			} else if (SettingsStore.getSetting(CommonWebActivity.this, 5).equals("2")) {// 是否是企业
				// The company branch does the same check against setting 23.
				if ("100".equals(SettingsStore.getSetting(context, 23))) {
					Intent intent = new Intent(CommonWebActivity.this, CompanyMainActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else {
					startActivity(new Intent(CommonWebActivity.this, TwoChoiceActivity.class));
				}
			} else {
				startActivity(new Intent(CommonWebActivity.this, TwoChoiceActivity.class));
			}
		} else {
			startActivity(new Intent(CommonWebActivity.this, HomeActivity.class));
		}
		finish();
	}

	private void goGuide() {
		// Opens the guide with type 0 and closes this screen, so back from the guide does not
		// return here.
		Intent guide = new Intent(context, GuideActivity.class);
		guide.putExtra("type", 0);
		startActivity(guide);
		finish();
	}

	private String getShareUrl() {
		// Used both as the page URL for flag 5 and as the shared link for that page.
		return "http://boss.jobsite.example/help/getBossHelpList.do?appType=CS";
	}

	private String setShareContent() {
		return getString(R.string.app_name) + "教程";
	}

	private String setShareDesc() {
		return "这里有" + getString(R.string.app_name) + "所有教程，还在等什么呢？";
	}

	private String setSinaContent() {
		return getString(R.string.app_name) + "教程，更多详情点击：" + getShareUrl();
	}

	private void loadShareContent() {
		// POSTs shareType "xiha" with setting 2 as userId. On code 0 it assigns the five share
		// fields one after another, so a missing key throws JSONException after the earlier fields
		// are already replaced, and only the stack trace is printed. A non-zero code or a failed
		// request leaves the defaults.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("shareType", "xiha");
		dataMap.put("userId", SettingsStore.getSetting(context, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.jobsite.example/get/share/info", dataMap, new BaseCallBack() {
			@Override
			public void success(Object obj) {
				JSONObject object;
				try {
					object = new JSONObject(obj.toString());
					if (object.getInt("code") == 0) {
						JSONObject data = object.getJSONObject("data");
						title = data.getString("title");
						desc = data.getString("desc");
						link = data.getString("link");
						img_url = data.getString("imgUrl");
						friendsTitle = data.getString("friendsTitle");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object obj) {
			}
		});
	}
}
