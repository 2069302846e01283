// Stand-in for Umeng share's service factory (com.umeng.socialize.controller), which is not served.
// One UMSocialService per descriptor. No platform (QQ, WeChat, Weibo) is available here; only a test's
// own call (setTestPlatform) makes one available, with the sign-in data it answers.
package com.umeng.socialize.controller;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();
    static final Map<SHARE_MEDIA, Bundle> sTestPlatforms = new HashMap<SHARE_MEDIA, Bundle>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = sServices.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            sServices.put(descriptor, service);
        }
        return service;
    }

    /** Test entry: makes the platform available (signInData != null) or not (null). */
    public static synchronized void setTestPlatform(SHARE_MEDIA platform, Bundle signInData) {
        if (signInData == null) {
            sTestPlatforms.remove(platform);
        } else {
            sTestPlatforms.put(platform, signInData);
        }
    }
}
