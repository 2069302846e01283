/*
 * A complaint tag whose JSON name key lands in tag. It also carries a local checked flag.
 * ComplaintModel.getTag builds instances of it too, setting isSeries to mark the car-series tag it
 * inserts.
 */
package com.fm1031.app.activity.focus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 投诉标签
 */
public class LabelTagModel implements Serializable
{

    @Expose
    public String id;

    @Expose
    @SerializedName("name")
    public String tag;

    @Expose
    public String code;

    @Expose
    public int count;//0 为标签没有投诉

    @Expose
    public boolean isSeries;

    /**
     * Has no Expose annotation, so a Gson that only honours Expose never reads or writes it. It
     * changes only through setChecked.
     */
    private boolean checked;//是否选中

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    @Override
    public String toString()
    {
        return "LabelTagModel{" +
            "id='" + id + '\'' +
            ", tag='" + tag + '\'' +
            ", code='" + code + '\'' +
            ", count=" + count +
            ", checked=" + checked +
            '}';
    }
}
