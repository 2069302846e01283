/*
 * One road-condition preview item: its title, the page it opens, and a separate link used for
 * sharing.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 路况预告 */
public class ForeShowInfo implements Serializable {
    @Expose public String title;
    @Expose public String url;
    @Expose public String share_url;
}
