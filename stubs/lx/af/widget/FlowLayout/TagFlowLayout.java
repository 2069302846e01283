/*
 * Stand-in for the lx.af app framework (not served): a FlowLayout of tags made by a list adapter
 * (one view per item, remade when the adapter's data changes); when a tag click listener is set, it
 * is told which tag was tapped.
 */
package lx.af.widget.FlowLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private ListAdapter mAdapter;
    private OnTagClickListener mTagClickListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fill();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mTagClickListener = listener;
        fill();
    }

    private void fill() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            final View tag = mAdapter.getView(i, null, this);
            if (mTagClickListener != null) {
                tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                });
            }
            addView(tag);
        }
    }
}
