package com.fm1031.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 会员等级：等级串的四位数字依次是皇冠、太阳、月亮、星星的个数，"0001" 显示一颗星，"0120" 显示一个太阳两个月亮。
 */
public class MemberLevelView extends TextView {

    private static final String[] MARKS = {"♛", "☀", "☾", "★"};

    public MemberLevelView(Context context) {
        super(context);
        init();
    }

    public MemberLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextColor(Color.rgb(0xFF, 0xA7, 0x26));
        setSingleLine(true);
    }

    public void setLevel(String level) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(level)) {
            String digits = level.trim();
            int offset = MARKS.length - digits.length();
            for (int i = 0; i < digits.length(); i++) {
                char c = digits.charAt(i);
                int mark = i + offset;
                if (mark < 0 || c < '0' || c > '9') {
                    continue;
                }
                for (int n = 0; n < c - '0'; n++) {
                    sb.append(MARKS[mark]);
                }
            }
        }
        setText(sb);
    }
}
