/*
 * Hosts a web page in a JavaScript-enabled WebView and lets that page drive a paid order through a
 * bridge object named "android". The page hands order details to openPayShow, which stores them in
 * shared fields and opens a PayUtils dialog. Choosing a method there checks that the matching
 * wallet app is installed, then getPayInfo posts the order to the server and passes the reply to
 * the Alipay PayTask on a worker thread or to the WeChat API. Alipay results return through
 * mHandler; on success, toSuccess asks the server for a return URL and loads it. The isEnter flag
 * guards against a second request while one is starting, and the activity manages its own
 * LoadingDialog for page loads and network calls.
 */
package changsha.com.cn.fortuetelling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.company.UpdatePosActivity;
import changsha.com.cn.company.pay.PayResult;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.storage.SettingsStore;
import welvivo.com.cn.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FortueTellingActivity extends BaseActivity {

    private WebView webView;
    private WebSettings webSettings;

    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private int flag = 0;
    private String tit_back = "";
    private int type = 0;

    private PayUtils utils;

    private IWXAPI api;

    /**
     * Holds this activity and serves as the Context for dialogs, PayTask, package queries and
     * settings calls.
     */
    private Activity context;

    /**
     * These order fields are filled by openPayShow. showPayDialog reads the amount, getPayInfo
     * sends all of them, and toSuccess sends orderId.
     */
    private String orderUserName = "";
    private String sex = "";
    private String birth = "";
    private String orderAmount = "";
    /**
     * Stays "212" until the page calls openPayShow; a "bzinner" link opens the pay dialog without
     * changing any order field.
     */
    private String orderId = "212";

    /**
     * Set true just before getPayInfo. Cleared on every failure path of that request, after the
     * Alipay thread starts and after the WeChat request is sent, so repeated taps during the
     * server call start only one request.
     */
    private boolean isEnter = false;

    /**
     * A single LoadingDialog shared by showProgressDialog and hideProgressDialog; hiding nulls it,
     * so the next show builds a new one.
     */
    protected LoadingDialog dialog;

    /**
     * The message code posted by aliPay's worker thread and switched on in mHandler.
     */
    protected static final int SDK_PAY_FLAG = 0;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);

        setStatus();

        context = this;
        // weChatPay sends its payment request through this API object, created with the app id
        // from resources.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));

        // Steps back in the page history if there is any, otherwise closes the activity, matching
        // onKeyDown.
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        comm_top_bar_mid_text = (TextView)findViewById(R.id.comm_top_bar_mid_text);

        webView = (WebView) findViewById(R.id.mainWebView);
        webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The intent title is shown only until the page reports its own title through
        // onReceivedTitle, which replaces it.
        comm_top_bar_mid_text.setText(getIntent().getStringExtra("title"));

        String url = getIntent().getStringExtra("url");
        type = getIntent().getIntExtra("type", 0);

        // Page script can call the @JavascriptInterface methods of JsInteration as
        // android.backApp(true) and so on.
        webView.addJavascriptInterface(new JsInteration(), "android");

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tit_back = webView.getTitle();
                comm_top_bar_mid_text.setText(webView.getTitle());
            }
        });

        // The client is set before loadUrl, so the first load already shows the progress dialog.
        webView.setWebViewClient(new MyCustomWebViewClient());
        webView.loadUrl(url);
    }

    /**
     * WebView calls these methods on a background thread rather than the UI thread, which is why
     * the calls that touch the WebView or show a dialog are posted with runOnUiThread.
     */
    public class JsInteration {

        @JavascriptInterface
        public void backApp(boolean b){
            // true closes the activity; false goes back one step in the page's own history through
            // a javascript: URL.
            if(b){
                finish();
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:history.go(-1)");
                    }
                });
            }
        }

        /**
         * Arguments arrive as name, sex, birth, amount, order id. They are stored before the
         * dialog opens so getPayInfo later posts these values.
         */
        @JavascriptInterface
        public void openPayShow(String name, String sex2, String birth2, String e, String orderId2){
            orderAmount = e;
            sex = sex2;
            orderUserName = name;
            birth = birth2;
            orderId = orderId2;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPayDialog();
                }
            });
        }

        /**
         * Opens CompanyMainActivity with the given tab index as the "index" extra and closes this
         * page.
         */
        @JavascriptInterface
        public void openTab(int index){
            startActivity(new Intent(mBaseContext,CompanyMainActivity.class).putExtra("index",index));
            finish();
        }

        @JavascriptInterface
        public void openPosition(){
            startActivity(new Intent(mBaseContext,UpdatePosActivity.class));
        }

    }

    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and its raw
     * result string is posted to mHandler for the main thread. isEnter is cleared as soon as the
     * thread starts.
     */
    private void aliPay(final String payInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                //调用pay接口，获取支付结果
                String result = alipay.pay(payInfo, false);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
        isEnter = false;
    }

    /**
     * payType 1 posts to the ali endpoint and any other value to the wx endpoint, each with the
     * same six fields. With code 0, data is a string passed to aliPay for type 1, or an object of
     * WeChat request fields otherwise. A non-zero code shows the server's msg; a failed call or
     * bad JSON only hides the progress and clears isEnter.
     */
    private void getPayInfo(final int payType){
        showProgressDialog(context,"加载中");
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("smOrderId", orderId);
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put("orderUserName", orderUserName);
        map.put("orderAmount", orderAmount+"");
        map.put("sex", sex+"");
        map.put("birth", birth);

        HttpNet.doHttpRequestWithType(HttpNet.POST, payType == 1 ? "http://api.example/ali/suanmingOrder/pay" : "http://api.example/wx/suanmingOrder/pay",  map, new BaseCallBack() {
            @Override
            public void failed(Object obj) {
                hideProgressDialog();
                if(utils != null){
                    utils.dismiss();
                }
                isEnter = false;
            }

            @Override
            public void success(Object obj) {
                // The payment choice dialog is dismissed on both success and failure, before the
                // reply is parsed.
                if(utils != null){
                    utils.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (jsonObject.getInt("code") == 0) {

                        hideProgressDialog();
                        if(payType == 1){
                            String url = jsonObject.getString("data");
                            aliPay(url);
                        }else{
                            JSONObject resultObj = jsonObject.getJSONObject("data");
                            String appId = resultObj.getString("appid");
                            String partnerId = resultObj.getString("partnerid");
                            String prepayId = resultObj.getString("prepayid");
                            String nonceStr = resultObj.getString("noncestr");
                            String packageName = resultObj.getString("package");
                            String timeStamp = resultObj.getString("timestamp");
                            String sign = resultObj.getString("sign");
                            // In this class toSuccess is reached only from the Alipay result, so
                            // this branch ends after sendReq, with the order id and setting stored
                            // here.
                            SharedKeeper.writeInfomation(context, 3, orderId);
                            SettingsStore.putSetting(context, 43, "10");
                            weChatPay(appId, partnerId, prepayId, packageName, nonceStr, timeStamp, sign);
                        }

                    } else {
                        hideProgressDialog();
                        isEnter = false;
                        showToastMsg(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    isEnter = false;
                }
            }
        });
    }

    /**
     * Scans every installed package for the Alipay package name and returns true if any entry
     * matches; the loop does not stop at the first match.
     */
    private boolean hasInstallAli(){
        PackageManager pckMan = context.getPackageManager();
        List<PackageInfo> packageInfo = pckMan.getInstalledPackages(0);
        boolean flag = false;
        for (int i = 0; i < packageInfo.size(); i++) {
            PackageInfo pInfo = packageInfo.get(i);
            ApplicationInfo aInfo = pInfo.applicationInfo;
            if(aInfo != null && aInfo.packageName.equals("com.eg.android.AlipayGphone")){
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Same scan as hasInstallAli, matched against the WeChat package name.
     */
    private boolean hasInstallWechat(){
        PackageManager pckMan = context.getPackageManager();
        List<PackageInfo> packageInfo = pckMan.getInstalledPackages(0);
        boolean flag = false;
        for (int i = 0; i < packageInfo.size(); i++) {
            PackageInfo pInfo = packageInfo.get(i);
            ApplicationInfo aInfo = pInfo.applicationInfo;
            if(aInfo != null && aInfo.packageName.equals("com.tencent.mm")){
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Asks the server to check the payment for orderId; with code 0 it loads data.backUrl in the
     * WebView. A failed call, another code or bad JSON leaves the current page as it is.
     */
    private void toSuccess(){
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("smOrderId", orderId);

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/suanmingOrder/check/pay/result", parmas, new BaseCallBack() {
            @Override
            public void failed(Object obj) {

            }

            @Override
            public void success(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (0 == jsonObject.getInt("code")) {
                        JSONObject objectData = jsonObject.getJSONObject("data");
                        String url = objectData.getString("backUrl");
                        webView.loadUrl(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the server-signed fields into a PayReq. The server's "package" value goes into
     * packageValue, and sendReq hands control to the WeChat app.
     */
    private void weChatPay(String appId,
                           String partnerId,
                           String prepayId,
                           String packageName,
                           String nonceStr,
                           String timeStamp,
                           String sign){
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageName;
        req.sign = sign;

        api.sendReq(req);

        isEnter = false;
    }

    /**
     * Shows the loading dialog at every page start and hides it when the page finishes or fails.
     */
    private class MyCustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressDialog(context,"");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hideProgressDialog();
            Toast.makeText(FortueTellingActivity.this, "抱歉, 加载失败" + description, Toast.LENGTH_SHORT).show();
        }

        /**
         * A URL starting with "bzinner" opens the pay dialog with whatever order fields are set at
         * that moment; any other URL loads in this same WebView. Returning true stops WebView from
         * handling the navigation itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.startsWith("bzinner")){
                showPayDialog();
            }else{
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Built with no Looper in a field initializer, so it is bound to the thread that creates the
     * activity, the main thread. Results from aliPay's thread are therefore handled where toasts
     * and toSuccess can run.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToastMsg("支付成功");
                        toSuccess();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Dismisses any loading or payment dialog still attached to this activity's window as it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if(utils != null){
            utils.dismiss();
            utils = null;
        }
    }

    /**
     * Returning true for the back key, whether it navigated or finished, stops the default back
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) { //表示按返回键 时的操作
            if(webView.canGoBack()){
                webView.goBack();   //后退
            }else{
                finish();
            }
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new PayUtils is built on each call with the current amount. On tap, type 1 checks for
     * Alipay and type 0 for WeChat; any other value skips the check and reaches getPayInfo, which
     * sends it to the wx endpoint.
     */
    public void showPayDialog(){
        utils = new PayUtils(context,orderAmount+"");
        utils.setPayOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = utils.getPayType();
                SettingsStore.putSetting(context, 43, "2");
                if(type == 1){
                    boolean isInstall = hasInstallAli();
                    if(!isInstall){
                        ToastDialog.showToast(context,"请先安装支付宝");
                        return;
                    }
                }else if(type == 0){
                    boolean isInstall = hasInstallWechat();
                    if(!isInstall){
                        ToastDialog.showToast(context,"请先安装微信");
                        return;
                    }
                }

                // The request starts only if no other request is starting; isEnter is reset by
                // getPayInfo's outcomes and the payment hand-off.
                if(!isEnter) {
                    isEnter = true;
                    getPayInfo(type);
                }
            }
        });
        utils.show();
    }

    /**
     * Dismisses only a dialog that is showing, and nulls it only if the dismiss does not throw; a
     * created but hidden dialog is kept and reused.
     */
    @Override
    public void hideProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                    dialog = null;
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * msg applies only when a new dialog is built. For example, onPageStarted shows "" and a later
     * getPayInfo call with "加载中" finds that dialog still showing, so the empty message stays.
     */
    @Override
    protected void showProgressDialog(Context context, String msg) {
        if (dialog == null) {
            dialog = new LoadingDialog(context, R.style.MyDialog, msg);
        }

        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


}
