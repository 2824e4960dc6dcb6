/*
 * Covers NofConnectSDK.isShengHong, which these tests steer only through the application's
 * manifest meta-data, plus two start-chain checks that need the server. setUp points NofSDK at the
 * application and installs an empty Bundle as the package's meta-data. Each test then fills that
 * Bundle, and keys put after setUp still take effect. The channel id is cleared before each test
 * and restored after it. tearDown also resets the pay-callback flag and drops the backup domains
 * of four hosts, because the start chain keeps them in BaseService and they outlive a test.
 */
package com.teldetro.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.gson.Gson;
import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.net.model.GetOrderResult;
import com.teldetro.gamesdk.net.service.BaseService;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.NofSDKCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/**
 * Whether a build runs the SDK's own platform (isShengHong), from the manifest meta-data; the
 * start chain's server requests; and which pay results reach the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NofConnectSDKTest {

    /**
     * Kept as a field so that tests can add keys after it has been installed as the meta-data.
     */
    private final Bundle metaData = new Bundle();
    private final String channelId = NofBaseInfo.gChannelId;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        NofSDK.getInstance().application = app;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // Cleared so that each isShengHong check starts from the meta-data alone.
        NofBaseInfo.gChannelId = null;
    }

    @After
    public void tearDown() {
        NofBaseInfo.gChannelId = channelId;
        Constants.ISPAYCALLBACK = false;
        // the start chain keeps the backup domains it loaded; other tests expect none
        String[] hosts = {"sdkapi.gamesdk.example", "sdkapi.sdkvendor.example", "sdklog.sdkvendor.example", "sdkapi.example"};
        for (String host : hosts) {
            BaseService.putBackupUrls(host, null);
        }
    }

    @Test
    public void withoutChannelMetaDataTheBuildIsTheSdksOwn() {
        // Empty meta-data has no agent type and no channel id.
        assertTrue(NofConnectSDK.isShengHong());
    }

    @Test
    public void anotherAgentTypeMakesItAChannelBuild() {
        metaData.putInt("AGENT_TYPE_ID", 2);
        // An agent type of 2 on its own makes it a channel build.
        assertFalse(NofConnectSDK.isShengHong());
    }

    @Test
    public void aChannelBuildRunsTheSdksOwnPlatformOnlyWhenConfigured() {
        metaData.putInt("NOF_CHANNELID", 5);
        // A channel id without the configured flag is a channel build.
        assertFalse(NofConnectSDK.isShengHong());

        metaData.putInt("NOF_CHANNEL_CONFIGURED", 1);
        // Adding a configured flag of 1 to the same meta-data makes the build run the SDK's own
        // platform again.
        assertTrue(NofConnectSDK.isShengHong());
    }

    @Test
    public void showAgreementLoadsTheBackupDomainsThenThePreInitData() throws Exception {
        // Started only in the tests that make requests; the isShengHong tests make none.
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NofBaseInfo.gContext = activity;
        NofSDK.getInstance().onAppAttachBaseContext(app, app);
        NofSDK.getInstance().onAppCreate(app);

        // Returns before the requests finish; the loop below waits for their result.
        NofConnectSDK.getInstance().showAgreement(activity, null);

        // the pre-init data is kept for the screens once it arrives (preferences start empty)
        long end = System.currentTimeMillis() + 15000;
        // The key is read with an empty default, so an empty string means the data has not been
        // stored yet.
        while (((String) NofUtils.get(activity, "initbeforebean数据", "")).isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("no pre-init data");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Once the data is stored, getInitBeforeBean returns a bean whose data is parsed.
        assertNotNull(NofConnectSDK.getInstance().getInitBeforeBean().getData());
    }

    @Test
    public void aRepeatedPayResultIsDroppedButTheNextOrdersResultReachesTheGame() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NofBaseInfo.gContext = activity;
        NofSDK.getInstance().onAppAttachBaseContext(app, app);
        NofSDK.getInstance().onAppCreate(app);
        // A thread-safe list, because the results may be delivered off the test thread.
        final List<Integer> payResults = new CopyOnWriteArrayList<>();
        // A proxy NofSDKCallBack that records only the first argument of onPayResult and returns
        // null for every method.
        NofSDKCallBack game = (NofSDKCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NofSDKCallBack.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPayResult")) {
                        payResults.add((Integer) args[0]);
                    }
                    return null;
                });
        NofConnectSDK.getInstance().showAgreement(activity, null);
        NofConnectSDK.getInstance().initSDK(activity, null, game);
        // Set to false just before the results, whatever value the start chain left in it.
        Constants.ISPAYCALLBACK = false;

        NofSDK.getInstance().onResult(10, "pay success");
        // The same result twice in a row: only one 10 may reach the game.
        NofSDK.getInstance().onResult(10, "pay success");
        ShadowLooper.idleMainLooper();
        // "[10]" shows that the repeated result was dropped.
        assertEquals("[10]", payResults.toString());

        // A new order with a price of 6 and a successful order answer with orderId SO2, after
        // which the next result counts as new.
        NofPayParams params = new NofPayParams();
        params.setPrice(6);
        NofConnectSDK.getInstance().getOrderSuccess(params,
                new Gson().fromJson("{\"errorCode\":0,\"data\":{\"orderId\":\"SO2\"}}", GetOrderResult.class));
        // A result after the new order is passed on, which turns the list into "[10, 33]".
        NofSDK.getInstance().onResult(33, "pay cancel");
        ShadowLooper.idleMainLooper();
        assertEquals("[10, 33]", payResults.toString());
    }
}
