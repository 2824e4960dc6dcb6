/*
 * Walks from the launcher SplashActivity to MainActivity by following each intent the current
 * screen starts, so the whole startup chain runs in order. startGame and stopGame are overridden
 * to do nothing, and the test builds every activity itself. The loop ends only on MainActivity;
 * there the test accepts the agreement dialog and waits for isLoad.
 */
package com.telrirex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welvotia.channel.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program under Robolectric, its host, against the stand-in server (run it with
 * `mvn -q test -Dtest=StartApp`; the normal test run leaves it out). `-Dchannel=5` starts a channel
 * build (that NOF_CHANNELID in place of the manifest's). The host creates the
 * application, launches the launcher activity and starts each activity the program asks for,
 * printing what each screen shows; where a screen waits for the player's agreement, it taps
 * "agree" as the player would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends GameTestBase {

    @Override
    public void startGame() {
    }

    @Override
    public void stopGame() {
    }

    @Test
    public void start() {
        // The channel property must be an integer; any other value throws NumberFormatException
        // before an activity starts.
        if (System.getProperty("channel") != null) {
            ChannelJobTestBase.channelId(Integer.parseInt(System.getProperty("channel")));
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        // Each pass waits until the current screen has either started another activity or shown an
        // agree button that could be tapped. A tap that starts nothing yet just loops and waits
        // again.
        while (!(screen instanceof MainActivity)) {
            Activity current = screen;
            waitFor(() -> shadowOf(current).peekNextStartedActivity() != null || clickInActivity(current, "同意并继续"));
            // getNextStartedActivity removes the intent from the shadow, unlike the peek in the
            // wait, so the same intent is never started twice.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            screen = startActivity(next);
            print(screen);
        }
        MainActivity game = (MainActivity) screen;
        waitFor(() -> dialogShows("用户协议与隐私政策"));
        print(game);
        waitFor(() -> clickInDialog("同意"));
        waitFor(() -> game.isLoad);
        print(game);
    }

    @SuppressWarnings("unchecked")
    private static Activity startActivity(Intent intent) {
        try {
            // The activity class is loaded by the intent's component name; an intent with no
            // component would throw NullPointerException here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean clickInActivity(Activity activity, String text) {
        return click(activity.getWindow().getDecorView(), text);
    }

    private static void print(Activity screen) {
        // The looper runs for 500 ms first, so delayed content is on screen before its texts are
        // printed.
        idle(500);
        System.out.println("== " + screen.getClass().getName() + ":" + visibleTexts(screen));
    }
}
