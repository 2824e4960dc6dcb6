/*
 * Calls toastShow from a plain thread and requires that thread to get past the call, which a
 * worker with no looper could otherwise block on. The test loop runs the main looper for up to 50
 * rounds, each a one-second idle plus a 100 ms sleep, and stops as soon as the worker sets its
 * flag.
 */
package com.teldetro.gamesdk.statistics.util;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** A toast shown from a worker thread, which has no looper of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastUtilsTest {

    @Test
    public void aWorkerThreadGoesOnOnceItsToastHasShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AtomicBoolean wentOn = new AtomicBoolean();
        Thread worker = new Thread(() -> {
            ToastUtils.toastShow(app, "saved");
            wentOn.set(true);
        });
        // A daemon thread cannot keep the JVM alive if it stays stuck inside toastShow after the
        // test fails.
        worker.setDaemon(true);
        worker.start();
        for (int i = 0; i < 50 && !wentOn.get(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        assertTrue(wentOn.get());
    }
}
