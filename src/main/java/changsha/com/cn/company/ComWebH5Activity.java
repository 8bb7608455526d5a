/*
 * Shows the company's shared profile page in a WebView and lets the user share it. onCreate loads
 * the CompanyConfig singleton first, because initView reads it for the title. initView builds the
 * page URL from the stored value under key 2 and the flag extra, and the share texts reuse that
 * same url. MyCustomWebViewClient shows a progress dialog while each page loads and routes the
 * agreed schemes to the system. Sharing is refused until the config holds at least one detail
 * image.
 */
package changsha.com.cn.company;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.user.entity.CompanyConfig;

import app.storage.SettingsStore;

public class ComWebH5Activity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    private TextView tvMidText, btRghit;
    private CompanyConfig config;

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        tvMidText = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        // The title is set only when the short name is non-empty; otherwise the layout's text
        // stays.
        if (!TextUtils.isEmpty(config.getCom_simple_name())) {
            tvMidText.setText(config.getCom_simple_name());
        }
        btRghit = (TextView) findViewById(R.id.comm_top_bar_right_btn);
        btRghit.setVisibility(View.VISIBLE);
        btRghit.setBackgroundResource(R.mipmap.img_user_share);
        btRghit.setOnClickListener(this);

        // Read before the url is built because it becomes the type query parameter; it defaults to
        // 0.
        flag = getIntent().getIntExtra("flag", 0);

        //设置webView
        webView = (WebView) findViewById(R.id.mainWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new MyCustomWebViewClient());
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Kept in a field because the share link and the third share text reuse this exact
        // address.
        url = "http://api.example/company/shareCompanyInfoForNewII.do?userId=" + SettingsStore.getSetting(this, 2) + "&appType=CS&type=" + flag;
        webView.loadUrl(url);
    }

    private int flag = 0;
    private String url = "";

    /**
     * With a non-empty post list the text names the first post followed by 等职位, and otherwise it
     * only says the company is hiring; both start with the app name.
     */
    private String setShareContent() {
        String shareTitle = "";
        if (config.getPublishPostList() != null && config.getPublishPostList().size() > 0) {
            shareTitle = "【" + getString(R.string.app_name) + "】强烈推荐！" + config.getCom_simple_name() + config.getUser_name() + "，正在招聘" + config.getPublishPostList().get(0).getPosName() + "等职位，来" + getString(R.string.app_name) + "，我们直接聊";
        } else {
            shareTitle = "【" + getString(R.string.app_name) + "】强烈推荐！" + config.getCom_simple_name() + config.getUser_name() + "，正在招聘，来" + getString(R.string.app_name) + "，我们直接聊";
        }
        return shareTitle;
    }

    private String setShareDesc() {
        String desc = "招聘变得更轻松更有效率~";
        return desc;
    }

    /**
     * Same text as setShareContent with the page url appended, passed to ShareUtil as its third
     * text.
     */
    private String setSinaContent() {
        String shareTitle = "";
        if (config.getPublishPostList() != null && config.getPublishPostList().size() > 0) {
            shareTitle = "【" + getString(R.string.app_name) + "】强烈推荐！" + config.getCom_simple_name() + config.getUser_name() + "，正在招聘" + config.getPublishPostList().get(0).getPosName() + "等职位，来" + getString(R.string.app_name) + "，我们直接聊。更多详情点击：" + url;
        } else {
            shareTitle = "【" + getString(R.string.app_name) + "】强烈推荐！" + config.getCom_simple_name() + config.getUser_name() + "，正在招聘，来" + getString(R.string.app_name) + "，我们直接聊。更多详情点击：" + url;

        }
        return shareTitle;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                // A null or empty image list blocks sharing with a toast.
                if (config.getmImageDetailList() == null || config.getmImageDetailList().size() == 0) {
                    showToastMsg("企业资料完善后才可以分享哦~");
                    return;
                }
                // An empty stored value under key 13 falls back to the logo_url resource as the
                // share icon.
                String icon = "".equals(SettingsStore.getSetting(this, 13)) ? getString(R.string.logo_url) : SettingsStore.getSetting(this, 13);
                new ShareUtil(this, setShareContent(), setShareDesc(), setSinaContent(), url, icon).showChooseDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        // Must be loaded before initView, which dereferences config.
        config = CompanyConfig.getInstance();
        initView();
    }


    private class MyCustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressDialog();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs starting with the app_type string, tmast or scheme: are opened by the system;
            // if no app handles them the exception is swallowed and the current page stays. Every
            // other URL loads in this WebView, and returning true always keeps the WebView from
            // loading it a second time.
            if (url.startsWith(getString(R.string.app_type)) || url.startsWith("tmast") || url.startsWith("scheme:") || url.startsWith("scheme:")) {
                //约定的协议交给系统处理，否则在WebView中打开
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                view.loadUrl(url);
            }
            return true;//返回true表示由自己处理
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(ComWebH5Activity.this, "抱歉, 加载失败" + description, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at each page start and hidden in onPageFinished, so redirects reopen it once
            // per page.
            showProgressDialog(ComWebH5Activity.this, "页面载入中...");
        }
    }
}
