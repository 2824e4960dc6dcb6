/*
 * Checks that the verification dialog raised by VerificationCodeManager.initLoad accepts only the
 * code it displays. setUp fills the shared NofBaseInfo.gContext and NofSDK application fields and
 * stores INITLOGINDATA with passportCheck 1 before the test builds the manager, because the
 * dialog's tip text is expected to come from that stored uiConfig. The listener counters passed
 * and failed record which callback each click reaches. tearDown clears the application field so
 * later tests do not see this activity.
 */
package com.teldetro.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldetro.gamesdk.internal.user.VerificationCodeManager;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.sdk.NofSDK;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The check in front of login that the init data can switch on (passportCheck 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerificationDialogTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Counted by the anonymous listener: a wrong entry must raise failed only, and the right entry
     * must raise passed only.
     */
    private int passed;
    private int failed;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        NofBaseInfo.gContext = activity;
        // Set by the SDK when the application starts.
        NofSDK.getInstance().application = activity.getApplication();
        // The JSON sets passportCheck to 1 and the tip string that the test later reads back from
        // tanwan_tv_tips. It is stored before initLoad runs so the manager sees it.
        NofUtils.put(activity.getApplication(), "INITLOGINDATA",
                "{\"errorCode\":0,\"data\":{\"uiConfig\":{\"passportCheck\":1,\"passportCheckStr\":\"请输入下方数字\"}}}");
    }

    @After
    public void tearDown() {
        NofSDK.getInstance().application = null;
        controller.destroy();
    }

    @Test
    public void onlyTheShownCodePasses() {
        new VerificationCodeManager(activity, new VerificationCodeManager.VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                passed++;
            }

            @Override
            public void verificationFailed() {
                failed++;
            }
        }).initLoad();
        // The dialog is added through a fragment transaction, so the main looper is drained before
        // looking it up by tag.
        ShadowLooper.idleMainLooper();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("verificationDialog");
        assertNotNull(dialog);
        View root = dialog.getView();
        assertEquals("请输入下方数字", ((TextView) root.findViewById(R.id.tanwan_tv_tips)).getText().toString());
        TextView code = root.findViewById(R.id.tanwan_tv_verify_code);
        EditText input = root.findViewById(R.id.tanwan_et_verify_code);

        // Appending "9" makes the entry differ from the shown code whatever digits it holds; for
        // example, a shown 4821 becomes 48219.
        input.setText(code.getText() + "9");
        root.findViewById(R.id.tanwan_btn_ok).performClick();
        assertEquals("校验码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(1, failed);
        assertEquals(0, passed);

        input.setText(code.getText());
        root.findViewById(R.id.tanwan_btn_ok).performClick();
        // Removing the dialog after success goes through the looper, so it is drained before
        // asserting the tag is gone.
        ShadowLooper.idleMainLooper();
        assertEquals(1, passed);
        assertNull(activity.getFragmentManager().findFragmentByTag("verificationDialog"));
    }
}
