/*
 * A payment order; orderPrice and sum are strings, num is an int, and originType separates the
 * order kinds using the values noted on that field.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 支付订单 */
public class PayModel implements Serializable {
    @Expose public int userId;
    @Expose public String orderid;
    @Expose public String orderCode;
    @Expose public String orderTitle;
    @Expose public String orderPrice;
    @Expose public int num;
    @Expose public String sum;
    @Expose public int originType; // 1 网页/商城 2 打赏
}
