package com.fm1031.app.event;

/** 支付结果 */
public class PayResultEvent {
    private final boolean isSuccess;
    private final String errorStr;

    public PayResultEvent(boolean isSuccess) {
        this(isSuccess, null);
    }

    public PayResultEvent(boolean isSuccess, String errorStr) {
        this.isSuccess = isSuccess;
        this.errorStr = errorStr;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public String getErrorStr() {
        return errorStr;
    }
}
