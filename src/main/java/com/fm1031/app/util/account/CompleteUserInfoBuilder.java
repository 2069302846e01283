/*
 * Collects profile fields for the complete-info request and writes each non-empty value both into
 * the request parameters and into a User object. When a user is logged in, the constructor starts
 * from a copy of that user and adds its id; commit then passes the edited copy to
 * AccountManager.setModifiedUser once the server accepts it. With no user, it edits a blank User
 * that only reaches the callback. Empty values are skipped, and userId and token overwrite
 * parameters without touching the user.
 */
package com.fm1031.app.util.account;

import android.text.TextUtils;

import com.fm1031.app.model.User;
import com.fm1031.app.util.request.ParamBuilder;
import com.fm1031.app.util.request.RequestFactory;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class CompleteUserInfoBuilder {
    private User mUser;
    private boolean mIsLogin;
    private ParamBuilder mParamBuilder;

    CompleteUserInfoBuilder() {
        // getUser returns a new User made from the held one; the held user is replaced only in
        // commit.
        mUser = AccountManager.getInstance().getUser();
        mParamBuilder = ParamBuilder.newInstance()
                .putToken();

        if (mUser == null) {
            mIsLogin = false;
            mUser = new User();
        } else {
            mIsLogin = true;
            // Sets the default id, which a later userId call overwrites.
            mParamBuilder.put("userId", mUser.id);
        }
    }

    public CompleteUserInfoBuilder userId(int userId) {
        mParamBuilder.put("userId", userId);
        return this;
    }

    public CompleteUserInfoBuilder token(String token) {
        mParamBuilder.put("token", token);
        return this;
    }

    public CompleteUserInfoBuilder userName(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            mUser.userName = userName;
            if (mUser.detail != null) {
                mUser.detail.userName = userName;
            }

            mParamBuilder.put("userName", userName);
        }
        return this;
    }

    public CompleteUserInfoBuilder cityCode(String cityCode) {
        if (!TextUtils.isEmpty(cityCode)) {
            mUser.cityCode = cityCode;
            // The city code is sent under the parameter name "source".
            mParamBuilder.put("source", cityCode);
        }
        return this;
    }

    public CompleteUserInfoBuilder avatar(String avatar) {
        if (!TextUtils.isEmpty(avatar)) {
            mUser.avatar = avatar;
            // Brand_logo_name is set to the same avatar value.
            mUser.Brand_logo_name = avatar;
            if (mUser.detail != null) {
                mUser.detail.avatar = avatar;
            }

            mParamBuilder.put("avatar", avatar);
        }
        return this;
    }

    public CompleteUserInfoBuilder sex(String sex) {
        if (!TextUtils.isEmpty(sex)) {
            mUser.sex = sex;
            if (mUser.detail != null) {
                mUser.detail.sex = sex;
            }
            mParamBuilder.put("sex", sex);
        }
        return this;
    }

    public CompleteUserInfoBuilder signature(String signature) {
        if (!TextUtils.isEmpty(signature)) {
            mUser.signature = signature;
            if (mUser.detail != null) {
                mUser.detail.signature = signature;
            }
            mParamBuilder.put("signature", signature);
        }
        return this;
    }

    public CompleteUserInfoBuilder series(String series) {
        if (!TextUtils.isEmpty(series)) {
            mUser.seriesCode = series;
            if (mUser.detail != null) {
                mUser.detail.series = series;
            }
            mParamBuilder.put("series", series);
        }
        return this;
    }

    /**
     * Runs asynchronously; on success a logged-in builder replaces the held user, the callback
     * receives a copy of the edited user in both cases, and failure reports 1004.
     */
    public void commit(final UserCallback callback) {
        RequestFactory.User.completeInfo(mParamBuilder.build()).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                if (hull.isRequestSuccess()) {
                    if (mIsLogin) {
                        AccountManager.getInstance().setModifiedUser(mUser);
                    }
                    AccountManager.userCallbackSuccess(callback, mUser);
                } else {
                    AccountManager.userCallbackFail(callback, 1004, hull);
                }
            }
        });
    }
}
