package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 维权捷报 */
public class ComplaintGoodNew implements Serializable {
    @Expose public String id;
    /** 对应的投诉 */
    @Expose public String complainId;
}
