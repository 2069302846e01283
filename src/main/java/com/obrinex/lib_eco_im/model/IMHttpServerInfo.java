/*
 * Plain holder for a socket server address; nothing here checks host or port.
 */
package com.obrinex.lib_eco_im.model;

/** socket 服务器地址. */
public class IMHttpServerInfo {
    public String host;
    public int port;
}
