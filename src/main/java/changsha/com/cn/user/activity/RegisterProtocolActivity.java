/*
 * Shows one policy or agreement page in a WebView, chosen by the "from" intent extra. 0, the
 * default, gives the privacy policy, 1 the registration agreement, and 2, 3 and 4 further
 * documents; any other value keeps the agreement URL with no title set. The custom client shows a
 * progress dialog while each page loads and hides it when loading finishes, and Back steps through
 * the WebView history before closing the screen.
 */
package changsha.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;

/**
 * 注册关于我们界面
 */
public class RegisterProtocolActivity extends BaseActivity{

    private WebView webView;
    private TextView comm_top_bar_mid_text,comm_top_bar_left_btn;
    private int from = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		this.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		comm_top_bar_mid_text = (TextView)findViewById(R.id.comm_top_bar_mid_text);
		from = getIntent().getIntExtra("from", 0);
		// The current time is appended as a query parameter so each visit requests a fresh copy
		// rather than a cached one.
		String url = "http://api.example/agreement/agreementCS.html?t="+System.currentTimeMillis();
		if(from==0){
			comm_top_bar_mid_text.setText("隐私政策");
			url = "http://api.example/privacy/privacyCS.html?t="+System.currentTimeMillis();
		}else if(from==2){			
			comm_top_bar_mid_text.setText("增值协议");			
			url = "http://api.example/privacy/incrementCS.html?t="+System.currentTimeMillis();
		}else if(from==3){
			comm_top_bar_mid_text.setText("已收集个人信息清单");
			url = "http://api.example/info/personalInformationCS.html?t="+System.currentTimeMillis();
		}else if(from==4){
			comm_top_bar_mid_text.setText("SDK共享清单");
			url = "http://api.example/sdkList202508.html?t="+System.currentTimeMillis();
		}else if(from==1){
			comm_top_bar_mid_text.setText("注册协议");
		}
		webView = (WebView) findViewById(R.id.mainWebView);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new MyCustomWebViewClient());
		webView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first moves through pages visited inside the WebView, and the activity finishes
		// only when there is no history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyCustomWebViewClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgressDialog();
			webView.setVisibility(View.VISIBLE);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgressDialog(RegisterProtocolActivity.this, "页面载入中...");
		}

		/**
		 * Every link opens in this same WebView instead of an external browser.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		/**
		 * A load error only shows a short toast with the error description.
		 */
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			Toast.makeText(RegisterProtocolActivity.this,
					"抱歉, 加载失败" + description, Toast.LENGTH_SHORT).show();
		}
	}
	
}
