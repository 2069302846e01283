package com.fm1031.app.model.webview;

import java.io.Serializable;

/** 网页请求打开富文本编辑器的选项 */
public class RichOptionRcvModel implements Serializable {
    public int defaultView;
    public boolean image;
    public boolean audio;
    public boolean vedio;
    public boolean address;
    public boolean isAudioMust;
    public boolean isVedioMust;
    public int maxContentLength;
    public int minxContentLength;
    public int maxImageCount;
    public int minImageCount;
    public String hint;
    public String extra;
}
