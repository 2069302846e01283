/*
 * Base for server push messages; fixes ioType to RECEIVE for the given command.
 */
package com.obrinex.lib_eco_im.core.protocol;

/** 服务器主动推送的报文. */
public abstract class MsgBaseRcv extends MsgBase {
    protected MsgBaseRcv(int cmd) {
        super(cmd, IoType.RECEIVE);
    }
}
