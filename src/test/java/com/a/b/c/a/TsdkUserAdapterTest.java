/*
 * Checks TsdkUserAdapter.isSupportMethod against the controlType value in NofSDK's developInfo,
 * with an empty list, a single entry and a three-entry list. setUp builds an activity, sets an
 * empty list, runs init and creates the adapter. Each test then replaces developInfo after the
 * adapter exists, so the tests rely on the adapter reading controlType on every call.
 */
package com.a.b.c.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.NofSDKParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * isSupportMethod: the channel handles a user method only when the configured comma-separated
 * controlType list names it exactly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TsdkUserAdapterTest {

    private TsdkUserAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // developInfo is set before both init and the adapter's creation, so it is already present
        // when they run.
        configure("");
        NofSDK.getInstance().init(activity);
        adapter = new TsdkUserAdapter(activity);
    }

    private static void configure(String controlType) {
        // Replaces the whole parameter set with the single controlType key, so no other
        // developInfo values carry over between tests.
        NofSDK.getInstance().developInfo = new NofSDKParams(Collections.singletonMap("controlType", controlType));
    }

    @Test
    public void emptyListSupportsNothing() {
        configure("");
        assertFalse(adapter.isSupportMethod("exit"));
        assertFalse(adapter.isSupportMethod("login"));
    }

    @Test
    public void singleEntryMatchesOnlyThatNameExactly() {
        configure("exit");
        assertTrue(adapter.isSupportMethod("exit"));
        // The prefix and the case variant must both fail, so a name matches only a whole entry,
        // with case.
        assertFalse(adapter.isSupportMethod("exi"));
        assertFalse(adapter.isSupportMethod("Exit"));
        assertFalse(adapter.isSupportMethod("login"));
    }

    @Test
    public void everyEntryOfAListIsSupported() {
        configure("login,logout,exit");
        assertTrue(adapter.isSupportMethod("login"));
        assertTrue(adapter.isSupportMethod("logout"));
        assertTrue(adapter.isSupportMethod("exit"));
        assertFalse(adapter.isSupportMethod("pay"));
    }
}
