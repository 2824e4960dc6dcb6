/*
 * Exercises ApiClient's register, login, saveData and phoneAutoLogin against StandInServer, which
 * is started once for the class. Each test registers a name made unique with nanoTime, so accounts
 * from earlier runs never clash. The call helper turns ApiClient's callback into a returned
 * ResultInfo by pumping the main looper until the answer arrives. The first test also checks what
 * saveData puts into GowanService.mSession. It then removes the account saveData wrote to the user
 * file, since other tests expect that file without it.
 */
package com.welvotia.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.ChannelEndpoints;
import standin.StandInServer;

/**
 * The platform ApiClient's account calls against the stand-in server at the API base of
 * assets/jhsdkconf.ini: encrypted requests, answers decrypted into ResultInfo, and the session kept
 * from a login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientTest {

    @BeforeClass
    public static void server() {
        // @BeforeClass runs once before the first test, so every test in the class finds the
        // server up.
        StandInServer.start();
    }

    @Test
    public void loginChecksThePasswordGivenAtRegisterAndKeepsTheSession() throws Exception {
        ApiClient client = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        String name = "amy" + System.nanoTime() % 100000000;

        // call blocks until the callback fires, so the register has finished before login is
        // tried.
        ResultInfo registered = call(cb -> client.register(name, "pass1234", cb));
        assertEquals(registered.msg, 0, registered.code);
        long uid = new JSONObject(registered.data).getLong("user_id");
        // is_register 1 in the register answer marks a newly created account.
        assertEquals(1, new JSONObject(registered.data).getInt("is_register"));

        ResultInfo login = call(cb -> client.login(name, "pass1234", cb));
        assertEquals(login.msg, 0, login.code);
        JSONObject user = new JSONObject(login.data);
        assertEquals(uid, user.getLong("user_id"));
        assertEquals(name, user.getString("user_name"));

        // saveData gets the raw login data string. The checks below show it fills the session from
        // it: user_id as sessionId, user_name, stoken, and the whole string as loginJson.
        client.saveData(1, name, "pass1234", login.data);
        assertEquals(uid, GowanService.mSession.sessionId);
        assertEquals(name, GowanService.mSession.userName);
        assertEquals(user.getString("stoken"), GowanService.mSession.stoken);
        assertEquals(login.data, GowanService.mSession.loginJson);

        // saveData also remembers the account in the user file, off the main thread; once written it
        // is taken out again, so that later tests start without it
        UserFileUtil users = UserFileUtil.getInstance(RuntimeEnvironment.getApplication());
        UserInfoInCache saved = null;
        // The user file is written off the main thread, so this polls up to 100 rounds of 20 ms
        // (about 2 s) for the name to appear. getUsers may return null before the file exists,
        // which the inner loop allows for.
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(20);
            ArrayList<UserInfoInCache> list = users.getUsers();
            for (int j = 0; list != null && j < list.size(); j++) {
                if (name.equals(list.get(j).getUserName())) {
                    saved = list.get(j);
                }
            }
        }
        users.deleteUser(saved, RuntimeEnvironment.getApplication());
        GowanService.mSession = null;
    }

    @Test
    public void aBadPasswordOrUnknownAccountGetsTheServersErrorAndMessage() throws Exception {
        ApiClient client = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        String name = "bob" + System.nanoTime() % 100000000;
        assertEquals(0, call(cb -> client.register(name, "right123", cb)).code);

        ResultInfo wrong = call(cb -> client.login(name, "wrong123", cb));
        // The client passes the server's error code and message through unchanged, so both are
        // compared against the values ChannelEndpoints and the server use.
        assertEquals(ChannelEndpoints.WRONG_PASSWORD, wrong.code);
        assertEquals("密码错误", wrong.msg);

        // Prefixing "nobody" gives a name that was never registered.
        ResultInfo unknown = call(cb -> client.login("nobody" + name, "right123", cb));
        assertEquals(ChannelEndpoints.NO_ACCOUNT, unknown.code);
        assertEquals("账号不存在", unknown.msg);
    }

    @Test
    public void autoLoginSendsTheCachedTokenAndUserId() throws Exception {
        ApiClient client = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        String name = "cat" + System.nanoTime() % 100000000;
        JSONObject first = new JSONObject(call(cb -> client.register(name, "pass1234", cb)).data);
        String uid = first.getString("user_id");
        String stoken = first.getString("stoken");
        // The register answer already carries stoken, user_id and timestamp. getString reads them
        // as strings, the form phoneAutoLogin takes, even where the JSON holds a number.
        String time = first.getString("timestamp");

        // Success with the same user_id shows that the cached token leads back to the account it
        // was issued for.
        ResultInfo auto = call(cb -> client.phoneAutoLogin(stoken, uid, time, cb));
        assertEquals(auto.msg, 0, auto.code);
        assertEquals(uid, new JSONObject(auto.data).getString("user_id"));
    }

    /** Starts the request and runs the main looper until its answer arrives. */
    static ResultInfo call(Consumer<ApiClient.ResultInfoCallBack> request) throws InterruptedException {
        // ResultInfoCallBack is given as result::set, so it must be a single-method interface
        // taking a ResultInfo. The loop allows up to 500 rounds of 20 ms (about 10 s), idling the
        // main looper each round because answers reach the callback through it. On timeout the
        // assertion fails with "no answer" instead of returning null.
        AtomicReference<ResultInfo> result = new AtomicReference<>();
        request.accept(result::set);
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }
}
