package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 维权成功播报 */
public class ComplaintSuccessInfo implements Serializable {
    @Expose public String userName;
    @Expose public String content;
}
