/*
 * Base for server replies; fixes ioType to RESPONSE and adds the numeric result.
 */
package com.obrinex.lib_eco_im.core.protocol;

/** 服务器对请求的应答, seq 与请求相同. */
public abstract class MsgBaseRsp extends MsgBase {
    /** 0 成功. */
    public int result;

    protected MsgBaseRsp(int cmd) {
        super(cmd, IoType.RESPONSE);
    }
}
