// Stand-in for Umeng share's single-sign-on handler (com.umeng.socialize.sso), which is not served.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    /** Hands the platform app's activity result to the sign-in that waits for it. */
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
