/*
 * Builds and fills the header of a car reputation page. The constructor inflates the layout,
 * injects views by id, sets fixed titles and icons, and wires tag clicks to open a complaint list
 * or a store page. resetUI puts placeholder text in place and starts the spinner. refreshUI fills
 * the header from a ReputationDetail, keeps the series code and name for later tag clicks, and
 * animates the score after a delay. The series code is also stored as the view tag of the digit
 * and help views, and onClick reads it back to open the score web page. The host gets the header,
 * the comment button and the two views it uses for fading through getters.
 */
package com.fm1031.app.activity.reputation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.telbefen.app.http.UrlProduce;
import com.czfw.app.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fm1031.app.activity.focus.FocusStoreDetailsActivity;
import com.fm1031.app.activity.focus.complaint.ComplaintTagListActivity;
import com.fm1031.app.activity.reputation.model.ReputationDetail;
import com.fm1031.app.activity.reputation.view.ReputationHeaderItemWithAvatar;
import com.fm1031.app.activity.reputation.view.ReputationHeaderItemWithSub;
import com.fm1031.app.activity.reputation.view.ReputationHeaderItemWithTag;
import com.fm1031.app.activity.reputation.view.TagData;
import com.fm1031.app.activity.web.RichWebActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lx.af.base.AbsBaseActivity;
import lx.af.manager.GlobalThreadManager;
import lx.af.utils.ActivityLauncher.SimpleActivityLauncher;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewInject.ViewInjectUtils;
import lx.af.widget.DotCircleProgress;
import lx.af.widget.FlowLayout.FlowLayout;
import lx.af.widget.FlowLayout.TagFlowLayout;
import lx.af.widget.RunningDigitView;

/**
 * Also acts as the click handler for injected views declared with click = "onClick".
 */
class ReputationHeaderViewHolder implements View.OnClickListener {

    private View mRoot;

    @ViewInject(id = R.id.reputation_header_top_layout)
    private View mTopLayout;
    @ViewInject(id = R.id.reputation_header_item_complain_sales)
    private ReputationHeaderItemWithSub mItemComplainSales;
    @ViewInject(id = R.id.reputation_header_item_complain_solve)
    private ReputationHeaderItemWithSub mItemComplainSolve;
    @ViewInject(id = R.id.reputation_header_item_typical_fault)
    private ReputationHeaderItemWithTag mItemTypicalFault;
    @ViewInject(id = R.id.reputation_header_item_local_4s)
    private ReputationHeaderItemWithTag mItemLocal4S;
    @ViewInject(id = R.id.reputation_header_item_car_user)
    private ReputationHeaderItemWithAvatar mItemCarUser;
    @ViewInject(click = "onClick", id = R.id.reputation_header_btn_help)
    private View mBtnHelp;
    @ViewInject(id = R.id.reputation_header_btn_comment)
    private View mBtnComment;
    @ViewInject(click = "onClick", id = R.id.reputation_header_digit)
    private RunningDigitView mDigitView;
    @ViewInject(id = R.id.reputation_header_progress)
    private DotCircleProgress mDotProgress;
    @ViewInject(id = R.id.reputation_header_title)
    private TextView mTitleView;
    @ViewInject(id = R.id.reputation_header_bkg_img)
    private SimpleDraweeView mBkgImageView;

    /**
     * Set only in refreshUI and null before it runs; both are sent as extras when a fault tag is
     * clicked.
     */
    private String series;
    private String seriesName;

    public ReputationHeaderViewHolder(final AbsBaseActivity activity) {
        mRoot = View.inflate(activity, R.layout.car_reputation_header, null);
        // Must come before any use of the annotated fields, which stay null until injection.
        ViewInjectUtils.inject(this, mRoot);

        mDigitView.setDuration(1200);

        mItemComplainSales.setTitle("投诉量");
        mItemComplainSales.setHeadIcon(R.mipmap.car_reputation_ic_complain_amount);

        mItemComplainSolve.setTitle("投诉解决率");
        mItemComplainSolve.setHeadIcon(R.mipmap.car_reputation_ic_complain_solve);

        mItemTypicalFault.setTitle("典型故障");
        mItemTypicalFault.setHeadIcon(R.mipmap.car_reputation_ic_typical_fault);

        mItemLocal4S.setTitle("本地4S店");
        mItemLocal4S.setHeadIcon(R.mipmap.car_reputation_ic_merchant);

        mItemCarUser.setTitle("同车型车友");
        mItemCarUser.setHeadIcon(R.mipmap.car_reputation_ic_user);
        mItemTypicalFault.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The click reads the CarTag back from the chip's view tag; a null tag opens
                // nothing.
                ReputationDetail.CarTag tag = (ReputationDetail.CarTag)view.getTag();
                if (tag != null) {
                    SimpleActivityLauncher.of(activity, ComplaintTagListActivity.class)
                            .putExtra("extra_tag_name", tag.name)
                            .putExtra("extra_tag_code", tag.code)
                            .putExtra("extra_tag_series", series)
                            .putExtra("extra_tag_series_name", seriesName)
                            .start();
                }
                return true;
            }
        });
        mItemLocal4S.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Reads the Merchant from the chip's view tag in the same way and passes its id as
                // "shop_id".
                ReputationDetail.Merchant merchant = (ReputationDetail.Merchant) view.getTag();

                Intent it = new Intent(activity, FocusStoreDetailsActivity.class);
                it.putExtra("shop_id", merchant.id);
                activity.startActivity(it);

                return true;
            }
        });


        // The "0" pattern shows the score with no decimals, so 87.6 is shown as 88.
        mDigitView.setDecimalFormat(new DecimalFormat("0"));
        mDigitView.setDigit(0);
    }

    public View getHeaderView() {
        return mRoot;
    }

    public View getCommentButton() {
        return mBtnComment;
    }

    public View getFadeStartView() {
        return mDotProgress;
    }

    public View getFadeEndView() {
        return mTopLayout;
    }

    /**
     * Puts the header back into its loading state. refreshUI replaces tag and user lists only when
     * they are non-empty, so an empty result keeps the null lists set here.
     */
    public void resetUI() {
        mTitleView.setText("--");

        mItemComplainSales.setSubTitle("暂无数据");
        mItemComplainSolve.setSubTitle("暂无数据");
        mItemTypicalFault.setFlowTags(null);
        mItemLocal4S.setFlowTags(null);
        mItemCarUser.setUserList(null);

        mDigitView.setDigit(0);
        // The spinner runs until refreshUI either stops it (null detail) or hands over to the
        // progress animation.
        mDotProgress.startSpin();
    }

    public void refreshUI(ReputationDetail detail) {
        // A null detail only stops the spinner, so the placeholders from resetUI stay visible.
        if (detail == null) {
            mDotProgress.stopSpin();
        } else {
            series = detail.series;
            seriesName = detail.car_name;

            mTitleView.setText(detail.car_name);
            mBkgImageView.setImageURI(Uri.parse("http://media.carapp.example/get.php?id=series_" + series));

            mItemComplainSales.setSubTitle("累计投诉"+ detail.complain_amount + "件");
            // A zero ratio shows the placeholder text instead of "0%".
            if (detail.complain_solve_ratio == 0) {
                mItemComplainSolve.setSubTitle("暂无数据");
            } else {
                mItemComplainSolve.setSubTitle(detail.complain_solve_ratio + "%");
            }

            // Lists are replaced only when non-empty, so an empty or null list keeps whatever the
            // header showed before.
            if (detail.car_tag != null && detail.car_tag.size() != 0) {
                List<TagData> list = new ArrayList<>(detail.car_tag.size());
                for (ReputationDetail.CarTag tag : detail.car_tag) {
                    list.add(new TagData(tag.name, tag));
                }
                mItemTypicalFault.setFlowTags(list);
            }

            if (detail.merchant_list != null && detail.merchant_list.size() != 0) {
                List<TagData> list = new ArrayList<>(detail.merchant_list.size());
                for (ReputationDetail.Merchant merchant : detail.merchant_list) {
                    list.add(new TagData(merchant.name, merchant));
                }
                mItemLocal4S.setFlowTags(list);
            }
            
            mItemCarUser.setTotalCount(detail.user_count);
            if (detail.user_list != null && detail.user_list.size() != 0) {
                mItemCarUser.setUserList(detail.user_list);
            }

            // The series code is kept as the view tag and read back in onClick to build the score
            // page address.
            mDigitView.setTag(detail.series);
            mBtnHelp.setTag(detail.series);

            // The score is copied into a final local so the delayed Runnable can use it.
            final double score = detail.car_score;
            mDotProgress.startSpin();
            // The spinner keeps running for 1500 before the score and progress animations start.
            GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // Maps a score of 0 to 100 onto 0 to 360 degrees, truncated by the int cast:
                    // 75 gives 270, and 87.6 gives 315.
                    int progress = (int)(score*360d/100d);
                    mDotProgress.setProgressWithAnim(progress);
                    mDigitView.setDigit(score).startRunning();
                }
            }, 1500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reputation_header_digit:
            case R.id.reputation_header_btn_help:{
                // The tag is null until refreshUI has run with a detail, so clicks before that do
                // nothing.
                String car_code = (String) v.getTag();
                if (car_code != null)
                {
                    // The score page address is built from the series code, passed through
                    // UrlProduce.getUrl, and opened in RichWebActivity.
                    String score_url = "http://api.carapp.example:81/Reputation/score?series=" + car_code;
                    SimpleActivityLauncher.of(mRoot.getContext(), RichWebActivity.class)
                            .putExtra(RichWebActivity.WEB_URL_STR_INDEX, UrlProduce.getUrl(score_url))
                            .start();
                }
            }break;
        }
    }

}
