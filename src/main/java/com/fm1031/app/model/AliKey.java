package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/** 支付宝支付配置（接口 Shop/AlipayConfig 的 data），用来拼订单串并签名 */
public class AliKey {
    /** 合作者身份 id */
    @Expose public String partner;
    /** 收款账号 */
    @Expose public String seller;
    /** 商户 RSA 私钥（PKCS8，Base64） */
    @Expose public String rsa_private;
}
