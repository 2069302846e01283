/*
 * Detail of one product, with its images, prices, stock and the latest comment; total and state
 * are ints, while surplus, hits and both prices stay strings and must be parsed before any
 * arithmetic.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/** 商品详情 */
public class GuessProductDetails implements Serializable {
    @Expose public String id;
    @Expose public String name;
    @Expose public ArrayList<ImageInfoModel> pic;
    @Expose public String current_price;
    @Expose public String original_price;
    @Expose public String surplus;
    @Expose public int total;
    @Expose public String hits;
    @Expose public int state;
    @Expose public long interval; // 距开抢的秒数
    @Expose public String comment_content;
    @Expose public String comment_userName;
}
