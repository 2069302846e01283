/*
 * Lists the handling steps of one complaint, showing at most four until it is unfolded, and draws
 * each step with a role icon, a text with the author's name coloured, a time and an image grid.
 * The adapter keeps the full step list in dealProgress and passes either all of it or its first
 * four entries to the base adapter through reset. Each row's holder lazily inflates either yes/no
 * buttons or a comment button. It does so only when AccountManager.isSelf holds for the
 * complaint's user id and the complaint's dealFlag and the step's contact, accept or comment flags
 * match. Button clicks go to the caller-set AttitudeButtonActionInterface with the row position
 * and a true or false choice.
 */
package com.fm1031.app.activity.focus.complaint;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.activity.focus.model.ComplaintModel;
import com.fm1031.app.activity.focus.model.ComplaintProgressModel;
import com.fm1031.app.adapter.NineFrescoImageAdapter;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.NineGrid.NineGridLayout;

import java.util.ArrayList;
import java.util.List;

import lx.af.adapter.AbsViewHolder;
import lx.af.adapter.AbsViewHolderAdapter;
import lx.af.utils.ResourceUtils;
import lx.af.utils.ViewInject.ViewInject;

/**
 * 维权处理详情
 */
public class ComplaintDetailProcessAdapter extends AbsViewHolderAdapter<ComplaintProgressModel> {

    /**
     * Read on every row bind for the owner id and dealFlag, so a new complaint must come in
     * through updateData to affect the rows.
     */
    private ComplaintModel mComplaintModel;
    /**
     * True means only the first four steps are handed to the base adapter.
     */
    private boolean isFold = true;
    private AttitudeButtonActionInterface attitudeButtonActionInterface;
    /**
     * The full step list, held apart from the adapter's shown list so that unfolding can restore
     * every step after a fold has replaced the shown list with a slice.
     */
    private ArrayList<ComplaintProgressModel> dealProgress;

    public ComplaintDetailProcessAdapter(Context context, ComplaintModel complaintMode) {
        super(context, complaintMode.dealProgress);
        mComplaintModel = complaintMode;
        // The list from getListCopy becomes the full source that setFold slices from.
        dealProgress = getListCopy();
        setNotifyOnChange(true);
        setFold(true);
    }

    public boolean getIsFold() {
        return isFold;
    }

    /**
     * Chooses what the base adapter shows. Unfolded shows the whole list. Folded with more than
     * four steps shows entries 0 to 3, so seven steps show four. Folded with one to four steps
     * shows them all. A null or empty list clears the adapter.
     */
    public void setFold(boolean fold) {
        this.isFold = fold;
        if (!fold) {
            reset(dealProgress);
        } else {
            if (null != dealProgress && dealProgress.size() > 4) {
                List<ComplaintProgressModel> subData = new ArrayList<>(4);
                // Copying the sublist into its own list keeps the shown data from being a view
                // backed by dealProgress.
                subData.addAll(dealProgress.subList(0, 4));
                reset(subData);
            } else if (null != dealProgress && dealProgress.size() > 0 && dealProgress.size() <= 4) {
                reset(dealProgress);
            } else {
                this.clear();
            }
        }
    }

    public ArrayList<ComplaintProgressModel> getDealProgress() {
        return dealProgress;
    }

    /**
     * Takes the model's step list as the new full source and always folds again, so an unfolded
     * list collapses to four steps on update.
     */
    public void updateData(ComplaintModel complaintMode) {
        mComplaintModel = complaintMode;
        this.dealProgress = complaintMode.dealProgress;
        setFold(true);
    }

    @Override
    public View createItemView(Context context) {
        return View.inflate(context, R.layout.item_complaint_progress_v, null);
    }

    @Override
    public AbsViewHolder<ComplaintProgressModel> createViewHolder(View itemView) {
        return new ComplaintDetailProcessViewHolder(itemView);
    }

    public void setAttitudeButtonActionInterface(AttitudeButtonActionInterface attitudeButtonActionInterface) {
        this.attitudeButtonActionInterface = attitudeButtonActionInterface;
    }

    /**
     * Receives the row position and the chosen attitude: true for the yes or comment button, false
     * for the no button.
     */
    interface AttitudeButtonActionInterface {
        void onClick(int position, boolean attitude);
    }

    class ComplaintDetailProcessViewHolder extends AbsViewHolder<ComplaintProgressModel> {

        /**
         * In both label arrays, index 1 labels the yes button and index 0 the no button.
         */
        private final String[] complaintContactTexts = ResourceUtils.getStrings(R.array.complaint_contact_items);
        private final String[] complaintPassTexts = ResourceUtils.getStrings(R.array.complaint_pass_items);
        /**
         * Indexed by auth minus one; the drawables follow the user, shop, admin order of their
         * resource names.
         */
        private final int[] roleIconIds = new int[]{R.drawable.icon_ts_role_user, R.drawable.icon_ts_role_shop, R.drawable.icon_ts_role_admin};

        /**
         * Colour for the name prefix of each step's text.
         */
        private final int atColor = ResourceUtils.getColor(R.color.v3_font_l_blue);
        @ViewInject(id = R.id.content_tv)
        TextView content;
        @ViewInject(id = R.id.ngl_imgs)
        NineGridLayout imageGrid;

        @ViewInject(id = R.id.iv_ts_progress_role_icon)
        ImageView roleIconIv;
        @ViewInject(id = R.id.time_tv)
        TextView time;
        @ViewInject(id = R.id.stub_v)
        ViewStub viewStub;
        /**
         * Stays null until the stub is first needed. A ViewStub can be inflated only once, so the
         * holder caches the inflated buttons here.
         */
        private StubViewHolder stubViewHolder;
        private CommentStubViewHolder commentStubViewHolder;
        @ViewInject(id = R.id.comment_stub_v)
        ViewStub commentViewStub;
        private NineFrescoImageAdapter imageGridAdapter;

        public ComplaintDetailProcessViewHolder(View root) {
            super(root);
            imageGridAdapter = new NineFrescoImageAdapter(imageGrid);
        }

        /**
         * Inflates the button stub on the first call only; later binds of a recycled row reuse the
         * cached views.
         */
        private void initStubViewHolder() {
            if (null == stubViewHolder) {
                View stubView = viewStub.inflate();
                this.stubViewHolder = new StubViewHolder();
                this.stubViewHolder.stubTitelTv = (TextView) stubView.findViewById(R.id.check_tag_tv);
                this.stubViewHolder.yesBtn = (TextView) stubView.findViewById(R.id.yes_btn);
                this.stubViewHolder.noBtn = (TextView) stubView.findViewById(R.id.no_btn);
            }
        }

        private void initCommentStubViewHolder() {
            if (null == commentStubViewHolder) {
                View commentStubView = commentViewStub.inflate();
                this.commentStubViewHolder = new CommentStubViewHolder();
                this.commentStubViewHolder.hintTv = (TextView) commentStubView.findViewById(R.id.comment_hint_tv);
                this.commentStubViewHolder.commentBtn = (TextView) commentStubView.findViewById(R.id.comment_btn);
            }
        }

        @Override
        public void setData(final ComplaintProgressModel data) {

            // First case: the owner viewing a complaint with dealFlag 1 and a step with contact 1
            // gets the contact buttons with the title hidden.
            if (AccountManager.getInstance().isSelf(mComplaintModel.userInfo.userId) && 1 == mComplaintModel.dealFlag && data.contact == 1) {//诉求联系dealFlag = 1
                initStubViewHolder();

                stubViewHolder.yesBtn.setText(complaintContactTexts[1]);
                stubViewHolder.noBtn.setText(complaintContactTexts[0]);
                stubViewHolder.stubTitelTv.setVisibility(View.GONE);
                // Once the stub has been inflated, its visibility is applied to the inflated view,
                // which is how the else branch can hide the buttons on later binds.
                viewStub.setVisibility(View.VISIBLE);
                stubViewHolder.yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != attitudeButtonActionInterface) {
                            // Reports the row of this step as found by getPosition, with true for
                            // the yes choice.
                            attitudeButtonActionInterface.onClick(getPosition(data), true);
                        }
                    }
                });

                stubViewHolder.noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != attitudeButtonActionInterface) {
                            attitudeButtonActionInterface.onClick(getPosition(data), false);
                        }
                    }
                });

            } else if (AccountManager.getInstance().isSelf(mComplaintModel.userInfo.userId) && 2 == mComplaintModel.dealFlag && data.accept == 1) {//诉求通过dealFlag = 2 如何判断是诉求通过还是撤销 看accept字段
                initStubViewHolder();
                viewStub.setVisibility(View.VISIBLE);
                stubViewHolder.yesBtn.setText(complaintPassTexts[1]);
                stubViewHolder.noBtn.setText(complaintPassTexts[0]);
                stubViewHolder.stubTitelTv.setVisibility(View.VISIBLE);
                stubViewHolder.yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != attitudeButtonActionInterface)
                            attitudeButtonActionInterface.onClick(getPosition(data), true);
                    }
                });
                stubViewHolder.noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != attitudeButtonActionInterface)
                            attitudeButtonActionInterface.onClick(getPosition(data), false);
                    }
                });

            } else {
                // Hides buttons that a recycled row may have shown for an earlier step.
                viewStub.setVisibility(View.GONE);
            }

            //点赞评价
            if (AccountManager.getInstance().isSelf(mComplaintModel.userInfo.userId) && data.comment == 1) {
                initCommentStubViewHolder();
                commentStubViewHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != attitudeButtonActionInterface)
                            attitudeButtonActionInterface.onClick(getPosition(data), true);
                    }
                });
                commentViewStub.setVisibility(View.VISIBLE);
            } else {
                commentViewStub.setVisibility(View.GONE);
            }

            // Any auth outside 1 to 3 falls back to the user icon.
            if (data.auth > 3 || data.auth < 1) {
                roleIconIv.setImageResource(roleIconIds[0]);
            } else {
                // For example, auth 2 takes index 1, the shop icon.
                roleIconIv.setImageResource(roleIconIds[data.auth - 1]);
            }

            if (null != data) {
                // The span covers only the name and the full-width colon. For the name "ab", the
                // prefix "ab：" has length 3, so the colour covers characters 0 to 2.
                String uNameLab = data.userInfo.userName + "：";
                SpannableString spannableString = new SpannableString(uNameLab + data.content);
                spannableString.setSpan(new ForegroundColorSpan(atColor), 0, uNameLab.length()
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(spannableString);

                time.setText(data.time);
            }
            // The grid is shown only for a non-empty picture list and is hidden otherwise, because
            // a recycled row may still be showing the previous step's images.
            if (null != data.pic && data.pic.size() > 0) {
                imageGrid.setVisibility(View.VISIBLE);
                imageGridAdapter.setImageModels(data.pic);
            } else {
                imageGrid.setVisibility(View.GONE);
            }

        }

        class StubViewHolder {
            TextView stubTitelTv;
            TextView yesBtn;
            TextView noBtn;
        }

        class CommentStubViewHolder {
            TextView hintTv;
            TextView commentBtn;
        }
    }
}
