/*
 * Handles one kind of page request and answers through the given CallBackFunction.
 */
package com.fm1031.app.widget.jsbridge;

/**
 * 处理网页通过桥发来的一类请求，处理完用 function 回应网页。
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
