/*
 * Builds the complaint detail header in code and fills it in setData. Because text() appends to
 * mRoot, the order of creation in the constructor is the on-screen order. Processing steps come
 * from ComplaintDetailProcessAdapter, but showProgress copies its rows into mProgressLayout
 * instead of showing them in a list view. An observer registered on that adapter re-runs
 * showProgress whenever the adapter notifies. setData must run before the fold toggle is tapped,
 * because the toggle uses the adapter that setData creates.
 */
package com.fm1031.app.activity.focus.complaint;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.activity.focus.model.ComplaintModel;
import com.fm1031.app.activity.focus.model.LabelTagModel;
import com.fm1031.app.adapter.NineFrescoImageAdapter;
import com.fm1031.app.widget.NineGrid.NineGridLayout;
import com.fm1031.app.widget.PostItem.PostUserView;
import com.obrinex.lib_eco_im.util.IMTimeUtils;

/**
 * 投诉详情的头部：投诉人、投诉对象（可点进店铺）、标签、内容、图片、处理进度（多于 4 条时可展开）、
 * 支持/反对数和评论数（点评论数交给 FaqCountOnClick）。
 */
public class ComplaintDetailHeaderViewHolder {

    public interface FaqCountOnClick {
        void onClick(View v);
    }

    private final Activity mActivity;
    private final LinearLayout mRoot;
    private final PostUserView mUserView;
    private final TextView mObjectView, mTagView, mContentView, mTimeView, mFoldView, mCountView;
    private final NineFrescoImageAdapter mImageAdapter;
    private final LinearLayout mProgressLayout;
    private final ShopNameClickListener mShopListener;
    private ComplaintDetailProcessAdapter mProgressAdapter;
    private ComplaintDetailProcessAdapter.AttitudeButtonActionInterface mAttitudeListener;
    private FaqCountOnClick mFaqCountOnClick;

    public ComplaintDetailHeaderViewHolder(Activity activity) {
        mActivity = activity;
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setPadding(pad, pad, pad, pad);
        mUserView = new PostUserView(activity);
        mRoot.addView(mUserView);
        // The time line comes directly after the user view and before the complaint-target line,
        // because views appear in creation order.
        mTimeView = text(12, Color.GRAY);
        mObjectView = text(15, Color.DKGRAY);
        mObjectView.setMovementMethod(LinkMovementMethod.getInstance());
        mTagView = text(13, Color.rgb(0x42, 0x6A, 0xB3));
        mContentView = text(15, Color.DKGRAY);
        NineGridLayout grid = new NineGridLayout(activity);
        mRoot.addView(grid, new LinearLayout.LayoutParams(-1, -2));
        mImageAdapter = new NineFrescoImageAdapter(grid);
        mProgressLayout = new LinearLayout(activity);
        mProgressLayout.setOrientation(LinearLayout.VERTICAL);
        mRoot.addView(mProgressLayout, new LinearLayout.LayoutParams(-1, -2));
        mFoldView = text(13, Color.rgb(0x42, 0x6A, 0xB3));
        // Flips the progress adapter's fold state; this relies on setData having created
        // mProgressAdapter.
        mFoldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressAdapter.setFold(!mProgressAdapter.getIsFold());
            }
        });
        mCountView = text(13, Color.GRAY);
        mCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFaqCountOnClick != null) {
                    mFaqCountOnClick.onClick(v);
                }
            }
        });
        mShopListener = new ShopNameClickListener(activity);
    }

    /**
     * Appends to mRoot, so mRoot must be assigned before the first call, and the call order
     * decides the layout order.
     */
    private TextView text(int sp, int color) {
        TextView tv = new TextView(mActivity);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        int pad = (int) (4 * mActivity.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        mRoot.addView(tv);
        return tv;
    }

    public View getHeaderView() {
        return mRoot;
    }

    /**
     * The listener is kept so that an adapter created later in setData still receives it; if the
     * adapter already exists, it is passed on immediately.
     */
    public void setAttitudeButtonActionInterface(ComplaintDetailProcessAdapter.AttitudeButtonActionInterface l) {
        mAttitudeListener = l;
        if (mProgressAdapter != null) {
            mProgressAdapter.setAttitudeButtonActionInterface(l);
        }
    }

    public void setFaqCountOnClick(FaqCountOnClick l) {
        mFaqCountOnClick = l;
    }

    public void setData(final ComplaintModel data) {
        // Null data is ignored and the previous content stays on screen.
        if (data == null) {
            return;
        }
        mUserView.refreshView(data.userInfo);
        mTimeView.setText(IMTimeUtils.getDisplayTime(data.createtime * 1000L));
        String orgName = data.orgName == null ? "" : data.orgName;
        mShopListener.setShopInfo(data.orgId, data.type);
        SpannableString object = new SpannableString("投诉对象: " + orgName);
        object.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mShopListener.onClick(data.orgName);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.rgb(0x42, 0x6A, 0xB3));
            }
        }, object.length() - orgName.length(), object.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mObjectView.setText(object);
        StringBuilder tags = new StringBuilder();
        // Each non-empty tag becomes "#tag" followed by two spaces; empty tags are skipped, and
        // the line is hidden when none remain.
        for (LabelTagModel tag : data.getTag()) {
            if (!TextUtils.isEmpty(tag.tag)) {
                tags.append('#').append(tag.tag).append("  ");
            }
        }
        mTagView.setText(tags);
        mTagView.setVisibility(tags.length() == 0 ? View.GONE : View.VISIBLE);
        mContentView.setText(data.content);
        mImageAdapter.refreshForAdapterView(data.pic);

        // The adapter and its observer are created only once; later calls go through updateData,
        // so the observer is never registered twice.
        if (mProgressAdapter == null) {
            mProgressAdapter = new ComplaintDetailProcessAdapter(mActivity, data);
            mProgressAdapter.setAttitudeButtonActionInterface(mAttitudeListener);
            mProgressAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    showProgress();
                }
            });
        } else {
            mProgressAdapter.updateData(data);
        }
        // Rows are rendered directly after every setData, whether or not the adapter notified its
        // observer.
        showProgress();
        mCountView.setText("支持 " + data.support + "    反对 " + data.oppose + "    评论 " + data.commentCount);
    }

    private void showProgress() {
        // The layout is rebuilt from scratch, and getView is called with a null convertView, so
        // every row is a new view.
        mProgressLayout.removeAllViews();
        for (int i = 0; i < mProgressAdapter.getCount(); i++) {
            mProgressLayout.addView(mProgressAdapter.getView(i, null, mProgressLayout));
        }
        // A null progress list counts as 0; the toggle appears only above 4 entries, so 5 entries
        // show it and 4 hide it.
        int total = mProgressAdapter.getDealProgress() == null ? 0 : mProgressAdapter.getDealProgress().size();
        mFoldView.setVisibility(total > 4 ? View.VISIBLE : View.GONE);
        // The label follows the current fold state: "show all progress" while folded and
        // "collapse" while expanded.
        mFoldView.setText(mProgressAdapter.getIsFold() ? "展开全部进度" : "收起");
    }
}
