/*
 * A payment started from a web page: type, order number, title, fee as a string and a token.
 */
package com.fm1031.app.model.webview;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 网页发起的支付 */
public class RWPayModel implements Serializable {
    @Expose public int type; // 1 商城 2 打赏
    @Expose public String orderNo;
    @Expose public String title;
    @Expose public String fee;
    @Expose public String token;

    /**
     * Leaves out token, so printing the model does not show it.
     */
    @Override
    public String toString() {
        return "RWPayModel{type=" + type + ", orderNo='" + orderNo + "', title='" + title + "', fee='" + fee + "'}";
    }
}
