/*
 * Stand-in for the lx.af app framework (not served): lets the user pick images through Android's
 * content picker (and the camera when asked); the result is the list of file paths, the pre-selected
 * ones first, at most count of them.
 */
package lx.af.utils.ActivityLauncher;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorLauncher extends ActivityLauncherBase<ArrayList<String>> {

    private boolean mSingle;
    private boolean mShowCamera;
    private int mCount = 9;
    private final ArrayList<String> mPreSelect = new ArrayList<>();

    private ImageSelectorLauncher(Activity activity) {
        super(activity);
    }

    public static ImageSelectorLauncher of(Activity activity) {
        return new ImageSelectorLauncher(activity);
    }

    public ImageSelectorLauncher singleSelect() {
        mSingle = true;
        return this;
    }

    public ImageSelectorLauncher showCamera(boolean show) {
        mShowCamera = show;
        return this;
    }

    public ImageSelectorLauncher count(int count) {
        mCount = count;
        return this;
    }

    public ImageSelectorLauncher preSelect(List<String> paths) {
        mPreSelect.clear();
        if (paths != null) {
            mPreSelect.addAll(paths);
        }
        return this;
    }

    @Override
    public Intent createIntent() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !mSingle && mCount > 1);
        if (!mShowCamera) {
            return pick;
        }
        return Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
    }

    @Override
    protected ArrayList<String> extractResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>(mSingle ? new ArrayList<String>() : mPreSelect);
        List<String> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(ImageFiles.toPath(getActivity(), clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            picked.add(ImageFiles.toPath(getActivity(), data.getData()));
        } else {
            picked.add(ImageFiles.cameraPath(data));
        }
        int max = mSingle ? 1 : mCount;
        for (String p : picked) {
            if (p != null && !result.contains(p) && result.size() < max) {
                result.add(p);
            }
        }
        return result;
    }

    @Override
    protected int getDefaultRequestCode() {
        return 9524;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
