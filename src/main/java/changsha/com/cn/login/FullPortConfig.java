/*
 * Sets up a full-screen portrait one-tap phone-number login page on a UMVerifyHelper supplied by
 * the caller. configAuthPage first installs a click listener that reacts to the SDK's event codes.
 * It then replaces any earlier custom registrations with a text link and an inflated number
 * layout, adds an XML layout and applies the page's UI config. The helper and context are stored
 * at construction and used by every method. The listener records the checkbox state in isChecked,
 * and release detaches both listeners and both kinds of registration.
 */
package changsha.com.cn.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMCustomInterface;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import app.storage.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权页面配置--全区域竖屏
 */
public class FullPortConfig implements AuthPageConfig {

    private final String  TAG       = "全屏竖屏样式";
    public UMVerifyHelper mAuthHelper;
    public Context        mContext;

    /**
     * Stores both references as given without a null check, so a null helper fails only once
     * configAuthPage or release is called.
     */
    public FullPortConfig(Context context, UMVerifyHelper authHelper) {
        mContext = context;
        mAuthHelper = authHelper;
    }

    //登录按钮是否勾选
    private boolean isChecked;

    /**
     * Inflates against a throwaway RelativeLayout with attachToRoot false, so the view is not
     * attached to it. The params are then replaced with full-width, wrap-content LinearLayout
     * params. The result is registered under "number" at root id 2.
     */
    private View createLandDialogCustomSwitchView() {
        View newLayout = LayoutInflater.from(mContext).
                inflate(R.layout.layout_oauth_number, new RelativeLayout(mContext), false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newLayout.setLayoutParams(layoutParams);
        return newLayout;
    }

    @Override
    public void configAuthPage() {
        mAuthHelper.setUIClickListener(new UMAuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                // jsonObj is parsed only when jsonString is non-empty; unparseable text falls back
                // to an empty JSONObject, on which optBoolean returns false.
                JSONObject jsonObj = null;
                try {
                    if (!TextUtils.isEmpty(jsonString)) {
                        jsonObj = new JSONObject(jsonString);
                    }
                } catch (JSONException e) {
                    jsonObj = new JSONObject();
                }

                switch (code) {
                    case "用户切换其他登录方式":
                        LogUtil.log("", "其他登录方式");
                        break;
                    case "700002":
                        // The toast shows only when the payload reports the box unchecked; a
                        // malformed payload gives false and so also shows it.
                        if (!jsonObj.optBoolean("isChecked")) {
                            ToastDialog.showToast(mContext, "请先勾选同意下方协议");
                        }
                        break;
                    case "700000":
                        LogUtil.log("", "点击了授权页默认返回按钮");
                        // The default back button starts MobileLoginActivity before closing the
                        // SDK page, and quitLoginPage is called twice in a row.
                        Intent intent = new Intent(mContext, MobileLoginActivity.class);
                        mContext.startActivity(intent);
                        mAuthHelper.quitLoginPage();
                        mAuthHelper.quitLoginPage();
                        break;
                    case "700003":
                        // Keeps the latest checkbox state; a payload without "isChecked" sets it
                        // to false.
                        isChecked = jsonObj.optBoolean("isChecked");
                        LogUtil.log("", "checkbox状态变为" + jsonObj.optBoolean("isChecked"));
                        break;
                    case "700004":
                        LogUtil.log("", "点击协议，name: " + jsonObj.optString("name") + ", url: " + jsonObj.optString("url"));
                        break;
                    case "700001":
                        LogUtil.log("", "点击了授权页默认切换其他登录方式");
                        break;
                    default:
                        break;
                }
            }
        });
        // Clearing both registration kinds first means each call starts from an empty set of
        // custom views and layouts before the three below are added.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();


        // The "switch_msg" entry is the text link from initSwitchView at root id 0. Tapping it
        // opens MobileLoginActivity and closes the SDK page once.
        mAuthHelper.addAuthRegistViewConfig("switch_msg", new UMAuthRegisterViewConfig.Builder()
                .setView(initSwitchView())
                .setRootViewId(0)
                .setCustomInterface(new UMCustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        Intent intent = new Intent(mContext, MobileLoginActivity.class);
                        mContext.startActivity(intent);
                        mAuthHelper.quitLoginPage();
                    }
                }).build());

        mAuthHelper.addAuthRegistViewConfig("number", new UMAuthRegisterViewConfig.Builder()
                .setRootViewId(2)
                .setView(createLandDialogCustomSwitchView()).build());


        // The delegate's onViewCreated is empty, so views in custom_full_port receive no listeners
        // or changes here.
        mAuthHelper.addAuthRegisterXmlConfig(new UMAuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_full_port, new UMAbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {

                    }
                })
                .build());


        // Sensor-driven portrait by default; on API level 26 exactly, SCREEN_ORIENTATION_BEHIND is
        // used instead, which follows the orientation of the activity beneath.
        int ori = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ori = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        // Vertical offsets are in dp from the top: slogan at 200, number at 230 and the login
        // button at 310. The custom "switch_msg" link from initSwitchView sits lower, at a 370dp
        // top margin. setSwitchAccHidden(true) hides the SDK's own switch link, leaving the custom
        // text as the switch entry on this page.
        mAuthHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setLogBtnToastHidden(true)
                .setLightColor(true)
                .setPageBackgroundDrawable(mContext.getDrawable(R.color.white))
                .setBottomNavColor(mContext.getColor(R.color.white))
                .setStatusBarColor(mContext.getColor(R.color.white))
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_FULLSCREEN)
                .setNavColor(mContext.getColor(R.color.white))
                .setNavReturnImgDrawable(mContext.getDrawable(R.drawable.ic_close))
                .setSloganOffsetY(200)
                .setSloganTextColor(mContext.getColor(R.color.color99))
                .setSloganTextSizeDp(12)
                .setNumberSizeDp(18)
                .setNumFieldOffsetY(230)
                .setLogBtnText("本机号码一键登录/注册")
                .setLogBtnBackgroundDrawable(mContext.getDrawable(R.drawable.send_bg))
                .setLogBtnOffsetY(310)
                .setSwitchAccHidden(true)
                .setProtocolGravity(Gravity.CENTER)
                .setAppPrivacyOne(mContext.getString(R.string.login_xieyi), "http://jobs.example/agreement/agreementCS.html")
                .setAppPrivacyTwo(mContext.getString(R.string.login_xieyi2), "http://jobs.example/privacy/privacyCS.html")
                .setWebSupportedJavascript(true)
                .setAppPrivacyColor(mContext.getColor(R.color.color99), mContext.getColor(R.color.top_bg))
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setWebNavTextSize(20)
                .setWebNavColor(mContext.getColor(R.color.white))
                .setWebNavReturnImgDrawable(mContext.getDrawable(R.drawable.ic_back_black))
                .setWebNavTextColor(mContext.getColor(R.color.color22))
                .setWebSupportedJavascript(true)
                .setCheckedImgDrawable(mContext.getDrawable(R.drawable.ic_checkbox_checked))
                .setUncheckedImgDrawable(mContext.getDrawable(R.drawable.icon_pic_check))
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setSwitchAccHidden(true)
                .setScreenOrientation(ori)
                .create());

    }

    /**
     * Builds a wrap-content text view with 40dp side margins and a 370dp top margin, each
     * converted with Util.dip2px. addRule treats any non-zero subject as true for this boolean
     * rule, so passing the verb constant as the subject still aligns the view to the parent's
     * left.
     */
    protected View initSwitchView() {
        LogUtil.log("", "手机登录");
        AppCompatTextView view = new AppCompatTextView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(Util.dip2px(mContext, 40), Util.dip2px(mContext, 370), Util.dip2px(mContext, 40), 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_LEFT);
        view.setText("手机号登录/注册");
        view.setTextColor(mContext.getColor(R.color.color33));
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The 10dp top and bottom padding makes the view taller than its text, enlarging the
        // tappable area.
        view.setPadding(0, Util.dip2px(mContext, 10), 0, Util.dip2px(mContext, 10));
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Mirrors initSwitchView but aligns the text to the parent's right with different text and log
     * message. Margins and padding match, so both views would sit on the same 370dp row.
     */
    protected View initSwitchView2() {
        LogUtil.log("", "账号登录");
        AppCompatTextView view = new AppCompatTextView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(Util.dip2px(mContext, 40), Util.dip2px(mContext, 370), Util.dip2px(mContext, 40), 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setText("密码登录");
        view.setTextColor(mContext.getColor(R.color.color33));
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        view.setPadding(0, Util.dip2px(mContext, 10), 0, Util.dip2px(mContext, 10));
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void release() {
        // Nulls both listeners and removes both registration kinds, so the helper no longer holds
        // callbacks that capture this object and its mContext.
        mAuthHelper.setAuthListener(null);
        mAuthHelper.setUIClickListener(null);
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removeAuthRegisterXmlConfig();
    }

    /**
     * No per-resume work is done for this page style.
     */
    @Override
    public void onResume() {

    }
}
