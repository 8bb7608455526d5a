// Stand-in for the IM SDK's HyphenateException (io.hyphenate:hyphenate-chat, whose native libraries
// load only on Android devices): a failed synchronous call, with the service's error code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return getMessage();
    }
}
