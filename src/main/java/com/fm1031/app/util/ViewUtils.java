package com.fm1031.app.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fm1031.app.abase.BaseApp;

public class ViewUtils {

    /** gone 为 true 时隐藏（GONE），否则显示 */
    public static void setGone(boolean gone, View v) {
        v.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static int getColor(int colorRes) {
        return BaseApp.mApp.getResources().getColor(colorRes);
    }

    /** 导航栏右边的文字按钮可点 */
    public static void setNavRightBtnAble(View btn) {
        btn.setEnabled(true);
        btn.setAlpha(1f);
    }

    /** 导航栏右边的文字按钮不可点（变淡） */
    public static void setNavRightBtnUnable(View btn) {
        btn.setEnabled(false);
        btn.setAlpha(0.4f);
    }

    /** 导航栏右边的图标字体按钮可点 */
    public static void setNavRightFontBtnAble(View btn) {
        setNavRightBtnAble(btn);
    }

    public static void setNavRightFontBtnUnable(View btn) {
        setNavRightBtnUnable(btn);
    }

    /** 导航栏按钮显示文字而不是图标时用较小的字号 */
    public static void adjustNavTextSize(TextView tv) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    /** 光标移到文字末尾 */
    public static void putCursorAfterLastSymbol(EditText et) {
        et.setSelection(et.getText().length());
    }

    public static void showKeyboard(EditText et) {
        setKeyboardVisible(et, true);
    }

    public static void setKeyboardVisible(View v, boolean visible) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            v.requestFocus();
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
