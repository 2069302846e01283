package com.obrinex.lib_eco_im.core.protocol;

/** 可展示给用户的消息报文. */
public interface IMsgUi {
    /** 消息内容 JSON, 见 IMHttpMsgContent. */
    String getContent();

    int getTargetId();

    int getSenderId();

    long getMessageId();
}
