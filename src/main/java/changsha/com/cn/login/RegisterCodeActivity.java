/*
 * Handles the second step of a phone login. The screen gets a mobile number through the intent and
 * starts a 60-second resend countdown. When the separated code field reports that every digit is
 * entered, it posts the number and code to the login endpoint. A successful reply is written into
 * SettingsStore keys, and then the code either opens TwoChoiceActivity or signs into chat through
 * EMClient, which in turn opens the user or company main screen. A Timer on a background thread
 * drives the countdown by sending messages to a main-thread Handler, and onDestroy stops both so
 * no text is set after the screen is gone.
 */
package changsha.com.cn.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.TwoChoiceActivity;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.MD5Util;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.UpdateDataUtil;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.task.UpdateLocationTask;
import changsha.com.cn.user.activity.NewUserMainAcivity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import app.storage.SettingsStore;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.SeparatedEditText;

public class RegisterCodeActivity extends BaseActivity {

    public static final int LOGIN = 1;
    public static final int FORGETPSW = 2;
    @BindView(R.id.tv_system)
    TextView tvSystem;
    @BindView(R.id.et_code)
    SeparatedEditText etCode;
    @BindView(R.id.tv_recode_time)
    TextView tvRecodeTime;
    private Context mContext;
    /**
     * Created lazily by recordTime and reused by every later countdown; cancelled and cleared in
     * onDestroy.
     */
    protected Timer timer;
    private String mobile;
    /**
     * Overwritten in initData from the "type" extra, which falls back to 0 rather than LOGIN when
     * the extra is absent.
     */
    private int msgType = LOGIN;

    /**
     * Must run after ButterKnife.bind because it writes to tvSystem and registers on etCode. The
     * first countdown starts here without requesting a code, since getCode is only called from the
     * resend button.
     */
    private void initData() {
        msgType = getIntent().getIntExtra("type", 0);
        mobile = getIntent().getStringExtra("mobile");
        tvSystem.setText("4位验证码已发送至  " + mobile);
        recordTime();
        etCode.setTextChangedListener(changedListener);

    }

    /**
     * Only completion matters. textCompleted fires once the field holds every digit, which submits
     * the code with no separate confirm button, and per-character changes are ignored.
     */
    private SeparatedEditText.TextChangedListener changedListener = new SeparatedEditText.TextChangedListener() {
        @Override
        public void textChanged(CharSequence text) {

        }

        @Override
        public void textCompleted(CharSequence text) {
            loginVerificationCode();   //输入验证码完毕自动跳转页面
        }
    };

    private void loginVerificationCode() {
        showProgressDialog(mBaseContext, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("securityCode", getCodeText());
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/user/userMobileLogin", map, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(obj.toString());
                    int code = jObj.getInt("code");
                    // Success here is code 0, unlike getCode, which expects 200; any other code
                    // shows the server's msg text.
                    if (code == 0) {
                        JSONObject userObj = jObj.getJSONObject("data");

                        // The userId is stored as text in key 2 for both account types.
                        SettingsStore.putSetting(mContext, 2, userObj.getInt("userId") + "");
                        int userType = userObj.getInt("accessType");
                        // accessType 2 takes the full profile path. Any other value only records
                        // chat account names, resets both completion values to "0" and sends the
                        // user to TwoChoiceActivity.
                        if (userType == 2) {
                            UpdateLocationTask.update(mContext);
                            UpdateDataUtil.sendAppType(mContext);
                            UpdateDataUtil.updateRights(mContext);
                            String userName = userObj.getString("userName");
                            String mobile = userObj.getString("mobile");
                            String userPhoto = userObj.getString("userPhoto");


                            // getString yields the text "null" for a JSON null, so that literal is
                            // compared instead of a Java null; in that case key 10 keeps its
                            // previous value.
                            if (!userName.equals("null")) {
                                SettingsStore.putSetting(mContext, 10, userName);
                            }

                            // The photo is stored only when present, as a path joined to the image
                            // host prefix.
                            if (!userPhoto.equals("null") && !userPhoto.equals("")) {
                                SettingsStore.putSetting(mContext, 13, "https://img.example/" + userPhoto);
                            }
                            SettingsStore.putSetting(mContext, 22, userObj.getString("resumePer"));
                            SettingsStore.putSetting(mContext, 23, userObj.getString("companyPer"));
                            SettingsStore.putSetting(mContext, 0, mobile);
                            SettingsStore.putSetting(mContext, 3, "0");

                            JSONArray easemobList = userObj.getJSONArray("easemobList");  //获取环信账号
                            // Each entry with userType 1 fills key 15 and any other userType fills
                            // key 16. If several entries share a type the last one wins, and an
                            // empty list leaves both keys as they were.
                            for (int i = 0; i < easemobList.length(); i++) {
                                JSONObject jsonObject = easemobList.getJSONObject(i);
                                if (jsonObject.getInt("userType") == 1) {  //用户
                                    SettingsStore.putSetting(mContext, 15, jsonObject.getString("easemobUserName"));
                                } else {  //公司
                                    SettingsStore.putSetting(mContext, 16, jsonObject.getString("easemobUserName"));
                                }
                            }

                            // Routing uses key 5 for the side to enter. When SharedKeeper key 9
                            // reads "true", the chat login goes ahead directly. Otherwise it also
                            // requires that side's completion value to be "100".
                            String isExit = SharedKeeper.readInfomation(mContext, 9);   //判断是否退出
                            if (isExit.equals("true")) {
                                if (SettingsStore.getSetting(mContext, 5).equals("1")) { //用户端登录
                                    login(SettingsStore.getSetting(mContext, 15));
                                } else if (SettingsStore.getSetting(mContext, 5).equals("2")) {
                                    login(SettingsStore.getSetting(mContext, 16));
                                } else {
                                    mContext.startActivity(new Intent(mContext, TwoChoiceActivity.class));
                                    finish();
                                }
                            } else {
                                if (SettingsStore.getSetting(mContext, 5).equals("1")) { //用户端登录
                                    // Example: key 5 is "1" and resumePer came back "80", so the
                                    // check fails and TwoChoiceActivity opens instead of the chat
                                    // sign-in.
                                    if ("100".equals(SettingsStore.getSetting(mContext, 22))) {
                                        login(SettingsStore.getSetting(mContext, 15));
                                    } else {
                                        mContext.startActivity(new Intent(mContext, TwoChoiceActivity.class));
                                        finish();
                                    }
                                } else if (SettingsStore.getSetting(mContext, 5).equals("2")) {

                                    if ("100".equals(SettingsStore.getSetting(mContext, 23))) {
                                        login(SettingsStore.getSetting(mContext, 16));
                                    } else {
                                        mContext.startActivity(new Intent(mContext, TwoChoiceActivity.class));
                                        finish();
                                    }

                                } else {
                                    mContext.startActivity(new Intent(mContext, TwoChoiceActivity.class));
                                    finish();
                                }
                            }

                        } else {

                            JSONArray easemobList = userObj.getJSONArray("easemobList");  //获取环信账号
                            for (int i = 0; i < easemobList.length(); i++) {
                                JSONObject jsonObject = easemobList.getJSONObject(i);
                                if (jsonObject.getInt("userType") == 1) {  //用户
                                    SettingsStore.putSetting(mContext, 15, jsonObject.getString("easemobUserName"));
                                } else {  //公司
                                    SettingsStore.putSetting(mContext, 16, jsonObject.getString("easemobUserName"));
                                }
                            }

                            // Both completion values are forced to "0" here, so any later check
                            // against "100" on these keys fails until they are rewritten.
                            SettingsStore.putSetting(mContext, 22, "0");
                            SettingsStore.putSetting(mContext, 23, "0");
                            // the account made by this login is signed in, as an existing one is above
                            SettingsStore.putSetting(mContext, 0, userObj.getString("mobile"));
                            SettingsStore.putSetting(mContext, 3, "0");

                            mContext.startActivity(new Intent(mContext, TwoChoiceActivity.class));
                            finish();
                        }

                    } else {
                        showToastMsg(jObj.getString("msg"));
                    }
                } catch (Exception e) {
                    // A missing field or malformed body throws and is reported as a generic
                    // failure; settings already written before the throw stay written.
                    e.printStackTrace();
                    showToastMsg("登录失败");
                }

            }

            @Override
            public void failed(Object obj) {
                // A network failure only dismisses the dialog, with no message, and the entered
                // code stays in the field.
                hideProgressDialog();
            }
        });
    }


    /**
     * Asks the server to resend a code. The token is the MD5 of a fixed prefix joined to the
     * mobile number, encoded as UTF-8, so it differs per number but is the same for every request
     * with that number.
     */
    public void getCode() {
        showProgressDialog(mBaseContext, "");
        HashMap<String, String> map = new HashMap<>();
        String token = MD5Util.MD5Encode("TOKEN_SALT_PLACEHOLDER" + mobile, "UTF-8");
        map.put("mobile", mobile);
        map.put("token", token);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/message/sendMessageMobileLogin", map, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                hideProgressDialog();
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    // Only code 200 counts as sent, and only then does a new countdown start,
                    // which disables the resend label again.
                    if (json.getInt("code") == 200) {
                        showToastMsg("验证码发送成功");
                        recordTime();
                    } else {
                        showToastMsg(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and no toast appears.
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Object obj) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Signs into chat with the stored chat username and then opens the main screen for the side in
     * key 5. The early returns for no network or an empty username show a toast and leave this
     * screen open.
     */
    public void login(String username) {
        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String password = "PASSWORD_PLACEHOLDER";
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        System.currentTimeMillis();
        // The UI work inside each callback branch is posted with runOnUiThread because it touches
        // the dialog and starts activities.
        EMClient.getInstance().login(username, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Groups, conversations and the profile are loaded before the main screen opens,
                // and the application keeps the signed-in name.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                WuerbaApplication.getInstance().setUserName(username);

                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        // SharedKeeper keys 21 and 22 belong to a store separate from
                        // SettingsStore. Each is set to "true" only while still empty, so later
                        // logins leave it unchanged. Any value other than "1" in key 5 counts as
                        // the company side here.
                        if ("1".equals(SettingsStore.getSetting(mContext, 5))) {  //保存首次登陆身份（企业端、用户端）次数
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
                        finish();
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                // A chat login error does not keep the user here. The same main screen opens, but
                // the first-login markers are not written.
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        if ("1".equals(SettingsStore.getSetting(mContext, 5))) {

                            startActivity(new Intent(mContext, NewUserMainAcivity.class));

                        } else {

                            startActivity(new Intent(mContext, CompanyMainActivity.class));
                        }

                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        // Binding must come before initData, which uses the bound views. mContext is also set
        // before initData because the network callbacks read it.
        ButterKnife.bind(this);
        mContext = this;
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener, cancelling the timer and clearing queued messages stop late
        // callbacks from submitting the code or writing to the views of a destroyed activity.
        etCode.setTextChangedListener(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        countDownHandler.removeCallbacksAndMessages(null);
    }

    // 记时器
    @SuppressLint("HandlerLeak")
    Handler countDownHandler = new Handler() {
        // Runs on the main thread that created the Handler. arg1 carries the remaining seconds,
        // and 0 turns the label back into a clickable resend.
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                tvRecodeTime.setText("重新发送");
                tvRecodeTime.setEnabled(true);
            } else {
                tvRecodeTime.setText("等待" + String.valueOf(msg.arg1) + "s");
                tvRecodeTime.setEnabled(false);
            }
        }
    };

    /**
     * Back closes the screen, and the resend label requests a new code; the label is disabled
     * while the countdown runs.
     */
    @OnClick({R.id.tv_back, R.id.tv_recode_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_recode_time:
                getCode();
                break;
        }
    }



    /**
     * Each call schedules a new task on the shared Timer, ticking every 1000 ms with no initial
     * delay. The counter starts at 60 and is decremented before sending, so the label shows 59
     * down to 0. On the next tick the value would be -1, so the task cancels itself without
     * sending.
     */
    public void recordTime() {

        if (timer == null) {

            timer = new Timer();
        }
        TimerTask task = new TimerTask() {
            private int in = 60;
            @Override
            public void run() {
                in--;
                if (in < 0) {
                    cancel();
                    return;
                }
                // obtainMessage(what, arg1, arg2) puts the remaining seconds in arg1, which is the
                // field the Handler reads.
                countDownHandler.obtainMessage(0, in, 0).sendToTarget();
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Returns whatever the field holds at call time. It is called from loginVerificationCode after
     * completion, so it then holds every digit.
     */
    public String getCodeText() {
        return etCode.getText().toString();
    }

}
