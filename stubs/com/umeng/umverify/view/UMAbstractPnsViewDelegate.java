// Stand-in for Umeng verify (com.umeng.umsdk:uverify, not served here): told when a layout
// the app registers for the one-tap login page is created.
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}
