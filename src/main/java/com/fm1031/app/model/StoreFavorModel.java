/*
 * One store offer: an int type, a title and the link it opens.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 店铺优惠（券 / 促销） */
public class StoreFavorModel implements Serializable {
    @Expose public int type;
    @Expose public String title;
    @Expose public String url;
}
