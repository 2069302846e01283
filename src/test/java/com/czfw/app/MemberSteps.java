/*
 * Drives member and settings screens as a user would under Robolectric. Each await method gives
 * AppTestBase.waitFor a label and a Callable that it re-checks against Robolectric's records of
 * started screens, toasts and window texts. awaitNext opens the screen the current one started,
 * and giveBack returns that screen's result to its parent. smsCode reads the backend's log, and
 * canLogin asks AccountManager directly.
 */
package com.czfw.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.fm1031.app.model.User;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.account.UserCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lx.af.request.DataHull;
import java.util.concurrent.Callable;

/** steps the member and settings tests share */
public abstract class MemberSteps extends AppTestBase {

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void next(Activity a) {
        a.findViewById(R.id.nav_right_btn).performClick();
    }

    /** waits until the screen started another one, then opens it */
    protected static Activity awaitNext(final Activity from) {
        waitFor("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the started intent queued, so follow can still read it afterwards.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return follow(from);
    }

    /** hands the result the child screen set back to the screen that started it */
    protected static void giveBack(Activity parent, Activity child) {
        // The child's own intent is passed as the request intent, so Robolectric can pair the
        // result with the start call that opened the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static void awaitToast(final String part) {
        waitFor("toast " + part, new Callable<Boolean>() {
            public Boolean call() {
                // Only the most recent toast counts: if a later toast replaces the wanted one
                // before a check, the wait goes on.
                return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().toString().contains(part);
            }
        });
    }

    protected static void awaitText(final Activity a, final String part) {
        waitFor("'" + part + "' on " + a.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return texts(a.getWindow().getDecorView()).contains(part);
            }
        });
    }

    protected static void awaitFinish(final Activity a) {
        waitFor(a.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** the last SMS code the stand-in sent to the number */
    protected String smsCode(String mobile) {
        String code = null;
        List<String> log = backend.log();
        for (String line : log) {
            if (line.contains("SMS to " + mobile)) {
                // Keeps the last four characters of the last matching line. A last match ending in
                // 4821 gives "4821", and no match leaves null. Matching is by substring, so a
                // number that begins a longer number also matches that number's lines.
                code = line.substring(line.length() - 4);
            }
        }
        return code;
    }

    /** whether the stand-in lets the user log in with this password (logged out again after) */
    protected static boolean canLogin(String mobile, String password) {
        // Null means no answer yet; a callback sets true or false, and the wait below polls for
        // any non-null value.
        final AtomicReference<Boolean> ok = new AtomicReference<>();
        AccountManager.getInstance().login(mobile, password, new UserCallback() {
            public void onSuccess(User user) {
                ok.set(true);
            }

            public void onFail(int errorType, DataHull hull) {
                ok.set(false);
            }
        });
        waitFor("login answer", new Callable<Boolean>() {
            public Boolean call() {
                return ok.get() != null;
            }
        });
        // Logs out only after a success, so the check leaves no session behind; a failed login has
        // none to end.
        if (ok.get()) {
            AccountManager.getInstance().logout();
        }
        return ok.get();
    }

    /** clicks a button of the dialog shown last (framework or support AlertDialog) */
    protected static void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The support and framework AlertDialog are unrelated classes, so each needs its own cast.
        // which is a DialogInterface.BUTTON_ constant, and any other dialog type fails the cast.
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        // Runs work the click posted to the main looper before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** clicks the shown text, or the nearest view around it that takes clicks */
    protected static void clickText(Activity a, String text) {
        View v = Steps.find(a.getWindow().getDecorView(), text);
        // Climbs from the exact-text match toward the root until a view has a click listener.
        // Above the top view the parent is no View, which ends the climb with null.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to click for " + text);
        }
        v.performClick();
    }
}
