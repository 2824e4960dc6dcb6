/*
 * Replaces the bound phone from the user centre after a real on-screen login. The account is
 * registered and bound to a first number on StandInServer, and the login goes through
 * JSBridge.OpenLogin and the login dialog; activity, waitFor, clickInDialog and loginOnScreen come
 * from GameTestBase. The test checks that a wrong code leaves the old-phone check in place and
 * that the correct code reveals the bind form. It then binds a second number with the code sent to
 * it. Each return to the account page is checked for the new masked number, the VIP level and no
 * open loading dialog.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.teldetro.gamesdk.StandInTests.find;
import static com.teldetro.gamesdk.StandInTests.registerOnServer;
import com.teldetro.gamesdk.StandInTests;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldetro.gamesdk.internal.usercenter.dialog.NofHomeMenuDialogFragment;
import com.telrirex.GameTestBase;
import com.telrirex.JSBridge;
import com.telrirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.GameSdkEndpoints;

/**
 * Changing the bound phone from the user centre's account page, after a login from the program's
 * start, against the stand-in server; the page comes back whole after the bind and after 会员权益.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplaceBindPhoneFragmentTest extends GameTestBase {

    @Test
    public void oldPhoneIsVerifiedBeforeTheNewOneIsBoundAndShown() {
        String account = "rp" + System.nanoTime() % 100000000;
        // The account and its phone exist on the server before the login, so the login brings the
        // bound state and the page shows the masked number.
        registerOnServer(account, "secret88");
        StandInTests.bindPhoneOnServer(account, "13800138000");
        JSBridge.OpenLogin("");
        // The wait ends when the dialog's account-login entry could be clicked.
        waitFor(() -> clickInDialog("账号登录"));
        loginOnScreen(account, "secret88");

        NofHomeMenuDialogFragment menu = new NofHomeMenuDialogFragment();
        menu.show(activity, "HomeMenuDialogFragment");
        ShadowLooper.idleMainLooper();
        Fragment page = waitForPage(menu, AccountFragment.class);
        // The mask keeps the first three and last four digits: 13800138000 is shown as
        // 138****8000.
        assertEquals("138****8000", StandInTests.<TextView>find(page.getView(), R.id.tanwan_tv_phone).getText().toString());
        find(page.getView(), R.id.tanwan_rl_bind_phone).performClick();
        View root = waitForPage(menu, ReplaceBindPhoneFragment.class).getView();

        View verify = find(root, R.id.tanwan_view_verify_phone);
        View bind = find(root, R.id.tanwan_fl_bind_phone).findViewById(R.id.tanwan_btn_ok);
        assertEquals(View.VISIBLE, verify.getVisibility());
        // A wrong code does not get past the old phone.
        StandInTests.<EditText>find(verify, R.id.tanwan_et_verify_code).setText("000000x");
        find(verify, R.id.tanwan_btn_ok).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码错误"));
        assertEquals(View.VISIBLE, verify.getVisibility());

        find(verify, R.id.tanwan_tv_get_code).performClick();
        // The code for the old phone is recorded under the account name, not the number, so it is
        // looked up by account here.
        waitFor(() -> GameSdkEndpoints.sentCode(account) != null);
        StandInTests.<EditText>find(verify, R.id.tanwan_et_verify_code).setText(GameSdkEndpoints.sentCode(account));
        find(verify, R.id.tanwan_btn_ok).performClick();
        // A correct code hides the old-phone check and shows the bind form's OK button.
        waitFor(() -> verify.getVisibility() == View.GONE && bind.isShown());

        View bindView = find(root, R.id.tanwan_fl_bind_phone);
        StandInTests.<EditText>find(bindView, R.id.tanwan_et_phone).setText("13900139000");
        find(bindView, R.id.tanwan_tv_get_code).performClick();
        // The code goes to the new phone.
        waitFor(() -> GameSdkEndpoints.sentCode("13900139000") != null);
        StandInTests.<EditText>find(bindView, R.id.tanwan_et_verify_code).setText(GameSdkEndpoints.sentCode("13900139000"));
        bind.performClick();

        // Bound: back on the account page, which shows the new number.
        TextView phone = find(waitForPage(menu, AccountFragment.class).getView(), R.id.tanwan_tv_phone);
        // The new number is masked the same way: 13900139000 becomes 139****9000.
        waitFor(() -> "139****9000".equals(phone.getText().toString()));
        // Each return to the page shows its VIP level and leaves no loading dialog open.
        assertVipShownAndLoadingClosed(menu);
        find(waitForPage(menu, AccountFragment.class).getView(), R.id.tanwan_rl_vip).performClick();
        find(waitForPage(menu, VipMemberFragment.class).getView(), R.id.tanwan_iv_back).performClick();
        assertVipShownAndLoadingClosed(menu);
    }

    /**
     * Waits for the account page's VIP text to read "VIP0", then checks that no loading dialog is
     * still showing.
     */
    private void assertVipShownAndLoadingClosed(NofHomeMenuDialogFragment menu) {
        TextView vip = find(waitForPage(menu, AccountFragment.class).getView(), R.id.tanwan_tv_vip_level);
        waitFor(() -> "VIP0".equals(vip.getText().toString()));
        assertFalse(StandInTests.loadingShows());
    }

    /**
     * Returns the page only once it has a view, so its fields can be found at once.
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
