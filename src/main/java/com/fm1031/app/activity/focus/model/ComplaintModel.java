/*
 * One complaint as read from the server: type, car series, tags, author, organisation, text,
 * counters, pictures, comments and handling progress. Gson maps it through Expose, with keys such
 * as comment_count, dealflag, comment and deal_progress renamed onto Java fields. getTag creates
 * the tag list on first use and puts a synthetic series tag at its front. equals and hashCode
 * identify a complaint by id alone, so collections treat two instances with the same id as one
 * complaint.
 */
package com.fm1031.app.activity.focus.model;

import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.UserInfo;
import com.fm1031.app.util.StringUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ComplaintModel implements Serializable
{
    //声明类型
    public static final int DECLARE_UNINITIAL = 0;
    /**
     * Chained from DECLARE_UNINITIAL, so NEGATEVIE is 1 and OPTIMISTIC is 2, the values compared
     * against declare.
     */
    public static final int DECLARE_NEGATEVIE = DECLARE_UNINITIAL + 1;
    public static final int DECLARE_OPTIMISTIC = DECLARE_NEGATEVIE + 1;


    @Expose
    public String id;

    @Expose
    public int type;

    @Expose
    public String series;

    @Expose
    public String seriesCode;

    @Expose
    public ArrayList<LabelTagModel> tag;

    @Expose
    public UserInfo userInfo;

    @Expose
    public String orgName;
    @Expose
    public int orgId;

    @Expose
    public String orgPic;

    @Expose
    public String content;

    @Expose
    @SerializedName("comment_count")
    public int commentCount;

    /**
     * Kept as a long here, while ComplaintCommentModel holds its createtime as a String.
     */
    @Expose
    public long createtime;

    @Expose
    public int declare;

    @Expose
    public int support;

    @Expose
    public int oppose;

    @Expose
    @SerializedName("dealflag")
    public int dealFlag;

    @Expose
    public ArrayList<ImageInfoModel> pic;

    @Expose
    public int status;

    @Expose
    @SerializedName("comment")
    public ArrayList<ComplaintCommentModel> comments;

    @Expose
    @SerializedName("deal_progress")
    public ArrayList<ComplaintProgressModel> dealProgress;

    /**
     * Constants 1 to 4 kept next to state. Nothing in this class reads them.
     */
    public static final int STORE_FOUR_S = 1;
    public static final int STORE_INSURANCE = 2;
    public static final int TS_DF_SOLOVED = 3;
    public static final int TS_PROGRESS_FOUR_SUCCESS = 4;
    @Expose
    public int state;

    @Expose
    public String listid;

    /**
     * 车系不为空时，在标签列表首位补上车系标签
     */
    public ArrayList<LabelTagModel> getTag() {
        // Gson leaves tag null when the key is absent. The new list is stored back into the field,
        // so callers always get a non-null list, and later calls return that same instance.
        if (tag == null) {
            tag = new ArrayList<LabelTagModel>();
        }
        // The series tag is built only when seriesCode is non-empty, and series becomes its
        // display text.
        if (!StringUtil.emptyAll(seriesCode)) {
            // For an empty list, the series tag becomes the only element.
            if (tag.size() == 0) {
                LabelTagModel ltm = new LabelTagModel();
                ltm.tag = series;
                ltm.code = seriesCode;
                ltm.isSeries = true;
                tag.add(ltm);
            } else if (!StringUtil.emptyAll(seriesCode) && !tag.get(0).isSeries) {
                LabelTagModel ltm = new LabelTagModel();
                ltm.tag = series;
                ltm.code = seriesCode;
                ltm.isSeries = true;
                tag.add(0, ltm);
            }
        }
        return tag;
    }
    @Override
    public String toString()
    {
        return "ComplaintModel{" +
            "type=" + type +
            ", series='" + series + '\'' +
            ", orgName='" + orgName + '\'' +
            ", orgPic='" + orgPic + '\'' +
            ", content='" + content + '\'' +
            ", id='" + id + '\'' +
            ", declare=" + declare +
            ", support=" + support +
            ", oppose=" + oppose +
            ", dealFlag=" + dealFlag +
            ", pic=" + pic +
            ", status=" + status +
            ", commentCount=" + commentCount +
            ", comments=" + comments +
            ", dealProgress=" + dealProgress +
            '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ComplaintModel that = (ComplaintModel) o;

        // Equality looks at id only; hashCode below uses the same field, so the two stay
        // consistent.
        if (!id.equals(that.id))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }


}
