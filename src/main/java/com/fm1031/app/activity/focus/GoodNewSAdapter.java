/*
 * Supplies success-story rows through AbsViewHolderAdapter: createItemView builds a row in code
 * with a wide title and a fixed grey label, and the holder's setData writes the title text for
 * each item.
 */
package com.fm1031.app.activity.focus;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.model.ComplaintGoodNew;

import lx.af.adapter.AbsViewHolder;
import lx.af.adapter.AbsViewHolderAdapter;

/**
 * 维权捷报列表：每条一行，点开看对应的投诉详情。
 */
public class GoodNewSAdapter extends AbsViewHolderAdapter<ComplaintGoodNew> {

    public GoodNewSAdapter(Context context) {
        super(context);
    }

    @Override
    public View createItemView(Context context) {
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(Color.DKGRAY);
        // Width 0 with weight 1 lets the title take all leftover space, which keeps the label
        // pinned to the right edge.
        row.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        TextView more = new TextView(context);
        more.setTextColor(Color.GRAY);
        more.setText("查看投诉 ›");
        row.addView(more);
        return row;
    }

    @Override
    public AbsViewHolder<ComplaintGoodNew> createViewHolder(View itemView) {
        // setData finds the title as child 0 of the root, so the title must stay the first view
        // added in createItemView.
        return new AbsViewHolder<ComplaintGoodNew>(itemView) {
            @Override
            public void setData(ComplaintGoodNew data) {
                ((TextView) ((LinearLayout) getRootView()).getChildAt(0)).setText("维权成功 · 投诉 " + data.complainId);
            }
        };
    }
}
