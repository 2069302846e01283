/*
 * Checks the About screen's click handling. Each of the two telephone buttons should open the
 * dialer with its own number. Two clicks on the blank area should start nothing.
 */
package com.fm1031.app.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.czfw.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void buttonsDialTheirNumbersAndTheBlankAreaDoesNothing() {
        // setup() takes the activity through create, start and resume, so the views exist and
        // their click listeners are set before the first click.
        About about = Robolectric.buildActivity(About.class).setup().get();

        about.findViewById(R.id.about_service_tel_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call below sees only
        // what the second button started.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-55-50100", dial.getDataString());

        about.findViewById(R.id.about_teamwork_tel_btn).performClick();
        dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-5550-123", dial.getDataString());

        about.findViewById(R.id.about_space).performClick();
        about.findViewById(R.id.about_space).performClick();
        // The clock is moved on a second so that any delayed work posted by the two blank-area
        // clicks runs before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
