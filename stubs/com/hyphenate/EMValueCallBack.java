// Stand-in for the IM SDK's EMValueCallBack (io.hyphenate:hyphenate-chat, whose native libraries
// load only on Android devices): the answer to an asynchronous call that hands back a value.
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
