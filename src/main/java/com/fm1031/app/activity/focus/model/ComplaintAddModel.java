/*
 * Holds the draft of a complaint being written: organisation, car choice, purchase time, mileage,
 * plate number, text and picture lists. isEmpty tells whether the user has entered anything yet.
 * The draft is Serializable, so it can travel as one object, and unlike the other models here it
 * carries no Gson Expose annotations.
 */
package com.fm1031.app.activity.focus.model;

import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.carbrand.CarSelect;

import java.io.Serializable;
import java.util.ArrayList;

public class ComplaintAddModel implements Serializable
{

    public String orgName;

    public int id;

    public String picPath;

    public ArrayList<ImageInfoModel> pic;

    public String content;

    public CarSelect carSelect;

    public int type;

    //车购买时间
    public String buytime;

    //车行驶里程
    public String mileage;

    /**
     * Picture references held as plain strings, apart from pic and picPath. This is the only
     * picture field that isEmpty looks at.
     */
    public ArrayList<String> localPic;

    public String carNo;//车牌号

    @Override
    public String toString()
    {
        return "ComplaintAddModel{" +
                "orgName='" + orgName + '\'' +
                ", id=" + id +
                ", picPath='" + picPath + '\'' +
                ", pic=" + pic +
                ", content='" + content + '\'' +
                ", carSelect=" + carSelect +
                ", type=" + type +
                ", buytime='" + buytime + '\'' +
                ", mileage='" + mileage + '\'' +
                ", localPic=" + localPic +
                ", carNo='" + carNo + '\'' +
                '}';
    }

    /**
     * Returns true only when all of these are blank: no carSelect; orgName, carNo, buytime,
     * mileage and content all empty per StringUtil.empty; and localPic null or of size zero. id,
     * type, picPath and pic are never consulted, so a draft with only those set still counts as
     * empty.
     */
    public boolean isEmpty()
    {
        if(carSelect == null
                && StringUtil.empty(orgName)
                && StringUtil.empty(carNo)
                && StringUtil.empty(buytime)
                && StringUtil.empty(mileage)
                && StringUtil.empty(content)
                && (localPic == null || localPic.size() <= 0))
            return true;
        return false;
    }
}
