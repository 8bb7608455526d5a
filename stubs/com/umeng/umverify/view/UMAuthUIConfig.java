// Stand-in for Umeng verify (com.umeng.umsdk:uverify, not served here): how the one-tap login
// page looks (each setting kept by name: setLogBtnText -> "logBtnText").
package com.umeng.umverify.view;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class UMAuthUIConfig {

    /**
     * Each setting is only stored in this map under its name, and this stub has no getter to read
     * any of them back, unlike the SDK's UMAuthUIConfig, which has getters that return each
     * setting.
     */
    private final Map<String, Object> values;

    private UMAuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setLogBtnToastHidden(boolean value) {
            return put("logBtnToastHidden", value);
        }

        public Builder setLightColor(boolean value) {
            return put("lightColor", value);
        }

        public Builder setPageBackgroundDrawable(Drawable value) {
            return put("pageBackgroundDrawable", value);
        }

        public Builder setBottomNavColor(int value) {
            return put("bottomNavColor", value);
        }

        public Builder setStatusBarColor(int value) {
            return put("statusBarColor", value);
        }

        public Builder setStatusBarUIFlag(int value) {
            return put("statusBarUIFlag", value);
        }

        public Builder setNavColor(int value) {
            return put("navColor", value);
        }

        public Builder setNavReturnImgDrawable(Drawable value) {
            return put("navReturnImgDrawable", value);
        }

        public Builder setSloganOffsetY(int value) {
            return put("sloganOffsetY", value);
        }

        public Builder setSloganTextColor(int value) {
            return put("sloganTextColor", value);
        }

        public Builder setSloganTextSizeDp(int value) {
            return put("sloganTextSizeDp", value);
        }

        public Builder setNumberSizeDp(int value) {
            return put("numberSizeDp", value);
        }

        public Builder setNumFieldOffsetY(int value) {
            return put("numFieldOffsetY", value);
        }

        public Builder setLogBtnText(String value) {
            return put("logBtnText", value);
        }

        public Builder setLogBtnBackgroundDrawable(Drawable value) {
            return put("logBtnBackgroundDrawable", value);
        }

        public Builder setLogBtnOffsetY(int value) {
            return put("logBtnOffsetY", value);
        }

        public Builder setSwitchAccHidden(boolean value) {
            return put("switchAccHidden", value);
        }

        public Builder setProtocolGravity(int value) {
            return put("protocolGravity", value);
        }

        public Builder setWebSupportedJavascript(boolean value) {
            return put("webSupportedJavascript", value);
        }

        public Builder setVendorPrivacyPrefix(String value) {
            return put("vendorPrivacyPrefix", value);
        }

        public Builder setVendorPrivacySuffix(String value) {
            return put("vendorPrivacySuffix", value);
        }

        public Builder setWebNavTextSize(int value) {
            return put("webNavTextSize", value);
        }

        public Builder setWebNavColor(int value) {
            return put("webNavColor", value);
        }

        public Builder setWebNavReturnImgDrawable(Drawable value) {
            return put("webNavReturnImgDrawable", value);
        }

        public Builder setWebNavTextColor(int value) {
            return put("webNavTextColor", value);
        }

        public Builder setCheckedImgDrawable(Drawable value) {
            return put("checkedImgDrawable", value);
        }

        public Builder setUncheckedImgDrawable(Drawable value) {
            return put("uncheckedImgDrawable", value);
        }

        public Builder setScreenOrientation(int value) {
            return put("screenOrientation", value);
        }

        public Builder setAppPrivacyOne(String first, String second) {
            return put("appPrivacyOne", new Object[]{first, second});
        }

        public Builder setAppPrivacyTwo(String first, String second) {
            return put("appPrivacyTwo", new Object[]{first, second});
        }

        public Builder setAppPrivacyColor(int first, int second) {
            return put("appPrivacyColor", new Object[]{first, second});
        }

        public Builder setAuthPageActIn(String first, String second) {
            return put("authPageActIn", new Object[]{first, second});
        }

        public Builder setAuthPageActOut(String first, String second) {
            return put("authPageActOut", new Object[]{first, second});
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(new HashMap<>(values));
        }
    }
}
