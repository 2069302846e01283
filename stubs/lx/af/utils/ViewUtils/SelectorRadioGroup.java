/*
 * Stand-in for the lx.af app framework (not served): makes a set of views behave as radio buttons;
 * the selected one is in the selected state. A tap selects the view (and then calls the click
 * listener given with it); the select listener hears each change.
 */
package lx.af.utils.ViewUtils;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SelectorRadioGroup {

    public interface SelectListener {
        void onSelectChanged(View from, View to);
    }

    private final List<View> mSelectors = new ArrayList<>();
    private View mSelected;
    private SelectListener mListener;

    public SelectorRadioGroup addSelector(View view) {
        return addSelector(null, view);
    }

    public SelectorRadioGroup addSelector(final View.OnClickListener onClick, View view) {
        mSelectors.add(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(v);
                if (onClick != null) {
                    onClick.onClick(v);
                }
            }
        });
        return this;
    }

    public SelectorRadioGroup setSelectListener(SelectListener listener) {
        mListener = listener;
        return this;
    }

    public void setSelected(View view) {
        if (view == mSelected) {
            return;
        }
        View from = mSelected;
        for (View v : mSelectors) {
            v.setSelected(v == view);
        }
        mSelected = view;
        if (mListener != null) {
            mListener.onSelectChanged(from, view);
        }
    }

    public View getSelected() {
        return mSelected;
    }

    public List<View> getSelectors() {
        return mSelectors;
    }
}
