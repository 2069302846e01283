/*
 * Shows an avatar with a small badge image whose centre sits on the avatar's circle at 45 degrees
 * below-right of the centre. Whenever the measured width changes, onMeasure recomputes the avatar
 * padding and the badge size and position. setData loads the avatar thumbnail with one shared set
 * of image options and shows or hides the badge. setUserId decides whether a tap opens a store
 * page, a user page, or nothing.
 */
package com.fm1031.app.widget.PostItem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.czfw.app.R;
import com.fm1031.app.activity.common.UserDetailActivity;
import com.fm1031.app.activity.focus.FocusStoreDetailsActivity;
import com.fm1031.app.model.UserInfo;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.image.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import lx.af.utils.ScreenUtils;

public class PostUserAvatar extends RelativeLayout {

    private static final int ANGLE = 45;
    private static DisplayImageOptions sAvatarOptions;
    private static final int MIN_BADGE_RADIUS = ScreenUtils.dip2px(4);

    private ImageView mAvatarView;
    private ImageView mBadgeView;
    private ImageViewAware mAvatarViewWrapper;
    private int mUserId;
    private int mUserRole;
    private int mWidth;

    public PostUserAvatar(Context context) {
        super(context);
        initView(context);
    }

    public PostUserAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.post_user_avatar, this);
        mBadgeView = (ImageView) findViewById(R.id.post_user_avatar_badge);
        mAvatarView = (ImageView) findViewById(R.id.post_user_avatar_avatar);
        mAvatarViewWrapper = new ImageViewAware(mAvatarView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // A zero width is skipped, and the geometry is recomputed only when the width actually
        // changes, not on every measure pass.
        if (w != 0 && mWidth != w) {
            mWidth = w;
            resetSize(w);
        }
    }

    /**
     * The badge centre is placed where the 45-degree line meets a circle of radius r1 centred in
     * the view. Example: w=160 gives r2=20, r1=84, p1=-4 (so no padding), x2=120 and y2=119,
     * making a 40x40 badge at (120,119). Its right edge touches the view's right edge.
     */
    private void resetSize(int w) {
        double radians = (double) ANGLE * Math.PI / 180;
        // The badge radius is an eighth of the width, but never less than 4dp.
        int r2 = Math.max(w / 8, MIN_BADGE_RADIUS);
        int r1 = (int) ((w / 2 - r2) / Math.cos(radians));
        int p1 = w / 2 - r1;
        int x2 = w - r2 * 2;
        int y2 = (int) (p1 + r1 + r1 * Math.sin(radians) - r2);
        // p1 is positive only when r2 is large compared with w, which happens when the 4dp minimum
        // wins on small views.
        if (p1 > 0) {
            mAvatarView.setPadding(p1, p1, p1, p1);
        }
        LayoutParams params = (LayoutParams) mBadgeView.getLayoutParams();
        params.width = params.height = r2 * 2;
        params.setMargins(x2, y2, 0, 0);
    }

    /**
     * The options are built once and shared by every instance. The default head image covers
     * loading, empty and failed URIs. RGB_565 halves the bitmap memory compared with ARGB_8888.
     */
    private static DisplayImageOptions getDisplayOptions() {
        if (sAvatarOptions == null) {
            sAvatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_head)
                    .showImageForEmptyUri(R.drawable.default_head)
                    .showImageOnFail(R.drawable.default_head)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sAvatarOptions;
    }

    private OnClickListener mClickListener = new OnClickListener() {
        public void onClick(View v) {
            // This check still matters after setUserId(0), because that call leaves this listener
            // installed.
            if (mUserId != 0) startUserDetailActivity(v.getContext());
        }
    };

    private void startUserDetailActivity(Context context) {
        // Roles 5 and 6 open the store detail screen, passing the user id as shop_id with
        // shop_type 1 or 2. Every other role must pass the login check before the user detail
        // screen opens.
        if (mUserRole == 5) {
            Intent it = new Intent(context, FocusStoreDetailsActivity.class);
            it.putExtra("shop_id", mUserId);
            it.putExtra("shop_type", 1);
            context.startActivity(it);
        } else if (mUserRole == 6) {
            Intent it = new Intent(context, FocusStoreDetailsActivity.class);
            it.putExtra("shop_id", mUserId);
            it.putExtra("shop_type", 2);
            context.startActivity(it);
        } else if (AccountManager.getInstance().checkLoginWithUi(context)) {
            UserDetailActivity.start(context, mUserId);
        }
    }

    public void setData(UserInfo info) {
        // info must be non-null. Its identity value is used as the badge image source.
        setData(info.avatar, info.identity);
        setUserId(info.userId, info.role);
    }

    public void setData(String avatar, String vipTag) {
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(ImageHelper.getThumbUrl(avatar), mAvatarViewWrapper, getDisplayOptions());
        } else {
            mAvatarView.setImageResource(R.drawable.default_head);
        }
        if (!TextUtils.isEmpty(vipTag)) {
            ImageHelper.displayThumb(mBadgeView, vipTag);
            mBadgeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge in the layout, so its computed size and margins stay in
            // place for the next setData.
            mBadgeView.setVisibility(View.INVISIBLE);
        }
    }

    public void setUserId(int userId, int role) {
        mUserId = userId;
        mUserRole = role;
        // An id of 0 turns off clickability, which makes the avatar a plain image.
        if (mUserId != 0) {
            setClickable(true);
            setOnClickListener(mClickListener);
        } else {
            setClickable(false);
        }
    }
}
