// Stand-in for Umeng verify (com.umeng.umsdk:uverify, not served here): one-tap carrier login
// is a sign-in service this machine has no carrier for, so by default the environment check and
// the login fail (onTokenFailed with code 600007, "no SIM", on the main thread) and the app falls
// back to its other login; the page settings the app registers are kept. Only a test's own call
// (answerTokenNext) plays the carrier's part for the next login: the check passes (600024), the
// page's login button is tapped with the agreement checked (700002) and the token names the
// mobile ("carrier:" + mobile, which the replacement server's /user/automatic/login reads).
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

    /** The mobile the next one-tap login hands back a token for; only a test's own call sets it. */
    private static String nextMobile;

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

    /** The next one-tap login succeeds for this mobile, as the phone's carrier would answer. */
    public static void answerTokenNext(String mobile) {
        nextMobile = mobile;
    }

    public void checkEnvAvailable(int type) {
        if (nextMobile == null) {
            fail();
        } else {
            answer("{\"code\":\"600024\",\"msg\":\"终端支持认证\"}", true);
        }
    }

    public void getLoginToken(final Context context, int timeout) {
        final String mobile = nextMobile;
        nextMobile = null;
        if (mobile == null) {
            fail();
            return;
        }
        final UMAuthUIControlClickListener clicks = uiClickListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (clicks != null) {
                    clicks.onClick("700002", context, "{\"isChecked\":true}");
                }
            }
        });
        answer("{\"code\":\"600000\",\"msg\":\"获取token成功\",\"token\":\"carrier:" + mobile + "\"}", true);
    }

    /** Hands the result to the listener on the main thread, as a success or a failure. */
    private void answer(final String ret, final boolean success) {
        final UMTokenResultListener listener = authListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onTokenSuccess(ret);
                } else {
                    listener.onTokenFailed(ret);
                }
            }
        });
    }

    private void fail() {
        answer(NOT_AVAILABLE, false);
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
