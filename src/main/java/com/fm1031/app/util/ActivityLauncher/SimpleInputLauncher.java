/*
 * Launches SimpleInputActivity for plain text entry and returns the entered String. Unlike the
 * rich launchers, each setter writes straight into one Intent created at construction, and
 * createIntent() hands back that same Intent. The save and restore hooks store nothing, and a
 * result is produced only for RESULT_OK.
 */
package com.fm1031.app.util.ActivityLauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.czfw.app.R;
import com.fm1031.app.activity.common.SimpleInputActivity;

import lx.af.utils.ActivityLauncher.ActivityLauncherBase;

public class SimpleInputLauncher extends ActivityLauncherBase<String> {

    /**
     * Built once in init() and returned as it is by createIntent(), so extras from every setter
     * pile up on this one Intent.
     */
    private Intent mIntent;

    protected SimpleInputLauncher(Activity activity) {
        super(activity);
        init();
    }

    protected SimpleInputLauncher(Fragment fragment) {
        super(fragment);
        init();
    }

    private void init() {
        // The Intent's context comes from the base class's getActivity() at construction time,
        // before any setter runs.
        mIntent = new Intent(getActivity(), SimpleInputActivity.class);

        mInAnimResId = R.anim.slide_bottom_in;
        // The exit animation id is 0, while the entry animation keeps a bottom slide.
        mOutAnimResId = 0;
    }

    public static SimpleInputLauncher of(Context context) {
        // Any Context that is not an Activity, such as an Application context, is rejected with
        // IllegalArgumentException instead of building a launcher.
        if (context instanceof Activity) {
            return new SimpleInputLauncher((Activity) context);
        }
        throw new IllegalArgumentException("launch with non-activity context");
    }

    public static SimpleInputLauncher of(Activity context) {
        return new SimpleInputLauncher(context);
    }

    public static SimpleInputLauncher of(Fragment fragment) {
        return new SimpleInputLauncher(fragment);
    }

    //----------------------------------------------通用参数-----------------------------------------------------------------------------------
    /**
     * 编辑标识码
     *
     * @param editCode editCode
     * @return this
     */
    public SimpleInputLauncher editCode(int editCode) {
        mIntent.putExtra("extra_edit_code", editCode);
        return this;
    }

    /**
     * 最大字符长度
     *
     * @param length length
     * @return this
     */
    public SimpleInputLauncher maxLength(int length) {
        // Lengths of 0 or below add no extra, so a value put earlier stays in the Intent.
        if (length > 0) {
            mIntent.putExtra("extra_text_max_length", length);
        }
        return this;
    }

    /**
     * 最小字符长度
     *
     * @param length length
     * @return this
     */
    public SimpleInputLauncher minLength(int length) {
        if (length > 0) {
            mIntent.putExtra("extra_text_min_length", length);
        }
        return this;
    }

    //----------------------------------------------私有参数-----------------------------------------------------------------------------------
    /**
     * 默认显示的文字
     *
     * @param defaultContent 为空时不显示
     * @return this
     */
    public SimpleInputLauncher defaultContent(String defaultContent) {
        // Empty or null text adds no extra and leaves an earlier value in place.
        if (!TextUtils.isEmpty(defaultContent)) {
            mIntent.putExtra("extra_default_content", defaultContent);
        }
        return this;
    }

    /**
     * 是否要求修改默认文字
     * @param modify modify
     * @return this
     */
    public SimpleInputLauncher defaultContentModify(boolean modify) {
        // Written even when the value is false, unlike the length and text setters.
        mIntent.putExtra("extra_default_content_modify", modify);
        return this;
    }

    //----------------------------------------------实现ActivityLauncherBase-----------------------------------------------------------------------------------
    @Override
    protected String extractResult(int resultCode, Intent data) {
        String text = null;
        // A result exists only for RESULT_OK with non-null data; otherwise null is returned.
        if (resultCode == Activity.RESULT_OK && data != null) {
            text = data.getStringExtra("extra_result");
        }
        return text;
    }

    /**
     * No state is read or written here; the configured extras live only in mIntent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {}

    @Override
    protected void onSaveInstanceState(Bundle outState) {}

    @Override
    protected int getDefaultRequestCode() {
        // Returns the fixed request code 9532 for this launcher.
        return 9532;
    }

    @Override
    public Intent createIntent() {
        return mIntent;
    }
}
