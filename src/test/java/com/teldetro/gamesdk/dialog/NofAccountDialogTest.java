/*
 * Drives NofAccountDialog and the dialogs it opens inside a Robolectric activity, against
 * StandInServer. setUp registers a fresh account, stores a hand-built login answer as the session,
 * and records every call on the game's PluginResultListener by method name. The tests click views,
 * wait for toasts or fragments, and check that list. tearDown resets the static
 * isHaveAccountUpgrade flag the upgrade tests set, and destroys the activity.
 */
package com.teldetro.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.teldetro.gamesdk.StandInTests.waitFor;
import static com.teldetro.gamesdk.StandInTests.find;
import com.teldetro.gamesdk.StandInTests;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.net.model.RegisterBean;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.JsonUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/**
 * The older account centre and the dialogs it opens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NofAccountDialogTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    private String account;
    /** Names of the calls the SDK made on the game's result listener. */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // The static SDK state is set directly, so the dialogs find their context without the
        // SDK's init having run.
        NofBaseInfo.gContext = activity;
        // Set by the SDK's init: the own channel.
        NofBaseInfo.gChannelId = "1";
        // The dynamic proxy implements every listener method at once and records only its name, so
        // the test needs none of the interface's other details.
        SDKPlugin.getInstance().setPluginResultListener((PluginResultListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PluginResultListener.class}, (proxy, method, args) -> {
                    results.add(method.getName());
                    return null;
                }));
        // Up to eight digits of nanoTime give a fresh name on each run, so registration doesn't
        // meet an existing account.
        account = "ac" + System.nanoTime() % 100000000;
        String[] uid = new String[1];
        AccessRepository.provide().register(account, "oldpass1", new Contract.RegisterCallback() {
            @Override
            public void onRegistered(RegisterBean registerBean) {
                uid[0] = registerBean.getData().getUid();
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                fail("register failed: " + errorCode + " " + errorMessage);
            }
        });
        // uid stays null until onRegistered runs, so the wait ends only on success.
        waitFor(() -> uid[0] != null);
        // The session is built from JSON instead of coming from a real login. bindPhone 1 makes
        // the centre hide its phone entry, and the session id s1 was never issued by the server,
        // which the loading test below relies on.
        NofBaseInfo.gSessionObj.setInfoBean(activity, JsonUtils.fromJson(
                "{\"errorCode\":0,\"sessionId\":\"s1\",\"data\":{\"uid\":" + uid[0] + ",\"uname\":\"" + account + "\",\"bindPhone\":1,\"fcm\":false}}",
                LoginInfoBean.class));
    }

    @After
    public void tearDown() {
        // The upgrade tests set this static flag to 1; resetting it keeps it from carrying into
        // later tests.
        NofBaseInfo.isHaveAccountUpgrade = 0;
        controller.destroy();
    }

    @Test
    public void changePasswordChecksTheFormThenLogsOutOnceTheServerAccepts() {
        View centre = openAccountCentre();
        // A bound phone hides the binding entry; an account without real name keeps its entry.
        assertEquals(View.GONE, find(centre, R.id.tanwan_tv_binding_phone).getVisibility());
        assertEquals(View.VISIBLE, find(centre, R.id.tanwan_tv_registration).getVisibility());

        find(centre, R.id.tanwan_change_psd).performClick();
        View dialog = shown("twUserCenterDialog");
        StandInTests.<EditText>find(dialog, R.id.tanwan_et_old_password).setText("wrongold");
        StandInTests.<EditText>find(dialog, R.id.tanwan_et_new_password).setText("newpass1");
        StandInTests.<EditText>find(dialog, R.id.tanwan_et_new_password2).setText("newpass2");
        find(dialog, R.id.tanwan_btn_modify).performClick();
        // The mismatch is caught before any request is made: the toast is checked right after the
        // click, with no waiting.
        assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());

        // The server refuses a wrong old password; the dialog stays.
        StandInTests.<EditText>find(dialog, R.id.tanwan_et_new_password2).setText("newpass1");
        find(dialog, R.id.tanwan_btn_modify).performClick();
        // String.valueOf turns a null toast text, before any toast is shown, into "null" instead
        // of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("原密码错误"));
        // A refused change must not log the player out.
        assertFalse(results.contains("onLogout"));

        StandInTests.<EditText>find(dialog, R.id.tanwan_et_old_password).setText("oldpass1");
        find(dialog, R.id.tanwan_btn_modify).performClick();
        // onLogout on the game's listener marks that the server accepted the change. Idling the
        // looper afterwards lets the dialog's removal commit before the fragment check.
        waitFor(() -> results.contains("onLogout"));
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("twUserCenterDialog"));
    }

    @Test
    public void accountUpgradeClosesTheCentreAndAsksToLogInAgain() {
        // Set before the centre opens, so the centre shows its upgrade entry.
        NofBaseInfo.isHaveAccountUpgrade = 1;
        View centre = openAccountCentre();
        assertEquals(View.VISIBLE, find(centre, R.id.tanwan_tv_account_upgrade).getVisibility());

        // Opened as the centre opens it once the server allows the upgrade.
        new NofAccountUpgradeDialog().show(activity.getFragmentManager(), "twAccountUpgradeDialog");
        View dialog = shown("twAccountUpgradeDialog");
        StandInTests.<EditText>find(dialog, R.id.tanwan_et_new_account).setText(account + "n");
        StandInTests.<EditText>find(dialog, R.id.tanwan_et_new_password).setText("newpass1");
        find(dialog, R.id.tanwan_btn_upgrade).performClick();

        // The logout prompt's fragment marks the end of the upgrade. By then the flag must be back
        // to 0, and both the centre and the upgrade dialog must be removed.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("TwLogoutAfterUpdataAccountDialog") != null);
        assertEquals(0, NofBaseInfo.isHaveAccountUpgrade);
        assertNull(activity.getFragmentManager().findFragmentByTag("twAccountDialog"));
        assertNull(activity.getFragmentManager().findFragmentByTag("twAccountUpgradeDialog"));
    }

    @Test
    public void upgradeClosesItsLoadingOnceTheBindPhoneCheckAnswers() {
        NofBaseInfo.isHaveAccountUpgrade = 1;
        // Clicking the upgrade entry starts the bind-phone check, with the shared loading dialog
        // showing.
        find(openAccountCentre(), R.id.tanwan_tv_account_upgrade).performClick();

        // the centre's session is unknown to the server, which answers with an error
        waitFor(() -> "登录已过期".equals(ShadowToast.getTextOfLatestToast()));
        // After the error toast, the loading dialog must no longer be showing.
        assertFalse(StandInTests.loadingShows());
    }

    private View openAccountCentre() {
        new NofAccountDialog().show(activity.getFragmentManager(), "twAccountDialog");
        return shown("twAccountDialog");
    }

    private View shown(String tag) {
        // show() commits the fragment transaction asynchronously; idling the main looper runs it
        // so findFragmentByTag can see the fragment.
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", fragment);
        assertTrue(fragment.isAdded());
        // Returns the fragment's root view, which find then searches for the views the test
        // clicks.
        return fragment.getView();
    }
}
