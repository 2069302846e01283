/*
 * Keeps two praise buttons, one in a header and one in an action bar, showing the same praise
 * count and praised state for one topic. Both view holders must be added before
 * setTopicDetailModel, setPraised or setPraiseCount, because these call into each holder without
 * null checks. A click checks login and, if the topic is not yet favoured, opens a dimmed popup
 * whose item tags pick a praise position, with 8 meaning reward. A successful praise or reward is
 * passed to the registered callback as a danmaku model. The action-bar button can also play a
 * temporary reward animation.
 */
package com.fm1031.app.act.topic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.activity.good.RewardActivity;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.TopicAllModel;
import com.fm1031.app.model.TopicDanmakuModel;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.image.ImageHelper;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.ToastFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import lx.af.manager.GlobalThreadManager;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.SimpleIntentLauncher;
import lx.af.utils.ResourceUtils;
import lx.af.utils.ScreenUtils;
import lx.af.utils.ViewUtils.ViewUtils;

class TopicListPraiseViewHolder {
    private BaseActivity mActivity;
    private ViewHolder mViewHolderOnHeader;
    private ViewHolder mViewHolderOnActionBar;
    private PopupWindow mPraiseMenu;
    /**
     * Shared topic model that the click listener and both request paths read and update; it must
     * be set before any click, since they dereference it unchecked.
     */
    private TopicAllModel mTopicDetail;

    // 点赞回调
    private OnPraiseSuccessCallback mPraiseCallback;

    public TopicListPraiseViewHolder(BaseActivity activity) {
        mActivity = activity;
    }

    public ViewHolder addPraiseButtonFromHeader(View view) {
        mViewHolderOnHeader = new ViewHolder(view);
        return mViewHolderOnHeader;
    }

    public ViewHolder addPraiseButtonFromActionBar(View view) {
        mViewHolderOnActionBar = new ViewHolder(view);
        return mViewHolderOnActionBar;
    }

    public void setOnPraiseSuccessCallback(OnPraiseSuccessCallback c) {
        this.mPraiseCallback = c;
    }

    public void setTopicDetailModel(TopicAllModel topicDetail) {
        mTopicDetail = topicDetail;

        setPraiseCount(mTopicDetail.favor);
        setPraised(mTopicDetail.isFavored());
    }

    /**
     * Pushes the same state into both holders; while a holder is animating, it only stores the
     * value.
     */
    public void setPraised(boolean praised) {
        mViewHolderOnHeader.setPraised(praised);
        mViewHolderOnActionBar.setPraised(praised);
    }

    /**
     * The model is clamped at zero but the views get the raw value, so a count of -1 shows -1
     * while favor stays 0.
     */
    public void setPraiseCount(int count) {
        if (mTopicDetail != null) {
            mTopicDetail.favor = count > 0 ? count : 0;
        }
        mViewHolderOnHeader.setCount(count);
        mViewHolderOnActionBar.setCount(count);
    }

    /**
     * Only the action-bar holder plays the reward animation; the header button is left unchanged.
     */
    public void refreshRewardAnim(String avatar, int payMoney) {
        mViewHolderOnActionBar.showRewardAnim(avatar, payMoney);
    }

    /**
     * Wraps one praise button; it stores the latest count and praised state even while the reward
     * animation hides them, so the restore step can show current values.
     */
    class ViewHolder {
        private View mRootView;
        private ImageView mIconView;
        private TextView mCountView;
        private boolean mIsPraised;
        private int mCount;
        private DisplayImageOptions mAvatarOptions;
        /**
         * Padding values are given in dp and converted to pixels once for each holder.
         */
        private int mIconPadding = ScreenUtils.dip2px(8);
        private int mIconPaddingReward = ScreenUtils.dip2px(2);

        ViewHolder(View rootView) {
            mRootView = rootView;
            mIconView = (ImageView) rootView.findViewById(R.id.topic_praise_icon);
            mCountView = (TextView) rootView.findViewById(R.id.topic_praise_count);

            rootView.setOnClickListener(mPraiseClickListener);
        }

        private boolean mIsShowRewardAnim = false;
        /**
         * Clears the animation flag first so that setPraised below is not skipped, then restores
         * the count text, the icon and padding, and clickability.
         */
        private Runnable mHideRewardRunnable = new Runnable() {
            @Override
            public void run() {
                mIsShowRewardAnim = false;
                ViewUtils.animateTextChangeByWidth(mCountView, mCount + "");
                setPraised(mIsPraised);
                mRootView.setClickable(true);
            }
        };

        void setCount(int count) {
            mCount = count;
            // During the reward animation the label shows reward text, so the new count is only
            // stored for later.
            if (!mIsShowRewardAnim) {
                mCountView.setText("" + mCount);
            }
        }

        void setPraised(boolean isPraised) {
            mIsPraised = isPraised;
            if (!mIsShowRewardAnim) {
                mIconView.setPadding(mIconPadding, mIconPadding, mIconPadding, mIconPadding);
                mIconView.setImageResource(mIsPraised ? R.mipmap.ic_program_praise_on : R.mipmap.ic_program_praise_off);
            }
        }

        // 显示打赏动画
        void showRewardAnim(String avatar, int payMoney) {
            // Marks the animation as running so setCount and setPraised stop touching the views
            // until mHideRewardRunnable runs.
            mIsShowRewardAnim = true;
            mRootView.setClickable(false); // 动画期间禁点

            String text = "打赏";
            // Picks the label from payMoney: 50 gives 50/10 = 5 and a fixed label, 30 gives 3 plus
            // a unit, 250 gives 250/100 = 2 plus a unit, and 2000 gives 20 and its own fixed
            // label.
            if (payMoney < 100) {
                int jiao = payMoney / 10;
                if (jiao == 1) {
                    text += "一角";
                } else if (jiao == 5) {
                    text += "五角";
                } else {
                    text += (payMoney / 10) + "角";
                }
            } else {
                int yuan = payMoney / 100;
                if (yuan == 1) {
                    text += "一元";
                } else if (yuan == 5) {
                    text += "五元";
                } else if (yuan == 10) {
                    text += "十元";
                } else if (yuan == 20) {
                    text += "二十";
                } else {
                    text += (payMoney / 100) + "元";
                }
            }

            // Uses the smaller padding so the avatar fills more of the icon than the praise
            // drawable does.
            mIconView.setPadding(mIconPaddingReward, mIconPaddingReward, mIconPaddingReward, mIconPaddingReward);

            // 设置头像
            ImageLoader.getInstance().displayImage(ImageHelper.getThumbUrl(avatar), mIconView, getDisplayOptions());

            // 文案动画以及延迟恢复
            ViewUtils.animateTextChangeByWidth(mCountView, text);
            // Hands the restore runnable to GlobalThreadManager with a value of 4000, so the
            // label, icon and click handling come back when it runs.
            GlobalThreadManager.runInUiThreadBuffered(mHideRewardRunnable, 4000);
        }

        /**
         * Built lazily, once per holder: the avatar is cached in memory and on disk, drawn as a
         * circle, and shows the default head while loading, for an empty URL and on failure.
         */
        private DisplayImageOptions getDisplayOptions() {
            if (mAvatarOptions == null) {
                mAvatarOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.default_head)
                        .showImageForEmptyUri(R.drawable.default_head)
                        .showImageOnFail(R.drawable.default_head)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new CircleBitmapDisplayer())
                        .build();
            }
            return mAvatarOptions;
        }
    }

    private View.OnClickListener mPraiseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens if the login check returns false; a topic already favoured shows a
            // toast instead of the menu.
            if (AccountManager.getInstance().checkLoginWithUi(mActivity)) {
                if (mTopicDetail.isFavored()) {
                    ToastFactory.toast(mActivity, "今日已点赞", "info");
                } else {
                    showPraiseMenu(v);
                }
            }
        }
    };

    private void showPraiseMenu(View v) {
        // The popup and its listeners are built on first use and then reused on later clicks.
        if (mPraiseMenu == null) {
            final View popWindowView = View.inflate(mActivity, R.layout.topic_top_priase, null);
            // The width fills the parent, the height wraps its content, and the window is
            // focusable.
            mPraiseMenu = new PopupWindow(popWindowView, -1, -2, true);

            View.OnClickListener cl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each menu item carries its position as a string tag; a tag that is not a
                    // number makes parseInt throw.
                    String tag = (String) v.getTag();
                    int position = Integer.parseInt(tag);
                    // The menu closes before the request starts, so its dismiss listener removes
                    // the dimming right away.
                    mPraiseMenu.dismiss();

                    if (position == 8) {
                        requestReward();
                    } else {
                        requestPraise(position);
                    }
                }
            };

            popWindowView.findViewById(R.id.ll_item_one).setOnClickListener(cl);
            popWindowView.findViewById(R.id.ll_item_two).setOnClickListener(cl);
            popWindowView.findViewById(R.id.ll_item_three).setOnClickListener(cl);
            popWindowView.findViewById(R.id.ll_item_four).setOnClickListener(cl);
            popWindowView.findViewById(R.id.ll_item_five).setOnClickListener(cl);
            popWindowView.findViewById(R.id.ll_item_six).setOnClickListener(cl);
            popWindowView.findViewById(R.id.ll_item_seven).setOnClickListener(cl);
            popWindowView.findViewById(R.id.ll_item_eight).setOnClickListener(cl);

            mPraiseMenu.setTouchable(true);
            // Returning false consumes no touch, so events reach the popup as usual.
            mPraiseMenu.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // Undoes the 0.4 dimming applied on each show by setting the window alpha back to 1.
            mPraiseMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    mActivity.getWindow().setAttributes(lp);
                }
            });
            mPraiseMenu.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.transparent));
        }

        // The activity window is dimmed each time the menu opens, including reuses of the cached
        // popup.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mActivity.getWindow().setAttributes(lp);

        mPraiseMenu.showAsDropDown(v);
    }

    // 送花,吻,棒糖,掌声,茶,砖,鸡蛋 no.1-7
    private void requestPraise(final int position) {
        // Optimistic update: the count goes up before the server answers and is taken back on
        // failure.
        setPraiseCount(mTopicDetail.favor + 1);

        RequestFactory.Topic.favorPgm(mTopicDetail.topicId, position).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull datahull) {
                if (datahull.isRequestSuccess()) {
                    mActivity.toastShort("点赞成功");
                    JsonHolder<Integer> json = datahull.getParsedData();
                    // The favoured flag comes from the server response, so the button state
                    // follows the server rather than the local guess.
                    mTopicDetail.is_favor = json.data;
                    setPraised(mTopicDetail.isFavored());
                    // Position 8 comes from a finished reward, whose danmaku model is posted by
                    // requestReward, so it is skipped here to avoid a second message.
                    if (mPraiseCallback != null && position != 8) {
                        TopicDanmakuModel.DanmakuModel model = new TopicDanmakuModel.DanmakuModel();
                        model.avatar = AccountManager.getInstance().getUserAvatar();
                        model.userName = AccountManager.getInstance().getUserName();
                        model.content = getPraiseMessage(position);
                        model.type = 1;
                        model.showImmediate = true; // 立即显示
                        mPraiseCallback.onPraiseSuccess(model);
                    }
                } else {
                    // Rolls back the optimistic increment; favor is read again here, so changes
                    // made since then are kept.
                    setPraiseCount(mTopicDetail.favor - 1);
                    ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                }
            }
        });
    }


    /* ============== 打赏 */

    private void requestReward() {
        // Opens RewardActivity with the topic id and emcee as extras and waits for its result.
        SimpleIntentLauncher.of(mActivity, RewardActivity.class)
                .overridePendingTransition(R.anim.slide_bottom_in, 0)
                .putExtra("id", mTopicDetail.topicId)
                .putExtra("roles", mTopicDetail.emcee)
                .start(new ActivityResultCallback<Intent>() {
                    @Override
                    public void onActivityResult(int resultCode, @NonNull Intent result) {
                        // Only a RESULT_OK result counts; it then records a praise with position
                        // 8, which also raises the shown count.
                        if (resultCode == BaseActivity.RESULT_OK) {
                            requestPraise(8);

                            if (mPraiseCallback != null) {
                                int money = result.getIntExtra("payMoney", 0);
                                String des = result.getStringExtra("describe");
                                TopicDanmakuModel.DanmakuModel model = new TopicDanmakuModel.DanmakuModel();
                                model.avatar = AccountManager.getInstance().getUserAvatar();
                                model.userName = AccountManager.getInstance().getUserName();
                                model.content = des;
                                // Money from the result picks the type: 600 gives 3, 200 gives 2,
                                // and a missing extra defaults to 0 and gives 2.
                                model.type = money >= 500 ? 3 : 2;
                                mPraiseCallback.onPraiseSuccess(model);
                            }
                        }
                    }
                });
    }

    /**
     * Maps a praise position to its danmaku text; any position outside 1 to 8 falls back to the
     * text for 1.
     */
    private static String getPraiseMessage(int position) {
        switch (position) {
            case 1:
                return "送了一枝玫瑰 [f_058]";
            case 2:
                return "送了一个吻 [f_060]";
            case 3:
                return "送了一支棒棒糖 [f_106]";
            case 4:
                return "送了一个掌声 [f_108]";
            case 5:
                return "送了一杯清茶 [f_107]";
            case 6:
                return "扔了一块板砖 [f_105]";
            case 7:
                return "扔了一个鸡蛋 [f_109]";
            case 8:
                return "送了一摞钞票 [f_100]";
            default:
                return "送了一枝玫瑰 [f_058]";

        }
    }

    public interface OnPraiseSuccessCallback {
        void onPraiseSuccess(TopicDanmakuModel.DanmakuModel d);
    }
}
