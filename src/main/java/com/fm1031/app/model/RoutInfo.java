package com.fm1031.app.model;

/** 路况推广信息（接口 Index/Generalize 的 data；客户端不读其中字段） */
public class RoutInfo {
}
