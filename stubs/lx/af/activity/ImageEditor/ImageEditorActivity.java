/*
 * Stand-in for the lx.af app framework (not served): the image editor screen, in its simplest form.
 * It shows the image given as "image_path" under a bar titled by "activity_title"; "完成" saves the
 * image to a new file and returns its path as "result_path". Subclasses may add to the bar's menu
 * frame and change what submit does with the saved file.
 */
package lx.af.activity.ImageEditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import lx.af.base.AbsBaseActivity;
import lx.af.utils.BitmapUtils;
import lx.af.utils.PathUtils;

public class ImageEditorActivity extends AbsBaseActivity {

    private FrameLayout mMenuFrame;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("activity_title");
        String path = getIntent().getStringExtra("image_path");
        mBitmap = path == null ? null : BitmapFactory.decodeFile(path);
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.DKGRAY);
        TextView back = barText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams(barHeight * 3 / 2, barHeight));
        bar.addView(barText(title != null ? title : "编辑图片"), new LinearLayout.LayoutParams(0, barHeight, 1));
        mMenuFrame = new FrameLayout(this);
        bar.addView(mMenuFrame, new LinearLayout.LayoutParams(-2, barHeight));

        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(mBitmap);

        TextView done = barText("完成");
        done.setBackgroundColor(Color.DKGRAY);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String saved = saveEdit();
                if (saved == null) {
                    toastShort("保存失败");
                } else {
                    submit(saved);
                }
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(-1, barHeight));
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(done, new LinearLayout.LayoutParams(-1, barHeight));
        setContentView(root);
    }

    private TextView barText(String text) {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setText(text);
        return tv;
    }

    protected FrameLayout getActionBarMenuFrame() {
        return mMenuFrame;
    }

    /** Saves the image shown to a new JPEG file; its path, or null when it can't be saved. */
    protected String saveEdit() {
        if (mBitmap == null) {
            return null;
        }
        File dir = new File(PathUtils.getExtCacheDir(), "images");
        File out = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
        return BitmapUtils.saveBitmap(mBitmap, out.getAbsolutePath()) ? out.getAbsolutePath() : null;
    }

    /** Returns the saved file's path to the caller as "result_path". */
    protected void submit(String filePath) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("result_path", filePath));
        finish();
    }
}
