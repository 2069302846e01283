/*
 * Generic wrapper that Gson fills from an API answer; callers choose T through a TypeToken, as
 * IMUploadRequest does for image info.
 */
package com.obrinex.lib_eco_im.model;

/** 接口返回外壳: {"state":200,"msg":"...","data":...}. */
public class IMHttpJsonHolder<T> {
    public int state;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "IMHttpJsonHolder{state=" + state + ", msg='" + msg + "', data=" + data + "}";
    }
}
