// Stand-in for Umeng push's UTrack (com.umeng.umsdk:push; the served 6.0.1 loads native code):
// a message click is written to the log instead of being reported to Umeng.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i("UTrack", "click " + msg.msg_id);
    }
}
