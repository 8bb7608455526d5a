// Stand-in for Umeng push's UPushSettingCallback (com.umeng.umsdk:push; the served 6.0.1 lacks it
// and loads native code): the outcome of PushAgent.enable/disable.
package com.umeng.message.api;

public interface UPushSettingCallback {

    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
