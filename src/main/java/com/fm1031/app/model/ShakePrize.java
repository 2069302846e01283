/*
 * One shake-to-win prize in a list; id and coin are ints, while number and surplus stay strings.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 摇一摇奖品 */
public class ShakePrize implements Serializable {
    @Expose public int id;
    @Expose public String name;
    @Expose public String number;
    @Expose public String sponsor;
    @Expose public String surplus;
    @Expose public int coin;
    @Expose public String pic;
}
