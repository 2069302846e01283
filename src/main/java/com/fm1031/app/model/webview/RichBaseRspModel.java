package com.fm1031.app.model.webview;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 标准返回数据格式（回传给网页）
 */
public class RichBaseRspModel<T> implements Serializable {
    @Expose public int type; // 功能ID
    @Expose public String userId;
    @Expose public String token;
    @Expose public String extra; // 备注
    @Expose public T data;
}
