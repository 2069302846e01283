/*
 * Follows DownLoadService from start to install. Started with a URL, the service must enqueue a
 * DownloadManager request into the public Downloads directory, named after the URL's last path
 * segment. It must save the request id in KV. A completion broadcast for that id may open the
 * package installer only once the shadowed request reports success. The first broadcast arrives
 * while the status is still unset, and nothing may open.
 */
package com.fm1031.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.czfw.app.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import lx.af.manager.KV;

public class DownLoadServiceTest extends AppTestBase {

    @Test
    public void enqueuesTheApkAndInstallsItOnceDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The intent carries the APK URL under "url". The service is built and started by hand
        // because Robolectric does not run started services.
        Robolectric.buildService(DownLoadService.class,
                new Intent().putExtra("url", "http://download.app-server.example/apk/radio-2.1.apk"))
                .create().startCommand(0, 1);
        waitFor("the download enqueued", new Callable<Boolean>() {
            public Boolean call() {
                return dm.getRequestCount() == 1;
            }
        });
        // The saved id is both the key of the recorded request and the id the completion broadcast
        // must carry.
        long id = KV.getLong(DownLoadService.KEY_NAME_DOWNLOAD_ID, 0);
        DownloadManager.Request request = dm.getRequest(id);
        assertEquals("http://download.app-server.example/apk/radio-2.1.apk", shadowOf(request).getUri().toString());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "radio-2.1.apk");
        // The file name is taken from the URL, "radio-2.1.apk", inside the public Downloads
        // directory.
        assertEquals(apk.getPath(), shadowOf(request).getDestination().getPath());

        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // The request has not been marked successful yet, so the receiver must not start an
        // install.
        app.sendBroadcast(done); // still running: nothing to install
        // Running the main looper delivers the broadcast before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A small file is written at the destination so the completed download has something on
        // disk to install.
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk.getPath(), install.getDataString());
    }
}
