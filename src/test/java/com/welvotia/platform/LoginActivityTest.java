/*
 * Runs the login activity under Robolectric against StandInServer and GowanService's static
 * fields. setUp clears UserFileUtil's cached instance so each test starts on its own empty user
 * files. tearDown resets initResult, loginCallBack and isLogin, which would otherwise carry into
 * the next test. Each test clicks through the layout by R ids: it switches from phone login to
 * account login and fills the form, then checks one of three outcomes. These are the toast for an
 * empty password, the real-name step leading into the login callback, or the agreement link
 * opening WebviewPageActivity.
 */
package com.welvotia.platform;

import static com.teldetro.gamesdk.StandInTests.await;
import static com.teldetro.gamesdk.StandInTests.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.widget.CheckBox;
import android.widget.EditText;

import com.telrirex.R;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.InitResult;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * The login screen: with no stored account it opens on phone login, its account-login link swaps
 * in the account page, which logs in against the stand-in server, asks an account without a real
 * name for it, and hands the login to the login callback, and refuses an empty password on screen before any request; the agreement link opens
 * the agreement in the web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Both helpers are given the current application before any activity is built, because
        // Robolectric creates a new application for every test.
        ToastUtil.getToastUtil().init(RuntimeEnvironment.getApplication());
        FindResHelper.init(RuntimeEnvironment.getApplication());
        // The user file's path is fixed by the first test that used it; start each test on this
        // test's own (empty) files, or accounts saved by an earlier login would open token login.
        Field instance = UserFileUtil.class.getDeclaredField("instance");
        // setAccessible lets the reflective write through whatever access the field declares.
        // Writing null to the static field, with a null target, drops the object whose path was
        // fixed by an earlier test.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // These statics live for the whole test JVM. Without this reset, a callback or login state
        // from one test would be seen by the next.
        GowanService.initResult = null;
        GowanService.loginCallBack = null;
        GowanService.isLogin = false;
    }

    @Test
    public void emptyPasswordIsRefusedOnTheAccountPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no saved account the screen opens on phone login, so the account form is only
        // reached through this link.
        activity.findViewById(R.id.gowan_login_phone_account_login).performClick();

        ((EditText) activity.findViewById(R.id.gowan_login_account_username)).setText("tester01");
        ((CheckBox) activity.findViewById(R.id.gowan_register_acceptAgreement)).setChecked(true);
        activity.findViewById(R.id.gowan_login_account_login).performClick();
        // Runs the queued main-thread work so the toast has been shown before it is read.
        ShadowLooper.idleMainLooper();

        assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());
        // A still-null sign on the shared session is taken as showing that the refusal came before
        // any login answer. This also needs mSession to be non-null at this point.
        assertNull(GowanService.mSession.sign);
    }

    @Test
    public void accountLoginReachesTheLoginCallback() throws Exception {
        StandInServer.start();
        // nanoTime modulo 100000000 keeps up to eight digits, e.g. 1234567890123 % 100000000 =
        // 67890123 gives "ui67890123". Each run therefore registers a new name on a server that
        // keeps earlier accounts.
        String name = "ui" + System.nanoTime() % 100000000;
        AtomicReference<ResultInfo> registered = new AtomicReference<>();
        // The account is registered through ApiClient directly, before the activity exists, so the
        // UI has one to log in to. await blocks until the callback has filled the reference.
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).register(name, "pass1234", registered::set);
        await(registered);
        // Code 0 means success; the server's msg is the failure message so a refused register
        // shows why.
        assertEquals(registered.get().msg, 0, registered.get().code);

        AtomicReference<String> login = new AtomicReference<>();
        // The login JSON string handed to loginCallBack lands in the reference that await watches
        // below.
        GowanService.loginCallBack = login::set;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.gowan_login_phone_account_login).performClick();
        ((EditText) activity.findViewById(R.id.gowan_login_account_username)).setText(name);
        ((EditText) activity.findViewById(R.id.gowan_login_account_password)).setText("pass1234");
        ((CheckBox) activity.findViewById(R.id.gowan_register_acceptAgreement)).setChecked(true);
        activity.findViewById(R.id.gowan_login_account_login).performClick();
        // an account with no real name yet is asked for it before the login goes on
        for (int i = 0; i < 500 && activity.findViewById(R.id.gowan_real_name_add_commit) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) activity.findViewById(R.id.gowan_real_name_add_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.gowan_real_name_add_id_number)).setText("110101199001011234");
        activity.findViewById(R.id.gowan_real_name_add_commit).performClick();
        // Blocks until the login callback has been called after the real-name form is committed.
        await(login);

        // The callback's argument must be JSON whose user_name is the account that was just
        // registered.
        assertEquals(name, new JSONObject(login.get()).getString("user_name"));
        assertTrue(GowanService.isLogin);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheAgreementInTheWebPage() {
        InitResult init = new InitResult();
        init.setAgreementUrl("https://api.gamehub.example/agreement/details?doc=user");
        // initResult is set before the activity is built, so the agreement link has this url to
        // open.
        GowanService.initResult = init;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(R.id.gowan_register_account_agreement).performClick();

        // Robolectric records the started intent instead of launching it. The intent is then used
        // to build a real WebviewPageActivity and check which url it loads.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewPageActivity.class.getName(), next.getComponent().getClassName());
        WebviewPageActivity page = Robolectric.buildActivity(WebviewPageActivity.class, next).setup().get();
        assertEquals("https://api.gamehub.example/agreement/details?doc=user",
                shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
