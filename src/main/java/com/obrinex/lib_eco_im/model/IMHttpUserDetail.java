package com.obrinex.lib_eco_im.model;

/** 用户资料, userIcon 为媒体 id. */
public class IMHttpUserDetail {
    public int sex;
    public String userName;
    public String userIcon;
}
