package com.fm1031.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm1031.app.activity.common.UrlImageBrowserActivity;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.util.upload.UploadImageHelper;
import com.fm1031.app.util.upload.UploadListener;
import com.fm1031.app.util.upload.UploadResponse;
import com.fm1031.app.widget.labeltag.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbefen.app.image.NewImageHelper;

import java.util.ArrayList;

import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.ImageBrowserLauncher;
import lx.af.utils.ActivityLauncher.ImageSelectorLauncher;

/**
 * 已上传图片的格子加一个 “+”：点 “+” 选图（可拍照），选中的图逐张上传后加进来；点图看大图，长按可删除。
 * 列表每次变化都告诉 ImageListChangeListener。
 */
public class AddShowImageWidget extends FlowLayout {

    public interface ImageListChangeListener {
        void onImageListChanged(@NonNull ArrayList<ImageInfoModel> imageUriList);
    }

    private static final int MAX_COUNT = 9;

    private final ArrayList<ImageInfoModel> mImages = new ArrayList<>();
    private UploadImageHelper.Type mUploadType = UploadImageHelper.Type.CAR_PIC;
    private ImageListChangeListener mListener;
    private TextView mAddView;
    private int mUploading;

    public AddShowImageWidget(Context context) {
        super(context);
        init(context);
    }

    public AddShowImageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int tileSize() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        mAddView = new TextView(context);
        mAddView.setText("+");
        mAddView.setGravity(Gravity.CENTER);
        mAddView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        mAddView.setTextColor(Color.GRAY);
        mAddView.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        mAddView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImages();
            }
        });
        refresh();
    }

    public void setUploadType(UploadImageHelper.Type type) {
        mUploadType = type;
    }

    public void setImageListChangeListener(ImageListChangeListener l) {
        mListener = l;
    }

    public void addImageModelList(java.util.List<ImageInfoModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ImageInfoModel m : list) {
            if (mImages.size() < MAX_COUNT) {
                mImages.add(m);
            }
        }
        changed();
    }

    public ArrayList<ImageInfoModel> getImageModelList() {
        return mImages;
    }

    private void changed() {
        refresh();
        if (mListener != null) {
            mListener.onImageListChanged(mImages);
        }
    }

    private void refresh() {
        removeAllViews();
        int size = tileSize();
        for (final ImageInfoModel model : mImages) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(NewImageHelper.getPicThumUrl(model.pic_url), image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageBrowserLauncher.of(getContext(), UrlImageBrowserActivity.class)
                            .tapExit(true)
                            .currentView(v)
                            .currentUri(model.convert2url())
                            .uris(ImageInfoModel.convert2urls(mImages))
                            .start();
                }
            });
            image.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(model);
                    return true;
                }
            });
            addView(image, new ViewGroup.LayoutParams(size, size));
        }
        if (mImages.size() + mUploading < MAX_COUNT) {
            mAddView.setText(mUploading > 0 ? "…" : "+");
            addView(mAddView, new ViewGroup.LayoutParams(size, size));
        }
    }

    private void confirmDelete(final ImageInfoModel model) {
        new AlertDialog.Builder(getContext())
                .setMessage("删除这张图片？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mImages.remove(model);
                        changed();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void selectImages() {
        if (mUploading > 0 || !(getContext() instanceof Activity)) {
            return;
        }
        ImageSelectorLauncher.of((Activity) getContext())
                .showCamera(true)
                .count(MAX_COUNT - mImages.size())
                .start(new ActivityResultCallback<ArrayList<String>>() {
                    @Override
                    public void onActivityResult(int resultCode, @NonNull ArrayList<String> paths) {
                        for (String path : paths) {
                            upload(path);
                        }
                    }
                });
    }

    private void upload(String path) {
        mUploading++;
        refresh();
        UploadImageHelper.upload(path, mUploadType, new UploadListener() {
            @Override
            public void onUploadComplete(UploadResponse response) {
                mUploading--;
                ImageInfoModel model = response.isSuccess() ? (ImageInfoModel) response.getResult() : null;
                if (model != null && model.pic_url != null && mImages.size() < MAX_COUNT) {
                    mImages.add(model);
                    changed();
                } else {
                    refresh();
                    ToastFactory.toast(getContext(), "图片上传失败", "error");
                }
            }
        });
    }
}
