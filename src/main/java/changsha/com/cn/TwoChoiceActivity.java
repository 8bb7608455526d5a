/*
 * Lets the signed-in user pick the personal or company side of the app, and routes them there or
 * to a profile-completion screen. On create it fetches the resume and company-profile completion
 * percentages and caches them in SettingsStore slots 22 and 23. A tap on either tile reads the
 * matching slot: only an exact "100" writes the mode to setting 5 and logs into the IM client with
 * the account from setting 15 or 16. The login callbacks read setting 5 to pick the main screen,
 * so the mode must be stored before login is called. The logout button drops the device token,
 * clears stored settings, logs out of IM and returns to HomeActivity.
 */
package changsha.com.cn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.company.CompanyBasicDataActivty;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.user.activity.NewBasicDataActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import app.storage.SettingsStore;
import changsha.com.cn.common.util.CommonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择进入个人版或企业版
 */
public class TwoChoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Activity context set in onCreate; the anonymous callbacks use it for every settings read and
     * write and for building intents.
     */
    private Context mContext;

    private RelativeLayout version_person, version_company;

    private int userType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_choice_ui);
        // Must be assigned before initView and getDataTask, which both read settings through it.
        mContext = this;
        setStatus();
        initView();
        // With no connection nothing is fetched, so slots 22 and 23 keep whatever values were
        // stored earlier, and the click handlers decide from those.
        if (CommonUtils.isNetWorkConnected(mContext)) {
            getDataTask();
        }
    }

    /**
     * 从服务器获取简历和企业资料的完成度
     */
    private void getDataTask() {
        HashMap<String, String> param = new HashMap<String, String>();
        // Setting 2 supplies the user id; logout sets it to an empty string.
        param.put("userId", SettingsStore.getSetting(mContext, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://server.example/user/getStatFulfillPer.do", param, new BaseCallBack() {

            @Override
            public void success(Object content) {
                String response = content.toString();
                hideProgressDialog();
                // A body of exactly "0" is ignored, and a non-zero code only shows the server
                // message, so only code 0 replaces the cached percentages.
                if (!"0".equals(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.getInt("code");
                        if (code == 0) {
                            JSONObject data = json.getJSONObject("data");
                            // Stored as decimal strings, e.g. resumePer 100 becomes "100", which
                            // is the exact text onClick compares; 99 becomes "99" and sends the
                            // user to the profile screen instead.
                            SettingsStore.putSetting(mContext, 22,
                                    String.valueOf(data.getInt("resumePer")));
                            SettingsStore.putSetting(mContext, 23,
                                    String.valueOf(data.getInt("companyPer")));

                            SharedKeeper.writeInfomation(mContext, 9,
                                    data.getString("visitorModel"));
                        } else {
                            showToastMsg(json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing key is only printed, leaving the earlier
                        // cached values in place.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object content) {
            }
        });
    }

    private void initView() {
        version_person = (RelativeLayout) findViewById(R.id.version_person);
        version_company = (RelativeLayout) findViewById(R.id.version_company);
        version_person.setOnClickListener(this);
        version_company.setOnClickListener(this);
        findViewById(R.id.btn_loyout).setOnClickListener(this);
    }

    /**
     * Sends the device-token removal request asynchronously; its reply is parsed but not acted on,
     * and local state is cleared without waiting for it.
     */
    private void logout() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SettingsStore.getSetting(mContext, 2));
        param.put("deviceToken", SettingsStore.getSetting(mContext, 14));
        param.put("platForm", "1");
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://server.example/send/deleteSendDeviceToken.do", param, new BaseCallBack() {
            @Override
            public void success(Object content) {
                String result = content.toString();
                if (!"0".equals(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        json.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object content) {

            }
        });

        // Runs right after the request is issued, so the request already holds the old user id and
        // token, while any later getDataTask would send an empty user id.
        SettingsStore.putSetting(mContext, 3, "-1");
        SettingsStore.putSetting(mContext, 2, "");
        SettingsStore.putSetting(mContext, 8, "");
        SettingsStore.putSetting(mContext, 10, "");
        SettingsStore.putSetting(mContext, 13, "");

        // Both onSuccess and onError post the same navigation to the UI thread, so the user
        // reaches HomeActivity and this screen finishes however IM logout ends.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                TwoChoiceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(mContext, HomeActivity.class));
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                TwoChoiceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(mContext, HomeActivity.class));
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key leaves a version choice or logout as the only ways off this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_loyout:
            logout();
            break;
        case R.id.version_person:
            // Only the exact string "100" proceeds; any other value, including one never stored,
            // opens NewBasicDataActivity and this activity stays on the stack.
            if ("100".equals(SettingsStore.getSetting(mContext, 22))) {

                // Written before login so its callbacks route to the user main screen via mode
                // "1".
                SettingsStore.putSetting(mContext, 5, "1");
                showProgressDialog(mContext, "选择中");
                // An existing IM session is closed first so the login with setting 15 starts
                // fresh; if that logout fails, login is skipped and the user main screen opens
                // directly.
                if (DemoHelper.getInstance().isLoggedIn()) {
                    EMClient.getInstance().logout(true, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            // Called from the IM callback without switching threads; login posts
                            // its own UI work through runOnUiThread.
                            login(SettingsStore.getSetting(mContext, 15));
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, String message) {
                            TwoChoiceActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    Intent newuserMainIntent = new Intent(mContext, NewUserMainAcivity.class);
                                    startActivity(newuserMainIntent);
                                    finish();
                                }
                            });
                        }
                    });
                } else {
                    login(SettingsStore.getSetting(mContext, 15));
                }
            } else {
                startActivity(new Intent(mContext, NewBasicDataActivity.class));
            }
            break;

        case R.id.version_company:
            // Mirrors the personal branch using slot 23, mode "2" and the IM account in setting
            // 16.
            if ("100".equals(SettingsStore.getSetting(mContext, 23))) {
                SettingsStore.putSetting(mContext, 5, "2");
                showProgressDialog(mContext, "");
                if (DemoHelper.getInstance().isLoggedIn()) {
                    EMClient.getInstance().logout(true, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            login(SettingsStore.getSetting(mContext, 16));
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, String message) {
                            TwoChoiceActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    Intent companyMainIntent = new Intent(mContext, CompanyMainActivity.class);
                                    startActivity(companyMainIntent);
                                    finish();
                                }
                            });
                        }

                    });
                } else {
                    login(SettingsStore.getSetting(mContext, 16));
                }

            } else {
                Intent intent = new Intent(mContext, CompanyBasicDataActivty.class);
                // A stored "0" sends type 0; any other value, e.g. "40" or nothing stored at all,
                // sends type 1.
                if ("0".equals(SettingsStore.getSetting(mContext, 23))) {
                    intent.putExtra("type", 0);
                } else {
                    intent.putExtra("type", 1);
                }
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 跳转到企业人员首页
     */
    private void toCompany() {
        // SharedKeeper slot 22 is separate from SettingsStore slot 22; it is set to "true" only
        // when empty, so an existing value is kept.
        if ("".equals(SharedKeeper.readInfomation(mContext, 22))) {
            SharedKeeper.writeInfomation(mContext, 22, "true");
        }
        // Finishing here removes the chooser, so back from the company main screen does not return
        // to it.
        SettingsStore.putSetting(mContext, 5, "2");
        startActivity(new Intent(mContext, CompanyMainActivity.class));
        finish();
    }

    /**
     * 跳转到普通人员首页
     */
    private void toUser() {
        if ("".equals(SharedKeeper.readInfomation(mContext, 21))) {
            SharedKeeper.writeInfomation(mContext, 21, "true");
        }
        SettingsStore.putSetting(mContext, 5, "1");
        startActivity(new Intent(mContext, NewUserMainAcivity.class));
        finish();
    }

    /**
     * Logs into the IM client as username; on success it loads local groups and conversations and
     * records the name on the application before routing by setting 5. If setting 5 is neither "1"
     * nor "2", the dialog is hidden but no screen opens and the user stays here.
     */
    public void login(final String username) {

        final String pwd = "<IM_PASSWORD>";
        EMClient.getInstance().login(username, pwd, new EMCallBack() {

            @Override
            public void onSuccess() {

                // ** manually load all local groups and conversation
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                // remember the logged-in user name
                WuerbaApplication.getInstance().setUserName(username);

                // Navigation and dialog changes are posted to the UI thread because they happen
                // inside the IM callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if ("2".equals(SettingsStore.getSetting(mContext, 5))) { // 企业人员
                            toCompany();
                        } else if ("1".equals(SettingsStore.getSetting(mContext, 5))) { // 个人登录
                            toUser();
                        }
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                TwoChoiceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // The error path opens the same main screens as success but goes around
                        // toCompany and toUser, so SharedKeeper slots 21 and 22 are left
                        // unchanged.
                        if ("2".equals(SettingsStore.getSetting(mContext, 5))) { // 企业人员
                            SettingsStore.putSetting(mContext, 5, "2");
                            Intent companyMainIntent = new Intent(mContext, CompanyMainActivity.class);
                            startActivity(companyMainIntent);
                            finish();
                        } else if ("1".equals(SettingsStore.getSetting(mContext, 5))) { // 个人登录
                            SettingsStore.putSetting(mContext, 5, "1");
                            Intent newuserMainIntent = new Intent(mContext, NewUserMainAcivity.class);
                            startActivity(newuserMainIntent);
                            finish();
                        }
                    }
                });
            }
        });
    }

}
