/*
 * A single-method callback that hands one string to its implementer.
 */
package com.fm1031.app.widget.jsbridge;

/**
 * 桥另一端给出的回应。
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
