/*
 * Adapter over the caller's StoreModel list that builds rows in code with a name line and an
 * address line, refilling recycled rows by child index. The caller owns the list and must call
 * notifyDataSetChanged after changing it.
 */
package com.fm1031.app.activity.focus;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.model.StoreModel;

import java.util.List;

/**
 * 搜索投诉对象（店铺）的结果：店名和地址，持有调用者的列表。
 */
public class SearchFocusStoreAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<StoreModel> mList;

    public SearchFocusStoreAdapter(Context context, List<StoreModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public StoreModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is assumed to be a row built here; null means a new row has to be built.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            TextView name = new TextView(mContext);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(Color.DKGRAY);
            row.addView(name);
            TextView address = new TextView(mContext);
            address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            address.setTextColor(Color.GRAY);
            row.addView(address);
        }
        StoreModel store = getItem(position);
        ((TextView) row.getChildAt(0)).setText(store.name);
        // Children are read by position, 0 for the name and 1 for the address, so this must match
        // the order in which they are added above.
        TextView address = (TextView) row.getChildAt(1);
        address.setText(store.businessAddress);
        // Hides an empty address so the row shrinks to the name only.
        address.setVisibility(TextUtils.isEmpty(store.businessAddress) ? View.GONE : View.VISIBLE);
        return row;
    }
}
