/*
 * Builds the header of a store detail screen. The constructor inflates one layout and injects its
 * views, setHeadData fills them from a StoreModel, and onClick handles the phone number and the
 * two promotion buttons. setHeadData stores the phone number and each promotion URL in the view's
 * tag, and onClick reads them back from there. A click before setHeadData therefore finds no tag
 * and does nothing. Tapping a complaint tag opens a tag complaint list for this store, with the
 * signed-in user's car series when one is known.
 */
package com.fm1031.app.activity.focus;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbefen.app.http.UrlProduce;
import com.czfw.app.R;
import com.fm1031.app.activity.focus.complaint.ComplaintTagListActivity;
import com.fm1031.app.activity.focus.model.LabelTagModel;
import com.fm1031.app.activity.web.RichWebActivity;
import com.fm1031.app.adapter.AdvAdapter;
import com.fm1031.app.model.StoreFavorModel;
import com.fm1031.app.model.StoreModel;
import com.fm1031.app.util.IntentFactory;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.labeltag.FlowLayout;
import com.fm1031.app.widget.labeltag.TagFlowLayout;
import com.viewpagerindicator.CirclePageIndicator;

import lx.af.adapter.AbsViewHolder;
import lx.af.base.AbsBaseActivity;
import lx.af.utils.ActivityLauncher.SimpleActivityLauncher;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewInject.ViewInjectUtils;

/**
 *  4S店头部
 */
public class FourDetailHeaderViewHolder implements View.OnClickListener {

    /**
     * Layout root inflated without a parent; the caller attaches it through getHeaderView.
     */
    private View mRoot;
    private AbsBaseActivity mActivity;
    @ViewInject(id = R.id.adv_vp)
    ViewPager advVP;
    @ViewInject(id = R.id.pic_indicator_v)
    CirclePageIndicator indicator;
    @ViewInject(id = R.id.tag_v)
    View tagV;
    @ViewInject(id = R.id.lable_layout)
    TagFlowLayout laberTagV;
    @ViewInject(id = R.id.tv_sales_title)
    TextView favorSalesTitle;

    @ViewInject(id = R.id.tel_tv)
    TextView telTv;
    @ViewInject(id = R.id.complaint_count_tv)
    TextView complaintCountTv;
    @ViewInject(id = R.id.solved_count_tv)
    TextView solvedCountTv;
    @ViewInject(id = R.id.pleased_ratio_tv)
    TextView pleasedRatioTv;
    @ViewInject(id = R.id.address_tv)
    TextView addressTv;
    @ViewInject(id = R.id.pic_iv)
    ImageView picIv;
    @ViewInject(id = R.id.ll_ticket_btn)
    LinearLayout favorTicketBtn;
    @ViewInject(id = R.id.tv_ticket_title)
    TextView favorTicketTitle;
    @ViewInject(id = R.id.ll_sales_btn)
    LinearLayout favorSalesBtn;

    @ViewInject(id = R.id.ll_shop_yh_container)
    LinearLayout favorContainerLl;


    public FourDetailHeaderViewHolder(AbsBaseActivity activity) {
        mRoot = View.inflate(activity, R.layout.focus_store_head_v, null);
        this.mActivity = activity;
        // Injection fills the annotated fields from mRoot, so the listener calls below must stay
        // after it or they would run on null fields.
        ViewInjectUtils.inject(AbsViewHolder.class,this,mRoot);

        favorTicketBtn.setOnClickListener(this);
        favorSalesBtn.setOnClickListener(this);
        telTv.setOnClickListener(this);
    }

    /**
     * A null model leaves every view as inflated. Sections whose lists are empty keep their layout
     * visibility, except the tag section, which is hidden explicitly.
     */
    public void setHeadData(final StoreModel storeModel) {
        if (storeModel != null) {
            if (storeModel.pic != null && storeModel.pic.size() > 0) {

                advVP.setAdapter(new AdvAdapter(mActivity, advVP, storeModel.pic, 8, 5));
                indicator.setViewPager(advVP,0);
                // With one picture there is nothing to page through, so the indicator dots are
                // hidden.
                if (storeModel.pic.size() < 2) {
                    indicator.setVisibility(View.GONE);
                }
            }

            // Concatenating with an empty string turns the value into text before it reaches
            // setText.
            complaintCountTv.setText("" + storeModel.complain);
            solvedCountTv.setText("" + storeModel.solved);
            pleasedRatioTv.setText(storeModel.satisfication + "%");

            telTv.setText(storeModel.telephone);
            // The tag carries the number to onClick, which dials it unless it is empty.
            telTv.setTag(storeModel.telephone);
            addressTv.setText(storeModel.businessAddress);


            if (storeModel.sales != null && storeModel.sales.size() > 0) {
                favorContainerLl.setVisibility(View.VISIBLE);
                // Type 1 fills the ticket button and type 2 the sales button, each keeping its URL
                // in the view tag; other types are skipped, and a later entry of the same type
                // overwrites an earlier one.
                for (StoreFavorModel sfm : storeModel.sales) {

                    switch (sfm.type) {
                        case 1:
                            favorTicketBtn.setVisibility(View.VISIBLE);
                            favorTicketBtn.setTag(sfm.url);
                            favorTicketTitle.setText("" + sfm.title);
                            break;

                        case 2:
                            favorSalesBtn.setVisibility(View.VISIBLE);
                            favorSalesBtn.setTag(sfm.url);
                            favorSalesTitle.setText(sfm.title);
                            break;
                    }
                }
            }

            if (storeModel.complainTag != null && storeModel.complainTag.size() > 0) {
                tagV.setVisibility(View.VISIBLE);
                laberTagV.setAdapter(new ShopBugTagAdapter(mActivity, laberTagV, storeModel.complainTag));

                // The listener uses the model captured in this call, so position indexes the same
                // complainTag list the adapter shows.
                laberTagV.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        LabelTagModel mLabelTagModel = storeModel.complainTag.get(position);
                        Intent intent = new Intent(mActivity, ComplaintTagListActivity.class);
                        intent.putExtra("extra_tag_orgid", storeModel.id);
                        intent.putExtra("extra_tag_name", mLabelTagModel.tag);
                        intent.putExtra("extra_tag_code", mLabelTagModel.id);
                        // The series code and name are added only for a signed-in user with a car
                        // code; otherwise the list opens without series extras.
                        if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserCarCode() != null) {
                            intent.putExtra("extra_tag_series", AccountManager.getInstance().getUserCarCode());
                            intent.putExtra("extra_tag_series_name", AccountManager.getInstance().getUser().seriesName);
                        }
                        intent.putExtra("extra_type", 1);
                        mActivity.startActivity(intent);
                        // Returning false reports the tap to TagFlowLayout as not consumed.
                        return false;
                    }
                });
            } else {
                tagV.setVisibility(View.GONE);
            }
        }
    }


    public View getHeaderView() {
        return mRoot;
    }

    /**
     * getFadeStartView and getFadeEndView give the caller the indicator and the complaint count
     * view as two reference points inside the header.
     */
    public View getFadeStartView() {
        return indicator;
    }

    public View getFadeEndView() {
        return complaintCountTv;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tel_tv:
                String telNum = (String) v.getTag();
                // Blank or missing tag values are ignored, so an empty phone number or URL never
                // starts an activity.
                if (!StringUtil.emptyAll(telNum)) {
                    mActivity.startActivity(IntentFactory.getDialIntent(telNum));
                }
                break;
            case R.id.ll_ticket_btn:
                String ticketUrl = (String) v.getTag();
                if (!StringUtil.emptyAll(ticketUrl)) {
                    // The stored URL is passed through UrlProduce.getUrl before RichWebActivity
                    // receives it.
                    SimpleActivityLauncher.of(mActivity, RichWebActivity.class).
                            putExtra(RichWebActivity.WEB_URL_STR_INDEX, UrlProduce.getUrl(ticketUrl)).start();
                }
                break;

            case R.id.ll_sales_btn:
                String salesUrl = (String) v.getTag();
                if (!StringUtil.emptyAll(salesUrl)) {
                    SimpleActivityLauncher.of(mActivity, RichWebActivity.class).
                            putExtra(RichWebActivity.WEB_URL_STR_INDEX, UrlProduce.getUrl(salesUrl)).start();
                }
                break;
            default:
                break;
        }
    }
}
