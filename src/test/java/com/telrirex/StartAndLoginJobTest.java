package com.telrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's start and its login, from MainActivity and the script's OpenLogin. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginJobTest extends GameTestBase {

    @Test
    public void startShowsTheGameUnderTheSplashUntilTheScriptHidesIt() {
        assertTrue(shows(activity.getWindow().getDecorView(), "Game: https://cdn.game.example/res/index.js"));
        assertTrue(dialogShows("Security"));

        JSBridge.hideSplash();
        idle(100);
        assertFalse(dialogShows("Security"));
        assertTrue(dialogShows("Loading"));
    }

    @Test
    public void loginSendsTheUserToTheScript() throws Exception {
        String account = "job" + System.nanoTime() % 1000000;
        login(account, "secret88");

        JSONObject user = new JSONObject(callback("OpenLogin"));
        assertTrue(user.getInt("userID") > 0);
        assertFalse(user.getString("token").isEmpty());
        assertEquals(user.getInt("userID"), activity.getUseID());
    }
}
