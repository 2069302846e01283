/*
 * Full detail of a shake prize, with images, sponsor contact details and the latest comment. Every
 * count and amount here, including total, coin, hits and comment_total, arrives as a string.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/** 摇一摇奖品详情 */
public class ShakePrizeDetail implements Serializable {
    @Expose public String id;
    @Expose public String name;
    @Expose public ArrayList<ImageInfoModel> pic;
    /**
     * A string, so it must be parsed to a number before it is used in any arithmetic.
     */
    @Expose public String time; // 距开始的秒数
    @Expose public String surplus;
    @Expose public String total;
    @Expose public String coin;
    @Expose public String hits;
    @Expose public String questionId;
    @Expose public String sponsorId;
    @Expose public String sponsorName;
    @Expose public String sponsorPic;
    @Expose public String sponsor_address;
    @Expose public String sponsor_telephone;
    @Expose public String comment_total;
    @Expose public String comment_content;
    @Expose public String comment_pic;
    @Expose public String comment_userName;
    @Expose public String comment_time;
}
