package com.obrinex.lib_eco_im.http;

/** 请求结束 (成功或失败) 时在工作线程回调. */
public interface IMHttpCallback {
    void onRequestComplete(IMHttpResult result);
}
