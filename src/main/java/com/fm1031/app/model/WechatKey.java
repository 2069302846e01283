package com.fm1031.app.model;

/** 微信支付配置（客户端不读其中字段） */
public class WechatKey {
}
