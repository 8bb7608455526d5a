/*
 * Handles QR-code login for a web or desktop session. Tapping the empty-state area or the OK
 * button while flag is 0 asks for the camera permission, showing an explanation dialog first if it
 * is not yet granted, and then opens the scanner. onActivityResult splits the scanned URL's query
 * string, checks its signature with HttpNet.getApiSign and POSTs the uuid to the scanned host's
 * /scan/app/login. On code 200 it switches to a confirmation view and sets flag to 1, so the same
 * OK button then confirms through BeSureOrCancel(1) while cancel sends 2. The fields baseUrl and
 * uuid carry the scan result to that confirmation request, so confirming only works after a
 * successful scan.
 */
package changsha.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.view.LocationToastDialog;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

import app.storage.SettingsStore;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditScanActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView btn_cancel;
    private TextView bt_ok;
    /**
     * Read from the "type" intent extra with a default of 0; it only picks the title text.
     */
    private int type = 0;//0-电脑发布入口 1- 网页版发布 登录入口


    /**
     * Ties the scanner launch in onGranted to the result check in onActivityResult.
     */
    private static int REQUEST_CODE = 100;

    private static int CODE_FOR_WRITE_PERMISSION = 100;

    /**
     * Held in a field so the permission callbacks and onDestroy can dismiss the same dialog that
     * showAskCamara opened.
     */
    private LocationToastDialog locationToastDialog;

    private View reNotData;

    private View llDataView;

    /**
     * 0 means no verified scan has been accepted yet, so OK starts scanning; 1 is set after the
     * server accepts the scanned login, and OK then confirms instead.
     */
    private int flag = 0;

    /**
     * Filled from the scanned "host" parameter; empty until a scan with a host succeeds, and used
     * as the prefix of both server paths.
     */
    private String baseUrl = "";
    private String uuid = "";
    private String apiSign = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_on_computer);
        initView();
    }

    private void initView () {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        type = getIntent().getIntExtra("type",0);
        if(type == 0){
            ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("电脑发布");
        }else{
            ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("登录网页版");
        }
        reNotData = findViewById(R.id.rl_not_data);
        reNotData.setOnClickListener(this);

        llDataView = findViewById(R.id.ll_data_view);
        tvTitle = findViewById(R.id.tv_content);
        bt_ok = findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * confirmType 1 confirms the pending login and 2 cancels it; both go to the same path with the
     * uuid from the last scan and the values of settings 2 and 5. The screen closes only on code
     * 200; other codes and unparsable replies just hide the dialog and leave the view as it is.
     */
    private void BeSureOrCancel(final int confirmType){
        showProgressDialog(mBaseContext,"");
        HashMap<String , String> params = new HashMap<>();
        params.put("uuid",uuid);
        // A single random digit: Math.random() is in [0,1), so times 10 and the int cast give 0 to
        // 9 (for example 0.73 becomes 7.3, then 7).
        params.put("nonce_str",((int)(Math.random()*10))+"");
        params.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        params.put("userType",SettingsStore.getSetting(mBaseContext, 5));
        params.put("confirmType",confirmType+"");
        HttpNet.doHttpRequestWithType(HttpNet.POST, baseUrl+"/scan/app/confirm/login", params,
                new BaseCallBack() {
                    @Override
                    public void success(Object result) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            int code = jsonObject.getInt("code");
                            if (code ==200){
                                if (confirmType==1){
                                    showToastMsg("登录成功");
                                    EditScanActivity.this.finish();
                                }else {
                                    showToastMsg("取消登录成功");
                                    EditScanActivity.this.finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object result) {
                        hideProgressDialog();
                    }
                });
    }

    private void showAskCamara() {
        // Explains the camera request before the system prompt; it is shown again each time the
        // permission is still missing.
        locationToastDialog = new LocationToastDialog(mBaseContext, "相机权限使用说明", "用于开启扫一扫登录pc端网页");
        locationToastDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE) {
            // A null intent, or one without extras, ends handling silently with no view change.
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text in "result_string", 2 means decoding
                // failed, and any other value is ignored.
                if (bundle.getInt("result_type") == 1) {
                    showProgressDialog(mBaseContext,"");
                    String result = bundle.getString("result_string");
                    // Only text containing "uuid", "apiSign" and "?" is parsed; anything else
                    // hides the dialog and shows the empty state.
                    if(result.contains("uuid")&&result.contains("apiSign")&&result.contains("?")){
                        String host = "";
                        // Index 1 is the text after the first "?": for "x?host=h&uuid=u&apiSign=s"
                        // this gives "host=h&uuid=u&apiSign=s", then array is [host=h, uuid=u,
                        // apiSign=s].
                        String urlStr = result.split("\\?")[1];
                        String[] array = urlStr.split("&");
                        // Positions are fixed: apiSign is read from the last pair and uuid from
                        // the one before it, so in the example above uuid is "u" and apiSign is
                        // "s".
                        int numbApiSign = array.length-1;
                        int numbUuid = array.length-2;
                        uuid = array[numbUuid].split("=")[1];
                        apiSign = array[numbApiSign].split("=")[1];
                        HashMap<String, String> params = new HashMap<>();
                        // Every pair whose text does not contain "apiSign" goes into params for
                        // the signature check, and any pair containing "host" sets baseUrl; both
                        // tests match the substring anywhere in the pair, not only in the key.
                        for (int i = 0; i < array.length; i++) {
                            if (array[i].contains("host")){
                                host = array[i].split("=")[1];
                                baseUrl = host;
                            }
                            if (!array[i].contains("apiSign")){
                                params.put(array[i].split("=")[0],array[i].split("=")[1]);
                            }
                        }
                        // The server is contacted only when the signature computed here from the
                        // remaining pairs equals the scanned apiSign; a mismatch shows the empty
                        // state.
                        if (HttpNet.getApiSign(params).equals(apiSign)){
                            HashMap<String , String> params2 = new HashMap<>();
                            params2.put("uuid",uuid);
                            params2.put("nonce_str",((int)(Math.random()*10))+"");
                            // The login request goes to the host taken from the QR code, with only
                            // the uuid and a fresh nonce.
                            HttpNet.doHttpRequestWithType(HttpNet.POST, baseUrl+"/scan/app/login", params2, new BaseCallBack() {
                                @Override
                                public void success(Object result) {
                                    hideProgressDialog();
                                    try {
                                        JSONObject jsonObject = new JSONObject(result.toString());
                                        int code = jsonObject.getInt("code");
                                        // Code 200 reveals the confirmation panel, relabels OK and
                                        // shows cancel; setting flag to 1 turns the next OK tap
                                        // into a confirm call.
                                        if (code ==200){
                                            llDataView.setVisibility(View.VISIBLE);
                                            reNotData.setVisibility(View.GONE);
                                            flag = 1;
                                            tvTitle.setText(Html.fromHtml("电脑端登录确认"+"<br>"+"为确保账号安全，请确认是您本人操作"));
                                            bt_ok.setText("确认登录电脑端");
                                            btn_cancel.setVisibility(View.VISIBLE);
                                        }else {
                                            // Any other code keeps the empty state visible, so
                                            // tapping it starts a new scan, and shows the server's
                                            // message.
                                            reNotData.setVisibility(View.VISIBLE);
                                            llDataView.setVisibility(View.GONE);
                                            showToastMsg(jsonObject.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        reNotData.setVisibility(View.VISIBLE);
                                        llDataView.setVisibility(View.GONE);
                                        showToastMsg("登录失败");
                                    }
                                }

                                @Override
                                public void failed(Object result) {
                                    // A transport failure only hides the dialog; the views and
                                    // flag stay as they were.
                                    hideProgressDialog();
                                }
                            });
                        }else {
                            hideProgressDialog();
                            reNotData.setVisibility(View.VISIBLE);
                            llDataView.setVisibility(View.GONE);
                        }
                    }else {
                        hideProgressDialog();
                        reNotData.setVisibility(View.VISIBLE);
                        llDataView.setVisibility(View.GONE);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    // Decode failure gets a long toast; the empty state is left unchanged so the
                    // user can scan again.
                    Toast.makeText(EditScanActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.btn_cancel:
                BeSureOrCancel(2);
                break;
            // Both the empty-state area and OK share this branch, so either one starts a scan
            // before a login is accepted.
            case R.id.rl_not_data:
            case R.id.bt_ok:
                if (flag == 0){
                    // The explanation dialog only appears when the permission is missing, but the
                    // request below runs in both cases.
                    if (!XXPermissions.isGranted(mBaseContext, "android.permission.CAMERA")) {
                        showAskCamara();
                    }
                    XXPermissions.with(mBaseContext)
                            .permission("android.permission.CAMERA")
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onDenied(List<String> deniedPermissions, boolean isDoNotAskAgain) {
                                    // When the user chose never to ask again, the app opens the
                                    // permission settings page through startPermissionActivity so
                                    // it can be granted manually.
                                    if (isDoNotAskAgain) {
                                        showToastMsg("被永久拒绝授权，请手动授予相机权限");
                                        XXPermissions.startPermissionActivity(mBaseContext, deniedPermissions);
                                    } else {
                                        showToastMsg("获取相机权限失败");
                                    }
                                    if (locationToastDialog != null) {
                                        locationToastDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onGranted(List<String> grantedPermissions, boolean isAll) {
                                    // The scanner opens only when every requested permission was
                                    // granted; the explanation dialog is dismissed in both
                                    // callbacks.
                                    if (isAll) {
                                        Intent intent = new Intent(mBaseContext, CaptureActivity.class);
                                        startActivityForResult(intent, REQUEST_CODE);
                                    }
                                    if (locationToastDialog != null) {
                                        locationToastDialog.dismiss();
                                    }
                                }
                            });
                }else {
                    BeSureOrCancel(1);
                }
                break;

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing and clearing the dialog here keeps it from outliving the destroyed activity.
        if (locationToastDialog != null) {
            locationToastDialog.dismiss();
            locationToastDialog = null;
        }
    }

}
