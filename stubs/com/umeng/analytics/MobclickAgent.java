// Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common; see UMConfigure for why it
// is not used): an event is written to the log instead of being sent to Umeng.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i("MobclickAgent", eventId + " " + map);
    }
}
