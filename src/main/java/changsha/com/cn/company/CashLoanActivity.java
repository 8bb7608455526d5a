/*
 * Hosts a web page in a WebView, taking its URL and first title from the launching Intent, and
 * links that page to the native camera. The page calls openCamera on the "kh" JavaScript object.
 * Once camera permission is granted, toAmara opens the camera, and update Base64-encodes each
 * captured image through fileToBase64 and posts it with photoType. The outcome goes back to the
 * page through its shutCamera and getImgUrl functions. photoType and tit_back are shared state
 * written by callbacks and read later, and the loading dialog follows page start, finish and error
 * events.
 */
package changsha.com.cn.company;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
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

import com.luck.picture.lib.listener.OnResultCallbackListener;

import app.storage.SettingsStore;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.GlideEngine;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import com.luck.picture.lib.PictureSelector;

import org.json.JSONObject;

import com.luck.picture.lib.config.PictureMimeType;

import com.luck.picture.lib.entity.LocalMedia;

import welvivo.com.cn.view.LoadingDialog;

public class CashLoanActivity extends BaseActivity {

    private WebView webView;
    private WebSettings webSettings;
    private TextView comm_top_bar_mid_text;
    private Button comm_top_bar_left_btn;
    /**
     * Created lazily by showProgressDialog and set to null by hideProgressDialog, so the next page
     * start builds a fresh dialog.
     */
    protected LoadingDialog dialog;
    private Activity context;
    private int flag = 0;
    /**
     * Type value passed in by the page's openCamera call; it is sent to the server and echoed back
     * in getImgUrl, so it reflects the most recent openCamera call.
     */
    private int photoType=0;
    /**
     * Latest page title, written in onReceivedTitle and read by both back handlers; it starts
     * empty so the equals checks work before any title arrives.
     */
    private String tit_back="";
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        context = this;
        // On one of three top-level page titles, back closes the screen outright; on any other
        // page it steps back through WebView history first and closes only when there is no
        // history left.
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(tit_back.equals("借款")||tit_back.equals("还款")||tit_back.equals("个人中心")){
                  finish();
               }else{
                   if (webView.canGoBack()) {
                       webView.goBack();
                   } else {
                       finish();
                   }
               }

            }
        });
        comm_top_bar_mid_text = (TextView)findViewById(R.id.comm_top_bar_mid_text);
        webView = (WebView) findViewById(R.id.mainWebView);
        webSettings = webView.getSettings();
        // JavaScript is required both for the page to call the "kh" bridge and for the native side
        // to run page functions through javascript: URLs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        comm_top_bar_mid_text.setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        // Page scripts reach the methods of JsInteration under the name "kh"; only methods marked
        // @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new JsInteration(), "kh");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is kept so the back button and back key can tell top-level pages from
                // inner ones.
                tit_back= webView.getTitle();
                comm_top_bar_mid_text.setText(webView.getTitle());
            }
        });
        webView.setWebViewClient(new MyCustomWebViewClient());
        webView.loadUrl(url);
    }

    /**
     * Bridge methods are invoked from a WebView background thread rather than the UI thread, which
     * is why backApp posts its WebView call through runOnUiThread.
     */
    public class JsInteration {
        //前端代码调用的方法，必须添加@JavascriptInterface注解
        @JavascriptInterface
        public void openCamera(int type) {
            // Stored before the asynchronous permission request so the upload that follows capture
            // still knows which type to report.
            photoType = type;
            XXPermissions.with(context)
                    .permission(Manifest.permission.CAMERA)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // all is true only when every requested permission is granted; CAMERA
                            // is the only one requested here.
                            if (all) {
                                toAmara();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never means the user permanently denied the permission, so the app
                            // settings page is opened for a manual grant.
                            if (never) {
                                showToastMsg("被永久拒绝授权，请手动授予相机权限");
                                XXPermissions.startPermissionActivity(context, permissions);
                            } else {
                                showToastMsg("获取相机权限失败");
                            }
                        }
                    });
        }
        @JavascriptInterface
        public void backApp(boolean flag) {
            if(flag){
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

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
            if(tit_back.equals("借款")||tit_back.equals("还款")||tit_back.equals("个人中心")){
                finish();
            }else{
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            // Returning true consumes the back key so the default activity finish does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void showProgressDialog(Context context, String message) {
        // An existing dialog is reused, so a different message passed later is not applied.
        if (dialog == null) {
            dialog = new LoadingDialog(context, R.style.MyDialog,message);
        }

        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转拍照界面
     */
    public void toAmara() {
        // Opens the camera for one compressed image; the result callback uploads every returned
        // item.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String protraitPath = media.getPath();
                            // The compressed file is used when one was produced, keeping the
                            // upload smaller.
                            if (media.isCompressed()) {
                                protraitPath = media.getCompressPath();
                            }
                            final File file = new File(protraitPath);
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(file);
                                // update does not need to close the stream, because fileToBase64
                                // closes it in its finally block.
                                update(fis);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Builds a three-field form: outerId from the stored setting, the Base64 image as photoUrl,
     * and photoType as a decimal string (type 2 becomes "2").
     */
    private void update(InputStream fis) {
        HashMap<String, String> map = new HashMap<>();
        map.put("outerId", SettingsStore.getSetting(context, 2));
        map.put("photoUrl", fileToBase64(fis));
        map.put("photoType", photoType + "");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://app.example/loan/uploadImageToXJD.do", map, new BaseCallBack() {

            @Override
            public void success(Object result) {
                   // shutCamera is posted to the UI thread on success before the response is
                   // parsed, so it runs even when parsing fails.
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           webView.loadUrl("javascript:shutCamera()");
                       }
                   });
                try {
                    JSONObject jresult = new JSONObject(result.toString());
                    int code = jresult.getInt("code");
                    // Only code 0 leads to getImgUrl with the returned data; any other code leaves
                    // the page without an image URL call.
                    if(code==0){
                        String url = jresult.getString("data");
                        // Backslashes are escaped before quotes so the added backslashes are not
                        // doubled. For type 1 and data a"b the call becomes
                        // javascript:getImgUrl(1,"a\"b").
                        String call = "javascript:getImgUrl(" + photoType + "," + "\"" + url.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" + ")";
                        webView.loadUrl(call);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:shutCamera()");
                    }
                });
                // On failure getImgUrl gets only the type, for example getImgUrl(3), so the page
                // can tell failure from success by the missing second argument.
                String call = "javascript:getImgUrl(" + photoType + ")";
                webView.loadUrl(call);
            }
        });
    }
    /**
     * Sizes the buffer from available(), reads once, and encodes exactly the bytes read.
     * Base64.DEFAULT inserts line breaks into the output. The method returns null when reading
     * throws an IOException, and it always closes the stream.
     */
    public static String fileToBase64(InputStream fis) {
        String strBase64 = null;
        try {
            byte[] bytes = new byte[fis.available()];   //创建合适文件大小的数组
            int length = fis.read(bytes);    //读取文件中的内容到bytes数组
            strBase64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(fis!=null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strBase64;
    }
    private class MyCustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Page load finished, so the loading dialog started in onPageStarted is closed.
            hideProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start, including in-page redirects, shows the shared loading dialog.
            showProgressDialog(context, "");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hideProgressDialog();
            // The dialog is closed first so the failure toast is not hidden behind it.
            Toast.makeText(CashLoanActivity.this, "抱歉, 加载失败" + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs beginning with tel open the dialer with that number; every other URL loads in
            // this same WebView.
            if (url.startsWith("tel")) {//判断是否是电话连接
                //跳转拨号界面
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            } else {//如果不是,则展现到当前页面
                view.loadUrl(url);
            }
            // Returning true tells the WebView the URL was handled here, so it does not load it
            // again itself.
            return true;
        }
    }
    @Override
    public void hideProgressDialog(){
        // The reference is cleared only when the dialog was showing, so a dialog that was never
        // shown is kept for reuse.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
