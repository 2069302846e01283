package com.fm1031.app.util;

import android.net.Uri;

/** 微商城（WeMart）链接的识别：这类链接原样打开和分享，不加 token 参数 */
public class WeiMaoHelper {

    public static boolean isFromWeMart(String url) {
        if (StringUtil.emptyAll(url)) return false;
        String host = Uri.parse(url).getHost();
        return host != null && host.toLowerCase().contains("wemart");
    }
}
