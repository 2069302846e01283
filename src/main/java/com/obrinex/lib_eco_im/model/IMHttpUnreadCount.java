/*
 * A flat answer where count sits beside state and msg instead of inside data, so it is not read
 * through IMHttpJsonHolder.
 */
package com.obrinex.lib_eco_im.model;

/** 未读数应答: {"state":200,"msg":"...","count":n}. */
public class IMHttpUnreadCount {
    public int state;
    public String msg;
    public int count;
}
