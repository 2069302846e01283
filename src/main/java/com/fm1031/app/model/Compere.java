package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 主持人 */
public class Compere implements Serializable {
    @Expose public String id;
    @Expose public int role;
    @Expose public String name;
    @Expose public String note;
    @Expose public String head;
}
