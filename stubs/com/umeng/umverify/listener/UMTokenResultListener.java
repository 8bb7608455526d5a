// Stand-in for Umeng verify (com.umeng.umsdk:uverify, not served here): the outcome of an
// environment check or of a one-tap login, as UMTokenRet JSON.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
