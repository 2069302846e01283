/*
 * Header row that shows a total owner count beside the title and up to six avatars below it;
 * tapping an avatar opens that user's profile.
 */
package com.fm1031.app.activity.reputation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 标题右侧是总人数、下面一排头像的一行（同车型车友）；点头像进他的主页。
 */
public class ReputationHeaderItemWithAvatar extends ReputationHeaderItem {

    /**
     * Cap on the number of avatars drawn, however many users the list holds.
     */
    private static final int MAX_AVATARS = 6;

    /**
     * Both fields are assigned in addContent, which runs inside the superclass constructor; they
     * have no initializers, so those assignments survive.
     */
    private TextView mCountView;
    private LinearLayout mAvatarLayout;

    public ReputationHeaderItemWithAvatar(Context context) {
        this(context, null);
    }

    public ReputationHeaderItemWithAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void addContent(Context context, LinearLayout head) {
        // The title's weight of 1 pushes this count view to the right end of the head strip.
        mCountView = new TextView(context);
        mCountView.setTextColor(Color.GRAY);
        head.addView(mCountView);
        mAvatarLayout = new LinearLayout(context);
        mAvatarLayout.setPadding(0, dp(8), 0, 0);
        addView(mAvatarLayout);
    }

    public void setTotalCount(int count) {
        mCountView.setText(count + "人");
    }

    /** null 清空头像 */
    public void setUserList(List<UserInfo> users) {
        // Cleared first so repeated calls replace the avatars instead of adding to them. With 10
        // users only the first 6 are shown, and an empty list leaves the row empty.
        mAvatarLayout.removeAllViews();
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.size() && i < MAX_AVATARS; i++) {
            // Declared final so each click listener keeps its own user.
            final UserInfo user = users.get(i);
            ImageView avatar = new ImageView(getContext());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(dp(36), dp(36));
            lp.rightMargin = dp(8);
            mAvatarLayout.addView(avatar, lp);
            ImageLoader.getInstance().displayImage(user.getAvatarThumbUrl(), avatar);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user.startUserDetailActivity(v.getContext());
                }
            });
        }
    }
}
