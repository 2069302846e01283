/*
 * Adapter that shows a list of FocusTagModel entries, one row each with the tag's name, using the
 * layout passed in or a default complaint-search row layout. The list is kept by reference, so
 * changes the caller makes show after notifyDataSetChanged.
 */
package com.fm1031.app.activity.focus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.activity.focus.model.FocusTagModel;

import java.util.List;

public class FocusSearchTagAdapter extends BaseAdapter {
    // ===========================================================
    // Fields
    // ===========================================================
    private Context mContext;
    private List<FocusTagModel> searchData;
    private ViewHolder viewHolder;
    /**
     * A value of 0 means no layout was given, and getView replaces it with the default on first
     * use.
     */
    private int layoutId;
    // ===========================================================
    // Constructors
    // ===========================================================

    public FocusSearchTagAdapter(Context context, List<FocusTagModel> data) {
        this.mContext = context;
        this.searchData = data;
    }

    public FocusSearchTagAdapter(Context context, List<FocusTagModel> data, int layoutId) {
        this.mContext = context;
        this.searchData = data;
        this.layoutId = layoutId;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public int getCount() {
        return searchData.size();
    }

    @Override
    public FocusTagModel getItem(int position) {
        return searchData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (layoutId == 0) {
            layoutId = R.layout.item_search_complaint_v;
        }
        // A new row is inflated on each call and the recycled convertView is not used. So the tag
        // lookup below always finds no holder, and a new holder is made for every row.
        convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
        viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(viewHolder);
        }
        FocusTagModel data = getItem(position);
        // A null entry leaves the name text as the layout defines it.
        if (data != null) {
            viewHolder.nameTv.setText(data.name);
        }


        return convertView;
    }

    private class ViewHolder {
        TextView nameTv;
    }

}
