package com.fm1031.app.config;

/** 本地电台的支付配置 */
public class CityConstant {

    /** 在微信开放平台登记的应用 id */
    public static final String APP_ID = "wx0000000000000000";

    /** 微信支付的商户号，由 Pay.getWXchatKey 从服务器取得 */
    public static String PARTNER_ID;
}
