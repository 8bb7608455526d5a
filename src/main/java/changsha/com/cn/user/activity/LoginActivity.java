/*
 * Runs the phone-and-password sign-in screen. onCreate binds the views, fills the saved phone
 * number, password and avatar from SettingsStore, and attaches text watchers that enable the login
 * button only while both fields hold text. Tapping the login button posts the credentials once the
 * agreement toggle is selected. A successful reply is written into SettingsStore keys, and stored
 * flags then choose between opening TwoChoiceActivity and signing in to the Easemob chat server
 * through login(String). Either chat outcome opens NewUserMainAcivity or CompanyMainActivity and
 * finishes this screen, while onClick also reaches WeChat authorization, registration, password
 * recovery and the agreement pages.
 */
package changsha.com.cn.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.TwoChoiceActivity;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.UpdateDataUtil;
import changsha.com.cn.common.view.CustomDialog;
import changsha.com.cn.common.view.ToastDialog;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.login.MobileLoginActivity;
import changsha.com.cn.task.UpdateLocationTask;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import app.storage.ImageLoader;
import app.storage.LogUtil;
import app.storage.SettingsStore;

import changsha.com.cn.common.util.ActivityStack;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.CircleImageView;

/**
 * Implements OnClickListener so that one switch in onClick handles every tappable view registered
 * in onCreate.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    public static final int REQUEST_CODE_SETNICK = 1;
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply under this code finishes the
     * login screen.
     */
    private final int REQUST_EXCHANGE = 2;
    private EditText usernameEditText;
    private EditText passwordEditText;

    private TextView btn_register,login_btn;
    private TextView forget_psw;
    /**
     * Conflict notice, created lazily by showConflictDialog and reused on later calls.
     */
    private ToastDialog dialog;
    /**
     * Set to true whenever showConflictDialog runs, even if the activity is already finishing;
     * nothing in this class resets it.
     */
    private boolean isConflictDialogShow;
    private PushAgent mPushAgent;
    private Context mContext;
    /**
     * WeChat API handle, created in onCreate from the app id in resources and used by the WeChat
     * button to send the authorization request.
     */
    private IWXAPI api;
    /**
     * Agreement toggle; its selected state gates both the password login and the WeChat login in
     * onClick.
     */
    private TextView tv_read;
    private ImageView img_logo;
    private CircleImageView user_img;
    private ImageView tv_back;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_login);
        mContext=this;
        api = WXAPIFactory.createWXAPI(LoginActivity.this, getString(R.string.wx_app_id));
        // The push registration id is fetched and stored under key 14 only while that key is
        // empty, so later launches reuse the stored value, which login() sends as deviceToken.
        if ("".equals(SettingsStore.getSetting(mContext, 14))) {
            mPushAgent = PushAgent.getInstance(mContext);
            String device_token = mPushAgent.getRegistrationId();
            SettingsStore.putSetting(mContext, 14, device_token);
        }
        // When started with the conflict extra, the chat session is logged out, ActivityStack is
        // asked to finish activities of this class, key 3 is set to "-1" and the conflict dialog
        // is shown, all before the views are bound.
        if (getIntent().getBooleanExtra("conflict", false)) {
            DemoHelper.getInstance().logout(false, null);
            ActivityStack.getInstance().finishActivity(LoginActivity.class);
            SettingsStore.putSetting(mContext,3,"-1");
            showConflictDialog();
        }
        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        btn_register= (TextView) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        forget_psw=(TextView)findViewById(R.id.forget_psw);
        forget_psw.setOnClickListener(this);
        findViewById(R.id.ll_login).setOnClickListener(this);
        tv_read= (TextView) findViewById(R.id.tv_read);
        tv_read.setOnClickListener(this);
        // Keys 0 and 1 are written only after a successful login reply, so these prefills restore
        // the last working credentials; this runs before the watchers are attached, so setting the
        // username here does not clear the password.
        if(!SettingsStore.getSetting(mContext,0).equals("")){
            usernameEditText.setText(SettingsStore.getSetting(mContext,0));
        }
        if(!SettingsStore.getSetting(mContext,1).equals("")){
            passwordEditText.setText(SettingsStore.getSetting(mContext,1));
        }

        login_btn=(TextView)findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        img_logo=(ImageView)findViewById(R.id.img_logo);
        user_img=(CircleImageView)findViewById(R.id.user_img);
        usernameEditText.addTextChangedListener(watcher);
        passwordEditText.addTextChangedListener(passWatcher);
        // Key 13 holds the full avatar URL saved after login; when it is empty, the app logo is
        // shown instead of the round user image.
        if(TextUtils.isEmpty(SettingsStore.getSetting(mContext,13))){
            img_logo.setVisibility(View.VISIBLE);
            user_img.setVisibility(View.GONE);
        }else{
            img_logo.setVisibility(View.GONE);
            user_img.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext,SettingsStore.getSetting(mContext,13),R.mipmap.user_default,user_img);
        }
        tv_back=(ImageView)findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(this);
        usernameEditText.addTextChangedListener(watcher);
        passwordEditText.addTextChangedListener(passWatcher);
        // The remaining tap targets are also routed into onClick.
        findViewById(R.id.wx_login_btn).setOnClickListener(this);
        findViewById(R.id.user_read).setOnClickListener(this);
        findViewById(R.id.user_read2).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }
    /**
     * Enables the login button only while both the password and the username are non-empty,
     * switching between the grey and the normal background to match.
     */
    private TextWatcher passWatcher= new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.length()==0|| usernameEditText.getText().length()==0){
                login_btn.setBackgroundResource(R.drawable.send_bg_gray);
                login_btn.setEnabled(false);
            }else{
                login_btn.setBackgroundResource(R.drawable.send_bg);
                login_btn.setEnabled(true);
            }
        }
    };
    /**
     * Runs on every username change: it clears the password and falls back to the logo, so an
     * edited account never keeps the stored password or avatar. Clearing the password fires
     * passWatcher with empty text, and the length check below also sees an empty password, so
     * after any username edit the button ends disabled. For example, typing a digit after "138"
     * leaves the button grey until a password is typed.
     */
    private TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            passwordEditText.setText(null);
            img_logo.setVisibility(View.VISIBLE);
            user_img.setVisibility(View.GONE);
            if(s.length()==0|| passwordEditText.getText().length()==0){
                login_btn.setBackgroundResource(R.drawable.send_bg_gray);
                login_btn.setEnabled(false);
            }else{
                login_btn.setEnabled(true);
                login_btn.setBackgroundResource(R.drawable.send_bg);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Detaches the text listeners from the edit fields as the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        usernameEditText.removeTextChangedListener(watcher);
        passwordEditText.removeTextChangedListener(watcher);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides the soft keyboard using the window token of the given field; onClick calls it for both
     * fields when the background is tapped.
     */
    private void closeKey(EditText message) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
    }

    /**
     * Only RESULT_OK replies count: a REQUST_EXCHANGE result closes the login screen, and any
     * other request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUST_EXCHANGE:
                finish();
                break;
            default:
                break;
        }
    }

    private static final String TAG = "LoginActivity";
    public boolean isConflict;// 账号在别处登录
    private boolean isCurrentAccountRemoved;


    /**
     * Re-syncs the fields with SettingsStore each time the screen returns. The username is set
     * first because that change fires watcher, which wipes the password; the password is restored
     * from key 1 afterwards. The final check repeats the watchers' rule on trimmed text, so a
     * field holding only spaces keeps the button disabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The stored name is applied only when it differs from what is shown, so an unchanged
        // username does not fire watcher.
        if(!SettingsStore.getSetting(mContext,0).equals("")&&!SettingsStore.getSetting(mContext,0).equals(usernameEditText.getText().toString())){
            usernameEditText.setText(SettingsStore.getSetting(mContext,0));
        }
        if(!SettingsStore.getSetting(mContext,1).equals("")){
            passwordEditText.setText(SettingsStore.getSetting(mContext,1));
        }
        String account=usernameEditText.getText().toString().trim();
        String pwd=passwordEditText.getText().toString().trim();
        if(TextUtils.isEmpty(account)||TextUtils.isEmpty(pwd)){
            login_btn.setBackgroundResource(R.drawable.send_bg_gray);
            login_btn.setEnabled(false);
        }else{
            login_btn.setBackgroundResource(R.drawable.send_bg);
            login_btn.setEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // countActivity is read from the application; when it is zero or below, a toast says the
        // app is running in the background.
        if (WuerbaApplication.getInstance().countActivity <= 0) {
            Toast.makeText(WuerbaApplication.getInstance(), getString(R.string.app_name) + " 进入后台运行", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates the trimmed fields, then posts the mobile number, password, device token from key
     * 14, platform "1" and the application's current longitude and latitude. The untrimmed text is
     * what gets sent.
     */
    private void login() {
        // Whitespace-only input counts as empty here, so the request stops before the progress
        // dialog opens.
        if(usernameEditText.getText().toString().trim().equals("")){
            showToastMsg("请输入手机号");
            return;
        }
        if(passwordEditText.getText().toString().trim().equals("")){
            showToastMsg("请输入密码");
            return;
        }
        showProgressDialog(mContext, "正在登录");
        String mobile=usernameEditText.getText().toString();
        String pwd=passwordEditText.getText().toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password",pwd);
        params.put("deviceToken", SettingsStore.getSetting(mContext,14));
        params.put("platForm", "1");
        params.put("lon", WuerbaApplication.getInstance().getLon());
        params.put("lat", WuerbaApplication.getInstance().getLat());

        // On the failure paths the callback hides the progress dialog itself, while the chat-login
        // paths leave that to login(String).
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://app.example/user/userLogin.do", params, new BaseCallBack() {
            @Override
            public void success(Object value) {
                String json = value.toString();
                // A bare "0" body is treated as a failed request and answered with a generic
                // failure dialog before any JSON parsing happens.
                if ("0".equals(json)) {
                    hideProgressDialog();
                    final Dialog dialog = new CustomDialog(mContext, getString(R.string.app_get_fail),"找回密码", "知道了", true);
                    if (!isFinishing()) {
                        dialog.show();
                    }
                    return;
                }
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    int code= jsonObject.getInt("code");
                    // Code 0 means success: userId goes to key 2, and the location, app type and
                    // rights updates start before the profile fields are read.
                    if(code==0){

                        JSONObject dataObj=jsonObject.getJSONObject("data");
                        int userId=dataObj.getInt("userId");
                        SettingsStore.putSetting(mContext,2,userId+"");
                        UpdateLocationTask.update(mContext);
                        UpdateDataUtil.sendAppType(mContext);
                        UpdateDataUtil.updateRights(mContext);
                        String userName=dataObj.getString("userName");
                        String mobile=dataObj.getString("mobile");
                        String userPhoto=dataObj.getString("userPhoto");
                        // A JSON null read through getString comes back as the text "null", so
                        // that string is compared instead of checking for a missing value.
                        if(!userName.equals("null")){
                            SettingsStore.putSetting(mContext,10,userName);
                        }
                        // Relative photo paths get the image host prefixed before they are stored,
                        // so key 13 holds a full URL that onCreate can pass to ImageLoader.
                        if(!userPhoto.equals("null")&&!userPhoto.equals("")){
                            userPhoto= "https://img.example/"+userPhoto;
                            SettingsStore.putSetting(mContext,13,userPhoto);
                        }
                        SettingsStore.putSetting(mContext,22,dataObj.getString("resumePer"));
                        SettingsStore.putSetting(mContext,23,dataObj.getString("companyPer"));
                        // The typed credentials are saved only at this point, after a successful
                        // reply, which is what lets onCreate and onResume prefill them next time.
                        SettingsStore.putSetting(mContext,0,usernameEditText.getText().toString());
                        SettingsStore.putSetting(mContext,1,passwordEditText.getText().toString());
                        SettingsStore.putSetting(mContext,3,"0");
                        // Each easemobList entry with userType 1 goes to key 15 and any other type
                        // to key 16. If the list repeats a type, the later entry overwrites the
                        // earlier one; an empty list leaves both keys unchanged.
                        JSONArray easemobListArray = dataObj.getJSONArray("easemobList");
                        for (int i = 0; i < easemobListArray.length(); i++) {
                            JSONObject jo = easemobListArray.getJSONObject(i);
                            int userType = jo.getInt("userType");
                            if (userType == 1) {
                                SettingsStore.putSetting(mContext, 15, jo.getString("easemobUserName"));
                            } else {
                                SettingsStore.putSetting(mContext, 16, jo.getString("easemobUserName"));
                            }
                        }
                        // Routing: when SharedKeeper key 9 is "true", SettingsStore key 5 alone
                        // decides, with "1" using key 15 and "2" using key 16 for the chat login.
                        // Otherwise the matching percentage key (22 for "1", 23 for "2") must also
                        // equal "100". Anything else opens TwoChoiceActivity and finishes; for
                        // example, key 5 "1" with a stored resumePer of "80" does this.
                        if (SharedKeeper.readInfomation(mContext, 9).equals("true")) {
                            if (SettingsStore.getSetting(mContext,5).equals("1")) {
                                login(SettingsStore.getSetting(mContext,15));
                            } else if (SettingsStore.getSetting(mContext,5).equals("2")) {
                                login(SettingsStore.getSetting(mContext,16));
                            } else {
                                hideProgressDialog();
                                Intent intent = new Intent(mContext, TwoChoiceActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            if (SettingsStore.getSetting(mContext,5).equals("1")) {
                                if (!"100".equals(SettingsStore.getSetting(mContext,22))) {
                                    hideProgressDialog();
                                    Intent intent = new Intent(mContext, TwoChoiceActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    login(SettingsStore.getSetting(mContext,15));
                                }
                            } else if (SettingsStore.getSetting(mContext,5).equals("2")) {
                                if (!"100".equals(SettingsStore.getSetting(mContext,23))) {
                                    hideProgressDialog();
                                    Intent intent = new Intent(mContext, TwoChoiceActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    login(SettingsStore.getSetting(mContext,16));
                                }
                            } else {
                                hideProgressDialog();
                                Intent intent = new Intent(mContext, TwoChoiceActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }else{
                        // For a non-zero code, the server message picks the dialog; only the exact
                        // wrong-password text gets a recovery button.
                        hideProgressDialog();
                        String msg=jsonObject.getString("msg");
                        if("密码不正确".equals(msg)){
                            final CustomDialog dialog = new CustomDialog(mContext, jsonObject.getString("msg"),"找回密码", "知道了", false);
                            if (!isFinishing()) {
                                dialog.show();
                            }
                            // The listener is attached after show(). Confirm opens
                            // RetrievePwdActivity with the typed number, and both buttons dismiss
                            // the dialog if it is still showing.
                            dialog.setClickListenerInterface(new CustomDialog.ClickListenerInterface() {
                                @Override
                                public void doCancel() {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                @Override
                                public void doConfirm() {
                                    Intent intent = new Intent(mContext, RetrievePwdActivity.class);
                                    intent.putExtra("mobile", usernameEditText.getText()
                                            .toString());
                                    startActivity(intent);
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                }
                            });
                        }else{
                            final Dialog dialog = new CustomDialog(mContext, jsonObject.getString("msg"),"", "知道了", true);
                            if (!isFinishing()) {
                                dialog.show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    showToastMsg(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object value) {
                hideProgressDialog();
            }
        });
    }



    /**
     * Signs in to the Easemob chat server with the account name chosen by login(). A missing
     * network connection or an empty name hides the progress dialog and stops; otherwise the SDK
     * callback drives navigation.
     */
    public void login(final String username) {
        if (!CommonUtils.isNetWorkConnected(LoginActivity.this)) {
            hideProgressDialog();
            Toast.makeText(LoginActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(username)) {
            hideProgressDialog();
            Toast.makeText(LoginActivity.this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty("YOUR_EASEMOB_PASSWORD")) {
            Toast.makeText(LoginActivity.this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        final long start = System.currentTimeMillis();
        // 调用sdk登陆方法登陆聊天服务器
        EMClient.getInstance().login(username, "YOUR_EASEMOB_PASSWORD", new EMCallBack() {
            @Override
            public void onSuccess() {
                // On success, groups and conversations are loaded and the profile fetch is started
                // inside the SDK callback, while the screen switch is posted with runOnUiThread.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                WuerbaApplication.getInstance().setUserName(username);
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        // SettingsStore key 5 "1" opens NewUserMainAcivity and sets SharedKeeper
                        // key 21 to "true" if it is still empty; any other value opens
                        // CompanyMainActivity and sets key 22 the same way.
                        if ("1".equals(SettingsStore.getSetting(mContext,5))) {
                            if ("".equals(SharedKeeper.readInfomation(mContext, 21))) {
                                SharedKeeper.writeInfomation(mContext, 21, "true");
                            }
                            startActivity(new Intent(mContext, NewUserMainAcivity.class));
                        } else {
                            if ("".equals(SharedKeeper.readInfomation(mContext, 22))) {
                                SharedKeeper.writeInfomation(mContext, 22, "true");
                            }
                            startActivity(new Intent(mContext, CompanyMainActivity.class));
                        }
                        LoginActivity.this.finish();
                    }
                });
            }
            @Override
            public void onProgress(int progress, String status) {

            }
            // A chat login error is not shown to the user: it opens the same main screen as
            // success, without loading groups or setting the SharedKeeper keys.
            @Override
            public void onError(int code, String message) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        if ("1".equals(SettingsStore.getSetting(mContext,5))) {
                            startActivity(new Intent(mContext, NewUserMainAcivity.class));
                        } else {
                            startActivity(new Intent(mContext, CompanyMainActivity.class));
                        }
                        LoginActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * Shows the conflict notice only while the activity is not finishing, reusing the dialog
     * field. Any exception is logged rather than thrown; if one occurs before the flag is set,
     * isConflict keeps its earlier value.
     */
    private void showConflictDialog() {
        isConflictDialogShow = true;
        if (!isFinishing()) {
            try {
                if (dialog == null) {
                    dialog = new ToastDialog(mContext);
                }
                if(dialog!=null&&!isFinishing()) {
                    dialog.show();
                }
                dialog.setClickListenerInterface(new ToastDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                    }
                });
                isConflict = true;
            } catch (Exception e) {
                LogUtil.log(TAG, "---------dialog error"+e.getMessage());
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Tapping the background hides the keyboard for both fields.
            case R.id.ll_login:
               closeKey(passwordEditText);
               closeKey(usernameEditText);
                break;
            case R.id.user_read:            // 用户协议
                // The first agreement link passes "from" 1; the second link starts the same
                // activity without extras.
                startActivity(new Intent(mContext, RegisterProtocolActivity.class).putExtra("from", 1));
                break;
            case R.id.user_read2:
                startActivity(new Intent(mContext, RegisterProtocolActivity.class));
                break;
            case R.id.tv_read:
                tv_read.setSelected(!tv_read.isSelected());
                break;
            case R.id.btn_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.forget_psw:
                Intent intent = new Intent(mContext, RetrievePwdActivity.class);
                intent.putExtra("mobile", usernameEditText.getText().toString());
                startActivity(intent);
                break;
            case R.id.tv_back:
                finish();
                break;
            // Both login paths refuse to start until the agreement toggle is selected.
            case R.id.login_btn:
                if(!tv_read.isSelected()){
                    showToastMsg("请先阅读并同意软件协议及隐私政策");
                    return;
                }
                login();
                break;
            case R.id.wx_login_btn:
                if(!tv_read.isSelected()){
                    showToastMsg("请先阅读并同意软件协议及隐私政策");
                    return;
                }
                // Before the request is sent, SharedKeeper key 5 is set to "1". The request asks
                // for the snsapi_userinfo scope, and this screen stays open without waiting for a
                // reply.
                if(!hasInstallWechat()){
                    showToastMsg("请先安装微信");
                    return;
                }else{
                    SharedKeeper.writeInfomation(mContext,5,"1");
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                }
                break;
            case R.id.btn_login:
                startActivity(new Intent(LoginActivity.this, MobileLoginActivity.class));
                break;
        }

    }

    /**
     * Scans every installed package for the WeChat package name without stopping at the first
     * match, skipping entries without ApplicationInfo; an empty package list returns false.
     */
    private boolean hasInstallWechat(){
        boolean hasInstall=false;
        PackageManager pm =mContext.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        for (int i = 0; i < list.size(); i++) {
            PackageInfo pi=list.get(i);
            ApplicationInfo info = pi.applicationInfo;
            if(info!=null){
                if(info.packageName.equals("com.tencent.mm")){
                    hasInstall=true;
                }
            }
        }
        return hasInstall;
    }
}
