/*
 * Login request carrying a user id and token, encoded under cmd 1 as REQUEST; its reply is
 * MsgLoginRsp.
 */
package com.obrinex.lib_eco_im.core.protocol;

/** 连接建立后登录, 服务器据此把会话与用户对应. */
public class MsgLoginReq extends MsgBaseReq {
    public static final int CMD = 1;
    public int userId;
    public String token;

    public MsgLoginReq(int userId, String token) {
        super(CMD);
        this.userId = userId;
        this.token = token;
    }
}
