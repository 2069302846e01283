/*
 * One recommended item; type picks the kind, url and shareUrl are the open and share links, and
 * arg1 and arg2 are extra strings whose meaning this model does not fix.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 推荐（课程、活动、广告、商品） */
public class SuggestGoodModel implements Serializable {
    @Expose public String id;
    @Expose public int type;
    @Expose public String title;
    @Expose public String url;
    @Expose public String shareUrl;
    @Expose public String pic;
    @Expose public String arg1;
    @Expose public String arg2;
}
