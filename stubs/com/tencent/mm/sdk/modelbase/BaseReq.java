// Stand-in for the old WeChat SDK's request base (com.tencent.mm.sdk.modelbase), which is not served.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
