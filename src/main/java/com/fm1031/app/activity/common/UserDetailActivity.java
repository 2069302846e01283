/*
 * Shows a user profile, either another user's or the signed-in user's own, loaded by the int id in
 * the intent extra. onCreate first checks login and the id, then initData fetches the profile
 * asynchronously, and refreshViews fills the views from the shared mUser field. The action-bar
 * text toggles following at once, and requestFollow or requestUnFollow rolls the label and flag
 * back if the server call fails. The click handlers all read mUser, so they work on the profile
 * from the last successful fetch. The VoiceManager singleton is initialised in onCreate and
 * released in onDestroy, and its play callback stops the speaker animation.
 */
package com.fm1031.app.activity.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.czfw.app.R;
import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.voice.Voice;
import com.obrinex.lib_eco_im.voice.VoiceManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fm1031.app.activity.member.MyPersonInfo;
import com.fm1031.app.activity.reputation.ReputationActivity;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.FriendDetail;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.image.ImageHelper;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.MemberLevelView;
import com.fm1031.app.widget.PostItem.PostUserAvatar;

import java.util.List;

import lx.af.adapter.AbsViewHolder;
import lx.af.adapter.AbsViewHolderAdapter;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ActivityLauncher.ImageBrowserLauncher;
import lx.af.utils.StringUtils;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewUtils.BufferedOnClickListener;
import lx.af.widget.LoadingBkgView;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener, ActionBar.TextMenu.Callback {

    /**
     * Intent extra key for the user id, stored as an int; onCreate reads it with a default of 0
     * and treats 0 as no user.
     */
    public static final String EXTRA_USER_ID = "car_friend_id";


    /**
     * Launches the profile for a numeric id; an id of 0 makes the activity toast and close itself.
     */
    public static void start(Context context, int userId) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    /**
     * String variant: a non-numeric id such as "abc" throws NumberFormatException, which leaves id
     * at 0, so the launched activity shows its no-such-user toast and finishes.
     */
    public static void start(Context context, String userId) {
        int id = 0;
        try {
            id = Integer.valueOf(userId);
        } catch (NumberFormatException e) {
        }

        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(EXTRA_USER_ID, id);
        context.startActivity(intent);
    }


    @ViewInject(id = R.id.user_detail_loading_bkg)
    private LoadingBkgView mLoadingView;

    @ViewInject(id = R.id.user_detail_bottom_bar)
    private View mBottomBar;

    @ViewInject(click = "onClick", id = R.id.user_detail_bkg_img)
    private ImageView mBkgImageView;

    @ViewInject(click = "onClick", id = R.id.user_detail_avatar)
    private PostUserAvatar mAvatarView;

    @ViewInject(id = R.id.user_detail_name)
    private TextView mNameView;

    @ViewInject(id = R.id.user_detail_signature)
    private TextView mSignatureView;

    @ViewInject(id = R.id.user_detail_signature_row)
    private View mSignatureRow;

    @ViewInject(id = R.id.user_detail_level)
    private MemberLevelView mLevelView;

    @ViewInject(click = "onClick", id = R.id.user_detail_car_row)
    private View mCarTypeRow;

    @ViewInject(id = R.id.user_detail_car)
    private TextView mCarTypeView;

    @ViewInject(id = R.id.user_detail_position_row)
    private View mPositionRow;

    @ViewInject(id = R.id.user_detail_position)
    private TextView mPositionView;

    @ViewInject(id = R.id.user_detail_gallery_row)
    private View mGalleryRow;

    @ViewInject(id = R.id.user_detail_gallery)
    private GridView mGalleryGrid;

    @ViewInject(click = "onClick", id = R.id.user_detail_btn_blacklist)
    private TextView mBtnBlackList;

    @ViewInject(click = "onClick", id = R.id.user_detail_btn_send_msg)
    private TextView mBtnSendMsg;

    /**
     * Right-hand text and title of the action bar, captured in onActionBarCreated and reused by
     * refreshViews and the follow callbacks.
     */
    private TextView mMenu;
    private TextView mTitle;

    /**
     * Profile returned by the server; null until the first successful initData request, and
     * replaced on each successful retry.
     */
    private FriendDetail mUser;

    @ViewInject(id = R.id.user_detail_voice_introduction)
    private ImageView mVoiceView;
    /**
     * Frame animation taken from mVoiceView's drawable; it is started when playback begins and
     * stopped on completion, error or a manual stop.
     */
    private AnimationDrawable mVoiceAnim;
    private VoiceManager mVoiceManager = VoiceManager.getInstance();
    /**
     * The animation is stopped through runOnUiThread so the view is only touched on the UI thread,
     * whichever thread delivers the callback.
     */
    private VoiceManager.PlayCallback mPlayCallback = new VoiceManager.PlayCallback() {

        @Override
        public void onPlayFileLoaded(Voice voice) {
        }

        @Override
        public void onPlayComplete(Voice voice) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVoiceAnim.stop();
                }
            });
        }

        @Override
        public void onPlayError(Voice voice, int err) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVoiceAnim.stop();
                }
            });
            // error codes 4 and 5 are not reported to the user
            if (err != 5 && err != 4) {
                toastShort(R.string.im_toast_voice_icon_play_fail);
            }
        }

        @Override
        public void onPlayStart(Voice voice) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Login is checked before setContentView, so a logged-out visitor never inflates the
        // layout and the activity finishes right after the toast.
        if (!AccountManager.getInstance().checkLoginWithUi(this)) {
            toastShort("请先登录");
            finish();
            return;
        }

        // 0 is the default when the extra is absent, and it is also what start(String) passes for
        // an unparsable id.
        final int userId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        Log.d("dev_a", "user detail sheet, userId=" + userId);
        if (userId == 0) {
            toastShort("无此用户");
            finish();
            return;
        }

        setContentView(R.layout.activity_user_detail);

        mVoiceManager.init(this);

        // The image's drawable must be an AnimationDrawable; it is stopped here so the speaker
        // icon stays still until a clip plays.
        mVoiceAnim = (AnimationDrawable) mVoiceView.getDrawable();
        mVoiceAnim.stop();


        // Retry re-runs the same fetch with the captured id; initData puts the loading view back
        // into its loading state first.
        mLoadingView.setRetryClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(userId);
            }
        });
        initData(userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mVoiceManager.release(this);
    }

    /**
     * The click handler flips the follow flag and the label before sending the request, so the UI
     * reacts at once. The matching request method undoes both changes if the call fails. For
     * example, if the user is not followed, a tap shows the unfollow text and calls requestFollow,
     * and a failure restores the follow text.
     */
    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, TextView right) {
        mMenu = right;
        mTitle = title;
        right.setOnClickListener(new BufferedOnClickListener() {
            @Override
            public void onBufferedClick(View v, int clickCount) {
                mUser.setFollowed(!mUser.isFollowed());
                mMenu.setText(mUser.isFollowed() ? "取消关注" : "关注");
                if (mUser.isFollowed()) {
                    requestFollow();
                } else {
                    requestUnFollow();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_detail_bkg_img:
                // Only the first background image is opened; a null or empty list makes the tap do
                // nothing.
                if (mUser.background != null && mUser.background.size() != 0) {
                    ImageBrowserLauncher.of(this)
                            .currentView(v)
                            .currentUri(ImageHelper.getUrl(mUser.background.get(0).pic_url))
                            .tapExit(true)
                            .start();
                }
                break;
            case R.id.user_detail_avatar:
                // Tapping one's own avatar opens the profile editor instead of the image viewer.
                if (mUser.isSelf()) {
                    startActivity(MyPersonInfo.class);
                } else {
                    if (mUser.avatar != null) {
                        ImageBrowserLauncher.of(this)
                                .currentView(v)
                                .currentUri(ImageHelper.getUrl(mUser.avatar))
                                .tapExit(true)
                                .start();
                    }
                }
                break;
            case R.id.user_detail_car_row: {
                Intent intent = new Intent(this, ReputationActivity.class);
                // The series value is passed to the reputation screen under the car_code key.
                intent.putExtra("car_code", mUser.series);
                startActivity(intent);
            }
            break;
            case R.id.user_detail_btn_blacklist:
                showBlackListDialog();
                break;
            case R.id.user_detail_btn_send_msg:
                if (AccountManager.getInstance().checkLoginWithUi(this)) {
                    IM.getInstance().startPrivateConversation(this, mUser.userId);
                }
                break;
        }
    }

    /**
     * Sets the loading state, then requests the profile. On success it stores the JsonHolder's
     * data in mUser and fills the views before hiding the loader. On failure it shows the retry
     * state and passes the response to the shared JSON error handler.
     */
    private void initData(final int userId) {
        mLoadingView.loading();
        RequestFactory.User.friendDetail(userId)
                .requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        if (d.isRequestSuccess()) {
                            // The unchecked cast relies on the friendDetail request parsing its
                            // response into a JsonHolder<FriendDetail>.
                            JsonHolder<FriendDetail> json = (JsonHolder<FriendDetail>) d.getParsedData();
                            mUser = json.data;

                            refreshViews();
                            mLoadingView.done();
                        } else {
                            mLoadingView.fail();
                            ErrorHandlerFactory.typeJsonHolder().handleError(d);
                        }
                    }
                });
    }

    /**
     * Fills every view from mUser after each successful fetch. The car, gallery and city rows are
     * set to visible or gone in both branches, so a refresh with new data updates them either way.
     */
    private void refreshViews() {
        final boolean isSelf = mUser.isSelf();
        // Any user for whom isMale() is false gets the female icon.
        final int genderIcon = mUser.isMale() ? R.drawable.comment_male : R.drawable.comment_femal;

        mMenu.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        mMenu.setText(mUser.isFollowed() ? "取消关注" : "关注");
        mTitle.setText(isSelf ? "我的资料" : "个人资料");

        mAvatarView.setData(mUser.avatar, mUser.identity);
        mSignatureView.setText(!TextUtils.isEmpty(mUser.signature) ? mUser.signature : "未填写");
        mNameView.setText(mUser.userName);

        mNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderIcon, 0);

        // The bar with the blacklist and message buttons is hidden on one's own profile and for
        // role 2.
        if (mUser.isSelf() || mUser.role == 2) {
            mBottomBar.setVisibility(View.GONE);
        }

        if (mUser.background != null && mUser.background.size() > 0) {
            ImageHelper.displayImage(mBkgImageView, mUser.background.get(0).pic_url, R.drawable.default_info_bg);
        }

        // 会员等级
        if (StringUtils.isValidLength(mUser.level, 4, 4)) {
            mLevelView.setLevel(mUser.level);
        }

        // 车型
        if (!TextUtils.isEmpty(mUser.seriesName)) {
            mCarTypeRow.setVisibility(View.VISIBLE);
            mCarTypeRow.setTag(mUser.series);
            mCarTypeView.setText(mUser.seriesName);
        } else {
            mCarTypeRow.setVisibility(View.GONE);
        }

        // gallery
        if (mUser.pic == null || mUser.pic.size() == 0) {
            mGalleryRow.setVisibility(View.GONE);
        } else {
            mGalleryRow.setVisibility(View.VISIBLE);
            // A new adapter is built over the server's picture list on every refresh.
            mGalleryGrid.setAdapter(new GalleryAdapter(this, mUser.pic));
        }

        // 位置
        if (!TextUtils.isEmpty(mUser.cityName)) {
            mPositionRow.setVisibility(View.VISIBLE);
            mPositionView.setText(mUser.cityName);
        } else {
            mPositionRow.setVisibility(View.GONE);
        }

        //语音自我介绍
        if (mUser.audio == null || mUser.audio.voiceKey == null) {
            mVoiceView.setVisibility(View.GONE);
        } else {
            mVoiceView.setOnClickListener(new BufferedOnClickListener() {
                @Override
                public void onBufferedClick(View v, int clickCount) {
                    togglePlayVoice();
                }
            });
        }
    }


    /**
     * Handles three cases, comparing clips by play URL: if nothing is playing, this user's clip
     * starts; if another clip is playing, it is replaced by this one; if this clip is playing, it
     * is stopped. The animation is started or stopped to match each case.
     */
    private void togglePlayVoice() {
        if (mVoiceManager.isPlaying()) {
            if (!mVoiceManager.isPlayingContent(mUser.audio.getPlayUrl())) {

                mVoiceAnim.start();
                mVoiceManager.playUrl(mUser.audio.getPlayUrl(), mPlayCallback);
            } else {
                mVoiceAnim.stop();
                mVoiceManager.stopPlay();
            }
        } else {
            mVoiceAnim.start();
            mVoiceManager.playUrl(mUser.audio.getPlayUrl(), mPlayCallback);
        }
    }


    /**
     * Confirmation dialog: only the OK button triggers requestBlackList, and cancel just dismisses
     * it.
     */
    private void showBlackListDialog() {
        new AlertDialog.Builder(this)
                .setMessage("屏蔽此人,你将不再看到对方的任何帖子和回复,也不再收到对方发来的私信")
                .setTitle("屏蔽此人")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestBlackList();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Called after the flag was already set to true; on failure it restores the follow label and
     * the false flag, and success needs no UI work.
     */
    private void requestFollow() {
        RequestFactory.User.friendFollow(mUser.userId)
                .requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        if (!d.isRequestSuccess()) {
                            mMenu.setText("关注");
                            mUser.setFollowed(false);
                            ErrorHandlerFactory.typeJsonHolder().handleError(d);
                        }
                    }
                });
    }

    /**
     * Mirror of requestFollow: the flag is already false here, so a failure puts back the unfollow
     * label and the true flag.
     */
    private void requestUnFollow() {
        RequestFactory.User.friendUnFollow(mUser.userId)
                .requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        if (!d.isRequestSuccess()) {
                            mMenu.setText("取消关注");
                            mUser.setFollowed(true);
                            ErrorHandlerFactory.typeJsonHolder().handleError(d);
                        }
                    }
                });
    }

    /**
     * A loading dialog covers the request and is dismissed in both outcomes; on success the
     * activity finishes.
     */
    private void requestBlackList() {
        showLoadingDialog();
        RequestFactory.User.blacklistUser(mUser.userId)
                .requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        dismissLoadingDialog();
                        if (d.isRequestSuccess()) {
                            finish();
                        } else {
                            ErrorHandlerFactory.typeJsonHolder().handleError(d);
                        }
                    }
                });
    }


    /**
     * Grid adapter for the user's pictures. Each cell's root view carries its ImageInfoModel as a
     * tag, set in setData. This lets the one click listener per cell know which picture was tapped
     * and open the browser at it, with the whole list as pages.
     */
    private static class GalleryAdapter extends AbsViewHolderAdapter<ImageInfoModel> {

        public GalleryAdapter(Context context, List<ImageInfoModel> list) {
            super(context, list);
        }

        @Override
        public View createItemView(final Context context) {
            View v = View.inflate(context, R.layout.user_detail_car_img_item_v, null);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag comes from ViewHolder.setData, so a recycled cell reports the model
                    // bound to it most recently.
                    ImageInfoModel model = (ImageInfoModel) v.getTag();
                    ImageBrowserLauncher
                            .of(context, UrlImageBrowserActivity.class)
                            .tapExit(true)
                            .currentView(v)
                            .currentUri(model.convert2url())
                            .uris(ImageInfoModel.convert2urls(getList()))
                            .start();
                }
            });
            return v;
        }

        @Override
        public AbsViewHolder<ImageInfoModel> createViewHolder(View itemView) {
            return new ViewHolder(itemView);
        }

        private static class ViewHolder extends AbsViewHolder<ImageInfoModel> {

            /**
             * Bound to the image id from the lx.af library's resources, which the item layout has
             * to contain.
             */
            @ViewInject(id = lx.af.R.id.image)
            SimpleDraweeView image;

            public ViewHolder(View root) {
                super(root);
            }

            @Override
            public void setData(ImageInfoModel data) {
                getRootView().setTag(data);
                ImageHelper.displayImage(image, data.pic_url);
            }
        }
    }

}
