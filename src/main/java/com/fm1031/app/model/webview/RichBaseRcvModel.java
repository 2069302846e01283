/*
 * Gson-mapped message carrying a function type, a note and a free-form key/value data map.
 */
package com.fm1031.app.model.webview;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 标准接受数据格式
 */

public class RichBaseRcvModel implements Serializable {

    @Expose
    public int type; // 功能ID

    @Expose
    public String extra; // 备注

    @Expose
    public HashMap<String, Object> data;

}
