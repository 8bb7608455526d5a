package changsha.com.cn.login;

import android.content.Context;
import android.content.Intent;

import changsha.com.cn.SplashActivity;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.http.HttpUrlNew;
import changsha.com.cn.common.util.UpdateDataUtil;
import changsha.com.cn.task.UpdateLocationTask;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import app.storage.LogUtil;
import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一键登录: the carrier's one-tap login page (styled by FullPortConfig). Where the carrier's
 * service is not available, or the user leaves the page, mobile and SMS-code login
 * (MobileLoginActivity) takes over.
 */
public class LoginAuthUtil {

    private static final String TOKEN_SUCCESS = "600000";
    private static UMVerifyHelper helper;
    private static AuthPageConfig pageConfig;
    private static Context loginContext;

    private static final UMTokenResultListener listener = new UMTokenResultListener() {
        @Override
        public void onTokenSuccess(String ret) {
            UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
            if (loginContext != null && TOKEN_SUCCESS.equals(tokenRet.getCode())) {
                helper.quitLoginPage();
                autoLogin(loginContext, tokenRet.getToken());
            }
        }

        @Override
        public void onTokenFailed(String ret) {
            LogUtil.log("LoginAuthUtil", "一键登录不可用: " + ret);
            if (loginContext != null) {
                helper.quitLoginPage();
                Context context = loginContext;
                release();
                context.startActivity(new Intent(context, MobileLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    /**
     * Prepares the one-tap service and checks whether this device can use it.
     */
    public static void initOauth(Context context) {
        if (helper == null) {
            helper = UMVerifyHelper.getInstance(context.getApplicationContext(), listener);
        }
        helper.checkEnvAvailable(UMVerifyHelper.SERVICE_TYPE_LOGIN);
    }

    /**
     * Opens the one-tap login page; a failure opens MobileLoginActivity.
     */
    public static void login(Context context) {
        initOauth(context);
        loginContext = context;
        pageConfig = new FullPortConfig(context, helper);
        pageConfig.configAuthPage();
        // the page's release() clears the listener: set it again for this login
        helper.setAuthListener(listener);
        helper.getLoginToken(context, 5000);
    }

    private static void release() {
        if (pageConfig != null) {
            pageConfig.release();
            pageConfig = null;
        }
        loginContext = null;
    }

    /**
     * 自动登录: the server exchanges the carrier's token for the account (made now for a new
     * mobile); the start screen then routes the logged-in user by identity as on every start.
     */
    private static void autoLogin(final Context context, String token) {
        release();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        HttpNet.doHttpRequestWithType(HttpNet.POST, HttpUrlNew.URL_58, params, new BaseCallBack() {
            @Override
            public void success(Object resp) {
                try {
                    JSONObject object = new JSONObject(resp.toString());
                    if (object.getInt("code") == 0) {
                        // the account as the other logins keep it: mobile, id, name, photo, completeness, IM names;
                        // the location, the app type and the rights sent as they send them
                        JSONObject data = object.getJSONObject("data");
                        SettingsStore.putSetting(context, 0, data.getString("mobile"));
                        SettingsStore.putSetting(context, 2, data.getInt("userId") + "");
                        UpdateLocationTask.update(context);
                        UpdateDataUtil.sendAppType(context);
                        UpdateDataUtil.updateRights(context);
                        String userName = data.getString("userName");
                        String userPhoto = data.getString("userPhoto");
                        if (!userName.equals("null")) {
                            SettingsStore.putSetting(context, 10, userName);
                        }
                        if (!userPhoto.equals("null") && !userPhoto.equals("")) {
                            SettingsStore.putSetting(context, 13, "https://img.example/" + userPhoto);
                        }
                        SettingsStore.putSetting(context, 22, data.getString("resumePer"));
                        SettingsStore.putSetting(context, 23, data.getString("companyPer"));
                        JSONArray easemobList = data.getJSONArray("easemobList");
                        for (int i = 0; i < easemobList.length(); i++) {
                            JSONObject easemob = easemobList.getJSONObject(i);
                            SettingsStore.putSetting(context, easemob.getInt("userType") == 1 ? 15 : 16, easemob.getString("easemobUserName"));
                        }
                        SettingsStore.putSetting(context, 3, "0");
                        context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        context.startActivity(new Intent(context, MobileLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    context.startActivity(new Intent(context, MobileLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }

            @Override
            public void failed(Object resp) {
                context.startActivity(new Intent(context, MobileLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
