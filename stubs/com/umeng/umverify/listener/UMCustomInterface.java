// Stand-in for Umeng verify (com.umeng.umsdk:uverify, not served here): a click on a view
// the app adds to the one-tap login page.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {

    void onClick(Context context);
}
