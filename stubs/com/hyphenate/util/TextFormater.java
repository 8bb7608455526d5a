// Stand-in for the IM SDK's TextFormater (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): a file size as the chat rows show it (B, KB, MB or GB).
package com.hyphenate.util;

import java.util.Locale;

public class TextFormater {

    private static final String[] UNITS = {"KB", "MB", "GB"};

    public static String getDataSize(long size) {
        if (size < 1024) {
            return Math.max(0, size) + "B";
        }
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }
}
