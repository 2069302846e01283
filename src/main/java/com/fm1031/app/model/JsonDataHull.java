package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

/** data 中再包一层的分页数据: 总数 + 本页列表 */
public class JsonDataHull<T> {
    @Expose public int count;
    @Expose public T data;
}
