package com.fm1031.app.util.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.fm1031.app.model.ThirdPartyLogin;
import com.fm1031.app.util.request.RequestFactory;
import com.telbefen.app.im.util.MD5;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 第三方登录：经友盟在平台上授权、取平台上的用户信息，再用平台用户 id 登录本应用的服务器。
 * 本应用的密码由平台和平台用户 id 算出（MD5），以后自动登录用它。
 */
final class ThirdPartyAuth {

    static final String DESCRIPTOR = "com.umeng.login";

    static UMSocialService authorize(final Activity activity, final ThirdPartyType type,
            final ThirdPartyAuthCallback callback) {
        final UMSocialService controller = UMServiceFactory.getUMSocialService(DESCRIPTOR);
        controller.doOauthVerify(activity, media(type), new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                final String openId = value.getString("uid");
                controller.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        if (status != StatusCode.ST_CODE_SUCCESSED || info == null) {
                            callback.onAuthFail(status);
                            return;
                        }
                        ThirdPartyAuthInfo authInfo = new ThirdPartyAuthInfo();
                        authInfo.type = type;
                        authInfo.openId = openId;
                        authInfo.userName = info.get("screen_name") == null ? null : String.valueOf(info.get("screen_name"));
                        authInfo.iconURL = info.get("profile_image_url") == null ? null : String.valueOf(info.get("profile_image_url"));
                        authInfo.profileURL = info.get("profile_url") == null ? null : String.valueOf(info.get("profile_url"));
                        authInfo.password = MD5.getMD5Str(type.getValue() + "_" + openId).toLowerCase();
                        login(authInfo, callback);
                    }
                });
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                callback.onAuthFail(e.getErrorCode());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                callback.onAuthFail(0);
            }
        });
        return controller;
    }

    private static void login(final ThirdPartyAuthInfo info, final ThirdPartyAuthCallback callback) {
        RequestFactory.User.thirdPartyLogin(info.type, info.userName, info.password,
                AccountManager.getDeviceUUID(), info.openId).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                if (hull.isRequestSuccess()) {
                    ThirdPartyLogin result = hull.getParsedData();
                    boolean bounded = result.user.userName != null && result.user.userName.length() > 0;
                    callback.onAuthSuccess(result.user, info, bounded);
                } else {
                    callback.onAuthFail(hull.getStatus());
                }
            }
        });
    }

    static void deleteAuth(Context context, ThirdPartyType type) {
        if (type == null) return;
        UMServiceFactory.getUMSocialService(DESCRIPTOR).deleteOauth(context, media(type),
                new SocializeListeners.SocializeClientListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int status) {
                    }
                });
    }

    private static SHARE_MEDIA media(ThirdPartyType type) {
        switch (type) {
            case QQ:
                return SHARE_MEDIA.QQ;
            case WEIXIN:
                return SHARE_MEDIA.WEIXIN;
            default:
                return SHARE_MEDIA.SINA;
        }
    }

    private ThirdPartyAuth() {
    }
}
