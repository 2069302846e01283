/*
 * One host who can receive a reward, as sent by the server: id, display name and avatar, all kept
 * as strings.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 可打赏的主播 */
public class EmceeAllModel implements Serializable {
    @Expose public String emceeId;
    @Expose public String emceeName;
    @Expose public String emceeAvatar;
}
