/*
 * One step in a complaint's handling progress: who acted, accept, auth and contact flags, text,
 * time, a comment count and pictures, all mapped by Gson through Expose.
 */
package com.fm1031.app.activity.focus.model;

import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.UserInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ComplaintProgressModel implements Serializable
{

    /**
     * Values 0 to 2 named for pass states. This class never compares them against any of its own
     * fields.
     */
    public static final int TYPE_NOPASS = 0;
    public static final int TYPE_PASS = 1;
    public static final int TYPE_PASSED = 2;
    @Expose
    public int id;

    @Expose
    public UserInfo userInfo;

    @Expose
    @SerializedName("accept")
    public int accept;

    @Expose
    public int auth;
    @Expose
    public int contact;
    @Expose
    public String content;
    @Expose
    public String time;

    @Expose
    public int comment;

    @Expose
    public ArrayList<ImageInfoModel> pic;

    /**
     * Omits userInfo, auth and comment from the printed form.
     */
    @Override
    public String toString()
    {
        return "ComplaintProgressModel{" +
            "id=" + id +
            ", accept=" + accept +
            ", contact=" + contact +
            ", content='" + content + '\'' +
            ", time='" + time + '\'' +
            ", pic=" + pic +
            '}';
    }
}
