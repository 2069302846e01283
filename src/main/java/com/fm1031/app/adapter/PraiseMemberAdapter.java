package com.fm1031.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.model.UserInfo;
import com.fm1031.app.widget.labeltag.FlowLayout;
import com.fm1031.app.widget.labeltag.TagAdapter;

import java.util.List;

/**
 * 点赞的人：每人一个名字标签（按用户颜色），点名字进他的主页。
 */
public class PraiseMemberAdapter extends TagAdapter<UserInfo> {

    private final Context mContext;

    public PraiseMemberAdapter(Context context, List<UserInfo> users) {
        super(users);
        mContext = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, final UserInfo user) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(user.getNameColor(Color.rgb(0x42, 0x6A, 0xB3)));
        tv.setText(user.userName);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.userId != 0) {
                    user.startUserDetailActivity(mContext);
                }
            }
        });
        return tv;
    }
}
