// Stand-in for the IM SDK's EMCursorResult (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): one page of a paged server list and the cursor to ask for the next page
// with ("" when this page was the last).
package com.hyphenate.chat;

import java.util.List;

public class EMCursorResult<T> extends EMResult<List<T>> {

    private final String cursor;

    EMCursorResult(List<T> data, String cursor) {
        setData(data);
        this.cursor = cursor == null ? "" : cursor;
    }

    public String getCursor() {
        return cursor;
    }
}
