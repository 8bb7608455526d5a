/*
 * Shows the user's attached resume in a WebView and lets them upload a replacement file. onCreate
 * calls initView, which wires the buttons and a default WebViewClient, and then loadData, which
 * asks the server for the attachment and either loads the returned URL or shows the upload layout.
 * The re-upload button and bt_goscan both go through onClick. onClick first shows an explanation
 * dialog and asks for the file-management permission when it is missing, and otherwise opens the
 * system file chooser. onActivityResult turns the picked URI into a file, checks its extension and
 * size, uploads it and loads the URL the server returns into the same WebView.
 */
package changsha.com.cn.user.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;

import app.storage.FilePathResolver;
import app.storage.LogUtil;
import app.storage.SettingsStore;

import com.hjq.permissions.XXPermissions;

import com.hjq.permissions.OnPermissionCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoScanActivity extends BaseActivity implements View.OnClickListener {

    private WebView webview;
    private View upload_lay;
    /**
     * Request code passed to startActivityForResult; onActivityResult acts only on results that
     * carry it.
     */
    private int FILE_SELECT_CODE = 100;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static int CODE_FOR_WRITE_PERMISSION = 1;
    /**
     * Held so that doConfirm, doCancel and onDestroy can all dismiss the same dialog.
     */
    private ResumeToastDialog resumeToastDialog;


    private void initView() {
        // The left button has its own listener, so it never reaches onClick, which treats every
        // click as an upload request.
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initTop("附件简历", true);
        // The right button and bt_goscan share onClick, which does not check the view id, so both
        // start the upload flow.
        comm_top_bar_right_btn.setOnClickListener(this);
        comm_top_bar_right_btn.setText("重新上传");
        upload_lay = findViewById(R.id.upload_lay);
        findViewById(R.id.bt_goscan).setOnClickListener(this);

        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // The default client keeps every link inside the WebView; loadData replaces it once the
        // attachment URL arrives.
        webview.setWebViewClient(new MyCustomWebViewClient());
    }

    private void loadData() {
        // The dialog is hidden in both callbacks. A JSONException in success is caught first, so
        // the hide below still runs.
        showProgressDialog(this, "");
        Map<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(this, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/view/resume/attach/file", params,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        try {
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            // Code 0 means an attachment exists, and data carries a tip to show
                            // and the URL to display. Any other code shows the upload layout
                            // instead.
                            if (jsonObject.getInt("code") == 0) {
                                JSONObject dataJsObj = jsonObject.getJSONObject("data");
                                showToastMsg(dataJsObj.getString("tip"));
                                String redirectUrl = dataJsObj.getString("url");
                                webview.getSettings().setDomStorageEnabled(true);
                                webview.getSettings().setSupportZoom(true);
                                webview.getSettings().setBuiltInZoomControls(true);
                                webview.getSettings().setJavaScriptEnabled(true);//设置WebView支持加载js函数的方法。
                                webview.loadUrl(redirectUrl);
                                // This client replaces MyCustomWebViewClient. Links with the
                                // listed prefixes go to whatever app handles them through
                                // ACTION_VIEW, and nothing happens if no app does; all other links
                                // load in this WebView.
                                webview.setWebViewClient(new WebViewClient() {

                                    @Override
                                    public boolean shouldOverrideUrlLoading(
                                            WebView view, String url) {
                                        if (url.startsWith("tmast")
                                                || url.startsWith("scheme:")
                                                || url.startsWith("scheme:")) {
                                            Intent intent = new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse(url));
                                            try {
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                                            view.loadUrl(url);

                                        }
                                        // Returning true in both branches tells the WebView the
                                        // link was handled here.
                                        return true;
                                    }

                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        super.onPageFinished(view, url);
                                    }

                                });
                                webview.setVisibility(View.VISIBLE);
                                upload_lay.setVisibility(View.GONE);
                            } else {
                                webview.setVisibility(View.GONE);
                                upload_lay.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideProgressDialog();
                    }

                    @Override
                    public void failed(Object obj) {
                        hideProgressDialog();
                    }
                });
    }

    private void showAskCamara() {
        // Explains why file-management access is needed; the system prompt appears only after the
        // user confirms.
        resumeToastDialog = new ResumeToastDialog(mBaseContext, "文件管理权限使用说明", "用于选取文件上传", "去授权", "取消");
        resumeToastDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                if (resumeToastDialog != null) {
                    resumeToastDialog.dismiss();
                }
                // Asks for MANAGE_EXTERNAL_STORAGE through XXPermissions. A permanent refusal
                // sends the user to the settings page for that permission, and the chooser opens
                // only when every requested permission was granted.
                XXPermissions.with(mBaseContext)
                        .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onDenied(List<String> deniedPermissions, boolean neverAsk) {
                                if (neverAsk) {
                                    showToastMsg("被永久拒绝授权，请手动授予文件管理权限");
                                    XXPermissions.startPermissionActivity(mBaseContext, deniedPermissions);
                                } else {
                                    showToastMsg("获取文件管理权限失败");
                                }
                            }

                            @Override
                            public void onGranted(List<String> permissionsGranted, boolean isAll) {
                                if (isAll) {
                                    showFileChooser();
                                }
                            }
                        });
            }

            @Override
            public void doCancel() {
                if (resumeToastDialog != null) {
                    resumeToastDialog.dismiss();
                }
            }
        });
        resumeToastDialog.show();
    }

    private void showFileChooser() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "很抱歉，您的手机暂不支持",
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks, meaning any result other than RESULT_OK, are ignored.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == FILE_SELECT_CODE) {
                    try {
                        Uri uri = data.getData();// 得到uri，后面就是将uri转化成file的过程。
                        LogUtil.log("==file=", data.getData().toString());
                        // get the real file from uri
                        String filePathString = data.getData().toString();
                        // content URIs are resolved to a filesystem path by FilePathResolver; any
                        // other URI string is passed to File unchanged.
                        if (data.getData().toString().contains("content")) {
                            filePathString = FilePathResolver.getPath(
                                    mBaseContext, uri);
                        }
                        LogUtil.log("==path=", filePathString);
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", SettingsStore.getSetting(this, 2));
                        final File file = new File(filePathString);
                        String fileName = file.getName();
                        // The extension is the text after the last dot, lower-cased, so
                        // "CV.Final.PDF" gives "pdf". A name with no dot yields the whole name,
                        // because lastIndexOf returns -1 and the substring then starts at 0, so it
                        // fails the check below.
                        String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();

                        if (!("pdf".equals(ext) || "doc".equals(ext) || "docx".equals(ext) || "jpg".equals(ext) || "png".equals(ext))) {
                            showToastMsg("请按规定格式上传");
                            return;
                        }
                        // 10485760 bytes is 10 × 1024 × 1024, the 10M limit in the message; a file
                        // of exactly that size is accepted.
                        if (10485760L < file.length()) {
                            showToastMsg("请选择10M以内的文件");
                            return;
                        }

                        showProgressDialog(this, "");
                        // Uploads the file with the user id from the stored setting under key 2;
                        // params is built before validation but sent only here.
                        HttpNet.doHttpRequestWithFile("http://api.example/upload/resume/attach/file", params, file,
                                new BaseCallBack() {
                                    @Override
                                    public void success(Object obj) {
                                        // The dialog is hidden before parsing, so a malformed
                                        // reply cannot leave it on screen.
                                        hideProgressDialog();
                                        try {
                                            JSONObject jobj = new JSONObject(obj.toString());
                                            if (jobj.getInt("code") == 0) {
                                                showToastMsg("上传成功");
                                                // On success, data is the new attachment URL. It is
                                                // loaded into the WebView, where whichever client
                                                // was set last handles later links.
                                                String url = jobj.getString("data");
                                                webview.loadUrl(url);
                                            } else {
                                                showToastMsg(jobj.getString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void failed(Object obj) {
                                        hideProgressDialog();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastMsg("文件选择失败，请充实或选择PC上传");
                    }

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Only MANAGE_EXTERNAL_STORAGE is checked; when it is held, the chooser opens directly
        // without the explanation dialog.
        if (!XXPermissions.isGranted(mBaseContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            showAskCamara();
        } else {
            showFileChooser();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gotoscan);
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops an open dialog from outliving the activity's window.
        Dialog dialog = resumeToastDialog;
        if (dialog != null) {
            dialog.dismiss();
            resumeToastDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Handles only CODE_FOR_WRITE_PERMISSION. The chooser opens when the first permission in
        // the result is WRITE_EXTERNAL_STORAGE, and grantResults is not read. Other request codes
        // go to the base class.
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showFileChooser();
            } else {
                ToastDialog.showToast(this, "请打开存储权限");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Keeps every navigation inside the WebView by loading the URL itself and returning true.
     */
    private class MyCustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Load errors produce no message or fallback view.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
    }


}
