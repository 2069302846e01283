package com.fm1031.app.model;

/** 支付宝支付配置（接口 Shop/AlipayConfig 的 data；客户端不读其中字段） */
public class AliKey {
}
