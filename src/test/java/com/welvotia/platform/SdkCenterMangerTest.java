/*
 * Covers SdkCenterManger's pay check and its init callback. The pay test starts StandInServer and
 * registers a new user through ApiClient. It builds a Session from the returned user_id, stores it
 * in the static GowanService.mSession, and requires payCheck for amount 6 to answer Boolean.TRUE.
 * The init test first clears both GowanService statics. It then requires that, when the init
 * callback runs, initResult already holds the privacy URL from the init data and mSession is set.
 */
package com.welvotia.platform;

import static com.teldetro.gamesdk.StandInTests.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.Session;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * The pay check a channel order passes first: the logged-in user's charge check on the stand-in
 * server, read by SdkCenterManger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkCenterMangerTest {

    @Test
    public void payCheckLetsALoggedInUserWithoutLimitsPay() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String name = "dan" + System.nanoTime() % 100000000;
        AtomicReference<ResultInfo> login = new AtomicReference<>();
        // register answers through a callback, and await blocks until that callback has stored the
        // result.
        ApiClient.getInstance(activity).register(name, "pass1234", login::set);
        await(login);
        Session session = new Session();
        // The session id is the numeric user_id field in the data JSON of the register answer.
        session.sessionId = new JSONObject(login.get().data).getLong("user_id");
        GowanService.mSession = session;

        PayInfo info = new PayInfo();
        info.setUid(SdkCenterManger.getInstance().getUid());
        info.setAmount(6);
        AtomicReference<Object> allowed = new AtomicReference<>();
        SdkCenterManger.getInstance().payCheck(activity, info, allowed::set);
        await(allowed);
        assertEquals(Boolean.TRUE, allowed.get());
        // The init test sets mSession to null on its own, so it does not depend on this reset
        // running.
        GowanService.mSession = null;
    }

    @Test
    public void theInitCallbackFindsTheInitResultAndTheStoredUserInPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GowanService.initResult = null;
        GowanService.mSession = null;
        ResultInfo init = new ResultInfo();
        init.data = "{\"privacy_url\":\"https://sdk.example/privacy\"}";
        PlatformInitInfo info = PlatformInitInfo.getInstance();
        info.setResultInfo(init);
        AtomicReference<String> seen = new AtomicReference<>();
        SdkCenterManger.getInstance().init(activity, info, (code, desc) ->
                seen.set(GowanService.initResult.getSecretUrl() + " " + (GowanService.mSession != null)));
        // The expected string combines both checks: the URL, a space, then true.
        assertEquals("https://sdk.example/privacy true", seen.get());
    }
}
