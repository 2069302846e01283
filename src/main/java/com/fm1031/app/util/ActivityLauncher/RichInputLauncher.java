/*
 * Configures and launches RichInputUploadActivity for rich text input and hands back a
 * RichInputBaseActivity.LocalResult. Setters fill two lazily created objects, an Options object
 * and a LocalResult of defaults, plus an edit code. createIntent() copies whichever of these were
 * set into intent extras. The same three values are written to a Bundle and read back from it
 * through the save and restore hooks, under fixed keys. The result is read from the returned
 * Intent under one of two keys, chosen by the result code.
 */
package com.fm1031.app.util.ActivityLauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.czfw.app.R;
import com.fm1031.app.activity.common.RichInputBaseActivity;
import com.fm1031.app.activity.common.RichInputUploadActivity;

import java.util.ArrayList;
import java.util.List;

import lx.af.utils.ActivityLauncher.ActivityLauncherBase;

public class RichInputLauncher extends ActivityLauncherBase<RichInputBaseActivity.LocalResult> {

    /**
     * 0 means unset, because createIntent() only adds the extra for a non-zero code.
     */
    private int mEditCode;
    private RichInputBaseActivity.Options mOptions;
    private RichInputBaseActivity.LocalResult mDefault;

    protected RichInputLauncher(Activity activity) {
        super(activity);
        // Slide-from-bottom animations are the defaults; they are assigned to fields inherited
        // from ActivityLauncherBase.
        mInAnimResId = R.anim.slide_bottom_in;
        mOutAnimResId = R.anim.slide_bottom_out;
    }

    protected RichInputLauncher(Fragment fragment) {
        super(fragment);
        mInAnimResId = R.anim.slide_bottom_in;
        mOutAnimResId = R.anim.slide_bottom_out;
    }

    public static RichInputLauncher of(Activity context) {
        return new RichInputLauncher(context);
    }

    public static RichInputLauncher of(Fragment fragment) {
        return new RichInputLauncher(fragment);
    }

    //----------------------------------------------通用参数-----------------------------------------------------------------------------------
    public RichInputLauncher editCode(int editCode) {
        mEditCode = editCode;
        return this;
    }

    /**
     * Replaces the whole Options object, so flags set earlier by selectImage() and similar setters
     * are dropped. Setters called afterwards change the object passed in here.
     */
    public RichInputLauncher options(RichInputBaseActivity.Options options) {
        mOptions = options;
        return this;
    }

    /**
     * Follows the same replacement rule as options(), so values from earlier defaultText() or
     * defaultImages() calls are discarded.
     */
    public RichInputLauncher defaultContent(RichInputBaseActivity.LocalResult defaultContent) {
        mDefault = defaultContent;
        return this;
    }

    public RichInputLauncher selectImage(boolean select) {
        getOptions().select_image = select;
        return this;
    }

    public RichInputLauncher selectVoice(boolean select) {
        getOptions().select_voice = select;
        return this;
    }

    public RichInputLauncher selectVideo(boolean select) {
        getOptions().select_video = select;
        return this;
    }

    public RichInputLauncher selectAddr(boolean select) {
        getOptions().select_addr = select;
        return this;
    }

    public RichInputLauncher showPage(int showPage) {
        getOptions().show_page = showPage;
        return this;
    }

    //----------------------------------------------私有参数-----------------------------------------------------------------------------------
    public RichInputLauncher oneMediaType(boolean isOne) {//仅选择一种媒体类型
        getOptions().one_media_type = isOne;
        return this;
    }

    public RichInputLauncher imageMaxCount(int count) {
        // Counts of 0 or below are ignored and any earlier value stays, so a limit once set cannot
        // be cleared back to 0 through this method.
        if (count > 0) {
            getOptions().image_max_count = count;
        }
        return this;
    }

    public RichInputLauncher textMaxLength(int length) {
        if (length > 0) {
            getOptions().text_max_length = length;
        }
        return this;
    }

    public RichInputLauncher textMinLength(int length) {
        if (length > 0) {
            getOptions().text_min_length = length;
        }
        return this;
    }

    //----------------------------------------------默认值-----------------------------------------------------------------------------------
    public RichInputLauncher defaultText(String defaultText) {
        // An empty or null text leaves any earlier default text in place.
        if (!TextUtils.isEmpty(defaultText)) {
            getDefaultContent().mText = defaultText;
        }
        return this;
    }

    public RichInputLauncher defaultImages(List<String> defaultImages) {
        if (defaultImages != null && defaultImages.size() != 0) {
            ArrayList<String> paths;
            // An ArrayList is stored by reference, so later changes the caller makes to that list
            // show up in the defaults; any other List is copied.
            if (defaultImages instanceof ArrayList) {
                paths = (ArrayList<String>) defaultImages;
            } else {
                paths = new ArrayList<>(defaultImages.size());
                paths.addAll(defaultImages);
            }
            getDefaultContent().mImagePaths = paths;
        }
        return this;
    }

    public RichInputLauncher defaultImage(String defaultImage) {
        if (!TextUtils.isEmpty(defaultImage)) {
            ArrayList<String> paths = new ArrayList<>(1);
            paths.add(defaultImage);
            // Goes through defaultImages(), so a single image replaces any earlier image list
            // rather than being added to it.
            defaultImages(paths);
        }
        return this;
    }

    //----------------------------------------------工具方法-----------------------------------------------------------------------------------
    private RichInputBaseActivity.Options getOptions() {
        // Created on first use, so setters can be called in any order without a prior options()
        // call.
        if (mOptions == null) {
            mOptions = new RichInputBaseActivity.Options();
        }
        return mOptions;
    }

    private RichInputBaseActivity.LocalResult getDefaultContent() {
        if (mDefault == null) {
            mDefault = new RichInputBaseActivity.LocalResult();
        }
        return mDefault;
    }

    //----------------------------------------------实现ActivityLauncherBase-----------------------------------------------------------------------------------
    @Override
    protected RichInputBaseActivity.LocalResult extractResult(int resultCode, Intent data) {
        RichInputBaseActivity.LocalResult result = null;
        // RESULT_OK reads "extra_result" and result code 5656 reads "extra_result_not_submit". Any
        // other code, or a null Intent, gives null. For example, resultCode 5656 with data present
        // returns the content stored under the not-submit key.
        if (resultCode == Activity.RESULT_OK && data != null) {
            result = data.getParcelableExtra("extra_result");
        } else if (resultCode == 5656 && data != null) {
            result = data.getParcelableExtra("extra_result_not_submit");
        }
        return result;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Keys missing from the Bundle give 0 and null, which matches the unset state.
        mEditCode = savedInstanceState.getInt("edit_code");
        mOptions = savedInstanceState.getParcelable("options");
        mDefault = savedInstanceState.getParcelable("default_values");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("edit_code", mEditCode);
        outState.putParcelable("options", mOptions);
        outState.putParcelable("default_values", mDefault);
    }

    /**
     * Only values that were set become extras, so the launched screen sees absent keys rather than
     * defaults written here.
     */
    @Override
    public Intent createIntent() {
        Intent intent = newIntent(RichInputUploadActivity.class);

        if (mOptions != null) {
            intent.putExtra("extra_options", mOptions);
        }

        if (mDefault != null) {
            intent.putExtra("extra_default_content", mDefault);
        }

        if (mEditCode != 0) {
            intent.putExtra("extra_edit_code", mEditCode);
        }

        return intent;
    }

    /**
     * Returns the fixed request code 9530 for this launcher.
     */
    @Override
    protected int getDefaultRequestCode() {
        return 9530;
    }
}
