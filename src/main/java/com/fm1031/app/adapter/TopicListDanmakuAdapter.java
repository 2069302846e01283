package com.fm1031.app.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fm1031.app.model.TopicDanmakuModel;

import android.content.Context;
import lx.af.widget.DanmakuLayout.DanmakuAdapter;

/**
 * 话题页的弹幕：点赞弹幕显示 “用户名: 内容”，打赏弹幕再加上金额（元），大额打赏用醒目的颜色。
 */
public class TopicListDanmakuAdapter extends DanmakuAdapter<TopicDanmakuModel.DanmakuModel> {

    public TopicListDanmakuAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(TopicDanmakuModel.DanmakuModel data) {
        TextView tv = new TextView(mContext);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
        tv.setPadding(pad * 3, pad, pad * 3, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(Color.WHITE);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(data.userName)) {
            text.append(data.userName).append(": ");
        }
        if (data.type == 2 || data.type == 3) {
            text.append("打赏").append(String.format("%.2f", data.amount / 100f)).append("元 ");
        }
        if (data.content != null) {
            text.append(data.content);
        }
        tv.setText(text);
        GradientDrawable bkg = new GradientDrawable();
        bkg.setCornerRadius(pad * 4);
        bkg.setColor(data.type == 3 ? 0xCCFF6D00 : data.type == 2 ? 0xCCFFA000 : 0x88000000);
        tv.setBackground(bkg);
        return tv;
    }
}
