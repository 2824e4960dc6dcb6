/*
 * After a channel login, the script's Logout bridge call should produce an SdkLogout event among
 * the scripts run through ConchJNI.
 */
package com.telrirex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The script's Logout in a channel build: the channel logs out, and the script hears SdkLogout. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLogoutJobTest extends ChannelJobTestBase {

    @Test
    public void logoutFromTheScriptSendsSdkLogoutToTheScript() throws Exception {
        newPlayerLogsIn();

        JSBridge.Logout("");
        waitFor(() -> sentToScript("SdkLogout"));
    }
}
