/*
 * Reward request from a web page: the id, a type and the hosts as raw string maps, which
 * getRewardMoel turns into EmceeAllModel objects.
 */
package com.fm1031.app.model.webview;

import com.fm1031.app.model.EmceeAllModel;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.ArrayList;

/** 网页发起的打赏: 节目id、类型和被打赏的主播 */
public class RWRewardRcvModel implements Serializable {
    public String id;
    public int type;
    public ArrayList<LinkedTreeMap<String, String>> roles;

    /** 把网页传来的主播列表转成打赏页用的模型 */
    public ArrayList<EmceeAllModel> getRewardMoel() {
        // Null roles give an empty list. Otherwise there is one model per map, in the order the
        // maps arrive, and any key missing from a map leaves that field null.
        ArrayList<EmceeAllModel> list = new ArrayList<EmceeAllModel>();
        if (roles != null) {
            for (LinkedTreeMap<String, String> role : roles) {
                EmceeAllModel m = new EmceeAllModel();
                m.emceeId = role.get("emceeId");
                m.emceeName = role.get("emceeName");
                m.emceeAvatar = role.get("emceeAvatar");
                list.add(m);
            }
        }
        return list;
    }
}
