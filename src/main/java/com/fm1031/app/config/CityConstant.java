package com.fm1031.app.config;

/** 本城市的微信支付配置；商户号为空时，支付前先取微信支付配置 */
public class CityConstant {
    /** 微信开放平台的应用 id */
    public static String APP_ID = "";
    /** 微信支付商户号 */
    public static String PARTNER_ID = "";
}
