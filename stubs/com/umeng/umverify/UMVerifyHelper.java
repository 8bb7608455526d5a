// Stand-in for Umeng verify (com.umeng.umsdk:uverify, not served here): one-tap carrier login
// is a sign-in service this machine has no carrier for, so the environment check and the login
// always fail (onTokenFailed with code 600007, "no SIM", on the main thread) and the app falls
// back to its other login; the page settings the app registers are kept.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UMVerifyHelper {

    public static final int SERVICE_TYPE_AUTH = 1;
    public static final int SERVICE_TYPE_LOGIN = 2;

    private static final String NOT_AVAILABLE =
            "{\"code\":\"600007\",\"msg\":\"one-tap login is not available on this device\"}";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UMTokenResultListener authListener;
    private UMAuthUIControlClickListener uiClickListener;
    private UMAuthUIConfig authUIConfig;
    private final Map<String, UMAuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private final List<UMAuthRegisterXmlConfig> registerXmls = new ArrayList<>();

    private UMVerifyHelper(UMTokenResultListener listener) {
        authListener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthListener(UMTokenResultListener listener) {
        authListener = listener;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void checkEnvAvailable(int type) {
        fail();
    }

    public void getLoginToken(Context context, int timeout) {
        fail();
    }

    private void fail() {
        final UMTokenResultListener listener = authListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(NOT_AVAILABLE);
            }
        });
    }

    /** The login page is never shown here, so there is none to close. */
    public void quitLoginPage() {
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void addAuthRegistViewConfig(String viewId, UMAuthRegisterViewConfig config) {
        registerViews.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
        registerXmls.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        registerXmls.clear();
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        authUIConfig = config;
    }
}
