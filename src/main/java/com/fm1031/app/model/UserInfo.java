/*
 * Lighter user record read by Gson, with helpers that turn its fields into UI values and
 * navigation. Avatar URLs come from ImageHelper, and the name color is parsed from the color
 * string with a fallback. startUserDetailActivity routes by role: merchant and insurance users
 * open a store page, and everyone else opens a user detail page after a login check.
 * startPrivateConversation also asks for login, and it does nothing for the current user.
 */
package com.fm1031.app.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.czfw.app.R;
import com.obrinex.lib_eco_im.client.IM;
import com.fm1031.app.activity.common.UserDetailActivity;
import com.fm1031.app.activity.focus.FocusStoreDetailsActivity;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.image.ImageHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * Role codes compared against role; 3 and 4 are not defined here, so such users fall into the
     * plain user-detail branch.
     */
    public final static int ROLE_USER = 0;
    public final static int ROLE_ADMIN = 1;
    public final static int ROLE_EMCEE = 2;      // 主播
    public static final int ROLE_MERCHANT = 5;   // 商家
    public static final int ROLE_INSURANCE =6;   // 保险

    @Expose
    public int userId;

    @Expose
    public String userName;

    @Expose
    public String avatar;

    @Expose
    public String mobile;

    /**
     * Unlike User.sex, the JSON key "sex" is read here as an int.
     */
    @Expose
    @SerializedName("sex")
    public int gender;

    @Expose
    public int role;

    @Expose
    public int score;

    @Expose
    public String signature;

    @Expose
    public String level;

    @Expose
    public String identity;

    @Expose
    public String series;

    @Expose
    public String seriesName;

    @Expose
    public String color;

    public boolean isSelf() {
        return AccountManager.getInstance().isSelf(userId);
    }

    /**
     * Compares with the literal 1, the same value as GENDER_MALE; 2, 0 or any other value counts
     * as not male.
     */
    public boolean isMale() {
        return gender == 1;
    }

    public String getAvatarUrl() {
        return ImageHelper.getUrl(avatar);
    }

    public String getAvatarThumbUrl() {
        return ImageHelper.getThumbUrl(avatar);
    }

    /**
     * Every gender that is not male, including an unset 0, gets the female icon.
     */
    public int getGenderIconId() {
        return isMale() ? R.drawable.comment_male : R.drawable.comment_femal;
    }

    /**
     * 用户名颜色
     *
     * @param defColor 默认颜色
     */
    public int getNameColor(int defColor) {

        // Starts from the caller's default and replaces it only when color parses. For example, "
        // #FF0000 " is trimmed and becomes opaque red, while "abc" makes parseColor throw, which
        // is logged and leaves defColor in place.
        int themeColor = defColor;

        if (!TextUtils.isEmpty(color)) {
            try {
                themeColor = Color.parseColor(color.trim());
            } catch (IllegalArgumentException e) {
                Log.w("UserInfo", "FriendDetail, parse color fail for " + color, e);
            }
        }

        return themeColor;
    }

    /**
     * 用户名颜色
     */
    public int getNameColor() {
        // White is the result whenever color is empty or can't be parsed.
        return getNameColor(Color.WHITE);
    }

    public void startUserDetailActivity(Context context) {
        // Merchants and insurance users share the store page and differ only in shop_type (1 or
        // 2); both branches skip the login check.
        if(role == ROLE_MERCHANT){
            Intent it = new Intent(context,FocusStoreDetailsActivity.class);
            it.putExtra("shop_id",userId);
            it.putExtra("shop_type",1);
            context.startActivity(it);
        }else if(role == ROLE_INSURANCE){
            Intent it = new Intent(context,FocusStoreDetailsActivity.class);
            it.putExtra("shop_id",userId);
            it.putExtra("shop_type",2);
            context.startActivity(it);
        }else {
            // checkLoginWithUi gates the profile page; when it returns false, no activity is
            // started.
            if (AccountManager.getInstance().checkLoginWithUi(context)) {
                UserDetailActivity.start(context, userId);
            }
        }
    }

    public void startPrivateConversation(Context context) {

        // Returns before any login prompt, so no conversation is ever opened with oneself.
        if (isSelf()) {
            return;
        }

        if (AccountManager.getInstance().checkLoginWithUi(context)) {
            IM.getInstance().startPrivateConversation(context, userId);
        }
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gender=" + gender +
                ", role=" + role +
                ", score=" + score +
                ", signature='" + signature + '\'' +
                ", level='" + level + '\'' +
                ", identity='" + identity + '\'' +
                ", series='" + series + '\'' +
                ", seriesName='" + seriesName + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
