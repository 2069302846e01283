package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 发现页的功能入口 */
public class DiscoverModel implements Serializable {
    @Expose public String id;
    @Expose public int type;
    @Expose public String name;
    @Expose public String url;
    @Expose public String icon;
    @Expose public String describe;
    @Expose public String newTag;
    @Expose public boolean isNew;
}
