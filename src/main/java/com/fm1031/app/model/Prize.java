/*
 * One prize the user has won; createtime is a string here rather than a long, and status is an int
 * code from the server.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 我的奖品 */
public class Prize implements Serializable {
    @Expose public String id;
    @Expose public String title;
    @Expose public String createtime;
    @Expose public String pic;
    @Expose public int status;
}
