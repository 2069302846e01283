/*
 * Login reply with no fields beyond result; its constructor fixes cmd to the login command.
 */
package com.obrinex.lib_eco_im.core.protocol;

public class MsgLoginRsp extends MsgBaseRsp {
    public MsgLoginRsp() {
        super(MsgLoginReq.CMD);
    }
}
