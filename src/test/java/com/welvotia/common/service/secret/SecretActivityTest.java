/*
 * Opens SecretActivity in a fresh application, where no agreement is recorded, and taps the
 * qxyx_dialog_action view. That one tap must both record the agreement in QxClientInfo and finish
 * the activity. FindResHelper is initialised with the application first.
 */
package com.welvotia.common.service.secret;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrirex.R;
import com.welvotia.common.model.QxClientInfo;
import com.welvotia.utils.ui.FindResHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The agreement page: agreeing records the agreement and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecretActivityTest {

    @Before
    public void setUp() {
        FindResHelper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void agreeingRecordsTheAgreementAndCloses() {
        SecretActivity activity = Robolectric.buildActivity(SecretActivity.class).setup().get();
        // Both are checked before the tap, so the later true values come from the tap itself.
        assertFalse(QxClientInfo.isAgreeSecret(activity));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.qxyx_dialog_action).performClick();

        assertTrue(QxClientInfo.isAgreeSecret(activity));
        assertTrue(activity.isFinishing());
    }
}
