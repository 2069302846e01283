/*
 * Generic envelope for every response; the type argument decides what data is parsed into, for
 * example JsonHolder<ArrayList<TopicModel>> for the programme list.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/** 接口返回的统一外壳: {"state":200,"code":0,"msg":"...","data":...} */
public class JsonHolder<T> {
    @Expose public int state;
    @Expose public int code;
    @Expose public String msg;
    @Expose public T data;
}
