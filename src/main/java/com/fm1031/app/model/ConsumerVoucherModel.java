package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 我的订单（消费券） */
public class ConsumerVoucherModel implements Serializable {
    @Expose public String id;
    @Expose public String goodsId;
    @Expose public String status;
}
