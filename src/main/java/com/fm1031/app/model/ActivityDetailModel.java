package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/** 电台活动详情 */
public class ActivityDetailModel implements Serializable {
    @Expose public String id;
    @Expose public String name;
    @Expose public String address;
    @Expose public String number;
    @Expose public String date;
    @Expose public String hits;
    @Expose public String status;
    @Expose public String total;
    @Expose public String questionId;
    @Expose public ArrayList<ImageInfoModel> pic;
    @Expose public String comment_total;
    @Expose public String comment_content;
    @Expose public String comment_pic;
    @Expose public String comment_userName;
    @Expose public String comment_time;
}
