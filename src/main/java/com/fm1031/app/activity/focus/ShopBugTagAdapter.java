/*
 * Builds one rounded, outlined chip per LabelTagModel for a TagFlowLayout, making a new TextView
 * on every getView call. The text and outline colour show whether the tag has any complaints.
 */
package com.fm1031.app.activity.focus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.activity.focus.model.LabelTagModel;
import com.fm1031.app.widget.labeltag.FlowLayout;
import com.fm1031.app.widget.labeltag.TagAdapter;
import com.fm1031.app.widget.labeltag.TagFlowLayout;

import java.util.List;

/**
 * 店铺的投诉标签：标签名和投诉数，没有投诉的标签显示为灰色。
 */
public class ShopBugTagAdapter extends TagAdapter<LabelTagModel> {

    private final Context mContext;

    public ShopBugTagAdapter(Context context, TagFlowLayout layout, List<LabelTagModel> tags) {
        super(tags);
        mContext = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, LabelTagModel tag) {
        float d = mContext.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The same colour is used for the text and the border: orange when count is above 0, grey
        // otherwise.
        int color = tag.count > 0 ? Color.rgb(0xFF, 0x6D, 0x00) : Color.GRAY;
        tv.setTextColor(color);
        tv.setPadding((int) (10 * d), (int) (4 * d), (int) (10 * d), (int) (4 * d));
        GradientDrawable bkg = new GradientDrawable();
        bkg.setCornerRadius(12 * d);
        // The stroke width is 1 pixel, not scaled by density, while the corners and padding are
        // given in dp.
        bkg.setStroke(1, color);
        tv.setBackground(bkg);
        // For example, tag "X" with count 3 shows "X 3", and with count 0 shows just "X".
        tv.setText(tag.count > 0 ? tag.tag + " " + tag.count : tag.tag);
        return tv;
    }
}
