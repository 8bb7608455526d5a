/*
 * Account-cancellation screen that loads an explanatory web page and requires the user to tick an
 * agreement box before cancelling. Pressing confirm with the box ticked opens a confirmation
 * dialog, and its confirm action calls delete. delete posts the stored mobile number and user id
 * together with an MD5 token built from them. On code 0 it opens CancelSuccessActivity and closes
 * this screen. The progress dialog from BaseActivity is shared between web page loading and the
 * cancel request.
 */
package changsha.com.cn.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.MD5Util;
import changsha.com.cn.common.view.ResumeToastDialog;

import app.storage.SettingsStore;
import changsha.com.cn.common.util.ActivityStack;

import java.util.HashMap;

import org.json.JSONObject;

public class CacelAccoutActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    /**
     * Held in a field so onDestroy can dismiss a dialog that is still showing.
     */
    private ResumeToastDialog toastDialog = null;
    private TextView tv11;
    private TextView comm_top_bar_left_btn;
    private ImageView iv_check;
    private TextView tv_xieyi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cacel_account_ui);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.btn_sure_psw).setOnClickListener(this);
        tv11 = findViewById(R.id.tv11);
        comm_top_bar_left_btn = findViewById(R.id.comm_top_bar_left_btn);
        tv11.setText(Html.fromHtml("注销账号将同时清除您的所有账号，包括但不限于（App、小程序、H5 和网站）的所有<font color='#1983FF'>「求职账号」</font>和<font color='#1983FF'>「招聘账号」</font>"));

        webView = findViewById(R.id.webview);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The client shows the shared progress dialog while a page loads and hides it when loading
        // finishes.
        webView.setWebViewClient(new MyCustomWebViewClient());
        webView.loadUrl("http://api.example/privacy/logoffCS");
        iv_check = findViewById(R.id.iv_check);
        iv_check.setOnClickListener(this);
        tv_xieyi = findViewById(R.id.tv_xieyi);

        tv_xieyi.setOnClickListener(this);
        tv_xieyi.setText("《" + getString(R.string.app_name) + "账号注销协议》");

    }

    /**
     * 注销账户
     */
    private void delete() {
        // The dialog is hidden in both success and failed, so it does not remain on screen after
        // the request ends.
        showProgressDialog(mBaseContext, "");

        String mobile = SettingsStore.getSetting(mBaseContext, 0);
        String userId = SettingsStore.getSetting(mBaseContext, 2);
        // The token is the UTF-8 MD5 of a fixed prefix, mobile, userId and "CS" joined in that
        // order; changing the order or any part changes the hash.
        String MD5Encode = MD5Util.MD5Encode("SALT_PLACEHOLDER" + mobile + userId + "CS", "UTF-8");

        HashMap<String, String> map = new HashMap<>(); //请求参数
        map.put("userId", userId);
        map.put("mobile", mobile);
        map.put("token", MD5Encode);

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/LogoutAccount/Logout.do", map, new BaseCallBack() {

            @Override
            public void success(Object o) {
                hideProgressDialog();
                try {
                    JSONObject resultobj = new JSONObject(o.toString());
                    int code = resultobj.getInt("code");
                    // Only code 0 leaves the screen; any other code just shows the server's
                    // message, and the user stays here to try again.
                    if (code == 0) {
                        showToastMsg(resultobj.getString("msg"));
                        startActivity(new Intent(mBaseContext, CancelSuccessActivity.class));
                        finish();
                    } else {
                        showToastMsg(resultobj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object o) {
                hideProgressDialog();

            }
        });
    }

    /**
     * Builds a new dialog on each call, replacing the field; only its confirm button goes on to
     * delete.
     */
    private void showToast() {
        /*显示弹框*/
        toastDialog = new ResumeToastDialog(mBaseContext, "确定注销账户？", "注销是不可逆的，请您慎重考虑！", "注销", "取消");
        toastDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                if (toastDialog != null)
                    toastDialog.dismiss();

            }

            @Override
            public void doConfirm() {
                if (toastDialog != null)
                    toastDialog.dismiss();
                delete();
            }
        });
        toastDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.btn_sure_psw:
                // The checkbox image's selected state is the agreement flag, so cancelling is
                // refused until iv_check has been toggled on.
                if (!iv_check.isSelected()) {
                    showToastMsg("请先阅读并同意注销协议");
                    return;
                }
                showToast();
                break;
            case R.id.iv_check:
                iv_check.setSelected(!iv_check.isSelected());
                break;
            case R.id.tv_xieyi:
                Intent intent = new Intent(mBaseContext, CommonWebActivity.class);
                // The current-time query parameter makes each request URL distinct, so a copy
                // cached under an earlier URL is not reused.
                intent.putExtra("url", "http://api.example/privacy/logoutoffCS?t=" + System.currentTimeMillis());
                intent.putExtra("title", "注销协议");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-open dialog from outliving the activity's window.
        if (toastDialog != null) {
            toastDialog.dismiss();
            toastDialog = null;
        }
    }

    private class MyCustomWebViewClient extends WebViewClient {
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressDialog();
            webView.setVisibility(View.VISIBLE);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressDialog(mBaseContext, "页面载入中...");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps navigation inside this WebView
            // rather than handing it to an external browser.
            view.loadUrl(url);//当内核尝试加载一个指定的网址时,让WebView自己处理,不需要打开系统浏览器
            return true;
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(mBaseContext, "抱歉, 加载失败" + description, Toast.LENGTH_SHORT).show();
        }
    }

}
