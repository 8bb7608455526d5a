// Stand-in for Umeng verify (com.umeng.umsdk:uverify, not served here): the result JSON
// handed to UMTokenResultListener ({"code","msg","token"}).
package com.umeng.umverify.model;

import org.json.JSONObject;

public class UMTokenRet {

    private String code;
    private String msg;
    private String token;

    public static UMTokenRet fromJson(String json) {
        UMTokenRet ret = new UMTokenRet();
        try {
            JSONObject object = new JSONObject(json);
            ret.code = object.optString("code");
            ret.msg = object.optString("msg");
            ret.token = object.optString("token");
        } catch (org.json.JSONException e) {
            return null;
        }
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
