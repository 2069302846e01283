/*
 * Configures and launches RichInputUploadActivity and hands back its UploadResult. Calls build up
 * an Options object and a LocalResult of default text and images, both created on first use, plus
 * an edit code. createIntent() turns whichever of these were set into extras of a fresh Intent.
 * The *Required methods work either by raising the minimum counts in Options or by setting flags,
 * so their effect depends on the order in which they are called relative to the min setters. The
 * same three values pass through the save and restore hooks under fixed Bundle keys, and only a
 * RESULT_OK return yields a result.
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

/**
 * 选择文字、图片、语音、视频上传至服务器
 */
public class RichInputUploadLauncher extends ActivityLauncherBase<RichInputUploadActivity.UploadResult> {

    /**
     * Null until options() or any option setter runs; createIntent() skips the extra while it
     * stays null.
     */
    private RichInputBaseActivity.Options mOptions;
    private RichInputBaseActivity.LocalResult mDefault;
    /**
     * 0 means unset, because createIntent() adds the extra only for a non-zero code.
     */
    private int mEditCode;

    protected RichInputUploadLauncher(Activity activity) {
        super(activity);
        // Bottom slide animations are set as defaults on fields inherited from
        // ActivityLauncherBase.
        mInAnimResId = R.anim.slide_bottom_in;
        mOutAnimResId = R.anim.slide_bottom_out;
    }

    protected RichInputUploadLauncher(Fragment fragment) {
        super(fragment);
        mInAnimResId = R.anim.slide_bottom_in;
        mOutAnimResId = R.anim.slide_bottom_out;
    }

    public static RichInputUploadLauncher of(Activity context) {
        return new RichInputUploadLauncher(context);
    }

    public static RichInputUploadLauncher of(Fragment fragment) {
        return new RichInputUploadLauncher(fragment);
    }

    //----------------------------------------------公共参数-----------------------------------------------------------------------------------
    public RichInputUploadLauncher editCode(int editCode) {
        mEditCode = editCode;
        return this;
    }

    public RichInputUploadLauncher options(RichInputBaseActivity.Options options) {
        // Replaces the whole Options object, dropping flags set by earlier calls such as
        // selectImage(). Later setters change the object given here.
        mOptions = options;
        return this;
    }

    public RichInputUploadLauncher defaultContent(RichInputBaseActivity.LocalResult defaultContent) {
        // Replaces the defaults object, so values from earlier defaultText() or defaultImage()
        // calls are lost.
        mDefault = defaultContent;
        return this;
    }

    /**
     * 是否开启上传图片功能
     *
     * @param select select
     * @return this
     */
    public RichInputUploadLauncher selectImage(boolean select) {
        getOptions().select_image = select;
        return this;
    }

    /**
     * 是否开启上传语音功能
     *
     * @param select select
     * @return this
     */
    public RichInputUploadLauncher selectVoice(boolean select) {
        getOptions().select_voice = select;
        return this;
    }

    /**
     * 是否开启上传视频功能
     *
     * @param select select
     * @return this
     */
    public RichInputUploadLauncher selectVideo(boolean select) {
        getOptions().select_video = select;
        return this;
    }

    /**
     * 是否开启选择地址功能
     *
     * @param select select
     * @return this
     */
    public RichInputUploadLauncher selectAddr(boolean select) {
        getOptions().select_addr = select;
        return this;
    }

    /**
     * 是否只选择多种媒体类型的其中一种（即：是否禁止多种媒体类型混用）
     *
     * @param isOne isOne
     * @return this
     */
    public RichInputUploadLauncher oneMediaType(boolean isOne) {
        getOptions().one_media_type = isOne;
        return this;
    }

    /**
     * 首先显示的页面
     *
     * @param showPage page
     * @return this
     */
    public RichInputUploadLauncher showPage(int showPage) {
        getOptions().show_page = showPage;
        return this;
    }

    /**
     * 上传图片最大数量，值小于 1 无效
     *
     * @param count count
     * @return this
     */
    public RichInputUploadLauncher imageMaxCount(int count) {
        // With a count of 0 or below the call does nothing, so an earlier limit stays and cannot
        // be reset through this method.
        if (count > 0) {
            getOptions().image_max_count = count;
        }
        return this;
    }

    /**
     * 上传图片最小数量，值小于 1 无效。（{@link #imageRequired(boolean)}时，图片的最小数量至少为 1）
     *
     * @param count count
     * @return this
     */
    public RichInputUploadLauncher imageMinCount(int count) {
        // Call order matters: imageMinCount(3) followed by imageRequired(true) keeps 3, while
        // imageRequired(true) followed by imageMinCount(2) ends with 2.
        if (count > 0) {
            getOptions().image_min_count = count;
        }
        return this;
    }

    /**
     * 发表内容文字、语音描述时最大字数，值小于 1 无效
     *
     * @param length length
     * @return this
     */
    public RichInputUploadLauncher textMaxLength(int length) {
        if (length > 0) {
            getOptions().text_max_length = length;
        }
        return this;
    }

    /**
     * 发表内容文字、语音描述时最小字数，值小于 1 无效。（{@link #textRequired(boolean)} 时，内容字数最小值至少为 1）
     *
     * @param length length
     * @return this
     */
    public RichInputUploadLauncher textMinLength(int length) {
        if (length > 0) {
            // Follows the same rule as imageMinCount(): lengths of 0 or below are ignored, so a
            // minimum set earlier cannot be lowered to 0 here.
            getOptions().text_min_length = length;
        }
        return this;
    }

    /**
     * 输入文字时的提示
     *
     * @param hint hint
     * @return this
     */
    public RichInputUploadLauncher textHint(String hint) {
        // Stored as given, including null or an empty string.
        getOptions().text_hint = hint;
        return this;
    }

    /**
     * 发表文字时，是否强制要求输入文字，即：是否输入字数最小值至少为 1
     *
     * @param required required
     * @return this
     */
    public RichInputUploadLauncher textRequired(boolean required) {
        // Passing false does nothing. It neither lowers text_min_length nor records a flag, so a
        // minimum set earlier still makes text required. For example, textMinLength(5) followed by
        // textRequired(false) still leaves 5.
        if (required) {
            RichInputBaseActivity.Options o = getOptions();
            // Only a minimum below 1 is raised; a larger one set before is kept, so 10 stays 10.
            if (o.text_min_length < 1) {
                o.text_min_length = 1;
            }
        }
        return this;
    }

    /**
     * 发表文字时，是否强制要求上传图片，即：上传图片的最小数量至少为 1
     *
     * @param required required
     * @return this
     */
    public RichInputUploadLauncher imageRequired(boolean required) {
        if (required) {
            RichInputBaseActivity.Options o = getOptions();
            // Follows the same raise-only rule as for text: 0 becomes 1 and 4 stays 4.
            if (o.image_min_count < 1) {
                o.image_min_count = 1;
            }
        }
        return this;
    }

    /**
     * 发表文字时，是否强制要求上传语音
     *
     * @param required required
     * @return this
     */
    public RichInputUploadLauncher voiceRequired(boolean required) {
        // Voice and video use plain flags, unlike text and images, so passing false here does
        // clear an earlier true.
        getOptions().voice_required = required;
        return this;
    }

    /**
     * 发表文字时，是否强制要求上传视频
     *
     * @param required required
     * @return this
     */
    public RichInputUploadLauncher videoRequired(boolean required) {
        getOptions().video_required = required;
        return this;
    }

    /**
     * 默认需要显示的文字
     *
     * @param defaultText defaultText
     * @return this
     */
    public RichInputUploadLauncher defaultText(String defaultText) {
        // Empty or null text is ignored, leaving an earlier default text untouched.
        if (!TextUtils.isEmpty(defaultText)) {
            getDefaultContent().mText = defaultText;
        }
        return this;
    }

    /**
     * 默认需要显示的图片
     *
     * @param defaultImages defaultImages
     * @return this
     */
    public RichInputUploadLauncher defaultImages(List<String> defaultImages) {
        if (defaultImages != null && defaultImages.size() != 0) {
            ArrayList<String> paths;
            // An ArrayList argument is kept by reference, so the caller's later edits to it reach
            // the defaults; other List types are copied into a new ArrayList.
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

    /**
     * 默认需要显示的图片
     *
     * @param defaultImage defaultImage
     * @return this
     */
    public RichInputUploadLauncher defaultImage(String defaultImage) {
        if (!TextUtils.isEmpty(defaultImage)) {
            ArrayList<String> paths = new ArrayList<>(1);
            paths.add(defaultImage);
            // Routed through defaultImages(), so one image replaces any earlier image list instead
            // of being added to it.
            defaultImages(paths);
        }
        return this;
    }

    //----------------------------------------------工具方法-----------------------------------------------------------------------------------
    private RichInputBaseActivity.Options getOptions() {
        // Lazy creation lets any setter run first without a prior options() call.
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
    protected RichInputUploadActivity.UploadResult extractResult(int resultCode, Intent data) {
        RichInputUploadActivity.UploadResult uploadContent = null;
        // Any code other than RESULT_OK, or a null Intent, yields null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            uploadContent = data.getParcelableExtra("extra_result");
        }
        return uploadContent;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Absent keys give 0 and null, which matches the unset state.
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
     * Each call builds a new Intent through newIntent() and copies into it only the values that
     * are set.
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

    @Override
    protected int getDefaultRequestCode() {
        // Returns the fixed request code 9531 for this launcher.
        return 9531;
    }
}
