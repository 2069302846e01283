package com.obrinex.lib_eco_im.core.protocol;

/**
 * socket 报文基类. 线上格式见 SocketCodec: 4 字节长度 + UTF-8 JSON,
 * JSON 中 cmd 与 ioType 决定报文类.
 */
public abstract class MsgBase {
    public int cmd;
    public IoType ioType;
    /** 请求序号, 应答带回同一序号. */
    public int seq;

    protected MsgBase(int cmd, IoType ioType) {
        this.cmd = cmd;
        this.ioType = ioType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{cmd=" + cmd + ", ioType=" + ioType + ", seq=" + seq + "}";
    }
}
