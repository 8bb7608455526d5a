// Stand-in for the IM SDK's DensityUtil (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): dp to pixels.
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
