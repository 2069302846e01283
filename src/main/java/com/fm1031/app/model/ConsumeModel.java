package com.fm1031.app.model;

/** 消费记录（接口 Charge/TradeLists 的列表项；客户端不读其中字段） */
public class ConsumeModel {
}
