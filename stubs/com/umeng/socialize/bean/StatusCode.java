// Stand-in for Umeng share's status codes (com.umeng.socialize.bean), which are not served.
package com.umeng.socialize.bean;

public class StatusCode {
    public static final int ST_CODE_SUCCESSED = 200;
    /** The platform's app is not here to share or sign in through. */
    public static final int ST_CODE_PLATFORM_NOT_AVAILABLE = 40000;
}
