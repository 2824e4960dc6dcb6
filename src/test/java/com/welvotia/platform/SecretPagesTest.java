/*
 * Checks the two privacy-page activities, SecretActivityyy and SecretActivityy, with one shared
 * assertion. Each activity is built and the WebView in its decor view is found, and that WebView's
 * mixed-content mode must be compatibility mode. A link load is then simulated while the hit-test
 * result reports an edit text with no extra. The page's WebViewClient must take the URL and load
 * it itself.
 */
package com.welvotia.platform;

import static com.teldetro.gamesdk.StandInTests.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvotia.utils.ui.FindResHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The two privacy pages with the QXYXSDK bridge: an http script can't join their https page, and
 * a tap on a field that carries no link (an edit text) leaves their link handling standing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecretPagesTest {

    @Before
    public void setUp() {
        // FindResHelper is initialised with the application before each test builds its activity.
        FindResHelper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void secretActivityyyLoadsTheLinkOfATapOnAField() {
        assertTapOnAFieldLoadsTheLink(Robolectric.buildActivity(SecretActivityyy.class).setup().get());
    }

    @Test
    public void secretActivityyLoadsTheLinkOfATapOnAField() {
        assertTapOnAFieldLoadsTheLink(Robolectric.buildActivity(SecretActivityy.class).setup().get());
    }

    private static void assertTapOnAFieldLoadsTheLink(Activity page) {
        WebView web = webView(page.getWindow().getDecorView());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        // true means the client handled the URL itself, and the last URL the WebView loaded must
        // then be that same link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sdk.example/next"));
        assertEquals("https://sdk.example/next", shadowOf(web).getLastLoadedUrl());
    }
}
