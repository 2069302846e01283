package com.fm1031.app.model;

/** 各模块小红点数量（接口 Redhint/info 的 data；客户端不读其中字段） */
public class RedHintData {
}
