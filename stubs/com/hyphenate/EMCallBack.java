// Stand-in for the IM SDK's EMCallBack (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): the answer to an asynchronous call.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
