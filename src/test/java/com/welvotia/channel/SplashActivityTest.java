/*
 * Checks SplashActivity's timed handoff under Robolectric's paused main looper. Nothing starts
 * until the looper is advanced two seconds, and the target then depends on the agreement flag kept
 * by QxClientInfo. setUp initialises FindResHelper with the application before any activity is
 * built.
 */
package com.welvotia.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welvotia.common.model.QxClientInfo;
import com.welvotia.common.service.secret.SecretActivity;
import com.welvotia.utils.ui.FindResHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The launcher: after the two-second splash it asks for the user agreement; once agreed it opens
 * the activity named by the QX_MAIN metadata and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        FindResHelper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void agreedUserGoesOnToTheQxMainActivity() {
        // The flag is set before the splash is built, so the agreement page is skipped.
        QxClientInfo.setAgreeSecret(RuntimeEnvironment.getApplication(), true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Right after setup nothing has started, because the handoff waits on the looper.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Advancing exactly two seconds runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.telrirex.MainActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunOpensTheAgreementPage() {
        // No agreement was recorded in this fresh application, so the first run goes to
        // SecretActivity.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecretActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSplashClosedBeforeItsTwoSecondsStartsNothing() {
        QxClientInfo.setAgreeSecret(RuntimeEnvironment.getApplication(), true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is destroyed before its delay ends. Running the looper afterwards shows that
        // the pending start never fires.
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
