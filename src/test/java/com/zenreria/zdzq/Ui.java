/*
 * Helpers that let Robolectric tests act on screens by their visible text. find walks the view
 * tree, tap clicks a match, and idle and await move the main looper forward. dialog gives the root
 * of the newest dialog, so find and tap can reach its buttons.
 */
package com.zenreria.zdzq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** What a person does on a screen: tap a text, wait for work off the main thread. */
public class Ui {
    /** Runs the main looper, and the time that popups wait before they act. */
    public static void idle() {
        // This also moves the clock on 300 ms so short delays fire. AdActivity tips wait 1500 ms,
        // so they stay findable after a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the main looper until done holds, as work on other threads posts back to it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Allows at most 500 rounds of 10 ms, about five seconds of real time, before the
        // assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The view under root that shows text, or null. */
    public static View find(View root, String text) {
        // Matches the whole text exactly. The walk is depth-first and returns the first hit.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The newest dialog's window. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the text under root, or the tappable view that holds it. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }
}
