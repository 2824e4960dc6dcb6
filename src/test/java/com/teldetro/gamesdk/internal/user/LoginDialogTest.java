/*
 * Drives LoginDialog through NofLoginControl.login against the StandInServer and checks what
 * reaches the game. setUp starts the server, runs NofSDK.onAppCreate and the private
 * NofConnectSDK.initThirdSDK, then installs a listener proxy that sorts onLoginSuccess and
 * onRealNameSuccess calls into two lists. openLoginScreen opens the dialog and switches it to
 * account login (12) or register (13) by posting a LoginEvent. The tests then fill the fields,
 * tick the agreement and click, waiting on server replies with waitFor. Accounts are registered
 * first through registerOnServer so that login has something to match.
 */
package com.teldetro.gamesdk.internal.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.teldetro.gamesdk.StandInTests.waitFor;
import static com.teldetro.gamesdk.StandInTests.find;
import static com.teldetro.gamesdk.StandInTests.registerOnServer;
import com.teldetro.gamesdk.StandInTests;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.connect.NofConnectSDK;
import com.teldetro.sdk.plugin.PluginResultListener;
import com.teldetro.sdk.plugin.SDKPlugin;
import com.telrirex.R;

import org.json.JSONObject;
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

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

/**
 * The login dialog against the stand-in server: its account login and register screens, and the
 * checks and error paths in front of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginDialogTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    /** The login results handed to the game ("onLoginSuccess" arguments). */
    private final List<Object[]> loginResults = new CopyOnWriteArrayList<>();
    /** The real-name results handed to the game ("onRealNameSuccess" arguments). */
    private final List<Object[]> realNameResults = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        NofBaseInfo.gContext = activity;
        // onAppCreate stores the application on NofSDK before any dialog opens;
        // VerificationDialogTest sets that same field by hand instead.
        NofSDK.getInstance().onAppCreate(activity.getApplication());
        initThirdLogin();
        // Only the two callbacks the tests check are recorded, and every listener call returns
        // null.
        SDKPlugin.getInstance().setPluginResultListener((PluginResultListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PluginResultListener.class}, (proxy, method, args) -> {
                    if ("onLoginSuccess".equals(method.getName())) {
                        loginResults.add(args);
                    } else if ("onRealNameSuccess".equals(method.getName())) {
                        realNameResults.add(args);
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void accountLoginReachesTheGamesLoginCallback() throws Exception {
        // The nanoTime suffix, at most six digits, keeps each run's account new on the server, for
        // example acc482913.
        String account = "acc" + System.nanoTime() % 1000000;
        registerOnServer(account, "secret88");
        View root = openLoginScreen(12);

        StandInTests.<EditText>find(root, R.id.tanwan_account_login_ev).setText(account);
        StandInTests.<EditText>find(root, R.id.tanwan_account_login_ev_pwd).setText("secret88");
        // The agreement box is ticked directly here. The register test shows that without it the
        // screen only toasts and sends nothing.
        StandInTests.<CheckBox>find(root, R.id.tanwan_cb_accept_agreement).setChecked(true);
        // On the account login screen, tanwan_phone_login_btn is the submit button as well.
        find(root, R.id.tanwan_phone_login_btn).performClick();

        waitFor(() -> !loginResults.isEmpty());
        // The first argument of onLoginSuccess is a JSON string. Its openid must equal the account
        // typed, and its sessionid must be non-empty.
        JSONObject param = new JSONObject((String) loginResults.get(0)[0]);
        assertEquals(account, param.getString("openid"));
        assertFalse(param.getString("sessionid").isEmpty());
        // A successful login closes the login dialog.
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("logindialog"));
    }

    @Test
    public void anUnverifiedAccountIsAskedForItsRealNameAfterLogin() throws Exception {
        String account = "rn" + System.nanoTime() % 1000000;
        registerOnServer(account, "secret88");
        View root = openLoginScreen(12);
        StandInTests.<EditText>find(root, R.id.tanwan_account_login_ev).setText(account);
        StandInTests.<EditText>find(root, R.id.tanwan_account_login_ev_pwd).setText("secret88");
        StandInTests.<CheckBox>find(root, R.id.tanwan_cb_accept_agreement).setChecked(true);
        find(root, R.id.tanwan_phone_login_btn).performClick();

        // The real-name form appears only after the server replies, so the test polls for the
        // authenticationDialog tag. The account registered just now is expected to lack real-name
        // data.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("authenticationDialog") != null);
        View form = activity.getFragmentManager().findFragmentByTag("authenticationDialog").getView();
        // Confirming with both fields empty is refused on screen with a toast, before anything is
        // sent.
        find(form, R.id.tanwan_authentication_info_confirm).performClick();
        assertEquals("实名信息为空~", ShadowToast.getTextOfLatestToast());

        StandInTests.<EditText>find(form, R.id.tanwan_authentication_info_ev_name).setText("张三");
        StandInTests.<EditText>find(form, R.id.tanwan_authentication_info_ev_verification_number).setText("110101199001011234");
        // With a name and an 18-character ID number filled in, acceptance must lead to
        // onRealNameSuccess reaching the game and the form closing.
        find(form, R.id.tanwan_authentication_info_confirm).performClick();

        waitFor(() -> !realNameResults.isEmpty());
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("authenticationDialog"));
    }

    @Test
    public void emptyAccountIsRefusedOnScreen() {
        View root = openLoginScreen(12);

        StandInTests.<EditText>find(root, R.id.tanwan_account_login_ev_pwd).setText("secret88");
        StandInTests.<CheckBox>find(root, R.id.tanwan_cb_accept_agreement).setChecked(true);
        find(root, R.id.tanwan_phone_login_btn).performClick();
        // No waitFor is needed because the empty-account check runs on screen; draining the looper
        // is enough for the toast.
        ShadowLooper.idleMainLooper();

        assertEquals("请确认账号或密码不为空~", ShadowToast.getTextOfLatestToast());
        assertTrue(loginResults.isEmpty());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("logindialog"));
    }

    @Test
    public void wrongPasswordIsShownInTheErrorDialog() throws Exception {
        String account = "bad" + System.nanoTime() % 1000000;
        registerOnServer(account, "secret88");
        View root = openLoginScreen(12);

        StandInTests.<EditText>find(root, R.id.tanwan_account_login_ev).setText(account);
        StandInTests.<EditText>find(root, R.id.tanwan_account_login_ev_pwd).setText("wrong888");
        StandInTests.<CheckBox>find(root, R.id.tanwan_cb_accept_agreement).setChecked(true);
        find(root, R.id.tanwan_phone_login_btn).performClick();

        // A wrong password is answered by the server, so the error dialog under the onAuthResult
        // tag is awaited rather than checked at once.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("onAuthResult") != null);
        Fragment error = activity.getFragmentManager().findFragmentByTag("onAuthResult");
        String content = StandInTests.<TextView>find(error.getView(), R.id.tanwan_common_dialog_content).getText().toString();
        // The content is passed as the assertion message, so a failure prints what the dialog
        // actually showed.
        assertTrue(content, content.contains("错误码：30050002"));
        assertTrue(loginResults.isEmpty());

        // Its one button closes it.
        find(error.getView(), R.id.tanwan_common_dialog_btn_left).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("onAuthResult"));
    }

    @Test
    public void registerViewRegistersAndLogsIn() throws Exception {
        View root = openLoginScreen(13);

        EditText accountField = find(root, R.id.tanwan_account_register_ev);
        // The screen offers a generated account and password from the server.
        waitFor(() -> accountField.getText().length() > 0);
        assertTrue(StandInTests.<EditText>find(root, R.id.tanwan_account_register_password).getText().length() > 0);

        String account = "reg" + System.nanoTime() % 1000000;
        // The offered account is replaced by a fresh name so the later openid check has a known
        // value.
        accountField.setText(account);
        // Without the agreement ticked nothing is sent.
        find(root, R.id.tanwan_account_register_btn).performClick();
        assertEquals("请先阅读并同意用户及隐私协议", ShadowToast.getTextOfLatestToast());

        // Clicking the row around the agreement ticks it, unlike the login tests, which set the
        // CheckBox directly.
        find(root, R.id.tanwan_rl_accept_agreement).performClick();
        find(root, R.id.tanwan_account_register_btn).performClick();

        // Registration ends in a login, so onLoginSuccess carries the new account as openid, and
        // RegisterSuccessDialog then shows that account.
        waitFor(() -> !loginResults.isEmpty());
        assertEquals(account, new JSONObject((String) loginResults.get(0)[0]).getString("openid"));
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(RegisterSuccessDialog.DIALOG_TAG) != null);
        View success = activity.getFragmentManager().findFragmentByTag(RegisterSuccessDialog.DIALOG_TAG).getView();
        assertTrue(StandInTests.<TextView>find(success, R.id.tanwan_tv_account).getText().toString().contains(account));
    }

    /**
     * Opens the login dialog as the SDK does, waits for its first screen, then switches screens
     * with the given LoginEvent code (12 account login, 13 register).
     */
    private View openLoginScreen(int code) {
        NofLoginControl.getInstance().login(activity, "1");
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("logindialog");
        assertTrue(dialog instanceof LoginDialog);
        View root = dialog.getView();
        // The LoginEvent is posted only once tanwan_rl_login_view is visible, so the dialog has
        // shown its first screen before it is switched.
        waitFor(() -> find(root, R.id.tanwan_rl_login_view).getVisibility() == View.VISIBLE);
        // Only the code matters for picking the screen; the string is left empty.
        EventBus.getDefault().post(new LoginEvent("", code));
        ShadowLooper.idleMainLooper();
        return root;
    }

    /**
     * The SDK's init ends by collecting the third-party login helpers (none are packaged here);
     * the login dialogs read that collection.
     */
    private static void initThirdLogin() {
        try {
            // initThirdSDK is private, so it is reached by reflection with setAccessible. Any
            // reflective failure is rethrown as an AssertionError, so setUp fails instead of
            // continuing without the collection.
            Method method = NofConnectSDK.class.getDeclaredMethod("initThirdSDK");
            method.setAccessible(true);
            method.invoke(NofConnectSDK.getInstance());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
