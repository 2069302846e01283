/*
 * Holds a user's profile, account data and details for up to three cars as a Gson-mapped,
 * Serializable record. Fields marked @Expose take part in Gson mapping, and each @SerializedName
 * binds a field to a different JSON key, so id is read from "userId" and seriesCode from "series".
 * The copy constructor builds a separate snapshot: it duplicates the background list and the
 * nested detail and audio objects. toString renders most fields for logging.
 */
package com.fm1031.app.model;

import com.fm1031.app.util.account.ThirdPartyType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {

    /**
     * Gender codes; nothing in this class reads them, and sex here is held as a String.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    @Expose
    public String mobile;

    /**
     * 用户ID
     */
    @Expose
    @SerializedName("userId")
    public int id;

    /**
     * 用户姓名
     */
    @Expose
    public String userName;

    /**
     * 用户性别
     */
    @Expose
    public String sex;

    /**
     * 用户等级
     */
    @Expose
    public String level;

    /**
     * 用户头像地址
     */
    @Expose
    public String avatar;

    /**
     * 接口调用凭证
     */
    @Expose
    public String token;

    /**
     * 用户积分
     */
    @Expose
    public int score;

    /**
     * 用户金币
     */
    @Expose
    public int coin;

    /**
     * 用户vip状态
     */
    @Expose
    public int vipState;

    /**
     * 用户所在城市code
     */
    @Expose
    public String cityCode;

    /**
     * 用户所在城市名字
     */
    @Expose
    public String cityname;

    @Expose
    public String gid;

    /**
     * 用户车照
     */
    @Expose
    public String userPic;

    /**
     * 用户品牌&车系ID
     */
    @Expose
    @SerializedName("series")
    public String seriesCode;

    /**
     * 用户车logo
     */
    @Expose
    public String Manufacturer_logo_name;

    /**
     * 用户车系系列
     */
    @Expose
    public String Brand_Series_type;

    /**
     * 用户车系
     */
    @Expose
    @SerializedName("series_name")
    public String seriesName;

    /**
     * 用户品牌logo
     */
    @Expose
    public String Brand_logo_name;

    /**
     * 用户4S店
     */
    @Expose
    @SerializedName("fours_name")
    public String foursName;

    /**
     * 用户4S店ID
     */
    @Expose
    @SerializedName("fours")
    public int foursId;

    /**
     * 用户签名
     */
    @Expose
    public String signature;

    /**
     * 车牌
     */
    @Expose
    public String carNo;

    /**
     * 车颜色
     */
    @Expose
    public String carColor;

    /**
     * 发动机号
     */
    @Expose
    public String carEengine;

    /**
     * 车牌
     */
    @Expose
    public String carNo1;

    /**
     * 车颜色
     */
    @Expose
    public String carColor1;

    /**
     * 发动机号
     */
    @Expose
    public String carEengine1;

    /**
     * 车牌
     */
    @Expose
    public String carNo2;

    /**
     * 车颜色
     */
    @Expose
    public String carColor2;

    /**
     * 发动机号
     */
    @Expose
    public String carEengine2;

    /**
     * 当前车
     */
    @Expose
    public String default1;

    /**
     * Int flag that the copy constructor carries over and toString prints; no code here interprets
     * its values.
     */
    @Expose
    public int is_public;

    /**
     * 设置是否隐藏车辆模块
     */
    @Expose
    public int invisiable;

    @Expose
    public int hover_type;

    /**
     * Mapped from the JSON key error and copied over like the other scalar fields.
     */
    @Expose
    public String error;

    /**
     * 卡券数量
     */
    @Expose
    public int card_num;



    /**
     * The copy constructor turns a null or empty list here into null rather than into an empty
     * copy.
     */
    @Expose
    public ArrayList<ImageInfoModel> background;
    public UserDetailInfo detail;
    // 录音模型
    @Expose
    public AudioInfo audio;



    /**
     *  第三方平台信息
     * */
    @Expose
    public ThirdPartyType thirdPartyType;

    /**
     * Leaves every field at its Java default (null or 0) until it is assigned or filled by
     * deserialization.
     */
    public User() {

    }

    /**
     * The user argument must be non-null, or the first field read throws NullPointerException.
     * Strings and ints are taken as they are. background gets a new list that holds the same
     * ImageInfoModel elements, and detail and audio go through their own copy constructors.
     */
    public User(User user) {
        mobile = user.mobile;
        id = user.id;
        userName = user.userName;
        sex = user.sex;
        level = user.level;
        avatar = user.avatar;
        token = user.token;
        score = user.score;
        coin = user.coin;
        vipState = user.vipState;
        cityCode = user.cityCode;
        cityname = user.cityname;
        gid = user.gid;
        userPic = user.userPic;
        seriesCode = user.seriesCode;
        Manufacturer_logo_name = user.Manufacturer_logo_name;
        Brand_Series_type = user.Brand_Series_type;
        seriesName = user.seriesName;
        Brand_logo_name = user.Brand_logo_name;
        foursName = user.foursName;
        foursId = user.foursId;
        signature = user.signature;
        carNo = user.carNo;
        carColor = user.carColor;
        carEengine = user.carEengine;
        carNo1 = user.carNo1;
        carColor1 = user.carColor1;
        carEengine1 = user.carEengine1;
        carNo2 = user.carNo2;
        carColor2 = user.carColor2;
        carEengine2 = user.carEengine2;
        default1 = user.default1;
        is_public = user.is_public;
        invisiable = user.invisiable;
        hover_type = user.hover_type;
        error = user.error;
        card_num = user.card_num;
        // A null or empty source list leaves background null, so copying a user with an empty list
        // gives callers null rather than an empty list.
        if (null != user.background && 0 != user.background.size()) {
            background = new ArrayList<ImageInfoModel>(user.background
                    .size());
            background.addAll(user.background);
        }
        if (null != user.detail) {
            detail = new UserDetailInfo(user.detail);
        }
        if (null != user.audio) {
            audio = new AudioInfo(user.audio);
        }
        // Assigned by reference, so the copy and its source share one ThirdPartyType instance.
        thirdPartyType = user.thirdPartyType;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names: seriesCode prints as Brand_Series_code and
        // seriesName as Brand_Series. foursName, foursId, invisiable, detail and thirdPartyType
        // are not printed.
        return "User{" +
                "userName='" + userName + '\'' +
                ", sex='" + sex + '\'' +
                ", vipState=" + vipState +
                ", cityCode='" + cityCode + '\'' +
                ", cityname='" + cityname + '\'' +
                ", gid='" + gid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", id=" + id +
                ", userPic='" + userPic + '\'' +
                ", Brand_Series_code='" + seriesCode + '\'' +
                ", Manufacturer_logo_name='" + Manufacturer_logo_name + '\'' +
                ", Brand_Series_type='" + Brand_Series_type + '\'' +
                ", Brand_Series='" + seriesName + '\'' +
                ", Brand_logo_name='" + Brand_logo_name + '\'' +
                ", signature='" + signature + '\'' +
                ", level='" + level + '\'' +
                ", avatar='" + avatar + '\'' +
                ", background='" + background + '\'' +
                ", carNo='" + carNo + '\'' +
                ", carColor='" + carColor + '\'' +
                ", carEengine='" + carEengine + '\'' +
                ", carNo1='" + carNo1 + '\'' +
                ", carColor1='" + carColor1 + '\'' +
                ", carEengine1='" + carEengine1 + '\'' +
                ", carNo2='" + carNo2 + '\'' +
                ", carColor2='" + carColor2 + '\'' +
                ", carEengine2='" + carEengine2 + '\'' +
                ", default1='" + default1 + '\'' +
                ", audio=" + audio +
                ", is_public=" + is_public +
                ", hover_type=" + hover_type +
                ", error='" + error + '\'' +
                ", token='" + token + '\'' +
                ", score=" + score +
                ", coin=" + coin +
                ", card_num=" + card_num +
                '}';
    }
}
