package com.fm1031.app.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    /** 按屏幕密度给出圆形菜单的 {内半径, 外半径, 图标尺寸}（像素） */
    public static int[] getCirclePieInfo(int densityDpi) {
        float scale = (densityDpi <= 0 ? DisplayMetrics.DENSITY_DEFAULT : densityDpi)
                / (float) DisplayMetrics.DENSITY_DEFAULT;
        return new int[]{(int) (40 * scale), (int) (110 * scale), (int) (32 * scale)};
    }
}
