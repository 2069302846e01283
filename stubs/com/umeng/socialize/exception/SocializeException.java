// Stand-in for Umeng share's error (com.umeng.socialize.exception), which is not served.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    private final int mErrorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
