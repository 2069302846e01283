// Stand-in for Umeng share's configuration (com.umeng.socialize.bean), which is not served.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    /**
     * No platform app is here to sign in through, so no single-sign-on handler ever waits for an
     * activity result: the answer is null for every request code.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
