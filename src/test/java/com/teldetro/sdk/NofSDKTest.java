/*
 * Starts the SDK as an application would, through onAppAttachBaseContext, then checks three
 * things: the params read from assets, the route a pay-page activity result takes to the plugin
 * result listener, and what a non-JSON channel login does to the screens. The tests change
 * process-wide statics (the channel id, the pay-dialog flag and the result listener). The channel
 * id is therefore saved when the instance is built, and all three are reset after each test.
 */
package com.teldetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.widget.TextView;

import com.teldetro.gamesdk.StandInTests;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.sdk.connect.NofConnectSDK;
import com.teldetro.sdk.plugin.PluginResultListener;
import com.teldetro.sdk.plugin.SDKPlugin;
import com.telrirex.R;

import org.junit.After;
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

/**
 * The application start (NofSDK.onAppAttachBaseContext): the developer config shipped in assets
 * and the lifecycle listener it registers by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NofSDKTest {

    /**
     * Captured when the test instance is built, before any test body runs, so tearDown can restore
     * the value other tests saw.
     */
    private final String channelId = NofBaseInfo.gChannelId;

    @After
    public void tearDown() {
        NofBaseInfo.gChannelId = channelId;
        Constants.SHPAYDIALOGSHOWING = false;
        SDKPlugin.getInstance().setPluginResultListener(null);
    }

    @Test
    public void attachReadsTheShippedDeveloperConfig() {
        Application app = RuntimeEnvironment.getApplication();
        NofSDK.getInstance().onAppAttachBaseContext(app, app);

        NofSDKParams params = NofSDK.getInstance().getSDKParams();
        // A default of true is passed, so a result of false proves the shipped config holds the
        // key set to false.
        assertFalse(params.getBoolean("isAdvanceInitChannel", true));
        assertFalse(params.getBoolean("isShowChannelPrivacy", true));
        assertEquals("exit", params.getString("controlType"));
    }

    @Test
    public void activityResultOfTheSdkPayPageReachesThePluginResultListener() {
        Application app = RuntimeEnvironment.getApplication();
        NofSDK.getInstance().onAppAttachBaseContext(app, app);
        final List<String> calls = new CopyOnWriteArrayList<>();
        // A dynamic proxy records every listener call as "name arg0 arg1", so the check does not
        // depend on which other methods the interface has.
        SDKPlugin.getInstance().setPluginResultListener((PluginResultListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PluginResultListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0] + " " + args[1]);
                    return null;
                }));
        // Both statics are set just before the call so that the SDK pay page's result path is
        // taken; tearDown puts both back.
        NofBaseInfo.gChannelId = "1";
        Constants.SHPAYDIALOGSHOWING = true;

        // The request code is 1 and the result code -1 is Activity.RESULT_OK, with a "success"
        // extra. The listener is expected to receive 10 and "pay success".
        NofConnectSDK.getInstance().onActivityResult(1, -1, new Intent().putExtra("resultCode", "success"));

        // The list itself is the assertion message, so a mismatch shows what did arrive.
        assertTrue(calls.toString(), calls.contains("onResult 10 pay success"));
    }

    @Test
    public void channelLoginDataThatIsNotJsonClosesTheLoadingAndShowsTheLoginError() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NofSDK.getInstance().onAppAttachBaseContext(app, app);
        NofSDK.getInstance().init(activity);
        // Follows the normal start order (attach, init, then showAgreement) before any login
        // result arrives.
        NofConnectSDK.getInstance().showAgreement(activity, null);
        // a channel build: its login data comes from the channel
        NofBaseInfo.gChannelId = "5";

        NofSDK.getInstance().onLoginResultQudao("not-json", true);
        // Runs the work posted to the main thread, so the loading dialog closes and the error
        // fragment is added before the checks.
        ShadowLooper.idleMainLooper();

        assertFalse(StandInTests.loadingShows());
        // The error is shown as a fragment tagged "onAuthResult" in the activity's fragment
        // manager.
        Fragment tip = activity.getFragmentManager().findFragmentByTag("onAuthResult");
        assertNotNull(tip);
        // The dialog text must contain the fixed prefix followed by code 1 and a colon.
        assertTrue(StandInTests.<TextView>find(tip.getView(), R.id.tanwan_common_dialog_content).getText().toString().contains("登录异常[1:"));
    }
}
