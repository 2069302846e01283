/*
 * One car-wash product in a list; both prices and the sold count are kept as strings rather than
 * numbers, and pic is an image reference.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 洗车商品 */
public class GoodListModel implements Serializable {
    @Expose public String id;
    @Expose public String title;
    @Expose public String currentPrice;
    @Expose public String originalPrice;
    @Expose public String sellNum;
    @Expose public String pic;
}
