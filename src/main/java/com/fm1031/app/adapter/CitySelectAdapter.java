package com.fm1031.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fm1031.app.model.CityData;

import java.util.ArrayList;

/**
 * 城市选择：省为组，组下按原顺序列出城市名。
 */
public class CitySelectAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final CityData mData;

    public CitySelectAdapter(Context context, CityData data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData.province == null ? 0 : mData.province.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.city == null || groupPosition >= mData.city.size() || mData.city.get(groupPosition) == null
                ? 0 : mData.city.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mData.province.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return new ArrayList<>(mData.city.get(groupPosition).values()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private TextView row(View convertView, int leftDp) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        float d = mContext.getResources().getDisplayMetrics().density;
        tv.setPadding((int) (leftDp * d), (int) (12 * d), (int) (16 * d), (int) (12 * d));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return tv;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = row(convertView, 36);
        tv.setTextColor(Color.DKGRAY);
        tv.setText(getGroup(groupPosition));
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = row(convertView, 52);
        tv.setTextColor(Color.GRAY);
        tv.setText(getChild(groupPosition, childPosition));
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
