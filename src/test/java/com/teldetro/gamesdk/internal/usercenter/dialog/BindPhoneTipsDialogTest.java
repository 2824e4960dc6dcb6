/*
 * Runs the bind-phone prompt and the binding it opens inside a Robolectric activity, with requests
 * answered by StandInServer. setUp starts the server, builds an activity, points the static
 * NofBaseInfo.gContext at it and logs in a new account. The test gives BindPhoneTipsDialog its
 * text as a parsed CheckBindPhoneBean.DataTips and taps OK. It then fills the binding dialog with
 * a phone number and the code GameSdkEndpoints recorded for that number. The result is read back
 * from NofBaseInfo.gSessionObj, static state that the SDK code also uses.
 */
package com.teldetro.gamesdk.internal.usercenter.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.teldetro.gamesdk.StandInTests.waitFor;
import static com.teldetro.gamesdk.StandInTests.find;
import com.teldetro.gamesdk.StandInTests;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldetro.gamesdk.net.model.CheckBindPhoneBean;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.telrirex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import standin.GameSdkEndpoints;
import standin.StandInServer;

/**
 * The bind-phone prompt after a payment, and the binding it leads to, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindPhoneTipsDialogTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    private String account;

    @Before
    public void setUp() {
        StandInServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // gContext is static, so it is pointed at this test's activity before the login runs.
        NofBaseInfo.gContext = activity;
        // The name is "bp" plus at most eight digits: nanoTime 123456789012 mod 100000000 is
        // 56789012, giving "bp56789012", so each run logs in under a different name.
        account = "bp" + System.nanoTime() % 100000000;
        StandInTests.logIn(activity, account);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void promptLeadsToBindingThePhone() {
        // Shown as the SDK shows it when the server asks for a phone after a payment.
        BindPhoneTipsDialog tips = new BindPhoneTipsDialog();
        Bundle bundle = new Bundle();
        // The dialog receives its text through the "check_bind_phone" key; the assertion below
        // checks that the content field shows the string given here.
        bundle.putSerializable("check_bind_phone", JsonUtils.fromJson(
                "{\"title\":\"绑定手机\",\"content\":\"绑定手机号，保护账号安全\"}", CheckBindPhoneBean.DataTips.class));
        tips.setArguments(bundle);
        tips.show(activity, "BindPhoneTipsDialog");
        // Idling the main looper runs the transaction queued by show, so the dialog has a view to
        // search.
        ShadowLooper.idleMainLooper();
        assertEquals("绑定手机号，保护账号安全", StandInTests.<TextView>find(tips.getView(), R.id.tanwan_tv_content).getText().toString());

        find(tips.getView(), R.id.tanwan_btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        // After OK, the tips dialog is gone and the binding dialog is registered under its own tag
        // "twBindingPhoneDialog".
        assertNull(activity.getFragmentManager().findFragmentByTag("BindPhoneTipsDialog"));
        Fragment binding = activity.getFragmentManager().findFragmentByTag("twBindingPhoneDialog");
        assertNotNull(binding);
        View root = binding.getView();

        StandInTests.<EditText>find(root, R.id.tanwan_et_phone).setText("13800138000");
        find(root, R.id.tanwan_tv_get_code).performClick();
        // The code is sent asynchronously; the wait ends once the server has a code recorded for
        // this number, and that same code is typed in next.
        waitFor(() -> GameSdkEndpoints.sentCode("13800138000") != null);
        StandInTests.<EditText>find(root, R.id.tanwan_et_verify_code).setText(GameSdkEndpoints.sentCode("13800138000"));
        find(root, R.id.tanwan_btn_ok).performClick();

        // The binding dialog leaving the fragment manager marks the bind as finished; only then is
        // the session's bind flag checked.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("twBindingPhoneDialog") == null);
        assertEquals(1, NofBaseInfo.gSessionObj.getBindPhone());
    }
}
