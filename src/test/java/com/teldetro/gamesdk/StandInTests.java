package com.teldetro.gamesdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** What the game SDK's screen tests share: waiting on the stand-in server's answers, and finding a screen's views. */
public final class StandInTests {
    private StandInTests() {
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The view with that id under root; fails naming the id when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        return (T) view;
    }
}
