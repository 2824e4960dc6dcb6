/*
 * A new player changes the password in the account centre and sees the success dialog. After
 * logging out, they log in again with the account the login screen has saved. The test passes when
 * the script gets a fresh OpenLogin callback.
 */
package com.telrirex;

import android.widget.CheckBox;
import android.widget.EditText;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import layaair.game.browser.ExportJavaFunction;

/** Changing the password in the channel's account centre leaves the account saved on the device able to log in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPasswordChangeJobTest extends ChannelJobTestBase {

    @Test
    public void theSavedAccountLogsInAfterAPasswordChange() {
        newPlayerLogsIn();
        AccountActivity centre = accountCentre();
        click(centre.getWindow().getDecorView(), "修改密码");
        click(centre.getWindow().getDecorView(), "原密码修改");
        ((EditText) centre.findViewById(R.id.gowan_et_newPassword)).setText("newpass99");
        centre.findViewById(R.id.gowan_user_update_pwd).performClick();
        waitFor(() -> dialogShows("密码修改成功"));

        // logged out, the player finds the saved account on the login screen and enters the game with it
        JSBridge.Logout("");
        // Earlier callbacks are cleared, so the wait at the end only sees the OpenLogin that the
        // second login sends.
        ExportJavaFunction.CALLBACKS.clear();
        LoginActivity login = openLogin();
        ((CheckBox) login.findViewById(R.id.gowan_register_acceptAgreement)).setChecked(true);
        // No name or password is typed here. The login relies on the account and password the
        // screen has kept from the first login.
        login.findViewById(R.id.gowan_login_account_login).performClick();
        waitFor(() -> callback("OpenLogin") != null);
    }
}
