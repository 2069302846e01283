/*
 * Writes a topic post with text, two gallery images and a held voice note. It then checks that the
 * list shows the post first, with both images and the voice length. A second test opens the post
 * screen without a topic and expects it to close. Screens are driven by finding views by type and
 * text, by feeding picker answers back as activity results, and by sending touch events through
 * the window.
 */
package com.fm1031.app.act.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.model.TopicPostItemModel;
import com.fm1031.app.widget.road.RoadVoiceRecordView;
import com.obrinex.lib_eco_im.voice.VoiceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

public class TopicPostTest extends AppTestBase {

    /**
     * Searches depth first, checking the view itself before its children. It returns the first
     * view of the class whose text equals text, or the first of that class when text is null, and
     * null when none matches. A non-null text needs cls to be TextView or a subclass, since a
     * match is cast to TextView.
     */
    public static View find(View v, Class<?> cls, String text) {
        if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Writes a 40 by 30 PNG under name in the cache dir, replacing any file there, and returns its
     * file Uri; the listed post's image width is later checked against this 40.
     */
    public static Uri image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /**
     * Sends one touch event at the centre of the record view, in screen coordinates, through the
     * decor view so the window's normal dispatch delivers it. Down time and event time are the
     * same instant.
     */
    private static void press(View decor, RoadVoiceRecordView v, int action) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, action, loc[0] + v.getWidth() / 2f, loc[1] + v.getHeight() / 2f, 0));
    }

    @Test
    public void textWithTwoImagesAndAVoiceNoteIsUploadedStoredAndListed() throws Exception {
        login("13800000021", "secret1");
        TopicModel topic = TopicListTest.program(backend, 2);
        final TopicListActivity list = open(TopicListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class).putExtra("topic", topic));
        final ListView lv = (ListView) list.findViewById(R.id.topic_list_listview);
        waitFor("posts", new Callable<Boolean>() {
            public Boolean call() {
                return TopicListTest.posts(lv).length() > 0;
            }
        });
        list.findViewById(R.id.topic_list_bottom_btn_image).performClick();
        waitFor("post screen", new Callable<Boolean>() {
            public Boolean call() {
                // The post screen starts after the tap, so the list is polled until an activity
                // has been started.
                return shadowOf(list).peekNextStartedActivity() != null;
            }
        });
        // The intent is peeked, not taken, so follow still finds it and it can later carry the
        // result back to the list.
        Intent postIntent = shadowOf(list).peekNextStartedActivity();
        final Activity post = follow(list);
        assertTrue(post instanceof TopicPostActivity);

        post.findViewById(R.id.rich_input_image_from_gallery).performClick();
        Intent pick = shadowOf(post).getNextStartedActivity();
        Intent picked = new Intent();
        // Two images go back as ClipData items, the form a multiple-choice gallery pick answers
        // in.
        ClipData clip = ClipData.newRawUri("", image("a.png"));
        clip.addItem(new ClipData.Item(image("b.png")));
        picked.setClipData(clip);
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, picked);

        // 按住录音：录音机在这里不出声，测试把片段写到 VoiceManager 录音的位置
        View decor = post.getWindow().getDecorView();
        RoadVoiceRecordView record = (RoadVoiceRecordView) find(decor, RoadVoiceRecordView.class, null);
        press(decor, record, MotionEvent.ACTION_DOWN);
        // While pressed, the record view shows its release-to-send text.
        assertEquals("松开发送", record.getText().toString());
        // The record path is a private field, so it is read by reflection.
        Field path = VoiceManager.class.getDeclaredField("mRecordPath");
        path.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) path.get(VoiceManager.getInstance()))) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        // The press is held for 2500 ms; the listed post's voice length is later expected to be
        // "2".
        SystemClock.sleep(2500);
        press(decor, record, MotionEvent.ACTION_UP);

        ((EditText) find(decor, EditText.class, null)).setText("路上有点堵");
        find(post.getWindow().getDecorView(), TextView.class, "发送").performClick();
        waitFor("post sent", new Callable<Boolean>() {
            public Boolean call() {
                return post.isFinishing();
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("发布成功"));
        // The post screen's result goes back with the intent that started it, which makes the list
        // show the new post.
        shadowOf(list).receiveResult(postIntent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        waitFor("new post listed", new Callable<Boolean>() {
            public Boolean call() {
                return TopicListTest.posts(lv).startsWith("路上有点堵\n");
            }
        });
        TopicPostItemModel shown = TopicListTest.post(lv, 0);
        assertEquals(2, shown.pic.size());
        assertEquals(40, shown.pic.get(0).pic_width);
        assertEquals("2", shown.audio.voiceLen);
        assertTrue(shown.audio.voiceKey.length() > 0);
    }

    @Test
    public void withoutTopicIdTheScreenCloses() {
        TopicPostActivity a = open(TopicPostActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicPostActivity.class));
        // With no topic extra, the screen finishes during open and toasts an invalid-topic
        // message.
        assertTrue(a.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("无效的话题ID"));
    }
}
