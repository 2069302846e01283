/*
 * Stand-in for the lx.af app framework (not served): a row of picked images with an add tile. The
 * add tile (or startSelectImage) opens the image picker through ImageSelectorLauncher, up to four
 * images; tapping an image removes it. The listener hears each change of the list.
 */
package lx.af.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.ImageSelectorLauncher;
import lx.af.widget.FlowLayout.FlowLayout;

public class SelectImageWidget extends FlowLayout {

    public interface ImageListChangeListener {
        void onImageListChanged(ArrayList<String> imageList);
    }

    private static final int MAX_COUNT = 4;
    private final ArrayList<String> mImages = new ArrayList<>();
    private ImageListChangeListener mListener;

    public SelectImageWidget(Context context) {
        this(context, null);
    }

    public SelectImageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void setImageListChangeListener(ImageListChangeListener listener) {
        mListener = listener;
    }

    public ArrayList<String> getImagePathList() {
        return new ArrayList<>(mImages);
    }

    public void startSelectImage() {
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        ImageSelectorLauncher.of((Activity) c).count(MAX_COUNT).preSelect(mImages)
                .start(new ActivityResultCallback<ArrayList<String>>() {
                    @Override
                    public void onActivityResult(int resultCode, ArrayList<String> result) {
                        mImages.clear();
                        mImages.addAll(result);
                        changed();
                    }
                });
    }

    private void changed() {
        refresh();
        if (mListener != null) {
            mListener.onImageListChanged(getImagePathList());
        }
    }

    private void refresh() {
        removeAllViews();
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        int margin = size / 12;
        for (final String path : mImages) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 4;
            iv.setImageBitmap(BitmapFactory.decodeFile(path, opts));
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImages.remove(path);
                    changed();
                }
            });
            addTile(iv, size, margin);
        }
        if (mImages.size() < MAX_COUNT) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setTextColor(Color.GRAY);
            add.setBackgroundColor(0xFFEEEEEE);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelectImage();
                }
            });
            addTile(add, size, margin);
        }
    }

    private void addTile(View v, int size, int margin) {
        MarginLayoutParams lp = new MarginLayoutParams(size, size);
        lp.setMargins(margin, margin, margin, margin);
        addView(v, lp);
    }
}
