/*
 * Dismisses the start-up notice, then opens the account login on the channel screen and taps its
 * help. The help dialog should show the configured support contact.
 */
package com.telrirex;

import com.welvotia.platform.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the channel's init answers with besides the agreement: the start shows its notice, the login screen's help its help. */
@RunWith(RobolectricTestRunner.class)
public class ChannelNoticeAndHelpJobTest extends ChannelJobTestBase {

    @Test
    public void theStartShowsTheNoticeAndTheLoginScreensHelpShowsTheHelp() {
        // The notice must show, and its "我知道了" button must take the click, in the same poll.
        // Otherwise the wait keeps polling.
        waitFor(() -> dialogShows("开服公告") && clickInDialog("我知道了"));

        LoginActivity login = openLogin();
        login.findViewById(R.id.gowan_login_phone_account_login).performClick();
        login.findViewById(R.id.gowan_login_account_help).performClick();
        waitFor(() -> dialogShows("客服qq：800012345"));
    }
}
