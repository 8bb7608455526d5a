// Stand-in for Umeng verify (com.umeng.umsdk:uverify, not served here): clicks on the
// one-tap login page's own controls.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {

    void onClick(String code, Context context, String jsonString);
}
