// Stand-in for Umeng share's service (com.umeng.socialize.controller.UMSocialService), which is not
// served. Signing in and sharing through a platform answer that the platform is not available, unless a
// test made it available with UMServiceFactory.setTestPlatform. Listeners are called at once.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

    private final SocializeConfig mConfig = new SocializeConfig();
    private final Set<SHARE_MEDIA> mAuthorized = new HashSet<SHARE_MEDIA>();

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    private static Bundle platformData(SHARE_MEDIA platform) {
        synchronized (UMServiceFactory.class) {
            return UMServiceFactory.sTestPlatforms.get(platform);
        }
    }

    /**
     * Answers at once from the test's sign-in data, and without it calls onError with
     * ST_CODE_PLATFORM_NOT_AVAILABLE, unlike Umeng's service, which starts the platform's own
     * sign-in.
     */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        Bundle data = platformData(platform);
        if (data == null) {
            listener.onError(new SocializeException(StatusCode.ST_CODE_PLATFORM_NOT_AVAILABLE,
                    platform + " 不可用"), platform);
        } else {
            mAuthorized.add(platform);
            listener.onComplete(new Bundle(data), platform);
        }
    }

    /** Answers the signed-in user's data (the test's sign-in data) once doOauthVerify succeeded. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        Bundle data = platformData(platform);
        if (data == null || !mAuthorized.contains(platform)) {
            listener.onComplete(StatusCode.ST_CODE_PLATFORM_NOT_AVAILABLE, null);
            return;
        }
        Map<String, Object> info = new HashMap<String, Object>();
        for (String key : data.keySet()) {
            info.put(key, data.get(key));
        }
        listener.onComplete(StatusCode.ST_CODE_SUCCESSED, info);
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        mAuthorized.remove(platform);
        listener.onComplete(StatusCode.ST_CODE_SUCCESSED);
    }

    /**
     * Posts nothing in this stub: the status only tells whether a test made the platform
     * available, unlike Umeng, which shares to the platform.
     */
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, platformData(platform) != null ? StatusCode.ST_CODE_SUCCESSED
                : StatusCode.ST_CODE_PLATFORM_NOT_AVAILABLE);
    }
}
