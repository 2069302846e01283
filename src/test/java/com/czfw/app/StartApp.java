/*
 * Launches the app from Splash with the backend running and seeded for the home screen, follows
 * each screen the app starts in turn, and prints the visible text of the screen it ends on. The
 * main looper is idled for two seconds before each hop and once more before printing, so timed
 * starts and loaded data show up. print walks the view tree depth-first, indenting two spaces per
 * level and listing lists through their adapters.
 */
package com.czfw.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fm1031.app.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Not a test: README's start command. Starts the app from its launcher activity and prints what
 * the screen it ends on shows, with the backend stand-in running. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        standin.backend.Backend backend = standin.backend.Backend.startWithProxy();
        // what the station would have put on its server for the home screen
        backend.home.addRecommend("type", 3, "title", "摇一摇赢大奖", "pic", "");
        backend.home.addRecommend("type", 4, "title", "夏季车展", "url", "http://api.example:81/show", "pic", "");
        backend.home.addComplaintNews("车主小王", "4S店已退还多收的保养费");
        backend.home.addComplaintNews("李女士", "洗车店赔偿了划痕");
        backend.activities.addDiscover("路况", 1, "http://api.example:81/road", "", null);
        backend.activities.addDiscover("电台活动", 1, "http://api.example:81/act", "", "新");
        backend.home.addNotice("type", 0, "title", "国庆期间高速免费通行", "url", "http://api.example:81/n/1");
        backend.home.addNotice("type", 0, "title", "本周六晚直播间开放", "url", "http://api.example:81/n/2", "extendWord", "活动");
        // setup takes Splash through create, start and resume, so its work begins at once.
        Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
        // At most five hops. The loop ends early when a screen starts nothing, starts an intent
        // with no component, or names a class not on the classpath.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // getNextStartedActivity removes the intent it returns, so each intent is followed
            // once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // The new screen is built with the very intent it was started with, so its extras
                // reach it.
                activity = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("=== " + activity.getClass().getName() + " ===");
        print(activity.getWindow().getDecorView(), "");
        backend.stop();
    }

    private static void print(View v, String indent) {
        // Hidden views and everything under them are skipped, whether INVISIBLE or GONE.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        // Lists print their adapter's items rather than their child views, so rows not laid out
        // still appear. A CharSequence item prints as it is; any other item is rendered through
        // getView with no view to reuse. The list's own children are not walked.
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof CharSequence) {
                    System.out.println(indent + "- " + item);
                } else {
                    print(list.getAdapter().getView(i, null, list), indent + "- ");
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
