package com.teldetro.sdk.connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.sdk.NofSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Whether a build runs the SDK's own platform (isShengHong), from the manifest meta-data; and the
 * start chain's server requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NofConnectSDKTest {

    private final Bundle metaData = new Bundle();
    private final String channelId = NofBaseInfo.gChannelId;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        NofSDK.getInstance().application = app;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        NofBaseInfo.gChannelId = null;
    }

    @After
    public void tearDown() {
        NofBaseInfo.gChannelId = channelId;
    }

    @Test
    public void withoutChannelMetaDataTheBuildIsTheSdksOwn() {
        assertTrue(NofConnectSDK.isShengHong());
    }

    @Test
    public void anotherAgentTypeMakesItAChannelBuild() {
        metaData.putInt("AGENT_TYPE_ID", 2);
        assertFalse(NofConnectSDK.isShengHong());
    }

    @Test
    public void aChannelBuildRunsTheSdksOwnPlatformOnlyWhenConfigured() {
        metaData.putInt("NOF_CHANNELID", 5);
        assertFalse(NofConnectSDK.isShengHong());

        metaData.putInt("NOF_CHANNEL_CONFIGURED", 1);
        assertTrue(NofConnectSDK.isShengHong());
    }

    @Test
    public void showAgreementLoadsTheBackupDomainsThenThePreInitData() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NofBaseInfo.gContext = activity;
        NofSDK.getInstance().onAppAttachBaseContext(app, app);
        NofSDK.getInstance().onAppCreate(app);

        NofConnectSDK.getInstance().showAgreement(activity, null);

        long end = System.currentTimeMillis() + 15000;
        while (NofConnectSDK.getInstance().getInitBeforeBean() == null) {
            if (System.currentTimeMillis() > end) {
                fail("no pre-init data");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(NofConnectSDK.getInstance().getInitBeforeBean().getData());
    }
}
