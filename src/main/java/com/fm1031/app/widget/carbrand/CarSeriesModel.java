/*
 * Pairs a series name with its code; CarSeriesSelect shows one row per instance received from the
 * server.
 */
package com.fm1031.app.widget.carbrand;

public class CarSeriesModel {
    public static final String TAG = CarSeriesModel.class.getSimpleName();

    public String series;
    public String code;

    public CarSeriesModel(String series, String code) {
        this.series = series;
        this.code = code;
    }

}
