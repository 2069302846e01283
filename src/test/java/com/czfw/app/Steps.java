/*
 * Static helpers for job tests that find views by their exact shown text and click them, wait for
 * texts through AppTestBase.waitFor, and answer dialogs, popup menus and list rows. Searches go
 * depth-first through visible views only and return the first match in child order. List helpers
 * turn a row found by its text into an item click at the right adapter position, or into a click
 * on the first clickable view inside it.
 */
package com.czfw.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.Callable;

/** what a user does on screen in the job tests: wait for texts, tap by text, answer the started screen */
public final class Steps {
    /**
     * No instances: every helper is static.
     */
    private Steps() {
    }

    public static void waitText(String what, final View v, final String... parts) {
        try {
            waitTexts(what, v, parts);
        } catch (AssertionError e) {
            // A failed wait gains a dump of the texts shown at that moment, so the message tells
            // what the screen held instead.
            throw new AssertionError(e.getMessage() + ", shown:\n" + AppTestBase.texts(v));
        }
    }

    private static void waitTexts(String what, final View v, final String... parts) {
        AppTestBase.waitFor(what, new Callable<Boolean>() {
            public Boolean call() {
                String t = AppTestBase.texts(v);
                // Every part must appear somewhere in the collected text, in any order; with no
                // parts the condition holds at once.
                for (String p : parts) {
                    if (!t.contains(p)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** the shown view with exactly this text */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole text, so "OK" does not match a view showing "OK!".
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " on " + a.getClass().getSimpleName(), v);
        // Clicks the matched view itself; unlike MemberSteps.clickText it does not climb to a
        // clickable parent.
        v.performClick();
    }

    /** taps a row of the dialog shown last */
    public static void tapDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", v);
        v.performClick();
    }

    /** answers OK to the alert shown last */
    public static void ok() {
        // button1 is the id of an alert's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** picks an item of the popup menu shown last */
    public static void tapMenu(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (title.contentEquals(item.getTitle())) {
                // Calls the menu's listener directly instead of clicking, with the first item
                // whose whole title matches.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** the screen MainActivity's entry of this title opens */
    public static Activity fromMain(String title) {
        Activity main = AppTestBase.open(com.fm1031.app.activity.MainActivity.class, new Intent());
        tapEntry(main, title);
        return AppTestBase.follow(main);
    }

    /** taps MainActivity's entry of this title */
    public static void tapEntry(Activity main, String title) {
        android.widget.ListView entries = (android.widget.ListView) main.findViewById(R.id.main_entry_lv);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // Entries are compared by the string form of each adapter item, as whole strings.
            if (title.equals(String.valueOf(entries.getAdapter().getItem(i)))) {
                shadowOf(entries).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** taps the row of a list that shows this text */
    public static void tapRow(android.widget.ListView list, String text) {
        // Only rows that are laid out are checked. Child i sits at adapter position firstVisible +
        // i, so with position 3 at the top, the third child clicks position 5.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestBase.texts(list.getChildAt(i)).contains(text)) {
                shadowOf(list).performItemClick(list.getFirstVisiblePosition() + i);
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in\n" + AppTestBase.texts(list));
    }

    /** taps the clickable card inside the row of a list that shows this text */
    public static void tapCard(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestBase.texts(list.getChildAt(i)).contains(text)) {
                // The row itself counts if it has a click listener; otherwise its first clickable
                // descendant in depth-first order is used.
                View card = clickable(list.getChildAt(i));
                assertNotNull("no card in the row with " + text, card);
                card.performClick();
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in\n" + AppTestBase.texts(list));
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** hands the result the child screen set back to the screen that started it */
    public static void back(Activity parent, Intent started, Activity child) {
        // The caller passes the intent the parent started, where MemberSteps.giveBack uses the
        // child's own intent.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
