package com.obrinex.lib_eco_im.core.protocol;

/** 报文方向: REQUEST 客户端发出, RESPONSE 服务器对请求的应答, RECEIVE 服务器推送. */
public enum IoType {
    REQUEST,
    RESPONSE,
    RECEIVE
}
