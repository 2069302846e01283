/*
 * Keeps the discover entries in one shared instance: the constructor loads the list saved in
 * preferences, initData replaces it from the server, and saveData writes it back. Read marks link
 * the two steps: keepReadMarks records each server tag and hides tags the user already dismissed,
 * while saveData stores the server tag of each entry whose new mark has since been cleared.
 * mHandler must be set before the request finishes, or no message is sent.
 */
package com.fm1031.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.fm1031.app.abase.BaseApp;
import com.fm1031.app.activity.faq.NewFirstActivity;
import com.fm1031.app.model.DiscoverModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.request.RequestFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 发现页的入口列表：从服务器取，存一份在本地（连同“新”标记是否已被点掉），
 * 取完（成功或失败）后给 mHandler 发 NewFirstActivity.LOAD_HEAD_DATA_OVER。首页显示前 7 个，其余在“更多”里。
 */
public class DiscoverHelper {

    private static final String PREF_KEY = "discover_data";
    private static final int HEAD_COUNT = 7;
    private static DiscoverHelper sInstance;

    public Handler mHandler;
    private List<DiscoverModel> mData;
    private final SharedPreferences mPref;
    private final Gson mGson = new Gson();
    private final Map<String, String> mServerTags = new HashMap<>();

    /**
     * Runs only once, through getInstace; when nothing has been saved yet, the list starts empty.
     */
    private DiscoverHelper() {
        mPref = BaseApp.mApp.getSharedPreferences("discover", Context.MODE_PRIVATE);
        String json = mPref.getString(PREF_KEY, null);
        mData = json == null ? new ArrayList<DiscoverModel>()
                : mGson.<List<DiscoverModel>>fromJson(json, new TypeToken<List<DiscoverModel>>() {}.getType());
    }

    public static synchronized DiscoverHelper getInstace() {
        if (sInstance == null) sInstance = new DiscoverHelper();
        return sInstance;
    }

    public void initData() {
        RequestFactory.Index.discover().requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull hull) {
                // A failed request or null data keeps the current list, but the message below is
                // still sent.
                if (hull.isRequestSuccess()) {
                    @SuppressWarnings("unchecked")
                    JsonHolder<ArrayList<DiscoverModel>> json = (JsonHolder<ArrayList<DiscoverModel>>) hull.getParsedData();
                    if (json.data != null) {
                        keepReadMarks(json.data);
                        mData = json.data;
                        saveData();
                    }
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(NewFirstActivity.LOAD_HEAD_DATA_OVER);
                }
            }
        });
    }

    // 用户点掉过的“新”标记（按入口 id 记下当时的标记），服务器再给同样的标记时不再显示
    private void keepReadMarks(List<DiscoverModel> fresh) {
        // Server tags are rebuilt from scratch on each fetch; until the first fetch the map is
        // empty, so saveData records no read marks.
        mServerTags.clear();
        for (DiscoverModel f : fresh) {
            mServerTags.put(f.id, f.newTag);
            // Example: if read_a holds "v2" and the server sends v2 again for entry a, the mark
            // stays hidden; if it sends v3, the mark shows again.
            if (f.newTag != null && f.newTag.equals(mPref.getString("read_" + f.id, null))) {
                f.newTag = null;
                f.isNew = false;
            }
        }
    }

    /** 保存当前列表；“新”标记被点掉的入口记为已读 */
    public void saveData() {
        SharedPreferences.Editor editor = mPref.edit();
        for (DiscoverModel m : mData) {
            String serverTag = mServerTags.get(m.id);
            // Only entries whose mark was cleared locally and whose server tag is known are
            // recorded, under the key read_ plus the id.
            if (StringUtil.empty(m.newTag) && !m.isNew && serverTag != null) {
                editor.putString("read_" + m.id, serverTag);
            }
        }
        editor.putString(PREF_KEY, mGson.toJson(mData)).apply();
    }

    public List<DiscoverModel> getData() {
        return mData;
    }

    /** 首页放不下的入口 */
    public List<DiscoverModel> getMoreData() {
        List<DiscoverModel> more = new ArrayList<>();
        // With 10 entries this returns indexes 7 to 9; with 7 or fewer it returns an empty list.
        for (int i = HEAD_COUNT; i < mData.size(); i++) {
            more.add(mData.get(i));
        }
        return more;
    }
}
