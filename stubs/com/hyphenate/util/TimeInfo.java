// Stand-in for the IM SDK's TimeInfo (io.hyphenate:hyphenate-chat, whose native libraries load only
// on Android devices): a time span, as the UI kit's date helpers use it.
package com.hyphenate.util;

public class TimeInfo {

    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
