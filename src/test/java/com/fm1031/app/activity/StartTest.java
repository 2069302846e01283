/*
 * Checks app start-up on the plain Robolectric runner. The splash starts nothing at once, but
 * after two seconds of main-looper time it opens MainActivity and finishes. MainActivity then
 * lists its entries, and the first entry opens Settings.
 */
package com.fm1031.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.czfw.app.R;
import com.fm1031.app.activity.setting.About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashEndsOnMainActivityWithItsEntries() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Right after setup the splash has not moved on; only the idleFor below lets its delay
        // run.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Built from the splash's own intent so the main screen starts with the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView entries = (ListView) main.findViewById(R.id.main_entry_lv);
        assertTrue(entries.getAdapter().getCount() > 0);
        shadowOf(entries).performItemClick(0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(com.fm1031.app.activity.setting.Settings.class.getName(), opened.getComponent().getClassName());
    }
}
