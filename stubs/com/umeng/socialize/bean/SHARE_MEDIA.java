// Stand-in for Umeng share's platform names (com.umeng.socialize.bean), which are not served.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
