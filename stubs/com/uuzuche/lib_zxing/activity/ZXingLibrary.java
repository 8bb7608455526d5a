// Stand-in for lib_zxing's ZXingLibrary (cn.yipianfengye.android:zxing-library, not served here):
// initDisplayOpinion notes the screen's density and size, which the real library sizes its scan
// frame from; the stand-in CaptureActivity has no camera frame.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {

    static float density;
    static int screenWidthPx;
    static int screenHeightPx;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
    }
}
