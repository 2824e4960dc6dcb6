/*
 * Runs the user-centre menu dialog in Robolectric against StandInServer, with each test starting
 * from a fresh, logged-in account made by setUp. openMenu shows the dialog under TAG and runs the
 * main looper so the show takes effect. waitForPage then polls the dialog's child fragment manager
 * until the content frame holds a page of the wanted type whose view exists. The tests click views
 * found by id, check which page replaces which and that a jump argument lands on the delete page.
 * They also check which links the web page's JavaScript bridge sends to a browser with the session
 * attached.
 */
package com.teldetro.gamesdk.internal.usercenter.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.teldetro.gamesdk.StandInTests.waitFor;
import static com.teldetro.gamesdk.StandInTests.find;
import static org.robolectric.Shadows.shadowOf;
import com.teldetro.gamesdk.StandInTests;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldetro.gamesdk.internal.usercenter.fragment.AccountFragment;
import com.teldetro.gamesdk.internal.usercenter.fragment.ChildPageWebViewFragment;
import com.teldetro.gamesdk.internal.usercenter.fragment.DeleteAccountFragment;
import com.teldetro.gamesdk.internal.usercenter.fragment.ModifyPasswordFragment;
import com.teldetro.gamesdk.internal.usercenter.fragment.RechargeRecordFragment;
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
 * The user centre (the float ball's menu) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NofHomeMenuDialogFragmentTest {

    /**
     * The tag is also the fragment-manager lookup key, so a second show under it can be compared
     * against the first menu.
     */
    private static final String TAG = "HomeMenuDialogFragment";

    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * nanoTime modulo 100000000 keeps at most eight digits after "hm", so each run logs in a new
     * name; for example, nanoTime 123456789012 gives "hm56789012".
     */
    private final String account = "hm" + System.nanoTime() % 100000000;

    @Before
    public void setUp() {
        // The server has to be running before logIn, which registers and logs in through it.
        StandInServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Set before logIn, so code that reads this global context sees this test's activity.
        NofBaseInfo.gContext = activity;
        StandInTests.logIn(activity, account);
    }

    @After
    public void tearDown() {
        // Destroys the activity built in setUp, so each test works with its own activity.
        controller.destroy();
    }

    @Test
    public void opensOnTheAccountPageAndComesBackToItFromASubPage() {
        // Null arguments mean no jump, so the menu opens on its default page.
        NofHomeMenuDialogFragment menu = openMenu(null);
        Fragment page = waitForPage(menu, AccountFragment.class);
        // The account label must show the same name that setUp logged in.
        assertEquals(account, StandInTests.<TextView>find(page.getView(), R.id.tanwan_tv_account).getText().toString());
        assertEquals("未绑定", StandInTests.<TextView>find(page.getView(), R.id.tanwan_tv_phone).getText().toString());
        // Not real-named yet, so that entry shows.
        assertEquals(View.VISIBLE, find(page.getView(), R.id.tanwan_rl_real_name).getVisibility());

        // Opening a sub-page replaces the page in the same content frame, which waitForPage then
        // finds by type.
        find(page.getView(), R.id.tanwan_rl_modify_password).performClick();
        Fragment modify = waitForPage(menu, ModifyPasswordFragment.class);
        find(modify.getView(), R.id.tanwan_iv_back).performClick();
        // The back arrow must bring AccountFragment back into the frame rather than close the
        // menu.
        waitForPage(menu, AccountFragment.class);

        // A menu entry replaces the page; a second open while shown adds no second menu.
        find(menu.getView(), R.id.tanwan_tv_menu_recharge).performClick();
        waitForPage(menu, RechargeRecordFragment.class);
        // A second instance is shown under the same TAG; the lookup below still returns the first
        // menu, so the show did not replace it.
        new NofHomeMenuDialogFragment().show(activity, TAG);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getFragmentManager().findFragmentByTag(TAG) == menu);
    }

    @Test
    public void deleteAccountJumpOpensTheDeletePage() {
        Bundle bundle = new Bundle();
        // The "child_jump" key with the value "delete_account" picks the first page in place of
        // the account page.
        bundle.putString("child_jump", "delete_account");
        NofHomeMenuDialogFragment menu = openMenu(bundle);
        waitForPage(menu, DeleteAccountFragment.class);
    }

    @Test
    public void activityPageLinksCarryTheSessionOnlyToThePagesOwnHost() {
        // The web page is added straight to the activity's content view, outside the menu, so only
        // its URL argument and its bridge take part.
        ChildPageWebViewFragment page = new ChildPageWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ChildPageWebViewFragment.ARGE_URL, "https://h5.gamesdk.example/activity");
        page.setArguments(bundle);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The bridge is fetched from the WebView's shadow under the name "centerTwSDK", the name
        // the page registered it with.
        ChildPageWebViewFragment.JavascriptInterfaces bridge = (ChildPageWebViewFragment.JavascriptInterfaces)
                shadowOf(StandInTests.webView(page.getView())).getJavascriptInterface("centerTwSDK");

        // The host matches the page's own URL, so the intent's URL must carry the current session
        // id.
        bridge.openExternalBrowser("https://h5.gamesdk.example/rules");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .contains("sessionid=" + NofBaseInfo.gSessionObj.getSessionid()));
        // A different host passes through unchanged, with no session added.
        bridge.openExternalBrowser("https://elsewhere.example/page");
        assertEquals("https://elsewhere.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private NofHomeMenuDialogFragment openMenu(Bundle arguments) {
        NofHomeMenuDialogFragment menu = new NofHomeMenuDialogFragment();
        menu.setArguments(arguments);
        menu.show(activity, TAG);
        // show commits asynchronously; running the main looper applies the commit before the
        // lookup below.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getFragmentManager().findFragmentByTag(TAG) == menu);
        return menu;
    }

    /**
     * A one-element array lets the lambda store the page it found for the return, because a lambda
     * can only capture effectively final locals.
     */
    private Fragment waitForPage(NofHomeMenuDialogFragment menu, Class<? extends Fragment> type) {
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            page[0] = menu.getChildFragmentManager().findFragmentById(R.id.tanwan_fl_content);
            // Checking the view matters because a page can be attached before its view is built,
            // and callers read views from it at once.
            return type.isInstance(page[0]) && page[0].getView() != null;
        });
        return page[0];
    }
}
