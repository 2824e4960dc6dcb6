/*
 * Builds a NoticeDialog with an https link and the final argument "2", which gives the in-app
 * case. The test taps the action view and follows the started intent into GmPageActivity. It then
 * reads the URL that the page's WebView loaded.
 */
package com.welvotia.common.view;

import static com.teldetro.gamesdk.StandInTests.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welvotia.common.service.gm.impl.GmPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A notice with a link: "查看详情" closes it and, for an in-app link, opens GmPageActivity, which
 * loads the link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoticeDialogTest {

    @Test
    public void inAppLinkOpensTheGmPageOnTheLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeDialog dialog = (NoticeDialog) NoticeDialog.newNoticeDialog(activity, "https://notice.example/a?id=7",
                "公告", "停服维护", "left", null, "2");
        dialog.show();

        // The action view is reached through the static field noticeDialogView.
        NoticeDialog.noticeDialogView.tv_action.performClick();

        assertFalse(dialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GmPageActivity.class.getName(), next.getComponent().getClassName());
        // The page is built from the started intent alone, so the link travels in that intent. The
        // WebView's shadow reports the last URL it loaded.
        GmPageActivity page = Robolectric.buildActivity(GmPageActivity.class, next).setup().get();
        assertEquals("https://notice.example/a?id=7", shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
