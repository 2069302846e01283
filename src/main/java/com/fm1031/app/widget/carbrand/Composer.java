/*
 * Holds one series' display name and code as a Serializable value; CarBrandSeries builds one per
 * parsed entry, and its adapter shows the name and uses the code for the image.
 */
package com.fm1031.app.widget.carbrand;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Composer  implements Serializable {
    public static final String TAG = Composer.class.getSimpleName();

    @Expose
    public String name;
    @Expose
    public String code;

    public Composer(String name, String code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public String toString() {
        return "Composer{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
