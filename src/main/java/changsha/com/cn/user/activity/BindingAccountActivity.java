/*
 * Screen that links a phone number to an account. The user requests an SMS code, ticks the
 * agreement toggle, and submits the number and code to a binding endpoint. A reply with code 0
 * writes the returned profile fields into SettingsStore and sends the location, app-type and
 * rights reports. It then opens TwoChoiceActivity or, when the completion value for the stored
 * identity equals "100", logs into the EMClient chat service and opens the matching main screen. A
 * 201 reply instead carries a password that LoginTask posts to the login endpoint. While a Timer
 * counts 60 seconds down through countDownHandler, time_is_go blocks new code requests, and
 * onDestroy stops both.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.TwoChoiceActivity;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.MD5Util;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.task.UpdateLocationTask;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import app.storage.SettingsStore;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Phone number and SMS code inputs; toBindTask and LoginTask read their trimmed text directly
     * when building requests.
     */
    private EditText user_name,register_code;
    /**
     * Created lazily by recordTime and cancelled and cleared in onDestroy, so a later recordTime
     * builds a new one.
     */
    protected Timer timer;
    private Context context;
    private TextView btn_get_code;
    /**
     * True from a successful code send until the countdown message with arg1 0 arrives; while
     * true, taps on btn_get_code are ignored.
     */
    private boolean time_is_go=false;
    private TextView tv_read;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the Timer thread's messages update the button on the UI thread.
     */
    Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the seconds left from recordTime; 0 ends the countdown, restores the
            // button and clears time_is_go so another code can be requested.
            if (msg.arg1 == 0) {
                btn_get_code.setText("获取验证码");
                btn_get_code.setEnabled(true);
                time_is_go=false;
                btn_get_code.setTextColor(getResources().getColor(R.color.text_blue1));
            } else {
                // For example arg1 42 shows "42s后重试" while the button stays disabled.
                btn_get_code.setText(msg.arg1 + "s后重试");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_acount_ui);
        // Kept as a field so the anonymous HTTP and chat callbacks can start activities and read
        // settings through it.
        context = this;
        findViewById(R.id.user_read).setOnClickListener(this);
        findViewById(R.id.sure_btn).setOnClickListener(this);
        initTop("关联账户");
        btn_get_code = (TextView) findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);
        user_name = (EditText) findViewById(R.id.user_name);
        register_code = (EditText) findViewById(R.id.register_code);

        tv_read = (TextView)findViewById(R.id.tv_read);
        tv_read.setOnClickListener(this);
        findViewById(R.id.user_read2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_read://用户协议
                startActivity(new Intent(context, RegisterProtocolActivity.class).putExtra("from", 1));
                break;
            case R.id.sure_btn://确认关联
                // The checks run in this order, so only the first missing item is reported, and
                // the agreement toggle is checked last.
                if (user_name.getText().toString().trim().equals("")){
                    showToastMsg("请填入手机号");
                    return;
                }
                if (register_code.getText().toString().trim().equals("")){
                    showToastMsg("请填入验证码");
                    return;
                }
                // The selected state of tv_read is the agreement flag; it starts unselected and
                // each tap flips it at the tv_read case.
                if (!tv_read.isSelected()){
                    showToastMsg("请先阅读并同意软件协议及隐私政策");
                    return ;
                }
                toBindTask();
                break;
            case R.id.tv_read:
                tv_read.setSelected(!tv_read.isSelected());
                break;
            case R.id.user_read2://隐私政策
                startActivity(new Intent(context, RegisterProtocolActivity.class));
                break;
            case R.id.btn_get_code:
                // A tap during the countdown does nothing, which stops duplicate SMS requests.
                if (time_is_go){
                    return;
                }
                if (user_name.getText().toString().trim().equals("")){
                    showToastMsg("请填入手机号");
                    return;
                }
                // Unlike the blank check above, this test uses the untrimmed text: "13812345678"
                // (11 chars, leading 1) passes, while " 13812345678" (12 chars) or "23812345678"
                // is rejected.
                if (!(user_name.getText().toString().length() == 11 && user_name.getText().toString().startsWith("1"))) {
                    showToastMsg("手机格式不正确");
                } else{
                    getCodeTask();
                }
                break;
        }
    }

    /**
     * Reached only from the 201 reply of the bind request, with the password that reply returned;
     * it logs in through the login endpoint instead of the chat service.
     */
    private void LoginTask(final  String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", user_name.getText().toString().trim());
        params.put("password", password);
        params.put("deviceToken", SettingsStore.getSetting(context, 14));
        params.put("platForm", "1");
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "https://api.example/user/userLogin.do", params, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                String response = obj.toString();
                // Hides the progress dialog that toBindTask showed, since this request continues
                // that flow.
                hideProgressDialog();
                // A raw response of "0" is treated as a fetch failure and shows the generic
                // failure string.
                if (!"0".equals(response)) {
                    JSONObject jo;
                    try {
                        jo = new JSONObject(response);
                        if (jo.getInt("code") == 0) {
                            JSONObject jdata = jo.getJSONObject("data");

                            // Stored fields mirror those in toBindTask, but here key 1 also
                            // receives the password from the reply and the nickname is always
                            // written.
                            SettingsStore.putSetting(context, 3, "0");
                            SettingsStore.putSetting(context, 2, jdata.getString("userId"));
                            String userName = jdata.getString("userName");
                            // org.json's getString turns a JSON null into the text "null", so that
                            // value is stored as an empty nickname.
                            if (userName.equals("null"))
                                userName = "";
                            SettingsStore.putSetting(context, 10, userName);//用户昵称
                            String pass = jdata.getString("password");

                            String userPhoto = jdata.getString("userPhoto");
                            // The photo path is prefixed with the image host only when present, so
                            // an absent photo leaves key 13 unchanged.
                            if (!userPhoto.equals("null") && !userPhoto.equals("")) {
                                SettingsStore.putSetting(context, 13, "https://img.example/" + userPhoto);
                            }
                            SettingsStore.putSetting(context, 22, jdata.getString("resumePer"));
                            SettingsStore.putSetting(context, 23, jdata.getString("companyPer"));

                            SettingsStore.putSetting(context, 0, user_name.getText().toString().trim());
                            SettingsStore.putSetting(context, 1, pass);

                            JSONArray ars = jdata.getJSONArray("easemobList");

                            // Entries with userType 1 go to key 15 and any other type to key 16;
                            // if two entries share a type the later one wins, and an empty list
                            // writes nothing.
                            for(int k=0;k<ars.length();k++) {
                                JSONObject jbobj = ars.getJSONObject(k);

                                if(jbobj.getInt("userType")==1) {
                                    SettingsStore.putSetting(context, 15, jbobj.getString("easemobUserName"));//环信id
                                }else {
                                    SettingsStore.putSetting(context, 16, jbobj.getString("easemobUserName"));//环信id
                                }
                            }
                            // updateRights reads the user id from key 2, so it must run after key
                            // 2 is written above.
                            updateRights();
                            UpdateLocationTask.update(context);//每次登录成功后都上传当前经纬度信息
                            // 登录成功跳转界面
                            startActivity(new Intent(context, TwoChoiceActivity.class));
                            // Closing this screen keeps the back button from returning to the
                            // binding form after login.
                            finish();
                        } else {
                            ToastDialog.showToast(context, jo.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastDialog.showToast(context, getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object obj) {
                hideProgressDialog();
                // A transport failure sends the user to LoginActivity and closes this screen
                // rather than staying here.
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }
        });
    }


    private void getCodeTask() {
        String mobile = user_name.getText().toString().trim();
        // The token is the MD5 digest, encoded as UTF-8, of a fixed prefix followed by the trimmed
        // number, so it differs for each number.
        String Token = MD5Util.MD5Encode("TOKEN_SALT_PLACEHOLDER" + mobile, "UTF-8");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("token", Token);
        // The same stored SharedKeeper value at index 6 is sent with the bind request, tying the
        // code request and the bind together.
        params.put("uuid", SharedKeeper.readInfomation(context, 6));

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/message/send/wx/code", params, new BaseCallBack() {
            public void success(Object obj) {
                String response = obj.toString();
                if (!response.equals("0")){
                    JSONObject jo;
                    try {
                        jo = new JSONObject(response);
                        // Only code 0 starts the lockout; any other code shows the server's msg
                        // and leaves the button usable.
                        if (jo.getInt("code")==0){
                            showToastMsg("验证码已发送到您的手机");
                            btn_get_code.setEnabled(false);
                            btn_get_code.setTextColor(getResources().getColor(R.color.text_gray));
                            // The flag and the disabled state are set before recordTime so a
                            // second tap cannot slip in while the first countdown message is
                            // pending.
                            time_is_go=true;
                            recordTime();
                        }else {
                            ToastDialog.showToast(context, jo.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastDialog.showToast(context, getString(R.string.app_get_fail));
                }
            }
            public void failed(Object obj) {

            }
        });

    }

    private void toBindTask() {
        String mobile = user_name.getText().toString().trim();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("uuid", SharedKeeper.readInfomation(context, 6));
        params.put("securityCode", register_code.getText().toString().trim());
        params.put("deviceToken", SettingsStore.getSetting(context, 14));
        params.put("platForm", "1");
        // Coordinates are read from the application instance at the moment of the tap.
        params.put("lon", WuerbaApplication.getInstance().getLon());
        params.put("lat", WuerbaApplication.getInstance().getLat());
        // The dialog stays up across the bind request and any follow-up login; the branches below
        // hide it before finishing or showing an error.
        showProgressDialog(context, "");

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/wx/bind/mobile", params, new BaseCallBack() {
            public void success(Object obj) {
                try {
                    JSONObject data = new JSONObject(obj.toString());
                    if (data.getInt("code") == 0) {
                        JSONObject jdata = data.getJSONObject("data");

                        // The id arrives as a number and is stored as text, for example 1024
                        // becomes "1024".
                        SettingsStore.putSetting(context, 2, jdata.getInt("userId")+"");
                        SettingsStore.putSetting(context, 0, jdata.getString("mobile"));
                        UpdateLocationTask.update(context);//每次登录成功后都上传当前经纬度信息
                        sendAppType();
                        updateRights();

                        String userName = jdata.getString("userName");
                        jdata.getString("mobile");
                        // Unlike LoginTask, a "null" nickname is skipped here, so any nickname
                        // already stored under key 10 is kept.
                        if (!userName.equals("null"))
                            SettingsStore.putSetting(context, 10, userName);//用户昵称

                        String userPhoto = jdata.getString("userPhoto");
                        if (!userPhoto.equals("null") && !userPhoto.equals("")) {
                            SettingsStore.putSetting(context, 13, "https://img.example/" + userPhoto);
                        }
                        SettingsStore.putSetting(context, 22, jdata.getString("resumePer"));
                        SettingsStore.putSetting(context, 23, jdata.getString("companyPer"));
                        SettingsStore.putSetting(context, 3, "0");

                        JSONArray ars = jdata.getJSONArray("easemobList");

                        for(int k=0;k<ars.length();k++) {
                            JSONObject jbobj = ars.getJSONObject(k);

                            if(jbobj.getInt("userType")==1) {
                                SettingsStore.putSetting(context, 15, jbobj.getString("easemobUserName"));//个人环信用户名
                            }else {
                                SettingsStore.putSetting(context, 16, jbobj.getString("easemobUserName"));//企业环信用户名
                            }
                        }

                        // Key 5 is not written in this file. "1" checks completion in key 22 and
                        // logs in with key 15, "2" uses key 23 and key 16. Only the exact text
                        // "100" leads to the chat login, so key 5 "2" with key 23 "80" opens
                        // TwoChoiceActivity.
                        if (SettingsStore.getSetting(context, 5).equals("1")){//个人用户身份
                            if ( !"100".equals(SettingsStore.getSetting(context, 22))){//个人资料未填写完
                                hideProgressDialog();
                                startActivity(new Intent(context, TwoChoiceActivity.class));
                                finish();
                            }else {
                                login(SettingsStore.getSetting(context, 15));
                            }
                        }else if (SettingsStore.getSetting(context, 5).equals("2")){//企业用户身份
                            if (!"100".equals(SettingsStore.getSetting(context, 23))){
                                hideProgressDialog();
                                startActivity(new Intent(context, TwoChoiceActivity.class));
                                finish();
                            }else {
                                login(SettingsStore.getSetting(context, 16));
                            }
                        }else {
                            hideProgressDialog();
                            startActivity(new Intent(context, TwoChoiceActivity.class));
                            finish();
                        }
                    } else if(data.getInt("code") == 201){
                        String password = data.getJSONObject("data").getString("password");
                        LoginTask(password);
                    }else {
                        hideProgressDialog();
                        showToastMsg(data.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed only closes the dialog; the user sees no
                    // message.
                    hideProgressDialog();
                    e.printStackTrace();
                }
            }

            // A transport failure closes the dialog and leaves the form as filled in.
            public void failed(Object obj) {
                hideProgressDialog();
            }
        });

    }

    /**
     * Results are ignored in both callbacks, so a failed rights report does not affect navigation.
     */
    private void updateRights() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SettingsStore.getSetting(context, 2));
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.example/rights/saveMemberRights.do", params, new BaseCallBack() {
            public void success(Object obj) {

            }
            public void failed(Object obj) {

            }
        });
    }

    /**
     * Called with the chat username stored from the bind reply; each early return hides the
     * progress dialog that toBindTask left showing.
     */
    public void login(final String username) {
        if (!CommonUtils.isNetWorkConnected(this)) {
            hideProgressDialog();
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(username)) {
            hideProgressDialog();
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        final String newpwd = "123456";
        if (TextUtils.isEmpty(newpwd)) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        System.currentTimeMillis();

        // login huanxin server
        EMClient.getInstance().login(username, newpwd, new EMCallBack() {
            // Local groups and conversations are loaded before the main screen opens so its lists
            // are populated from local data.
            @Override
            public void onSuccess() {

                // ** manually load all local groups and conversation
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                // get user's info
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                hideProgressDialog();

                // The application keeps the chat username for use outside this screen.
                WuerbaApplication.getInstance().setUserName(username);
                // Key 5 equal to "1" opens NewUserMainAcivity; any other value opens
                // CompanyMainActivity.
                if("1".equals(SettingsStore.getSetting(context, 5))){
                    startActivity(new Intent(context, NewUserMainAcivity.class));
                }else{
                    startActivity(new Intent(context, CompanyMainActivity.class));
                }
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                // Hides the dialog and shows a toast of the Login_failed string followed by the
                // chat service's message, run on the UI thread; the user stays on this screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void recordTime() {//倒计时
        // Reused across countdowns; each call schedules a new task on the same timer.
        if (timer == null) {
            timer = new Timer();
        }
        TimerTask task = new TimerTask() {

            // Each task keeps its own count, so a new countdown starts again from 60.
            private int remaining = 60; // 秒

            @Override
            public void run() {
                // The first run happens at once and sends 59, then one message per second down to
                // 0; the run after that sees -1 and cancels, so 60 messages are sent.
                remaining--;
                if (remaining < 0) {
                    cancel();
                    return;
                }
                countDownHandler.obtainMessage(0, remaining, 0).sendToTarget();
            }
        };
        // Delay 0 and period 1000 ms: the button text changes right after the code is sent and
        // then every second.
        timer.schedule(task, 0, 1000); // 每秒更新一次
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer ends the countdown task so nothing posts after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops pending countdown messages that would otherwise change btn_get_code on a destroyed
        // screen.
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**上报应用类型*/
    public void sendAppType(){
        // Reads the user id from key 2, so it is called only after toBindTask has stored the id;
        // "CS" is sent as a fixed value.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SettingsStore.getSetting(context, 2));
        params.put("sendAppType", "CS");

        // Fire-and-forget like updateRights: both callbacks are empty.
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/user/updateSendAppType.do", params, new BaseCallBack() {

            public void success(Object obj) {

            }

            public void failed(Object obj) {

            }
        });

    }
}
