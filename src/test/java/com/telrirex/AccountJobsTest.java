/*
 * Runs the game's account flows end to end through JSBridge calls, the float ball and the SDK's
 * dialogs, using the login and UI-polling helpers of GameTestBase. Results are read from three
 * places: the scripts pushed to the engine in ConchJNI.RUN_SCRIPTS (which sentToScript searches by
 * eventKey), the dialogs and toasts on screen, and direct AccessRepository calls. A JUnit rule
 * sets GameSdkEndpoints.offeredUpdateType from each test's method name and clears it afterwards,
 * so only tests named versionUpdate get an update offer. Each test adds a nanoTime suffix to its
 * account name, which keeps accounts apart.
 */
package com.telrirex;

import static com.teldetro.gamesdk.StandInTests.registerOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.teldetro.gamesdk.StandInTests;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.status.NofBaseInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import layaair.game.browser.ConchJNI;
import standin.GameSdkEndpoints;

/** The account jobs after the start: logout, exit, delete account, user centre, real name, notice and update. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends GameTestBase {
    /**
     * One ID-card number serves both the real-name dialog and the delete-account form, so the
     * delete page checks the same number that passRealName submitted.
     */
    private static final String ID_CARD = "110101199001011234";

    /** Runs around the start: the update test has the stand-in offer an optional update before the SDK's init asks. */
    @Rule
    public final TestRule offerUpdate = new TestWatcher() {
        @Override
        protected void starting(Description description) {
            // TestWatcher.starting runs before any @Before method, so the offer is in place before
            // GameTestBase's setup starts the SDK. Tests whose names start with versionUpdate get
            // "3" and every other test gets null.
            GameSdkEndpoints.offeredUpdateType = description.getMethodName().startsWith("versionUpdate") ? "3" : null;
        }

        @Override
        protected void finished(Description description) {
            // The field is static, so it is reset to stop a value from carrying over into later
            // tests in the same JVM.
            GameSdkEndpoints.offeredUpdateType = null;
        }
    };

    @Test
    public void logoutAfterLoginSendsSdkLogoutToTheScript() {
        login("out" + System.nanoTime() % 1000000, "secret88");

        JSBridge.Logout("");
        // The logout is confirmed only by the SdkLogout event reaching the script.
        waitFor(() -> sentToScript("SdkLogout"));
    }

    @Test
    public void aSessionEndedOnTheServerShowsTheExpiredNoticeOnceAndItsOkLogsOut() {
        login("exp" + System.nanoTime() % 1000000, "secret88");
        // the session ends on the server (as a log-out elsewhere does) while the game holds it
        boolean[] ended = new boolean[1];
        // Ends the session on the server with the same session id the game still holds, so the
        // game's next request finds it ended.
        AccessRepository.provide().sdkLogout(NofBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                ended[0] = true;
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        // Opening the centre has to wait for the server to confirm, or the account page could
        // still get a live answer.
        waitFor(() -> ended[0]);

        // the account page asks for the VIP level, and again when the player taps 账号: both answer expired
        openUserCentre();
        assertTrue(clickInDialog("账号"));
        // The account page asks once when it opens and again after the tap, so two expired answers
        // arrive.
        waitFor(() -> dialogShows("登录过期，请重新登录"));
        idle(2000);
        // After 2000 ms of idling both answers are in, and exactly one showing dialog may carry
        // the notice, so the second answer must not stack another dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && shows(d.getWindow().getDecorView(), "登录过期，请重新登录")).count());

        // The OK button on the expired notice must log out, which again shows up as SdkLogout in
        // the scripts.
        assertTrue(clickInDialog("确定"));
        waitFor(() -> sentToScript("SdkLogout"));
    }

    @Test
    public void quitGameAndTheBackKeyShowTheExitDialog() {
        JSBridge.QuitGame();
        waitFor(() -> dialogShows("确定退出游戏？"));
        // The continue button closes the dialog; the check after 100 ms of idling confirms that it
        // is gone.
        assertTrue(clickInDialog("继续游戏"));
        idle(100);
        assertFalse(dialogShows("确定退出游戏？"));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> dialogShows("确定退出游戏？"));
        // The back key must only show the dialog, never finish the activity by itself.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void realNameAfterLoginThenTheFloatBallOpensTheUserCentre() {
        String account = "real" + System.nanoTime() % 1000000;
        login(account, "secret88");

        // passRealName returns the dialog's root view, which must be off screen once the real-name
        // check succeeds.
        View auth = passRealName("张三");
        assertFalse(auth.isShown());

        openUserCentre();
        View centre = showingDialogWith(R.id.tanwan_tv_account);
        // The message lists the visible texts, so a failure shows what the centre displayed.
        assertTrue(visibleTexts(null), shows(centre, account));
        // Once the real-name check has passed, the centre hides its real-name entry.
        assertFalse(centre.findViewById(R.id.tanwan_rl_real_name).isShown());

        assertTrue(clickInDialog("公告"));
        waitFor(() -> dialogShows("例行维护公告"));
    }

    @Test
    public void aGiftPacksCodeIsHandedOutOnceOnClaim() {
        // The "gift" prefix keeps these accounts apart from those of the other gift test.
        claimTheNewcomerGift("gift");
        waitFor(() -> dialogShows("领取成功"));
        // the list comes back with the pack claimed
        waitFor(() -> dialogShows("已领取"));
    }

    @Test
    public void aGiftClaimAnsweredAfterThePlayerLeftTheGiftPageShowsNoCode() {
        claimTheNewcomerGift("gl");
        // the player turns to the account page before the claim's answer comes in
        showingDialogWith(R.id.tanwan_tv_menu_account).findViewById(R.id.tanwan_tv_menu_account).performClick();
        // Child transactions run asynchronously, so executing them for every fragment makes the
        // page switch happen before the claim's answer can arrive.
        for (Fragment menu : activity.getFragmentManager().getFragments()) {
            menu.getChildFragmentManager().executePendingTransactions();
        }
        // The loading indicator clears when the claim request has finished, so its answer has come
        // in by then.
        waitFor(() -> !StandInTests.loadingShows());
        idle(500);
        // With the gift page gone, the claim's success dialog must stay hidden.
        assertFalse(dialogShows("领取成功"));
    }

    @Test
    public void passwordChangedInTheUserCentreByACodeToTheBoundPhone() {
        String account = "mp" + System.nanoTime() % 1000000;
        // The account is registered and its phone bound directly on the server, so the test logs
        // in through the login screen instead of login().
        registerOnServer(account, "secret88");
        StandInTests.bindPhoneOnServer(account, "13700137000");
        JSBridge.OpenLogin("");
        // waitFor retries clickInDialog until the "账号登录" entry exists and has been clicked.
        waitFor(() -> clickInDialog("账号登录"));
        loginOnScreen(account, "secret88");

        openUserCentre();
        assertTrue(clickInDialog("修改密码"));
        idle(100);
        View page = showingDialogWith(R.id.tanwan_btn_modify);
        page.findViewById(R.id.tanwan_tv_get_code).performClick();
        // GameSdkEndpoints keeps the code it sent for each account, and the test enters that same
        // code.
        waitFor(() -> GameSdkEndpoints.sentCode(account) != null);
        ((EditText) page.findViewById(R.id.tanwan_et_verify_code)).setText(GameSdkEndpoints.sentCode(account));
        page.findViewById(R.id.tanwan_btn_ok).performClick();
        // The new-password fields appear only after the code is accepted.
        waitFor(() -> page.findViewById(R.id.tanwan_et_new_password).isShown());
        ((EditText) page.findViewById(R.id.tanwan_et_new_password)).setText("changed77");
        ((EditText) page.findViewById(R.id.tanwan_et_new_password2)).setText("changed77");
        page.findViewById(R.id.tanwan_btn_modify).performClick();
        waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteAccountGoesThroughTheUserCentreNotTheScriptsRemoveUser() throws Exception {
        String account = "del" + System.nanoTime() % 1000000;
        login(account, "secret88");
        passRealName("李四");

        // this channel offers no removal to the script: RemoveUser does nothing, HasRemoveUser answers 0
        assertEquals("", JSBridge.CallPlatformFunc("{\"key\":\"RemoveUser\",\"data\":\"\"}"));
        JSBridge.CallPlatformFunc("{\"key\":\"HasRemoveUser\",\"data\":\"\"}");
        // Only the last pushed script is checked, so it must be the HasRemoveUser answer carrying
        // code 0.
        assertTrue(sentToScript("HasRemoveUser") && ConchJNI.RUN_SCRIPTS.get(ConchJNI.RUN_SCRIPTS.size() - 1).contains("\"code\":0"));

        openUserCentre();
        showingDialogWith(R.id.tanwan_rl_delete_account).findViewById(R.id.tanwan_rl_delete_account).performClick();
        idle(100);
        // Confirms the warning step, which leads to the form that asks for the real name and ID
        // card.
        showingDialogWith(R.id.tanwan_btn_ok).findViewById(R.id.tanwan_btn_ok).performClick();
        idle(100);
        View page = showingDialogWith(R.id.tanwan_btn_delete_account);
        ((EditText) page.findViewById(R.id.tanwan_et_real_name)).setText("李四");
        ((EditText) page.findViewById(R.id.tanwan_et_id_card)).setText(ID_CARD);
        page.findViewById(R.id.tanwan_btn_delete_account).performClick();
        // waitFor keeps retrying until the confirmation dialog shows, whose button text has a
        // space between its two characters.
        waitFor(() -> clickInDialog("确 定"));
        waitFor(() -> sentToScript("SdkLogout"));

        final String[] failed = new String[1];
        // A login with the deleted account's old password must fail with "账号不存在". A success stores
        // an empty string, so the wait ends either way and the assertion tells the two cases
        // apart.
        AccessRepository.provide().loginByAccount(account, "secret88", new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean bean) {
                failed[0] = "";
            }

            @Override
            public void onLoginFail(int errorCode, String msg, String oldUid, String oldToken) {
                failed[0] = msg;
            }
        });
        waitFor(() -> failed[0] != null);
        assertEquals("账号不存在", failed[0]);
    }

    @Test
    public void versionUpdateOfferedAtInitShowsTheUpdateDialog() {
        // Nothing triggers the dialog here: the offer set by the rule is answered during the SDK's
        // init.
        waitFor(() -> dialogShows("新版本：2.0.0"));
        assertTrue(dialogShows("修复已知问题"));
        View update = showingDialogWith(R.id.tanwan_btn_cancel);
        // Cancel must close the dialog, which the check after 100 ms of idling confirms.
        update.findViewById(R.id.tanwan_btn_cancel).performClick();
        idle(100);
        assertFalse(dialogShows("新版本：2.0.0"));
    }

    /** Fills and confirms the real-name dialog that follows the login of a new account. */
    private static View passRealName(String name) {
        // showingDialogWith returns the showing dialog that contains the confirm button's id.
        View auth = showingDialogWith(R.id.tanwan_authentication_info_confirm);
        ((EditText) auth.findViewById(R.id.tanwan_authentication_info_ev_name)).setText(name);
        ((EditText) auth.findViewById(R.id.tanwan_authentication_info_ev_verification_number)).setText(ID_CARD);
        auth.findViewById(R.id.tanwan_authentication_info_confirm).performClick();
        // The dialog is done once the success toast appears, and the idle lets it finish closing.
        waitFor(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        idle(100);
        return auth;
    }

    /** Logs a new account in, opens the user centre's gifts and taps the newcomer pack's claim. */
    private void claimTheNewcomerGift(String accountPrefix) {
        // The modulo keeps the suffix to at most six digits after the prefix.
        login(accountPrefix + System.nanoTime() % 1000000, "secret88");
        openUserCentre();
        assertTrue(clickInDialog("礼包"));
        waitFor(() -> dialogShows("新手礼包"));
        assertTrue(clickInDialog("领取"));
    }

    private void openUserCentre() {
        View ball = NofFloatView.getInstance().getContentView().findViewById(R.id.img_floatwindows);
        // The float ball must already be on screen, which requires an earlier login.
        assertTrue(ball.isShown());
        ball.performClick();
        // showingDialogWith throws AssertionError while no dialog holds the id, so catching it
        // returns false and waitFor keeps polling.
        waitFor(() -> {
            try {
                return showingDialogWith(R.id.tanwan_tv_menu_account) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
    }

    private static boolean sentToScript(String eventKey) {
        for (String script : ConchJNI.RUN_SCRIPTS) {
            // Matches eventKey as a literal JSON fragment, so the key must be written with no
            // spaces around the colon.
            if (script.contains("\"eventKey\":\"" + eventKey + "\"")) {
                return true;
            }
        }
        // Every script pushed so far is searched, so an event sent earlier in the same test also
        // counts.
        return false;
    }
}
