/*
 * After a channel login, "切换账号" in the float-ball menu asks for confirmation. Confirming it must
 * send SdkLogout to the script.
 */
package com.telrirex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Switching account from the channel's float ball logs the player out: the script hears SdkLogout. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSwitchAccountJobTest extends ChannelJobTestBase {

    @Test
    public void switchAccountFromTheFloatBallSendsSdkLogoutToTheScript() throws Exception {
        newPlayerLogsIn();

        floatBallMenu("切换账号");
        waitFor(() -> dialogShows("切换账号提示") && clickInDialog("确定"));
        waitFor(() -> sentToScript("SdkLogout"));
    }
}
