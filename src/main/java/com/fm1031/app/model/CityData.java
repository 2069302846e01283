package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** 城市列表: 按省分组，每组是 城市code -> 城市名 */
public class CityData {
    @Expose public ArrayList<String> province;
    @Expose public ArrayList<LinkedHashMap<String, String>> city;
}
