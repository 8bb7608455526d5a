/*
 * Shows a background-check report in a WebView with JavaScript and DOM storage on. With the "flag"
 * extra set to 1, the report is looked up by the "userId" extra together with the boss id from
 * settings key 2. Otherwise it is looked up by the "orderid" extra. A progress dialog stays up
 * until the first page finishes loading.
 */
package changsha.com.cn.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.storage.SettingsStore;
import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;

public class BackGwebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private String url = "";
    Context context;

    private void initView() {
        context = this;
        initTop("背调报告");
        // Shown before loading; onPageFinished hides it.
        showProgressDialog(context, "");
        Intent intent = getIntent();
        String orderid = intent.getStringExtra("orderid");
        String userId = intent.getStringExtra("userId");
        int flag = intent.getIntExtra("flag", 0);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        if (flag == 1) {
            url = "http://backend.example/bOrder/report/detail/by/userid?userId=" + userId + "&bossId=" + SettingsStore.getSetting(context, 2);
        } else {
            url = "http://backend.example/bOrder/report/detail?myOrderId=" + orderid;
        }
        webView = findViewById(R.id.webview);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }
}
