package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 黑名单用户 */
public class BlackListUser implements Serializable {
    @Expose public int blackId;
    @Expose public String userName;
    @Expose public String createtime;
}
