/*
 * Builds a horizontal row in code: a 40dp avatar beside a column that holds the name with the
 * level badge to its right and the series line below. refreshView fills all of these from one
 * UserInfo. It also wires a click on the name to the avatar's own click, so both lead to the same
 * place. The child views are created once in init and only updated afterwards.
 */
package com.fm1031.app.widget.PostItem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm1031.app.model.UserInfo;
import com.fm1031.app.widget.MemberLevelView;

/**
 * 帖子里的发帖人：头像、用户名（带性别图标，按用户颜色显示）、等级和车型。
 */
public class PostUserView extends LinearLayout {

    private PostUserAvatar mAvatar;
    private TextView mNameView;
    private MemberLevelView mLevelView;
    private TextView mSeriesView;

    public PostUserView(Context context) {
        super(context);
        init(context);
    }

    public PostUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Converts dp to pixels for the current screen, truncating the result; at density 2.0, dp(40)
     * gives 80.
     */
    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * Both constructors call this, so the child views exist before any refreshView call.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mAvatar = new PostUserAvatar(context);
        addView(mAvatar, new LayoutParams(dp(40), dp(40)));

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(VERTICAL);
        info.setPadding(dp(8), 0, 0, 0);
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        mNameView = new TextView(context);
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mNameView.setSingleLine(true);
        mNameView.setCompoundDrawablePadding(dp(4));
        line.addView(mNameView);
        mLevelView = new MemberLevelView(context);
        mLevelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mLevelView.setPadding(dp(4), 0, 0, 0);
        line.addView(mLevelView);
        info.addView(line);
        mSeriesView = new TextView(context);
        mSeriesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mSeriesView.setTextColor(Color.GRAY);
        mSeriesView.setSingleLine(true);
        info.addView(mSeriesView);
        addView(info, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void refreshView(UserInfo user) {
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not change height
        // when the user is missing.
        if (user == null) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        mAvatar.setData(user);
        mNameView.setText(user.userName);
        mNameView.setTextColor(user.getNameColor(Color.DKGRAY));
        // Only the two known genders get an icon to the right of the name. Any other value passes
        // 0, which clears an icon left over from a previous user in a reused view.
        mNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                user.gender == UserInfo.GENDER_MALE || user.gender == UserInfo.GENDER_FEMALE ? user.getGenderIconId() : 0, 0);
        mLevelView.setLevel(user.level);
        mSeriesView.setText(user.seriesName);
        // An empty or null series name hides the second line instead of leaving a blank gap.
        mSeriesView.setVisibility(TextUtils.isEmpty(user.seriesName) ? GONE : VISIBLE);
        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mAvatar.performClick();
            }
        };
        // Users with id 0 get no name click. The listener is replaced on every refresh, so a
        // reused view never keeps the handler of an earlier user.
        mNameView.setOnClickListener(user.userId != 0 ? open : null);
    }
}
