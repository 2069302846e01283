/*
 * A tag holding only a string id and name, both Expose-mapped for Gson.
 */
package com.fm1031.app.activity.focus.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 标签model
 */
public class FocusTagModel implements Serializable
{

    @Expose
    public String id;

    @Expose
    public String name;

}
