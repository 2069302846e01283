package com.fm1031.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fm1031.app.model.UserInfo;

import java.util.List;

/**
 * 点赞的人（放在标签流里）：每人一个名字（按用户颜色），点名字进他的主页。
 */
public class PraiseMemberAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<UserInfo> mUsers;

    public PraiseMemberAdapter(Context context, List<UserInfo> users) {
        mContext = context;
        mUsers = users;
    }

    @Override
    public int getCount() {
        return mUsers == null ? 0 : mUsers.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserInfo user = getItem(position);
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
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
