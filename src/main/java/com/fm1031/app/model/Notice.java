/*
 * One news or announcement entry; createtime is a long here, view is an int, and extendWord
 * carries extra text shown with the entry.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 资讯 / 公告 */
public class Notice implements Serializable {
    @Expose public String id;
    @Expose public int type;
    @Expose public String title;
    @Expose public String pic;
    @Expose public String url;
    @Expose public long createtime;
    @Expose public int view;
    @Expose public String extendWord;
}
