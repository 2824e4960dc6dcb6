/*
 * Runs the account requests end to end through AccessRepository.provide(). Each helper passes a
 * callback that stores either the bean or an error string in an AtomicReference, hands that
 * reference to StandInTests.await and works with the value it returns. The server is started once
 * for the class. A login can only be checked after a registration, so each test first registers a
 * fresh name built from System.nanoTime(). The last test also swaps the process-wide
 * business-error listener on NofHttpUtils and clears it afterwards.
 */
package com.teldetro.gamesdk.source.access;

import static com.teldetro.gamesdk.StandInTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.MD5;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.net.model.RegisterBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.GameSdkEndpoints;
import standin.StandInServer;

/**
 * The account requests through AccessRepository, the encrypting okhttp client and the stand-in
 * server: a registered account logs in, a wrong password reaches the failure path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccessServiceTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * Returns the name the server put in the RegisterBean. A failure is stored as "code message"
     * instead, so the instanceof check fails and shows that text in its message.
     */
    private static String register(String name, String password) throws InterruptedException {
        // Typed Object so the same slot can hold either the bean or the error string.
        AtomicReference<Object> registered = new AtomicReference<>();
        AccessRepository.provide().register(name, password, new Contract.RegisterCallback() {
            @Override
            public void onRegistered(RegisterBean registerBean) {
                registered.set(registerBean);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                registered.set(errorCode + " " + errorMessage);
            }
        });
        Object answer = await(registered);
        assertTrue("register failed: " + answer, answer instanceof RegisterBean);
        return ((RegisterBean) answer).getData().getUname();
    }

    /** Login results as "ok NAME" or "fail CODE MESSAGE URL HOST". */
    private static String login(String name, String password) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        AccessRepository.provide().loginByAccount(name, password, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean bean) {
                // The trailing flag checks that a session id came with the login, giving for
                // example "ok acc123 true".
                result.set("ok " + bean.getData().getUname() + " " + (bean.getSessionId() != null));
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String url, String host) {
                // The url and host are put in brackets so that empty values still show, as in
                // "[][]".
                result.set("fail " + errorCode + " " + errorMessage + " [" + url + "][" + host + "]");
            }
        });
        return await(result);
    }

    @Test
    public void registeredAccountLogsInWithItsPassword() throws Exception {
        // nanoTime makes the name different on every run, so registering does not collide with an
        // account made earlier on the same server.
        String name = "acc" + System.nanoTime();
        assertEquals(name, register(name, "secret88"));

        // The same password as at registration, sent as typed.
        assertEquals("ok " + name + " true", login(name, "secret88"));
        // a 32-character password is sent as type 2: the MD5 the SDK keeps for remembered accounts
        assertEquals("ok " + name + " true", login(name, MD5.getMD5String("secret88")));
    }

    @Test
    public void wrongPasswordAndUnknownAccountReachTheFailurePath() throws Exception {
        String name = "acc" + System.nanoTime();
        // register asserts its own success, so its returned name is not needed here.
        register(name, "secret88");

        // a failure the server answered carries no url or host
        assertEquals("fail " + GameSdkEndpoints.WRONG_PASSWORD + " 密码错误 [][]", login(name, "secret99"));
        // Appending "x" gives a name that was never registered.
        assertEquals("fail " + GameSdkEndpoints.NO_ACCOUNT + " 账号不存在 [][]", login(name + "x", "secret88"));
    }

    @Test
    public void expiredSessionIsToldToTheBusinessErrorCodeListener() throws Exception {
        AtomicReference<String> noticed = new AtomicReference<>();
        // The listener is set on the NofHttpUtils singleton before the request, so it sees the
        // error code while that code is also on its way to the callback.
        NofHttpUtils.getInstance().setOnBusinessErrorCodeListener((errorCode, msg) -> noticed.set(errorCode + " " + msg));
        try {
            AtomicReference<String> result = new AtomicReference<>();
            // A session id the server never issued.
            AccessRepository.provide().loadLoginInfoData("no-such-session", new Contract.LoginCallback() {
                @Override
                public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                    result.set("success");
                }

                @Override
                public void onLoginFail(int errorCode, String errorMessage, String url, String host) {
                    result.set(errorCode + " " + errorMessage);
                }
            });
            // The callback and the listener must both get the same code and message.
            assertEquals(GameSdkEndpoints.SESSION_EXPIRED + " 登录已过期", await(result));
            // NofConnectSDK's listener starts the login-expired flow on this code
            assertEquals(GameSdkEndpoints.SESSION_EXPIRED + " 登录已过期", noticed.get());
        } finally {
            // Cleared in finally so that a failing assertion does not leave the listener in place
            // for later tests.
            NofHttpUtils.getInstance().setOnBusinessErrorCodeListener(null);
        }
    }
}
