/*
 * Outcome of one shake; isWin is true only when win == 1, and prizeId, content and pic describe
 * the result.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 摇一摇结果 */
public class ShakePrizeResult implements Serializable {
    /** 1 中奖 */
    @Expose public int win;
    @Expose public String prizeId;
    @Expose public String content;
    @Expose public String pic;

    public boolean isWin() {
        return win == 1;
    }
}
