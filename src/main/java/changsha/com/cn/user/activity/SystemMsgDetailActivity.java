/*
 * Shows a web page whose address, title and text arrive as intent extras, and lets the user share
 * it. The title goes in the top bar. The share button builds a ShareUtil from the title, the
 * content, the same URL and a combined text from setSinaContent. The WebView runs JavaScript and
 * opens links inside itself. It reports load state both through the progress bar in the chrome
 * client and through a progress dialog shown on page start and hidden on page finish. Back steps
 * through the WebView history before closing the activity.
 */
package changsha.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.Util;

public class SystemMsgDetailActivity extends BaseActivity
{
	private WebView webView;
	private ProgressBar myProgressBar;
	private String url = "";
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private TextView comm_top_bar_right_btn;
    private String share_utl = "", shareContent = "", title = "";// 分享的内容
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener()// 设置返回按钮
				{
					@Override
					public void onClick(View arg0)
					{
						finish();
					}
				});

		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		try
		{
			title = getIntent().getStringExtra("title");
			// If the title extra is missing, length() throws and the catch swallows it, so url,
			// share_utl and shareContent keep their empty defaults. For example, a 10-character
			// title shows its first 8 characters followed by "...".
			if (title.length() > 8)
			{
				comm_top_bar_mid_text.setText(title.substring(0, 8) + "...");
			} else
			{
				comm_top_bar_mid_text.setText(title);
			}
			url = getIntent().getStringExtra("link_url");
			share_utl = url;
			shareContent = getIntent().getStringExtra("content");
		} catch (Exception e)
		{
		}

		comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        Util.setDrowableLeft(this,comm_top_bar_right_btn,R.mipmap.img_share_app);
        comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener()// 设置分享按钮
        {
            @Override
            public void onClick(View arg0)
            {
                ShareUtil shareUtil  = new ShareUtil(SystemMsgDetailActivity.this,title,shareContent,setSinaContent(),share_utl,getString(R.string.logo_url));
                shareUtil.showChooseDialog();
            }
        });
      
		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.mainWebView);
		WebSettings settings = webView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);// 设置是否支持放大
		settings.setBuiltInZoomControls(true);// 设置是否支持缩放控制
		// setInitialScale takes a percentage, so the page starts at 25% zoom.
		webView.setInitialScale(25);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new MyCustomWebViewClient());
		webView.loadUrl(url);
		// 设置Web视图
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// At 100 the bar is set to GONE. The check below shows it again on later loads.
				if (newProgress == 100)
				{
					myProgressBar.setVisibility(View.GONE);// 如果全部载入,隐藏进度条
				} else
				{
					if (View.VISIBLE != myProgressBar.getVisibility())
					{
						myProgressBar.setVisibility(View.VISIBLE);
					}
					myProgressBar.setProgress(newProgress);// 设置进度值
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
    /**
     * 点击后退按钮,让WebView后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first walks the WebView history. Only when there is nothing to go back to does it
        // finish the activity, and in that case the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack())
        {
            this.webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 设置webView客户端
    private class MyCustomWebViewClient extends WebViewClient
    {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            Toast.makeText(SystemMsgDetailActivity.this, "抱歉, 加载失败" + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL here and returning true keeps every followed link inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // The dialog pairs with hideProgressDialog in onPageFinished. Each page start,
            // including links followed inside the view, shows it again.
            showProgressDialog(SystemMsgDetailActivity.this, "页面载入中...");
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            hideProgressDialog();
        }
    }

    // 获取分享内容
    private String setSinaContent()
    {
        // Joins title, content and the URL into one string. For example, title "A", content "B"
        // and url "u" give "AB 详情点击：u".
        return title + shareContent + " 详情点击：" + share_utl;
    }
}
