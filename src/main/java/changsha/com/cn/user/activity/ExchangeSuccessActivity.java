/*
 * Logs the user in automatically right after the email-to-mobile exchange, using the mobile and
 * password passed by EmailToMobileActivity. onCreate starts the login request before building the
 * view, and the result arrives asynchronously. On code 0 the callback stores the returned account
 * fields in SettingsStore, calls LoginUtil with one of two stored names, and finishes
 * LoginActivity on the activity stack. The next button opens TwoChoiceActivity whether or not the
 * login has finished.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.TwoChoiceActivity;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.LoginUtil;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;

import app.storage.SettingsStore;

import changsha.com.cn.common.util.ActivityStack;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className：ExchangeSuccessActivity
 * @description：转正成功直接登录
 */
public class ExchangeSuccessActivity extends BaseActivity implements View.OnClickListener {

    private Button comm_top_bar_left_btn;
    /**
     * Filled by getExtra from the Intent extras and sent as the login credentials.
     */
    private String mobile;
    private String password;
    private Context mContext;
    private TextView next;

    private void getExtra() {
        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");

    }

    private void initView() {
        // The back button is hidden, so the next button is the way forward from this screen.
        findViewById(R.id.comm_top_bar_left_btn).setVisibility(View.GONE);

        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(this);
    }

    /**
     * Shows a progress dialog, which both callbacks hide before handling the result. A result of
     * exactly "0", a JSON error or a nonzero code each end in a toast, and nothing is stored in
     * those cases.
     */
    private void login() {
        showProgressDialog(mContext, "正在登录");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", password);
        // Also sends the value stored under setting key 14 and the fixed platForm "1".
        params.put("deviceToken", SettingsStore.getSetting(mContext, 14));
        params.put("platForm", "1");
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://jobsite.example/user/userLogin.do", params, new BaseCallBack() {

            @Override
            public void success(Object result) {
                hideProgressDialog();
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject jsonobject = new JSONObject(result.toString());
                        int code = jsonobject.getInt("code");
                        if (code == 0) {
                            JSONObject data = jsonobject.getJSONObject("data");
                            // 登录成功后保存用户ID
                            SettingsStore.putSetting(mContext, 2, "" + data.getInt("userId"));
                            String userName = data.getString("userName");
                            String pass_word = data.getString("password");
                            // This local shadows the mobile field, so key 0 receives the number
                            // the server returns, not the one passed in.
                            String mobile = data.getString("mobile");
                            String userPhoto = data.getString("userPhoto");
                            // A missing user name comes back as the text "null" and leaves key 10
                            // unchanged. The photo at key 13 is skipped both for "null" and for an
                            // empty string.
                            if (!userName.equals("null")) {
                                // 保存用户名
                                SettingsStore.putSetting(mContext, 10, userName);
                            }
                            if (!userPhoto.equals("null") && !userPhoto.equals("")) {
                                // 头像
                                SettingsStore.putSetting(mContext, 13, userPhoto);
                            }
                            // 存储登录信息
                            SettingsStore.putSetting(mContext, 0, mobile);
                            SettingsStore.putSetting(mContext, 1, pass_word);
                            SettingsStore.putSetting(mContext, 3, "0");
                            // 简历完整度
                            SettingsStore.putSetting(mContext, 22, data.getString("resumePer"));
                            // 公司完整度
                            SettingsStore.putSetting(mContext, 23, data.getString("companyPer"));
                            JSONArray easemobList = data.getJSONArray("easemobList");
                            // Entries with userType 1 go to key 15 and every other type goes to
                            // key 16. If two entries share a type, the later one overwrites the
                            // earlier.
                            for (int i = 0; i < easemobList.length(); i++) {
                                JSONObject easemob = easemobList.getJSONObject(i);
                                if (easemob.getInt("userType") == 1) {
                                    SettingsStore.putSetting(mContext, 15,
                                            easemob.getString("easemobUserName"));
                                } else {
                                    SettingsStore.putSetting(mContext, 16,
                                            easemob.getString("easemobUserName"));
                                }
                            }

                            LoginUtil loginUtil = new LoginUtil(ExchangeSuccessActivity.this);
                            // The value at key 5 picks the name: "1" uses key 15 and "2" uses key
                            // 16. Any other value skips the LoginUtil call.
                            if (SettingsStore.getSetting(mContext, 5).equals("1")) {
                                loginUtil.login(SettingsStore.getSetting(mContext, 15));
                            } else if (SettingsStore.getSetting(mContext, 5).equals("2")) {
                                loginUtil.login(SettingsStore.getSetting(mContext, 16));
                            }

                            // Removes the login screen from the stack only after a successful
                            // login.
                            ActivityStack.getInstance().finishActivity(LoginActivity.class);


                        } else {
                            ToastDialog.showToast(mContext, jsonobject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
                    }
                } else {
                    ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
                }

            }

            @Override
            public void failed(Object error) {
                hideProgressDialog();
                ToastDialog.showToast(mContext, "网络连接错误");
            }
        });
    }

    /**
     * Leaving does not wait for login to complete. Finishing right away means the callback may
     * still run and store settings after this screen is gone.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                Intent intent = new Intent(mContext, TwoChoiceActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_success);

        // Assigned before login, since the progress dialog and callbacks use mContext.
        mContext = this;
        getExtra();
        login();
        initView();
    }
}
