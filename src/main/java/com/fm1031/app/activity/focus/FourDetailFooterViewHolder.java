/*
 * Builds the list footer shown when a shop has no complaints, filling a string resource with the
 * kind of shop. setType should be called before getView is added to a list, so the message is
 * already set.
 */
package com.fm1031.app.activity.focus;

import android.view.View;
import android.widget.TextView;

import com.czfw.app.R;

import lx.af.adapter.AbsViewHolder;
import lx.af.base.AbsBaseActivity;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewInject.ViewInjectUtils;

public class FourDetailFooterViewHolder {
    // ===========================================================
    // Fields
    // ===========================================================
    @ViewInject(id = R.id.null_msg_tv)
    TextView msgTv;
    private View mRoot;
    private AbsBaseActivity mActivity;


    public FourDetailFooterViewHolder(AbsBaseActivity activity) {
        mRoot = View.inflate(activity, R.layout.store_no_complaint_foot_v, null);
        this.mActivity = activity;
        // Binds msgTv from the inflated footer layout. setType depends on this binding.
        ViewInjectUtils.inject(AbsViewHolder.class, this, mRoot);
    }

    public void setType(int type) {
        // Type 2 gives the insurer word. Type 1 and any unknown type keep the 4S-dealer word, and
        // the chosen word fills the null_complaint_info format string.
        String storeType = "4S店";
        switch (type) {
            case 1:
                storeType = "4S店";
                break;
            case 2:
                storeType = "保险公司";
                break;
        }
        String info = mActivity.getResources().getString(R.string.null_complaint_info, storeType);
        msgTv.setText(info);
    }

    public View getView() {
        return mRoot;
    }
}
