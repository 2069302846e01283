/*
 * Adds the handler's UserInfo to ComplaintModel and is read through the same Expose-based Gson
 * mapping.
 */
package com.fm1031.app.activity.focus.model;

import com.fm1031.app.model.UserInfo;
import com.google.gson.annotations.Expose;

public class ComplaintDetailModel extends ComplaintModel
{

    @Expose
    public UserInfo dealUserInfo;
}
