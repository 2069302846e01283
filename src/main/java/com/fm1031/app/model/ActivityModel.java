package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/** 电台活动列表项 */
public class ActivityModel implements Serializable {
    @Expose public int id;
    @Expose public String title;
    @Expose public String date;
    @Expose public String number;
    @Expose public int status; // 1 进行中 0 已结束 2 已停止
    @Expose public ArrayList<ImageInfoModel> pic_cover;
}
