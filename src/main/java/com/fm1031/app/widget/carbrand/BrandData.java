/*
 * Pairs each title with the group at the same index. For titles {A, B, C} and groups {{x}, null},
 * the result is A with [x], and B and C with empty lists. Groups beyond the titles are ignored,
 * and a null titles array gives an empty result.
 */
package com.fm1031.app.widget.carbrand;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 把平行的分组名和分组内容数组合成 (分组名, 内容列表) 的列表，没有内容的组得到空列表。
 */
public class BrandData {

    private final List<Pair<String, List<Composer>>> mAll = new ArrayList<>();

    public BrandData(String[] titles, Composer[][] composers) {
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            Composer[] items = composers != null && i < composers.length ? composers[i] : null;
            // Copies into a new list, so later changes to the list do not touch the input array.
            List<Composer> list = items == null ? new ArrayList<Composer>() : new ArrayList<>(Arrays.asList(items));
            mAll.add(new Pair<String, List<Composer>>(titles[i], list));
        }
    }

    /**
     * Returns the internal list itself, so callers see and can change the same object.
     */
    public List<Pair<String, List<Composer>>> getAllData() {
        return mAll;
    }
}
