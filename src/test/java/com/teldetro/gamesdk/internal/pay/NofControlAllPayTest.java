/*
 * Feeds NofControlAllPay.alipay two kinds of content and checks the single result it reports
 * through SDKPlugin's PluginResultListener. setUp installs a proxy as that listener, which records
 * each onResult call as "code message" in results. awaitResult then polls until something arrives.
 * tearDown removes the listener so the SDKPlugin singleton does not keep this test's proxy.
 */
package com.teldetro.gamesdk.internal.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.teldetro.sdk.plugin.PluginResultListener;
import com.teldetro.sdk.plugin.SDKPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wallet pay path: the wallet stand-in never pays, so a pay page ends as "pay cancel".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NofControlAllPayTest {

    /**
     * Written by the listener, possibly from another thread, and read by the test thread, hence a
     * CopyOnWriteArrayList.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKPlugin.getInstance().setPluginResultListener((PluginResultListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PluginResultListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onResult")) {
                        results.add(args[0] + " " + args[1]);
                    }
                    // Every other listener method is answered with null, which only suits methods
                    // that return void or an object.
                    return null;
                }));
    }

    @After
    public void tearDown() {
        SDKPlugin.getInstance().setPluginResultListener(null);
    }

    @Test
    public void walletPayPageIsAnsweredUnpaid() throws Exception {
        new NofControlAllPay(activity).alipay("https://mclient.alipay.com/cashier/mobilepay.htm?order=1");
        awaitResult();
        assertEquals("[33 pay cancel]", results.toString());
    }

    @Test
    public void payContentThatIsNoPayPageFails() throws Exception {
        new NofControlAllPay(activity).alipay("partner=1&out_trade_no=2");
        awaitResult();
        assertEquals("[11 pay fail]", results.toString());
    }

    private void awaitResult() throws InterruptedException {
        // Waits at most 100 rounds of 20 ms, about two seconds, draining the main looper each
        // round so posted callbacks run. On timeout it simply returns, and the assertion then
        // reports the empty list.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
