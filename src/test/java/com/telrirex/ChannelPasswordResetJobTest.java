/*
 * Logs a player in by phone, which makes the server create the phone's account, then logs them
 * out. On a new login screen it switches account, opens the account login and its
 * forgotten-password page, and resets the password with a second code sent to the same phone. The
 * test passes when that reset logs the player in, seen as a fresh OpenLogin callback.
 */
package com.telrirex;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.platform.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import layaair.game.browser.ExportJavaFunction;
import standin.ChannelEndpoints;

/** Resetting a forgotten password on the channel's login screen with a code sent to the account's phone logs the player in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPasswordResetJobTest extends ChannelJobTestBase {

    @Test
    public void aPasswordResetByPhoneLogsInWithTheNewPassword() {
        // a player who came in by phone (the server makes the phone's account), then logged out
        String phone = "138" + String.format("%08d", System.nanoTime() % 100000000);
        LoginActivity first = openLogin();
        ((CheckBox) first.findViewById(R.id.gowan_register_acceptAgreement)).setChecked(true);
        enterSentCode(first, phone, R.id.gowan_login_phone_get_code);
        first.findViewById(R.id.gowan_login_phone_game_login).performClick();
        passRealName(first);
        JSBridge.Logout("");
        // Clearing the callbacks stops the first login's OpenLogin from satisfying the final wait.
        ExportJavaFunction.CALLBACKS.clear();

        LoginActivity login = openLogin();
        // The screen opens on the account saved by the first login, so "切换账号" is needed to reach
        // the other login pages.
        click(login.getWindow().getDecorView(), "切换账号");
        login.findViewById(R.id.gowan_login_phone_account_login).performClick();
        click(login.getWindow().getDecorView(), "忘记密码");
        enterSentCode(login, phone, R.id.gowan_password_forget_get_code);
        ((EditText) login.findViewById(R.id.gowan_et_newpwd)).setText("reset777");
        login.findViewById(R.id.gowan_password_update_pwd).performClick();
        waitFor(() -> callback("OpenLogin") != null);
    }

    /** Types the phone, asks for a code and types the code the server sent. */
    private static void enterSentCode(LoginActivity login, String phone, int getCode) {
        ((EditText) login.findViewById(R.id.gowan_login_phone_number)).setText(phone);
        // The same id is the button that asks for the code and the view whose text is polled.
        login.findViewById(getCode).performClick();
        // Text beginning with "等待" shows the button has moved into its countdown. That means the
        // server now holds a code for this phone.
        waitFor(() -> ((TextView) login.findViewById(getCode)).getText().toString().startsWith("等待"));
        ((EditText) login.findViewById(R.id.gowan_login_phone_code)).setText(ChannelEndpoints.sentCode(phone));
    }
}
