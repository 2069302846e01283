/*
 * A store that complaints are filed against, with its images, contact details, complaint and
 * solved counts, satisfaction as a percentage string, offers and complaint tags. Its id is an int,
 * where most other models use string ids.
 */
package com.fm1031.app.model;

import com.fm1031.app.activity.focus.model.LabelTagModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/** 店铺（4S店 / 保险公司等投诉对象） */
public class StoreModel implements Serializable {
    @Expose public int id;
    @Expose public String name;
    /** 店铺类型 */
    @Expose public int type;
    @Expose public ArrayList<ImageInfoModel> pic;
    @Expose public String telephone;
    @Expose public String businessAddress;
    /** 投诉数 */
    @Expose public int complain;
    /** 已解决数 */
    @Expose public int solved;
    /** 满意度（百分比） */
    @Expose public String satisfication;
    /** 优惠 */
    @Expose public ArrayList<StoreFavorModel> sales;
    /** 投诉标签 */
    @Expose public ArrayList<LabelTagModel> complainTag;
}
