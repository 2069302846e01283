/*
 * An image reference from the server together with its size and type. The local index and
 * boundData live only inside the app, and because boundData is transient it is dropped both by
 * Java serialization and by Gson.
 */
package com.fm1031.app.model;

import com.telbefen.app.image.NewImageHelper;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 图片: 服务器上的图片key（或地址）和宽高 */
public class ImageInfoModel implements Serializable {
    @Expose public String pic_url;
    @Expose public int pic_width;
    @Expose public int pic_height;
    @Expose public int type;
    /** 在列表中的位置（本地用） */
    public int index;
    /** 图片对应的业务数据（本地用，不序列化） */
    public transient Object boundData;

    public ImageInfoModel() {
    }

    public ImageInfoModel(String pic_url) {
        this.pic_url = pic_url;
    }

    /** 大图地址 */
    public String convert2url() {
        return NewImageHelper.getPicUrl(pic_url);
    }

    /**
     * Maps each image through convert2url, keeping list order; a null list gives an empty list,
     * while a null element inside the list would throw.
     */
    public static ArrayList<String> convert2urls(List<ImageInfoModel> list) {
        ArrayList<String> urls = new ArrayList<String>();
        if (list != null) {
            for (ImageInfoModel m : list) {
                urls.add(m.convert2url());
            }
        }
        return urls;
    }
}
