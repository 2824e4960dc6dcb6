/*
 * Drives NofHttpUtils' older request builder against StandInServer. register sends "reg" and reads
 * the answer as a RegisterBean through BaseCallback. login sends "login" through CallBackAdapter,
 * whose onError and onErrorData results are joined into one string. Each helper collects its
 * outcome in an AtomicReference and blocks on StandInTests.await. The test registers a new name,
 * logs in with the right password, then logs in with a wrong one.
 */
package com.teldetro.gamesdk.net.http;

import static com.teldetro.gamesdk.StandInTests.await;
import static org.junit.Assert.assertEquals;

import com.teldetro.gamesdk.net.model.LoginReturn;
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
 * The older interface (postBASE_URL().addDo(..)): an account registered with "reg" (read as a V2
 * answer, as the quick-register view does) logs in with "login", whose answer with ret 1 reaches
 * onNext parsed; any other ret reaches onError and onErrorData with its code and message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NofHttpUtilsTest {

    /**
     * One server start serves every test in the class.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * The result is "errorCode uname" on success or "code message" on error, so a successful
     * register reads "0 " plus the name.
     */
    private static String register(String name, String password) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        NofHttpUtils.getInstance().postBASE_URL().addDo("reg")
                .addParams("uname", name)
                .addParams("pwd", password)
                .build()
                .execute(new BaseCallback<RegisterBean>(RegisterBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String url, String host) {
                        result.set(errorCode + " " + errorMessage);
                    }

                    @Override
                    protected void onNext(RegisterBean bean) {
                        result.set(bean.getErrorCode() + " " + bean.getData().getUname());
                    }
                });
        return await(result);
    }

    /**
     * Only onNext and onErrorData set the result; onError only records its text. The expected
     * failure string contains that text, which shows onError runs before onErrorData.
     */
    private static String login(String name, String password) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        NofHttpUtils.getInstance().postBASE_URL().addDo("login")
                .addParams("uname", name)
                .addParams("pwd", password)
                .addParams("type", "1")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    // Starts empty so onErrorData still builds its string if onError never ran.
                    private String error = "";

                    @Override
                    protected void onError(int errorCode, String errorMessage) {
                        error = errorCode + " " + errorMessage;
                    }

                    @Override
                    public void onErrorData(int errorCode, String data, String url, String host) {
                        result.set("error " + error + " | " + errorCode + " " + host);
                    }

                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        result.set("next " + loginReturn.getUname());
                    }
                });
        return await(result);
    }

    @Test
    public void retOneReachesOnNextAndOtherRetsReachOnError() throws Exception {
        // nanoTime makes the name new on each run, so "reg" registers it and does not find it
        // already taken.
        String name = "old" + System.nanoTime();
        assertEquals("0 " + name, register(name, "secret88"));
        assertEquals("next " + name, login(name, "secret88"));
        // A wrong password brings GameSdkEndpoints.WRONG_PASSWORD both to onError, with its
        // message, and to onErrorData, with the host that answered.
        assertEquals("error " + GameSdkEndpoints.WRONG_PASSWORD + " 密码错误 | " + GameSdkEndpoints.WRONG_PASSWORD
                + " apisdk.gamesdk.example", login(name, "secret99"));
    }
}
