/*
 * Shows a row of picked image files with buttons to add more from the gallery or the camera, and
 * notifies a listener whenever the selection changes. `mImageList` holds the paths in display
 * order and `mImageWrapperMap` maps each path to the holder of its tile. Adding, deleting and
 * replacing after an edit all update both of them before the listener is called with `mImageList`
 * itself. `init` has to run before the add buttons or a tile are used, because every launcher is
 * built from `mActivity`.
 */
package com.fm1031.app.widget.RichInput;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czfw.app.R;
import com.obrinex.lib_eco_im.util.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lx.af.activity.ImageEditor.ImageEditorActivity;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.ImageBrowserLauncher;
import lx.af.utils.ActivityLauncher.ImageByCameraLauncher;
import lx.af.utils.ActivityLauncher.ImageSelectorLauncher;
import lx.af.utils.ActivityLauncher.SimpleStringLauncher;
import lx.af.utils.ScreenUtils;

public class RIImageSelector extends LinearLayout implements View.OnClickListener {
    /**
     * Paths in on-screen order. The listener, the gallery preselect and the browser are all handed
     * this same instance, not a copy.
     */
    private ArrayList<String> mImageList = new ArrayList<>(9);
    /**
     * Kept in step with `mImageList`. It lets the editor callback find the tile of the image that
     * was edited.
     */
    private HashMap<String, ImageWrapperHolder> mImageWrapperMap = new HashMap<>(9);
    private TextView mEditHintView;
    private LinearLayout mImageContainer;
    private DisplayImageOptions mDisplayOptions;
    private Animation mAnimDelete;

    private Activity mActivity;
    /**
     * Static, so every instance shares one tile size and margin, both set by `initImageSize`.
     */
    private static int sImageMargin, sImageSize;
    /**
     * Checked before the gallery or camera opens, and passed to the gallery as its selection
     * count.
     */
    private int mMaxImageCount = 9;
    private ImageSelectChangeListener mImageSelectChangeListener;

    public interface ImageSelectChangeListener {
        void onImageSelectChanged(ArrayList<String> filePaths);
    }

    public RIImageSelector(Context context) {
        super(context);
        initView(context);
    }

    public RIImageSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RIImageSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.rich_input_image_selector, this);
        setOrientation(LinearLayout.VERTICAL);

        mImageContainer = (LinearLayout) findViewById(R.id.rich_input_image_container);
        mEditHintView = (TextView) findViewById(R.id.rich_input_image_edit_hint);
        findViewById(R.id.rich_input_image_from_gallery).setOnClickListener(this);
        findViewById(R.id.rich_input_image_from_camera).setOnClickListener(this);

        // Shrinks the view to 30% around its centre over 300 ms.
        mAnimDelete = new ScaleAnimation(1, 0.3f, 1, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimDelete.setDuration(300);
    }

    @Override
    public void onClick(View v) {
        // Counts the images already shown, so with the default of 9 a tenth add is refused before
        // either source opens.
        if (mImageList.size() >= mMaxImageCount) {
            Toast.makeText(getContext(), "最多选择9张图片", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            case R.id.rich_input_image_from_gallery:
                selectImageByGallery();
                break;
            case R.id.rich_input_image_from_camera:
                selectImageByCamera();
                break;
        }
    }

    /**
     * Each path goes through `addImage`, so its checks and listener call apply to each path in
     * turn. Null or empty input does nothing, and images already shown are kept.
     */
    public void setData(ArrayList<String> mFileList) {
        if (mFileList == null || mFileList.size() == 0) {
            return;
        }

        for (String filePath : mFileList) {
            addImage(filePath);
        }
    }

    public void setMaxImageCount(int count) {
        mMaxImageCount = count;
    }

    /**
     * Must be called before any click, since the gallery, camera, browser and editor launchers all
     * use the activity stored here.
     */
    public void init(Activity activity, ImageSelectChangeListener listener) {
        mActivity = activity;
        mImageSelectChangeListener = listener;
    }

    /**
     * Rejects an empty path, a file that does not exist and a path already shown. Each rejection
     * returns before any list, map or view change.
     */
    private void addImage(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(getContext(), "添加图片失败", Toast.LENGTH_SHORT).show();
            return;
        }

        File imageFile = new File(filePath);
        if (!imageFile.exists()) {
            Toast.makeText(getContext(), "读取图片失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // A list that overlaps the current images adds only the new paths.
        if (mImageList.indexOf(filePath) != -1) {
            Log.d("RichInput", "RIImageSelector, addImage, image already added");
            return;
        }

        // For example, a 1080 px wide screen gives square tiles of 360 px.
        initImageSize();

        ImageWrapperHolder holder = new ImageWrapperHolder(getContext());
        holder.setData(filePath);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sImageSize, sImageSize);
        // Only a left margin is set, so each tile sits `sImageMargin` to the right of the one
        // before it.
        params.setMargins(sImageMargin, 0, 0, 0);
        mImageContainer.addView(holder.getRootView(), params);
        mImageList.add(filePath);
        mImageWrapperMap.put(filePath, holder);
        mEditHintView.setVisibility(mImageList.size() > 0 ? VISIBLE : INVISIBLE);

        if (mImageSelectChangeListener != null) {
            mImageSelectChangeListener.onImageSelectChanged(mImageList);
        }
    }

    private void deleteImage(String filePath) {
        // The tile is found by the path tag set in `ImageWrapperHolder.setData`. The tile's root
        // is checked before its delete button, which carries the same tag.
        View wrapper = mImageContainer.findViewWithTag(filePath);
        if (wrapper != null) {
            wrapper.startAnimation(mAnimDelete);
            mImageContainer.removeView(wrapper);
        }
        // List and map entries are removed even when no tile view was found.
        mImageList.remove(filePath);
        mImageWrapperMap.remove(filePath);
        mEditHintView.setVisibility(mImageList.size() > 0 ? VISIBLE : INVISIBLE);

        if (mImageSelectChangeListener != null) {
            mImageSelectChangeListener.onImageSelectChanged(mImageList);
        }
    }

    /**
     * Only the first call, across all instances, computes the sizes, because a zero `sImageSize`
     * means they are unset.
     */
    private void initImageSize() {
        if (sImageSize == 0) {
            sImageSize = ScreenUtils.getScreenWidth() / 3;
            sImageMargin = ScreenUtils.dip2px(25);
        }
    }

    /**
     * One holder per tile. The root view and the delete button are both tagged with the tile's
     * path, which is how the click handlers know which image was touched.
     */
    private class ImageWrapperHolder implements View.OnClickListener, View.OnLongClickListener {
        private View mWrapperView;
        private ImageView mImageView;
        private View mDeleteButton;

        public ImageWrapperHolder(Context context) {
            mWrapperView = View.inflate(context, R.layout.rich_input_image_wrapper, null);
            mImageView = (ImageView) mWrapperView.findViewById(R.id.rich_input_image_wrapper_img);
            mDeleteButton = mWrapperView.findViewById(R.id.rich_input_image_wrapper_btn_delete);

            mWrapperView.setOnClickListener(this);
            mWrapperView.setOnLongClickListener(this);
            mDeleteButton.setOnClickListener(this);
        }

        public View getRootView() {
            return mWrapperView;
        }

        /**
         * Also called after an edit to retag the existing tile with the new path and reload its
         * image.
         */
        public void setData(String filePath) {
            mWrapperView.setTag(filePath);
            mDeleteButton.setTag(filePath);
            displayImage(mImageView, filePath);
        }

        /**
         * The options are built once into the outer field and reused for every tile. Images are
         * decoded as RGB_565 without memory or disk caching and are shown with EXIF orientation
         * applied.
         */
        private void displayImage(ImageView imageView, String filePath) {
            if (mDisplayOptions == null) {
                mDisplayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.pic_loading_s)
                        .showImageForEmptyUri(R.drawable.pic_loading_s)
                        .showImageOnFail(R.drawable.pic_loading_s)
                        .cacheInMemory(false)
                        .cacheOnDisk(false)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            }

            ImageLoader.getInstance().displayImage("file://" + filePath, imageView, mDisplayOptions);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rich_input_image_wrapper_btn_delete: {
                    String path = (String) v.getTag();
                    deleteImage(path);
                    break;
                }
                // A tap on the tile opens the browser, while the delete button removes the image.
                case R.id.rich_input_image_wrapper: {
                    String path = (String) v.getTag();
                    browseImage(v, path);
                    break;
                }
            }

        }

        @Override
        public boolean onLongClick(View v) {
            String path = (String) v.getTag();
            editImage(path);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * The gallery opens without its camera entry, limited to `mMaxImageCount`, with the current
     * images preselected.
     */
    private void selectImageByGallery() {
        ImageSelectorLauncher.of(mActivity)
                .showCamera(false)
                .count(mMaxImageCount)
                .preSelect(mImageList)
                .start(new ActivityResultCallback<ArrayList<String>>() {
                    @Override
                    public void onActivityResult(int resultCode, @NonNull ArrayList<String> data) {
                        // Each returned path is passed to `addImage`, which skips the ones already
                        // shown.
                        for (String path : data) {
                            addImage(path);
                        }
                    }
                });
    }

    private void selectImageByCamera() {
        ImageByCameraLauncher.of(mActivity).start(new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(int resultCode, @NonNull Uri data) {
                Log.d("RichInput", "camera result: " + data);
                // The file path of the camera's Uri is what gets stored.
                addImage(data.getPath());
            }
        });
    }

    /**
     * The browser opens on the tapped image among all current paths, and a tap closes it.
     */
    private void browseImage(View v, String filePath) {
        ImageBrowserLauncher.of(mActivity)
                .currentPath(filePath)
                .paths(mImageList)
                .currentView(v)
                .tapExit(true)
                .start();
    }

    /**
     * The editor gets the image under "image_path" and returns its output path under
     * "result_path".
     */
    private void editImage(final String path) {
        SimpleStringLauncher.of(mActivity, ImageEditorActivity.class, "result_path")
                .putExtra("image_path", path)
                .start(new ActivityResultCallback<String>() {
                    @Override
                    public void onActivityResult(int resultCode, @NonNull String data) {

                        // If the tile was deleted while the editor was open, no holder exists and
                        // the result is added as a new image.
                        ImageWrapperHolder holder = mImageWrapperMap.get(path);
                        if (holder != null) {
                            // replace the edited image in place, keeping its position
                            holder.setData(data);
                            // For example, [a, b, c] with b edited to b2: idx is 1, removal leaves
                            // [a, c] and the insert gives [a, b2, c].
                            int idx = mImageList.indexOf(path);
                            mImageList.remove(path);
                            mImageWrapperMap.remove(path);
                            mImageList.add(idx, data);
                            mImageWrapperMap.put(data, holder);

                            if (mImageSelectChangeListener != null) {
                                mImageSelectChangeListener.onImageSelectChanged(mImageList);
                            }

                        } else {
                            addImage(data);
                        }
                    }
                });
    }
}
