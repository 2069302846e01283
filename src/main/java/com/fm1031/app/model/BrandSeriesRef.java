package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/** 某厂商下的品牌及其车系 */
public class BrandSeriesRef {
    @Expose public String brand;
    @Expose public ArrayList<Series> series;

    public static class Series {
        @Expose public String Brand_Series;
        @Expose public String Brand_Series_code;
    }
}
