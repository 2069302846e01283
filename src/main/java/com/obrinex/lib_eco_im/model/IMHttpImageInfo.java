/*
 * Gson shape of image metadata, mapping the JSON keys url, height and width onto the pic_ fields
 * and reading type under its own name.
 */
package com.obrinex.lib_eco_im.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMHttpImageInfo {
    @Expose
    @SerializedName("url")
    public String pic_url;

    @Expose
    @SerializedName("height")
    public float pic_height;

    @Expose
    @SerializedName("width")
    public float pic_width;

    @Expose
    public int type;//  图片类型
}
