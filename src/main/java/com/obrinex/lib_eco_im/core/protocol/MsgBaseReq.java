/*
 * Base for client requests; fixes ioType to REQUEST for the given command.
 */
package com.obrinex.lib_eco_im.core.protocol;

/** 客户端发出的请求. */
public abstract class MsgBaseReq extends MsgBase {
    protected MsgBaseReq(int cmd) {
        super(cmd, IoType.REQUEST);
    }
}
