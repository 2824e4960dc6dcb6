/*
 * Builds a FlyingBallView on a plain activity, shows it with displayFull and drives it with
 * synthetic touches. A tap on the clickable ImageView opens a PopupWindow menu, and its
 * switch-account item shows a hint dialog. Confirming that dialog hands true to the
 * LoginOutCallBack set on SdkCenterManger. destroy must close a menu that is still open. mSession
 * is set for the logout path and cleared after every test, because GowanService keeps it
 * statically.
 */
package com.welvotia.platform.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrirex.R;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.entry.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The float ball: once shown, tapping it opens its menu, and "切换账号" asks first and then logs out
 * through the logout callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlyingBallViewTest {

    @After
    public void tearDown() {
        GowanService.mSession = null;
    }

    /**
     * Depth-first, in child order, returning the first ImageView that is clickable, or null if
     * none is. The null is what the first test asserts against. Clickability is what tells the
     * ball apart from other ImageViews in the view.
     */
    private static ImageView ball(View root) {
        if (root instanceof ImageView && root.isClickable()) {
            return (ImageView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ImageView found = ball(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View view) {
        // A down and an up at (5, 5), 50 ms apart and sharing one downTime. They are sent straight
        // to the view, so its own touch handling decides this is a tap. 50 ms is well under the
        // platform's long-press timeout.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void switchAccountAsksThenLogsOut() {
        Session session = new Session();
        // A user name and id give switch-account a logged-in user to log out.
        session.userName = "tester01";
        session.sessionId = 12345;
        GowanService.mSession = session;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> loggedOut = new ArrayList<>();
        SdkCenterManger.getInstance().setLoginOutCallBack(new SdkCenterManger.LoginOutCallBack() {
            @Override
            public void onSuccess(Object info) {
                loggedOut.add(info);
            }

            @Override
            public void onFailure(String msg, int code) {
            }
        });

        FlyingBallView view = new FlyingBallView(activity, false);
        view.displayFull(activity);
        assertEquals(View.VISIBLE, view.getVisibility());

        ImageView ball = ball(view);
        assertNotNull(ball);
        // displayFull shows the full ball, so one tap opens the menu.
        tap(ball);

        // Robolectric tracks popup windows on the application shadow, so the latest one is the
        // menu the tap just opened.
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.gowan_float_switch_parent).performClick();

        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("切换账号提示", ((TextView) hint.findViewById(R.id.tv_title)).getText().toString());
        // Nothing may be logged out before the hint dialog is confirmed.
        assertTrue(loggedOut.isEmpty());
        hint.findViewById(R.id.tv_right).performClick();
        // List.of(true) holds Boolean.TRUE, so the success value must equal true exactly and
        // arrive only once.
        assertEquals(List.of(true), loggedOut);
        view.destroy();
    }

    @Test
    public void destroyClosesTheOpenMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlyingBallView view = new FlyingBallView(activity, false);
        view.displayFull(activity);
        tap(ball(view));
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());

        view.destroy();
        // destroy must dismiss a menu left open, not only remove the ball.
        assertFalse(menu.isShowing());
    }
}
