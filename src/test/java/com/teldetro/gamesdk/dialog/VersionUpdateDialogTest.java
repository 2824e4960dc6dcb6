/*
 * Drives NofPluginListener.showUpdate with a VersionUpdateBean parsed from JSON and checks the
 * resulting versionUpdateDialog for two update types. showUpdate builds the bean with the given
 * updateType and downloadType, shows the dialog and returns its root view. Each test then clicks
 * the update button and inspects what the shadow activity started. With updateType 2 the test
 * expects a non-cancelable dialog, an in-app NofDownLoadService download and a twDownLoadDialog in
 * its place. With updateType 3 and downloadType 2 it expects a visible cancel button and an
 * ACTION_VIEW intent on the same link instead.
 */
package com.teldetro.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teldetro.gamesdk.eventlistener.NofPluginListener;
import com.teldetro.gamesdk.net.model.VersionUpdateBean;
import com.teldetro.gamesdk.service.NofDownLoadService;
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

/**
 * The update prompt the SDK shows when the server offers a new version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VersionUpdateDialogTest {

    /**
     * The download link the bean carries; both the service extra and the view intent's data must
     * equal it unchanged.
     */
    private static final String APK = "https://sdkapi.gamesdk.example/game-2.0.apk";

    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Set by the SDK's init; the old dialogs look their views up through it.
        NofBaseInfo.gContext = activity;
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void forcedUpdateCannotBeSkippedAndDownloadsInTheApp() {
        View root = showUpdate("2", "1");
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("versionUpdateDialog");
        // isCancelable being false keeps back presses and outside taps from dismissing a forced
        // update, and the cancel button is expected to be hidden as well.
        assertFalse(dialog.isCancelable());
        assertEquals(View.GONE, root.findViewById(R.id.tanwan_btn_cancel).getVisibility());
        assertEquals("修复若干问题", ((TextView) root.findViewById(R.id.tanwan_tv_update_tip)).getText().toString());

        root.findViewById(R.id.tanwan_btn_update).performClick();
        ShadowLooper.idleMainLooper();

        // Robolectric records started services rather than running them, so the intent can be read
        // back here without any download happening.
        Intent service = shadowOf(activity).getNextStartedService();
        assertNotNull(service);
        assertEquals(NofDownLoadService.class.getName(), service.getComponent().getClassName());
        assertEquals(APK, service.getStringExtra("downloadTaskId"));
        // The type extra is expected to be "2", which here equals the updateType passed in, not
        // the downloadType of "1".
        assertEquals("2", service.getStringExtra("downloadTaskType"));
        // The progress dialog takes over.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("twDownLoadDialog"));
        assertNull(activity.getFragmentManager().findFragmentByTag("versionUpdateDialog"));
    }

    @Test
    public void optionalUpdateCanBeSkippedAndBrowserDownloadOpensTheLink() {
        View root = showUpdate("3", "2");
        assertEquals(View.VISIBLE, root.findViewById(R.id.tanwan_btn_cancel).getVisibility());

        root.findViewById(R.id.tanwan_btn_update).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APK, view.getDataString());
        // No service may be started on the browser path, so both the in-app download and its
        // progress dialog must be absent.
        assertNull(shadowOf(activity).getNextStartedService());
        assertNull(activity.getFragmentManager().findFragmentByTag("twDownLoadDialog"));
        assertNull(activity.getFragmentManager().findFragmentByTag("versionUpdateDialog"));
    }

    private View showUpdate(String updateType, String downloadType) {
        // The JSON is assembled by concatenation, so updateType and downloadType must not contain
        // quotes. isUpdate is fixed at 1, and updateTip is fixed at the text the forced-update
        // test reads back.
        VersionUpdateBean bean = JsonUtils.fromJson("{\"errorCode\":0,\"data\":{\"isUpdate\":1,\"updateType\":\"" + updateType
                + "\",\"updateTip\":\"修复若干问题\",\"downloadPath\":\"" + APK + "\",\"downloadType\":\"" + downloadType
                + "\",\"sdkVersionName\":\"2.0\"}}", VersionUpdateBean.class);
        new NofPluginListener(activity).showUpdate(activity, bean);
        // Drain the looper so the dialog's fragment transaction commits before it is looked up by
        // tag.
        ShadowLooper.idleMainLooper();
        return activity.getFragmentManager().findFragmentByTag("versionUpdateDialog").getView();
    }
}
