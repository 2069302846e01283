/*
 * Checks that view links with the czfw scheme reach EcoOutIntentActivity, and from there the
 * screen their type names, with the id as an extra. With MainActivity gone, each link goes through
 * Splash and MainActivity first; with it alive, the link screen starts the target itself. Links
 * that lack a type or an id, or whose type is not a number, start nothing.
 */
package com.fm1031.app.act.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.czfw.app.AppTestBase;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.Splash;
import com.fm1031.app.activity.discover.shake.ShakeActivity;
import com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivity;
import com.fm1031.app.activity.good.GoodDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import lx.af.manager.ActivityTaskManager;

public class EcoOutIntentActivityTest extends AppTestBase {

    /**
     * Each row holds the link, the expected screen class, the extra key and the expected value; a
     * null key skips the extra check.
     */
    private static final String[][] LINKS = {
            {"czfw://open?type=1&id=42", ComplaintDetailsActivity.class.getName(), "complaintId", "42"},
            {"czfw://open?type=3&id=7", GoodDetailsActivity.class.getName(), "suggestId", "7"},
            {"czfw://open?type=4&id=0", ShakeActivity.class.getName(), null, null}};

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static void assertOpens(Intent it, String[] link) {
        assertEquals(link[0], link[1], it.getComponent().getClassName());
        if (link[2] != null) {
            assertEquals(link[3], it.getStringExtra(link[2]));
        }
    }

    @Test
    public void linksOpenTheirScreenThroughSplashOrDirectly() {
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link(LINKS[0][0]), 0);
        // Resolving through the package manager checks that the manifest routes such links to this
        // screen.
        assertEquals(EcoOutIntentActivity.class.getName(), ri.activityInfo.name);
        for (String[] l : LINKS) {
            // Closes the MainActivity left by the previous round, so each link starts cold.
            ActivityTaskManager.finishActivities(MainActivity.class); // the app is not running
            EcoOutIntentActivity eco = open(EcoOutIntentActivity.class, link(l[0]));
            // The link screen finishes right away on both paths; only the screen it starts
            // differs.
            assertTrue(eco.isFinishing());
            Activity splash = follow(eco);
            assertTrue(splash instanceof Splash);
            // Idles two seconds so Splash gets to start MainActivity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity main = follow(splash);
            assertTrue(main instanceof MainActivity);
            assertOpens(shadowOf(main).getNextStartedActivity(), l);
            EcoOutIntentActivity direct = open(EcoOutIntentActivity.class, link(l[0])); // MainActivity is alive
            assertOpens(shadowOf(direct).getNextStartedActivity(), l);
        }
        for (String bad : new String[]{"czfw://open?type=1", "czfw://open?id=3", "czfw://open?type=x&id=3"}) {
            EcoOutIntentActivity eco = open(EcoOutIntentActivity.class, link(bad));
            assertTrue(bad, eco.isFinishing());
            assertNull(bad, shadowOf(eco).getNextStartedActivity());
        }
    }
}
