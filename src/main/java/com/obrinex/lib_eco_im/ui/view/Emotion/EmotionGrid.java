/*
 * Shows every code in EmotionCodes as a seven-column grid of its display string. A tap hands the
 * code itself, not the display string, to the linked EmotionEditText, which then draws it through
 * its own spans. Taps before setEmotionEditText is called do nothing.
 */
package com.obrinex.lib_eco_im.ui.view.Emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 表情面板: 点击一个表情即插入到关联的 EmotionEditText. */
public class EmotionGrid extends GridView {
    /**
     * Positions index this list, so the adapter and the click listener agree on which code a cell
     * holds; with the 32 table entries the grid has five rows.
     */
    private final List<String> mCodes = new ArrayList<>(EmotionCodes.EMOTIONS.keySet());
    private EmotionEditText mEditText;

    public EmotionGrid(Context context) {
        super(context);
        init();
    }

    public EmotionGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(7);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setAdapter(new BaseAdapter() {
            @Override public int getCount() { return mCodes.size(); }

            @Override public String getItem(int position) { return mCodes.get(position); }

            @Override public long getItemId(int position) { return position; }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell keeps its styling, so only a new one is set up; its padding is 6
                // dp, which is 18 px at density 3.
                TextView tv = (TextView) convertView;
                if (tv == null) {
                    tv = new TextView(getContext());
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(24);
                    int pad = (int) (6 * getResources().getDisplayMetrics().density);
                    tv.setPadding(0, pad, 0, pad);
                }
                tv.setText(EmotionCodes.EMOTIONS.get(getItem(position)));
                return tv;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText != null) {
                    mEditText.insertEmotion(mCodes.get(position));
                }
            }
        });
    }

    public void setEmotionEditText(EmotionEditText editText) {
        mEditText = editText;
    }
}
