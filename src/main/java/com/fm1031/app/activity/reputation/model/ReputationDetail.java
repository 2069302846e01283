/*
 * Gson-mapped summary of one car series for the reputation page header: score, complaint figures,
 * typical-fault tags, local dealers and fellow owners.
 */
package com.fm1031.app.activity.reputation.model;

import com.fm1031.app.model.UserInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/** 车型口碑概况 */
public class ReputationDetail implements Serializable {
    /** 车系code */
    @Expose public String series;
    @Expose public String car_name;
    @Expose public double car_score;
    /** 累计投诉 */
    @Expose public int complain_amount;
    /** 投诉解决率（百分比） */
    @Expose public int complain_solve_ratio;
    /** 典型故障 */
    @Expose public ArrayList<CarTag> car_tag;
    /** 本地4S店 */
    @Expose public ArrayList<Merchant> merchant_list;
    /** 同车型车友 */
    @Expose public int user_count;
    @Expose public ArrayList<UserInfo> user_list;

    /**
     * One typical-fault tag, holding the text shown and its code.
     */
    public static class CarTag implements Serializable {
        @Expose public String name;
        @Expose public String code;
    }

    /**
     * A local dealer entry with a numeric id and a display name.
     */
    public static class Merchant implements Serializable {
        @Expose public int id;
        @Expose public String name;
    }
}
