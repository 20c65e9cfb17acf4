/*
 * Helpers shared by the screen tests, all working through Robolectric's shadows of the
 * application, the main looper and dialogs. click() finds a view with byText(), clicks it, then
 * idles the looper for zero milliseconds, so anything the click posted runs before the next
 * assertion.
 */
package com.selritix.cambeat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the screen tests share: permissions, the main looper, started activities, views found by text. */
final class Ui {

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Moves the clock on by the given milliseconds and runs what has come due. */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static Intent nextStarted() {
        // Robolectric removes the intent it returns, so each started activity is reported once,
        // and null comes back when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asserts that the next started activity is of the given class, and returns its intent. */
    static Intent started(Class<?> activity) {
        Intent intent = nextStarted();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The decor view of the dialog shown last. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * The view that shows the text (QMUI adds a zero-width space to dialog titles), or its nearest
     * clickable parent; null when none shows it.
     */
    static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().replace("\u200B", ""))) {
            View target = view;
            // Climbs to the nearest clickable ancestor, so a text label inside a clickable row
            // yields the row. If no ancestor is clickable, the label itself is returned.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.isClickable() ? target : view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth first with children in order, so the first match in layout order
            // wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(View root, String text) {
        // byText gives null when no view shows the text, so a missing label makes this line throw
        // NullPointerException.
        byText(root, text).performClick();
        idle(0);
    }
}
