package com.telrirex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.teldetro.gamesdk.status.NofBaseInfo;
import com.welvotia.platform.LoginActivity;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.ui.floatview.FlyingBallService;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A channel build (a channel id that is not the SDK's own): the init goes through the channel SDK,
 * and the login switch's answer sends OpenLogin to the channel's login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginJobTest extends GameTestBase {

    /** Runs around the start: this build's manifest names channel 5. */
    @Rule
    public final TestRule channelBuild = new TestWatcher() {
        @Override
        protected void starting(Description description) {
            channelId(5);
        }

        @Override
        protected void finished(Description description) {
            channelId(1);
        }
    };

    /** A channel build's SDK ends the process when the game's activity is destroyed, so the test leaves it stopped. */
    @Override
    @After
    public void stopGame() {
        controller.pause().stop();
    }

    private static void channelId(int id) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("NOF_CHANNELID", String.valueOf(id));
        NofBaseInfo.gChannelId = null;
    }

    @Test
    public void channelLoginSendsTheChannelUserToTheScript() throws Exception {
        String name = "ch" + System.nanoTime() % 100000000;
        ResultInfo[] registered = new ResultInfo[1];
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).register(name, "pass1234", info -> registered[0] = info);
        waitFor(() -> registered[0] != null);

        // the host runs the channel's float-ball service for the binding the login asks for
        android.app.Application app = RuntimeEnvironment.getApplication();
        FlyingBallService service = Robolectric.buildService(FlyingBallService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FlyingBallService.class), service.onBind(new Intent()));

        // the channel logs the account it has just registered in by its saved token, or asks on its login screen
        JSBridge.OpenLogin("");
        waitFor(() -> callback("OpenLogin") != null || shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            login.findViewById(R.id.gowan_login_phone_account_login).performClick();
            ((EditText) login.findViewById(R.id.gowan_login_account_username)).setText(name);
            ((EditText) login.findViewById(R.id.gowan_login_account_password)).setText("pass1234");
            ((CheckBox) login.findViewById(R.id.gowan_register_acceptAgreement)).setChecked(true);
            login.findViewById(R.id.gowan_login_account_login).performClick();
        }
        waitFor(() -> callback("OpenLogin") != null);
        JSONObject user = new JSONObject(callback("OpenLogin"));
        assertTrue(user.getInt("userID") > 0);
        assertFalse(user.getString("token").isEmpty());
    }
}
