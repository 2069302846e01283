/*
 * An entry with id, name, picture and complaint and solved counts. It carries its own complaint
 * tags and complaints, which Gson fills from the complain_tag and complain_list keys into
 * LabelTagModel and ComplaintModel lists.
 */
package com.fm1031.app.activity.focus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FocusCarModel implements Serializable
{

    @Expose
    public int id;

    @Expose
    public String name;

    @Expose
    public String pic;

    @Expose
    public int complain;

    @Expose
    public int solved;

    @Expose
    @SerializedName("complain_tag")
    public ArrayList<LabelTagModel> complainTag;

    @Expose
    @SerializedName("complain_list")
    public ArrayList<ComplaintModel> complainList;

    @Override
    public String toString()
    {
        return "FocusCarModel{" +
            "id=" + id +
            ", name='" + name + '\'' +
            ", pic='" + pic + '\'' +
            ", complain=" + complain +
            ", solved=" + solved +
            ", complainTag=" + complainTag +
            ", complainList=" + complainList +
            '}';
    }
}
