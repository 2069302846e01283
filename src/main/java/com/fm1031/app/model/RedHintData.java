/*
 * Unread counts for five modules; a count of zero means that module shows no dot.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/** 各模块小红点数量（大于0时显示红点） */
public class RedHintData {
    @Expose public int activity;
    @Expose public int myGood;
    @Expose public int notice;
    @Expose public int shakeGoods;
    @Expose public int update;
}
