package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 车友 */
public class CarFriendModel implements Serializable {
    @Expose public UserInfo userInfo;
    @Expose public String distance;
}
