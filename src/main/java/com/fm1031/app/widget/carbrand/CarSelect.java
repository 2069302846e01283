/*
 * A serializable holder for the chosen brand and series, passed between the car selection screens
 * as the "CarSelect" extra, with a lazily created shared instance.
 */
package com.fm1031.app.widget.carbrand;

import java.io.Serializable;

/**
 * 选车结果：品牌、车系及其代码，在选车的几个界面之间以 "CarSelect" extra 传递。
 */
public class CarSelect implements Serializable {

    private static CarSelect sInstance;

    public String Brand;
    public String Brand_code;
    public String Brand_Series;
    public String Brand_Series_code;
    public String Brand_Series_image;
    public String Brand_Series_type;
    /** 选完后为 true，让还开着的选车界面回到前台时关闭 */
    public boolean closeCarSelect;

    /**
     * Synchronized so two threads calling it first still get one shared object; the static field
     * is not part of the serialized data.
     */
    public static synchronized CarSelect getInstance() {
        if (sInstance == null) {
            sInstance = new CarSelect();
        }
        return sInstance;
    }
}
