/*
 * Carries one third-party account's identity and the password for logging into this app, and lets
 * it pass between Android components as a Parcel. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so the two must change together.
 */
package com.fm1031.app.util.account;

import android.os.Parcel;
import android.os.Parcelable;

/** 第三方平台给出的用户信息，以及用它登录本应用的密码 */
public class ThirdPartyAuthInfo implements Parcelable {

    public ThirdPartyType type;
    public String openId;
    public String userName;
    public String iconURL;
    public String profileURL;
    public String password;

    public ThirdPartyAuthInfo() {
    }

    protected ThirdPartyAuthInfo(Parcel in) {
        int t = in.readInt();
        // The platform is stored as its ordinal (0 for QQ), not as getValue(), and -1 marks null.
        // The check avoids indexing with -1. Reordering the enum constants would change what a
        // stored ordinal means.
        type = t < 0 ? null : ThirdPartyType.values()[t];
        openId = in.readString();
        userName = in.readString();
        iconURL = in.readString();
        profileURL = in.readString();
        password = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(openId);
        dest.writeString(userName);
        dest.writeString(iconURL);
        dest.writeString(profileURL);
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThirdPartyAuthInfo> CREATOR = new Creator<ThirdPartyAuthInfo>() {
        @Override
        public ThirdPartyAuthInfo createFromParcel(Parcel in) {
            return new ThirdPartyAuthInfo(in);
        }

        @Override
        public ThirdPartyAuthInfo[] newArray(int size) {
            return new ThirdPartyAuthInfo[size];
        }
    };
}
