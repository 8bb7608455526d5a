// Stand-in for the IM SDK's EMResult (io.hyphenate:hyphenate-chat, whose native libraries load only
// on Android devices): the data a server call brings back. It stays generic in the data's type, so
// EMCursorResult.getData() has the SDK's erased form (the UI kit's bytecode calls that one).
package com.hyphenate.chat;

class EMResult<TList> {

    private TList data;

    EMResult() {
    }

    public TList getData() {
        return data;
    }

    void setData(TList data) {
        this.data = data;
    }
}
