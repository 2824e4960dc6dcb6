package com.teldetro.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.dialog.NofLoginDialog_tencent;
import com.teldetro.gamesdk.internal.user.NofLoginControl;
import com.teldetro.gamesdk.net.model.RegisterBean;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.sdk.plugin.PluginResultListener;
import com.teldetro.sdk.plugin.SDKPlugin;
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

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The account login page of the older login dialog (the tencent variant, opened by
 * NofLoginControl.twTencentLogin) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NofLoginByAccountViewTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    private final List<Object[]> loginResults = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        NofBaseInfo.gContext = activity;
        SDKPlugin.getInstance().setPluginResultListener((PluginResultListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PluginResultListener.class}, (proxy, method, args) -> {
                    if ("onLoginSuccess".equals(method.getName())) {
                        loginResults.add(args);
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void savedAccountIsOfferedAndLogsIn() {
        String account = "old" + System.nanoTime() % 1000000;
        final boolean[] registered = new boolean[1];
        AccessRepository.provide().register(account, "secret88", new Contract.RegisterCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                fail("register failed: " + errorCode + " " + errorMessage);
            }

            @Override
            public void onRegistered(RegisterBean registerBean) {
                registered[0] = true;
            }
        });
        waitFor(() -> registered[0]);
        LoginInfoUtils.addLoginInfoToSDCard(activity, account, "secret88", true);

        NofLoginControl.getInstance().twTencentLogin(activity, "1");
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("logindialog");
        assertTrue(dialog instanceof NofLoginDialog_tencent);
        View root = dialog.getView();
        // The dialog asks the server which saved accounts belong to this game, then offers them.
        waitFor(() -> root.findViewById(R.id.tanwan_btn_login_account) != null);
        EditText accountField = root.findViewById(R.id.tanwan_account_login_account);
        assertEquals(account, accountField.getText().toString());

        root.findViewById(R.id.tanwan_btn_login_account).performClick();

        waitFor(() -> !loginResults.isEmpty());
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("logindialog"));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
