/*
 * Checks that a video picked for VideoBrowserActivity is laid out and played. A 12-byte file is
 * written to the app cache and uploaded with UploadAudioHelper. The key returned to the upload
 * listener goes into a VideoInfo, which is passed to the screen as an intent extra. The test then
 * checks that the play icon and the time label sit inside the player. It clicks the player, waits
 * until the VideoView reports playing, and checks the played file's size and the hidden thumbnail.
 */
package com.fm1031.app.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.model.VideoInfo;
import com.fm1031.app.util.upload.UploadAudioHelper;
import com.fm1031.app.util.upload.UploadListener;
import com.fm1031.app.util.upload.UploadResponse;
import com.fm1031.app.widget.PostItem.PostVideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public class VideoBrowserTest extends AppTestBase {

    @Test
    public void aPostsVideoOpensAndPlays() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // Writes exactly 12 bytes; the length assertion after playback compares against this
        // count, so changing the array means changing that 12 as well.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // The listener is called later, so the key is passed out through an AtomicReference and
        // polled by waitFor, not read right after upload returns.
        final AtomicReference<String> key = new AtomicReference<>();
        UploadAudioHelper.upload(clip.getPath(), new UploadListener() {
            public void onUploadComplete(UploadResponse response) {
                key.set((String) response.getResult());
            }
        });
        waitFor("video uploaded", new Callable<Boolean>() {
            public Boolean call() {
                return key.get() != null;
            }
        });
        VideoInfo video = new VideoInfo();
        video.videoKey = key.get();
        video.videoLen = 8;

        VideoBrowserActivity a = open(VideoBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoBrowserActivity.class)
                        .putExtra(VideoBrowserActivity.EXTRA_INDEX_VEDIO_INFO, video));
        final PostVideoView player = (PostVideoView) a.findViewById(R.id.pvv_video_view);
        // the play icon and the time label lie inside the 16:9 frame, each with a height
        for (int id : new int[]{R.id.post_video_play_icon, R.id.post_video_play_time}) {
            View part = player.findViewById(id);
            // Fails for a part with zero height, a negative top, or a bottom past the player's own
            // height, so a part pushed out of the frame is caught.
            assertTrue(part.getHeight() > 0 && part.getTop() >= 0 && part.getBottom() <= player.getHeight());
        }
        player.performClick();
        waitFor("playing", new Callable<Boolean>() {
            public Boolean call() {
                return player.getVideoView().isPlaying();
            }
        });
        // Robolectric's shadow keeps the URI the VideoView was given, which the next lines turn
        // back into a file path to compare sizes.
        ShadowVideoView shadow = shadowOf((VideoView) player.getVideoView());
        // the player plays the file fetched from the media stand-in
        assertEquals(12, new File(Uri.parse(shadow.getVideoURIString()).getPath()).length());
        // Once playback starts, the thumbnail overlay must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, a.findViewById(R.id.post_video_thumb_view).getVisibility());
    }
}
