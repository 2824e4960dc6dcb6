/*
 * Base for the channel-build tests. A JUnit rule switches the manifest's channel id to 5 around
 * each test, and stopGame stops MainActivity without destroying it. The helpers chain: openLogin
 * binds the float-ball service and opens LoginActivity from the intent the game started;
 * newPlayerLogsIn registers through it; passRealName finishes the login and resumes the game.
 * floatBallMenu finds the ball in the window manager and taps through to a menu item, and
 * accountCentre builds on it.
 */
package com.telrirex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.teldetro.gamesdk.status.NofBaseInfo;
import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.ui.floatview.FlyingBallService;
import com.welvotia.platform.ui.floatview.FlyingBallView;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * A channel build (a channel id that is not the SDK's own): the init goes through the channel SDK,
 * and the login switch's answer sends OpenLogin to the channel's login screen. The channel SDK ends
 * the process when the game's activity is destroyed, so each job's test runs in a JVM of its own
 * (the pom's channel-build execution) and leaves the game stopped.
 */
public abstract class ChannelJobTestBase extends GameTestBase {
    /**
     * Every new player registered by newPlayerLogsIn gets this password.
     */
    protected static final String PASSWORD = "pass1234";

    /** Runs around the start: this build's manifest names channel 5. */
    @Rule
    public final TestRule channelBuild = new TestWatcher() {
        @Override
        protected void starting(Description description) {
            // Rules wrap @Before and @After, so the id is already 5 when startGame builds
            // MainActivity.
            channelId(5);
        }

        @Override
        protected void finished(Description description) {
            // This runs after stopGame and puts the default id 1 back.
            channelId(1);
        }
    };

    @Override
    @After
    public void stopGame() {
        // Replaces the base's pause, stop and destroy with pause and stop only, so destroy is
        // never called in this JVM.
        controller.pause().stop();
    }

    /**
     * Writes the id as a string into the application's meta-data under NOF_CHANNELID and nulls
     * NofBaseInfo.gChannelId in the same step, so both change together.
     */
    static void channelId(int id) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("NOF_CHANNELID", String.valueOf(id));
        NofBaseInfo.gChannelId = null;
    }

    /** The script's OpenLogin: the game pauses under the channel's login screen; the host runs the float-ball service the login binds. */
    protected LoginActivity openLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // A real FlyingBallService is created, and its binder is registered for its component
        // name. When LoginActivity binds that service, it receives this instance.
        FlyingBallService service = Robolectric.buildService(FlyingBallService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FlyingBallService.class), service.onBind(new Intent()));
        JSBridge.OpenLogin("");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        controller.pause();
        // LoginActivity is built from the intent the game started, so it receives the same extras.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** A new player types a name and password on the account login: the channel registers them, then asks for the real name. */
    protected String newPlayerLogsIn() {
        // The name is "np" plus up to eight digits of nanoTime, which keeps registrations apart
        // between runs.
        String name = "np" + System.nanoTime() % 100000000;
        LoginActivity login = openLogin();
        login.findViewById(R.id.gowan_login_phone_account_login).performClick();
        ((EditText) login.findViewById(R.id.gowan_login_account_username)).setText(name);
        ((EditText) login.findViewById(R.id.gowan_login_account_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.gowan_register_acceptAgreement)).setChecked(true);
        login.findViewById(R.id.gowan_login_account_login).performClick();
        // The dialog with "进入游戏" appears once the channel has registered the account. Clicking it
        // leads to the real-name page.
        waitFor(() -> clickInDialog("进入游戏"));
        passRealName(login);
        return name;
    }

    /** Fills the real-name page the channel asks for at login; the game gets the user and comes back to the front. */
    protected void passRealName(LoginActivity login) {
        // The real-name views are only looked up once they exist, because findViewById returns
        // null until the page is shown.
        waitFor(() -> login.findViewById(R.id.gowan_real_name_add_name) != null);
        ((EditText) login.findViewById(R.id.gowan_real_name_add_name)).setText("张三");
        ((EditText) login.findViewById(R.id.gowan_real_name_add_id_number)).setText("110101199001011234");
        login.findViewById(R.id.gowan_real_name_add_commit).performClick();
        // The script's OpenLogin callback marks the end of the login. Only then is the paused game
        // resumed.
        waitFor(() -> callback("OpenLogin") != null);
        controller.resume();
    }

    /** Taps the channel's float ball (a shrunk ball takes a first tap to grow) and then the item of the menu it opens. */
    protected void floatBallMenu(String item) {
        View ball = null;
        // Every view the window manager holds is checked, and the last FlyingBallView found wins.
        // ball is its image, or null when image finds none.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            ball = view instanceof FlyingBallView ? image(view) : ball;
        }
        Application app = RuntimeEnvironment.getApplication();
        // This taps at most twice and stops as soon as a popup window exists. A shrunk ball grows
        // on the first tap and opens the menu on the second. An expanded ball opens it on the
        // first.
        for (int tap = 0; tap < 2 && shadowOf(app).getLatestPopupWindow() == null; tap++) {
            // Down at time 0 and up at 50 ms on the same point (5, 5) make a tap rather than a
            // drag.
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        click(menu.getContentView(), item);
    }

    /** The channel's account centre, opened from the float ball's menu. */
    protected AccountActivity accountCentre() {
        floatBallMenu("个人中心");
        return Robolectric.buildActivity(AccountActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /**
     * Follows first children down to a view that is not a group. It returns that view if it is an
     * ImageView, and null otherwise.
     */
    private static View image(View root) {
        if (root instanceof ViewGroup) {
            return image(((ViewGroup) root).getChildAt(0));
        }
        return root instanceof ImageView ? root : null;
    }

    /** Whether the script got that event. */
    protected static boolean sentToScript(String eventKey) {
        // The event counts as sent when any script run through ConchJNI contains the JSON fragment
        // "eventKey":"<key>" exactly.
        return layaair.game.browser.ConchJNI.RUN_SCRIPTS.stream().anyMatch(script -> script.contains("\"eventKey\":\"" + eventKey + "\""));
    }
}
