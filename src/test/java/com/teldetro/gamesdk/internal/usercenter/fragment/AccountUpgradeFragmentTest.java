/*
 * Upgrades a logged-in account without a bound phone to a new name and password, from the user
 * centre's account page. setUp turns on the static NofBaseInfo.isHaveAccountUpgrade flag, logs in
 * a new account and registers this object on the default EventBus so onEvent collects each
 * AccountUpgradeEvent. The test first taps upgrade without the old password and expects a toast.
 * It then adds the password and waits for the logout dialog, checking the single event, the
 * cleared flag and the closed menu. Last, it logs in through AccessRepository with the new name
 * and password. tearDown undoes the registration and the flag.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.teldetro.gamesdk.StandInTests.waitFor;
import static com.teldetro.gamesdk.StandInTests.find;
import com.teldetro.gamesdk.StandInTests;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.event.AccountUpgradeEvent;
import com.teldetro.gamesdk.internal.usercenter.dialog.NofHomeMenuDialogFragment;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

/**
 * Upgrading the account from the user centre, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountUpgradeFragmentTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    private String account;
    /**
     * Events may be posted from a thread other than the test's, so a CopyOnWriteArrayList lets
     * onEvent add and the test read without locking.
     */
    private final List<AccountUpgradeEvent> upgrades = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        NofBaseInfo.gContext = activity;
        // The flag is static and would carry into later tests, so tearDown sets it back to 0; a
        // successful upgrade is expected to clear it as well.
        NofBaseInfo.isHaveAccountUpgrade = 1;
        account = "up" + System.nanoTime() % 100000000;
        StandInTests.logIn(activity, account);
        // greenrobot EventBus finds public methods named onEvent on the registered object, which
        // is how onEvent below is reached.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering before the activity is destroyed stops later tests' events from reaching
        // this instance.
        EventBus.getDefault().unregister(this);
        NofBaseInfo.isHaveAccountUpgrade = 0;
        controller.destroy();
    }

    public void onEvent(AccountUpgradeEvent event) {
        upgrades.add(event);
    }

    @Test
    public void upgradeWithoutPhoneNeedsTheOldPasswordThenTheNewNameLogsIn() {
        NofHomeMenuDialogFragment menu = new NofHomeMenuDialogFragment();
        menu.show(activity, "HomeMenuDialogFragment");
        ShadowLooper.idleMainLooper();
        Fragment page = waitForPage(menu, AccountFragment.class);
        find(page.getView(), R.id.tanwan_rl_account_upgrade).performClick();
        View root = waitForPage(menu, AccountUpgradeFragment.class).getView();
        // Without a bound phone the form comes at once, with the old password.
        assertEquals(View.GONE, find(root, R.id.tanwan_ll_verify_phone).getVisibility());

        StandInTests.<EditText>find(root, R.id.tanwan_et_new_account).setText(account + "x");
        StandInTests.<EditText>find(root, R.id.tanwan_et_new_password).setText("newpass1");
        find(root, R.id.tanwan_btn_upgrade).performClick();
        // Without an old password the tap only raises this toast; the later size check of 1 shows
        // that this tap posted no upgrade event.
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());

        StandInTests.<EditText>find(root, R.id.tanwan_et_old_password).setText("secret88");
        find(root, R.id.tanwan_btn_upgrade).performClick();
        // The logout dialog appearing marks the upgrade as done. Exactly one event is expected,
        // carrying the new name, which is the old one with "x" appended.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("TwLogoutAfterUpdataAccountDialog") != null);
        assertEquals(1, upgrades.size());
        assertEquals(account + "x", upgrades.get(0).getuNmae());
        assertEquals(0, NofBaseInfo.isHaveAccountUpgrade);
        // Idling runs the queued dismissal, after which the menu is no longer registered.
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment"));

        // The new name and password log in.
        String[] login = new String[1];
        // The login callback stores either the returned uname or the error message. If the new
        // credentials fail, the assertion shows the server's message instead of hanging or staying
        // null.
        AccessRepository.provide().loginByAccount(account + "x", "newpass1", new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                login[0] = loginInfoBean.getData().getUname();
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String url, String host) {
                login[0] = errorMessage;
            }
        });
        waitFor(() -> login[0] != null);
        assertEquals(account + "x", login[0]);
    }

    /**
     * The same wait as in the menu test: the page must be of the wanted type and must already have
     * its view.
     */
    private Fragment waitForPage(NofHomeMenuDialogFragment menu, Class<? extends Fragment> type) {
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            page[0] = menu.getChildFragmentManager().findFragmentById(R.id.tanwan_fl_content);
            return type.isInstance(page[0]) && page[0].getView() != null;
        });
        return page[0];
    }
}
