/*
 * Logs a new player in through the channel and parses the OpenLogin callback's JSON parameter,
 * checking for a positive userID and a non-empty token. It then waits until anti-addiction
 * switches itself off and checks that no "温馨提示" warning dialog shows.
 */
package com.telrirex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvotia.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The channel's login: a new player's account is registered by its first login, asked for the real
 * name and handed to the script; back in the game, the channel's anti-addiction lets an adult play.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginJobTest extends ChannelJobTestBase {

    @Test
    public void channelLoginSendsTheChannelUserToTheScript() throws Exception {
        newPlayerLogsIn();

        JSONObject user = new JSONObject(callback("OpenLogin"));
        assertTrue(user.getInt("userID") > 0);
        assertFalse(user.getString("token").isEmpty());

        // back in the game, the channel reports the time online: an adult plays on with nothing shown
        waitFor(() -> !AntiAddictionSystemManager.needSystem);
        assertFalse(dialogShows("温馨提示"));
    }
}
