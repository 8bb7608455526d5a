// Stand-in for Umeng push's UPushRegisterCallback (com.umeng.umsdk:push; the served 6.0.1 lacks
// it and loads native code): the outcome of PushAgent.register.
package com.umeng.message.api;

public interface UPushRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
