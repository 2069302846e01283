/*
 * Lists car brands under sorted section titles with a pinned header, loaded by one asynchronous
 * request while a spinner shows. Tapping a brand starts a series screen for result, carrying a new
 * CarSelect with the brand filled in and the incoming "intent" value. When that screen returns OK
 * with data, its Intent becomes this activity's result unchanged and the activity closes. The
 * adapter reads everything from mAll, which holds only non-empty groups.
 */
package com.fm1031.app.widget.carbrand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.ToastFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 选车第一步：按首字母分组列出品牌，点品牌后选车系：选车型（"intent" 为 5）时进 CarBrandSeries 按子品牌分组的列表，
 * 否则进 CarSeriesSelect 的分页列表；选好的 "CarSelect" 原样交回调用者。
 */
public class CarBrand extends BaseActivity implements ActionBar.Default.Callback {

    private static final int REQUEST_SERIES = 1;

    private SosUniversalListView mListView;
    private ProgressBar mProgressBar;
    /**
     * Each entry is a section title and its brands, in display order; every list here has at least
     * one brand.
     */
    private final List<Pair<String, List<Composer>>> mAll = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mListView = new SosUniversalListView(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        root.addView(mListView, new FrameLayout.LayoutParams(-1, -1));
        mProgressBar = new ProgressBar(this);
        root.addView(mProgressBar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        setContentView(root);
        // The pinned header is set before the adapter exists; configurePinnedHeader fills it
        // later.
        mListView.setPinnedHeaderView(newHeaderView());
        loadBrands();
    }

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, IconFontTextView right) {
        title.setText("选择品牌");
    }

    private TextView newHeaderView() {
        TextView tv = new TextView(this);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        tv.setPadding(pad * 2, pad / 2, pad, pad / 2);
        tv.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        tv.setTextColor(Color.GRAY);
        tv.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return tv;
    }

    private void loadBrands() {
        RequestFactory.CarType.carBrands().requestAsync(new RequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestComplete(DataHull dataHull) {
                // Hidden on both success and failure, so the spinner never stays up.
                mProgressBar.setVisibility(View.GONE);
                JsonHolder<HashMap<String, List<Composer>>> holder = dataHull.isRequestSuccess()
                        ? (JsonHolder<HashMap<String, List<Composer>>>) dataHull.getParsedData() : null;
                if (holder == null || holder.data == null) {
                    ToastFactory.toast(CarBrand.this, "品牌加载失败", "error");
                    return;
                }
                mAll.clear();
                // The server map has no order; copying it into a TreeMap sorts the section titles
                // by string order.
                for (java.util.Map.Entry<String, List<Composer>> e : new TreeMap<>(holder.data).entrySet()) {
                    // Dropping empty groups means each section's first position is a real row,
                    // which the header and position math rely on.
                    if (e.getValue() != null && !e.getValue().isEmpty()) {
                        mAll.add(new Pair<>(e.getKey(), e.getValue()));
                    }
                }
                // The adapter is set only after mAll is filled, so it never reads half-loaded
                // data.
                mListView.setAdapter(new BrandAdapter());
            }
        });
    }

    private void selectBrand(Composer brand) {
        CarSelect carSelect = new CarSelect();
        carSelect.Brand = brand.name;
        carSelect.Brand_code = brand.code;
        // An "intent" of 5 picks CarBrandSeries; anything else, including a missing extra, picks
        // CarSeriesSelect.
        Intent intent = new Intent(this, getIntent().getIntExtra("intent", 0) == 5
                ? CarBrandSeries.class : CarSeriesSelect.class);
        intent.putExtra("CarSelect", carSelect);
        // The mode value is passed on so the next screen sees the same mode.
        intent.putExtra("intent", getIntent().getIntExtra("intent", 0));
        startActivityForResult(intent, REQUEST_SERIES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the brand list open for another choice.
        if (requestCode == REQUEST_SERIES && resultCode == Activity.RESULT_OK && data != null) {
            // The child's Intent is reused as is, so its "CarSelect" reaches this screen's caller
            // without being unpacked.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Maps flat list positions to sections by summing group sizes. Nothing is cached, so every
     * call reflects the current mAll.
     */
    private class BrandAdapter extends SosUniversalAdapter {

        @Override
        protected void onNextPageRequested(int page) {
        }

        @Override
        protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
            // Child 0 is the header view that getAmazingView adds to each row.
            TextView header = (TextView) ((ViewGroup) view).getChildAt(0);
            header.setVisibility(displaySectionHeader ? View.VISIBLE : View.GONE);
            header.setText(getSections()[getSectionForPosition(position)]);
        }

        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, on the assumption that it was built below with the
            // header at child 0 and the name at child 1.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(CarBrand.this);
                row.setOrientation(LinearLayout.VERTICAL);
                row.addView(newHeaderView());
                TextView name = new TextView(CarBrand.this);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
                name.setPadding(pad, pad, pad, pad);
                name.setTextColor(Color.DKGRAY);
                row.addView(name);
            }
            final Composer brand = getItem(position);
            ((TextView) row.getChildAt(1)).setText(brand.name);
            // The listener sits on the name, not the row. It is set on every bind, so a recycled
            // row never opens the brand it showed before.
            row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBrand(brand);
                }
            });
            return row;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            ((TextView) header).setText(getSections()[getSectionForPosition(position)]);
        }

        @Override
        public String[] getSections() {
            String[] res = new String[mAll.size()];
            for (int i = 0; i < mAll.size(); i++) {
                res[i] = mAll.get(i).first;
            }
            return res;
        }

        @Override
        public int getPositionForSection(int section) {
            int c = 0;
            for (int i = 0; i < mAll.size() && i < section; i++) {
                c += mAll.get(i).second.size();
            }
            // With group sizes [3, 2, 4], section 1 starts at 3 and section 2 at 5. Section 3 and
            // beyond return -1, which the pinned header logic reads as no next section.
            return section >= mAll.size() ? -1 : c;
        }

        @Override
        public int getSectionForPosition(int position) {
            int c = 0;
            for (int i = 0; i < mAll.size(); i++) {
                c += mAll.get(i).second.size();
                // With sizes [3, 2, 4], position 4 passes c = 3, then stops at c = 5 and returns
                // section 1; position 9 or more returns -1.
                if (position < c) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getCount() {
            int c = 0;
            for (Pair<String, List<Composer>> p : mAll) {
                c += p.second.size();
            }
            return c;
        }

        @Override
        public Composer getItem(int position) {
            int section = getSectionForPosition(position);
            // Position 4 falls in section 1, whose first position is 3, so this returns the second
            // brand of that group.
            return mAll.get(section).second.get(position - getPositionForSection(section));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
