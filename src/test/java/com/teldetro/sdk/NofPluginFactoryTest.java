package com.teldetro.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.a.b.c.a.TsdkPayAdapter;
import com.a.b.c.a.TsdkUserAdapter;
import com.teldetro.gamesdk.eventlistener.NofPluginListener;
import com.teldetro.sdk.plugin.NofUser;
import com.welvotia.common.JHSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The plugin joints: NofPluginFactory builds the channel's user and pay adapters and the SDK's
 * screen plugin by class name, and the game's user calls reach the channel adapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NofPluginFactoryTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the app's onCreate does before any SDK call: the channel reads its API base through it
        JHSDK.getInstance().applicationOnCreate(activity.getApplication());
        NofSDK.getInstance().developInfo = new NofSDKParams(Collections.singletonMap("controlType", "exit"));
    }

    @Test
    public void initPluginBuildsTheAdaptersForTheKnownTypes() {
        NofSDK.getInstance().init(activity);
        NofPluginFactory factory = NofPluginFactory.getInstance();

        assertTrue(factory.initPlugin(1) instanceof TsdkUserAdapter);
        assertTrue(factory.initPlugin(2) instanceof TsdkPayAdapter);
        assertTrue(factory.initPlugin(5) instanceof NofPluginListener);
        assertNull(factory.initPlugin(3));
    }

    @Test
    public void theSdkParamsAnswerNullForANumberTheyDoNotHold() {
        assertNull(NofPluginFactory.getInstance().getSDKParams(activity).getInt("noSuchNumber"));
    }

    @Test
    public void userCallReachesTheChannelAdapter() {
        NofSDK.getInstance().init(activity);

        assertTrue(NofUser.getInstance().isSupport("exit"));
        assertFalse(NofUser.getInstance().isSupport("login"));
    }
}
