// Stand-in for the IM SDK's error (com.hyphenate.exceptions.HyphenateException of hyphenate-chat 3.9.2).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String desc) {
        super(desc);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
