/*
 * Runs the started game activity through JSBridge calls and the SDK's login dialogs, then checks
 * what the script got: values returned by CallPlatformFunc, scripts queued in
 * ConchJNI.RUN_SCRIPTS, and the OpenLogin callback. The login tests prepare accounts on the server
 * with registerOnServer and bindPhoneOnServer. They then walk the dialogs by tapping texts and
 * view ids, with waitFor polling until each asynchronous step lands. Account names take a
 * six-digit suffix from System.nanoTime, so each run uses a fresh account.
 */
package com.telrirex;

import static com.teldetro.gamesdk.StandInTests.registerOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.teldetro.gamesdk.StandInTests;
import com.teldetro.gamesdk.status.NofBaseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.teldetro.sdk.NofSDK;

import layaair.game.browser.ConchJNI;
import standin.GameSdkEndpoints;

/** The game's start, and the player's login, register and password reset, from MainActivity and the script's OpenLogin. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginJobTest extends GameTestBase {

    @Test
    public void startShowsTheGameUnderTheSplashUntilTheScriptHidesIt() throws Exception {
        // The decor view already shows the script URL the game loaded while the "Security" dialog
        // still covers it, so both are true at once.
        assertTrue(shows(activity.getWindow().getDecorView(), "Game: https://cdn.game.example/res/index.js"));
        assertTrue(dialogShows("Security"));

        // hideSplash takes effect through the main looper, so idle(100) has to run before the
        // dialogs are checked; the "Loading" dialog then replaces the splash.
        JSBridge.hideSplash();
        idle(100);
        assertFalse(dialogShows("Security"));
        assertTrue(dialogShows("Loading"));

        // LoadResSuccess returns an empty string to the script and also dismisses the "Loading"
        // dialog.
        assertEquals("", JSBridge.CallPlatformFunc("{\"key\":\"LoadResSuccess\",\"data\":\"\"}"));
        assertFalse(dialogShows("Loading"));
    }

    @Test
    public void platformQueriesAreAnsweredByKey() throws Exception {
        // GetDeviceId answers directly with its value. HasUserCenter and HasRemoveUser return an
        // empty string and answer through a ConchJNI script instead. An unknown key also returns
        // an empty string.
        assertEquals("1", JSBridge.CallPlatformFunc("{\"key\":\"GetDeviceId\",\"data\":\"\"}"));
        assertEquals("", JSBridge.CallPlatformFunc("{\"key\":\"HasUserCenter\",\"data\":\"\"}"));
        assertEquals("", JSBridge.CallPlatformFunc("{\"key\":\"HasRemoveUser\",\"data\":\"\"}"));
        assertEquals("", JSBridge.CallPlatformFunc("{\"key\":\"NoSuchKey\",\"data\":\"\"}"));

        // Exactly two scripts are queued, one each for HasUserCenter and HasRemoveUser in call
        // order, so GetDeviceId and NoSuchKey queued none.
        assertEquals(2, ConchJNI.RUN_SCRIPTS.size());
        assertEquals("PlatformSDK.SendToGame('{\"code\":0,\"eventKey\":\"HasUserCenter\",\"params\":\"\"}')", ConchJNI.RUN_SCRIPTS.get(0));
        assertTrue(ConchJNI.RUN_SCRIPTS.get(1).contains("\"eventKey\":\"HasRemoveUser\""));
    }

    @Test
    public void openLinkWithNoAppForItReturnsToTheScript() throws Exception {
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, so an
        // empty return here shows OpenLink deals with an unresolvable link and still answers the
        // script.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("", JSBridge.CallPlatformFunc("{\"key\":\"OpenLink\",\"data\":\"noappscheme://page\"}"));
    }

    @Test
    public void aChannelInitFailureAsksThePlayerToRestart() {
        // Result code 2 from the channel leads to the restart prompt once the main looper has run
        // for 100 ms.
        NofSDK.getInstance().onResultByChannel(2, "init fail");
        idle(100);
        assertTrue(dialogShows("请重启游戏"));
    }

    @Test
    public void loginSendsTheUserToTheScript() throws Exception {
        // For example, a nanoTime of 123456789012 gives 789012, so the account is "job789012".
        String account = "job" + System.nanoTime() % 1000000;
        login(account, "secret88");

        // callback gives the JSON the script received for OpenLogin; its userID must equal the id
        // the activity keeps, returned by getUseID.
        JSONObject user = new JSONObject(callback("OpenLogin"));
        assertTrue(user.getInt("userID") > 0);
        assertFalse(user.getString("token").isEmpty());
        assertEquals(user.getInt("userID"), activity.getUseID());
    }

    @Test
    public void registerWithTheOfferedNameLogsTheNewPlayerIn() throws Exception {
        // Empty data opens the login dialog. Its register entry appears asynchronously, so waitFor
        // retries the click until it succeeds.
        JSBridge.OpenLogin("");
        waitFor(() -> clickInDialog("注册账号"));
        View screen = showingDialogWith(R.id.tanwan_account_register_ev);
        EditText accountField = screen.findViewById(R.id.tanwan_account_register_ev);
        // The register screen fills in an offered account name asynchronously. The test waits for
        // it and keeps it to compare with the session at the end.
        waitFor(() -> accountField.getText().length() > 0);
        String offered = accountField.getText().toString();
        screen.findViewById(R.id.tanwan_rl_accept_agreement).performClick();
        screen.findViewById(R.id.tanwan_account_register_btn).performClick();

        waitFor(() -> callback("OpenLogin") != null);
        assertTrue(new JSONObject(callback("OpenLogin")).getInt("userID") > 0);
        // The session's user name equals the offered name, so registration used the suggested
        // account unchanged.
        assertEquals(offered, NofBaseInfo.gSessionObj.getUname());
    }

    @Test
    public void passwordResetByPhoneCodeLetsTheNewPasswordIn() {
        String account = "rst" + System.nanoTime() % 1000000;
        // The account and its phone binding are made directly on the server, so only the reset
        // flow goes through the dialogs.
        registerOnServer(account, "secret88");
        StandInTests.bindPhoneOnServer(account, "13800138000");

        JSBridge.OpenLogin("");
        waitFor(() -> clickInDialog("账号登录"));
        ((EditText) showingDialogWith(R.id.tanwan_account_login_ev).findViewById(R.id.tanwan_account_login_ev)).setText(account);
        // The account field on the login screen is filled before "忘记密码" is tapped; the verify
        // screen asks for the account again.
        assertTrue(clickInDialog("忘记密码"));
        View verify = showingDialogWith(R.id.tanwan_view_reset_password_account_verify_ev);
        ((EditText) verify.findViewById(R.id.tanwan_view_reset_password_account_verify_ev)).setText(account);
        verify.findViewById(R.id.tanwan_view_reset_password_account_verify_ev_btn_next).performClick();

        // The bound number 13800138000 is shown masked as 138****8000, with the first three and
        // last four digits kept.
        waitFor(() -> dialogShows("138****8000"));
        View phone = showingDialogWith(R.id.tanwan_reset_pwd_phone_verify_btn_send);
        phone.findViewById(R.id.tanwan_reset_pwd_phone_verify_btn_send).performClick();
        // The server records the code it sent for the account; the test reads it back and types it
        // into the code field.
        waitFor(() -> GameSdkEndpoints.sentCode(account) != null);
        ((EditText) phone.findViewById(R.id.tanwan_reset_pwd_phone_verify_ev_phone_code)).setText(GameSdkEndpoints.sentCode(account));
        phone.findViewById(R.id.tanwan_reset_pwd_phone_verify_btn_next).performClick();

        // Reaching the new-password screen shows that the code was accepted.
        waitFor(() -> dialogHas(R.id.tanwan_view_reset_password_ev_new));
        View reset = showingDialogWith(R.id.tanwan_view_reset_password_ev_new);
        ((EditText) reset.findViewById(R.id.tanwan_view_reset_password_ev_new)).setText("changed99");
        ((EditText) reset.findViewById(R.id.tanwan_view_reset_password_ev_new_repeat)).setText("changed99");
        reset.findViewById(R.id.tanwan_view_reset_password_btn_next).performClick();

        // After the reset the flow returns to the login screen. Logging in there with the new
        // password must deliver an OpenLogin callback.
        waitFor(() -> dialogHas(R.id.tanwan_account_login_ev));
        loginOnScreen(account, "changed99");
        assertNotNull(callback("OpenLogin"));
    }
}
