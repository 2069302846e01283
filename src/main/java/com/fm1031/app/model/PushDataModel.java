/*
 * Page target from a push or external link: an id plus an int type, with neither field marked
 * @Expose.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 外部链接或推送要打开的页面 */
public class PushDataModel implements Serializable {
    public String id;
    public int type;
}
