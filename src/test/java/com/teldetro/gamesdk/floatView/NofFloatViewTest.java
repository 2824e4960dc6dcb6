/*
 * Shows the NofFloatView singleton over a logged-in activity and checks that clicking its ball
 * image leads to a NofHomeMenuDialogFragment under the HomeMenuDialogFragment tag. setUp starts
 * the StandInServer and logs in through StandInTests before the ball is shown. tearDown destroys
 * the float view because getInstance hands the same object to every test.
 */
package com.teldetro.gamesdk.floatView;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.teldetro.gamesdk.StandInTests.waitFor;
import com.teldetro.gamesdk.StandInTests;

import android.app.Activity;
import android.view.View;

import com.teldetro.gamesdk.internal.usercenter.dialog.NofHomeMenuDialogFragment;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.telrirex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import standin.StandInServer;

/**
 * The float ball over the game: tapping it opens the user centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NofFloatViewTest {

    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        NofBaseInfo.gContext = activity;
        // The account name carries the last eight digits of System.nanoTime so repeated runs
        // against the same server use a fresh account, for example "fv" followed by 12345678.
        StandInTests.logIn(activity, "fv" + System.nanoTime() % 100000000);
    }

    @After
    public void tearDown() {
        NofFloatView.getInstance().onDestroyFloatView();
        controller.destroy();
    }

    @Test
    public void tappingTheBallOpensTheUserCentre() {
        NofFloatView floatView = NofFloatView.getInstance();
        floatView.startFloatView(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(floatView.isShowing());

        View ball = floatView.getContentView().findViewById(R.id.img_floatwindows);
        assertNotNull(ball);
        ball.performClick();
        // The user centre opens asynchronously, so waitFor polls the fragment manager instead of
        // asserting right after the click.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment") instanceof NofHomeMenuDialogFragment);
    }
}
