/*
 * Stand-in for the lx.af app framework (not served): takes a photo with the camera app
 * (MediaStore.ACTION_IMAGE_CAPTURE); the result is the file uri of the photo it returned.
 */
package lx.af.utils.ActivityLauncher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

public class ImageByCameraLauncher extends ActivityLauncherBase<Uri> {

    private ImageByCameraLauncher(Activity activity) {
        super(activity);
    }

    public static ImageByCameraLauncher of(Activity activity) {
        return new ImageByCameraLauncher(activity);
    }

    @Override
    public Intent createIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Override
    protected Uri extractResult(int resultCode, Intent data) {
        String path = resultCode == Activity.RESULT_OK ? ImageFiles.cameraPath(data) : null;
        return path == null ? null : Uri.fromFile(new File(path));
    }

    @Override
    protected int getDefaultRequestCode() {
        return 9525;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
