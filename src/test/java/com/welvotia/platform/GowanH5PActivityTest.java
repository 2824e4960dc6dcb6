/*
 * Drives the H5 pay activity under Robolectric through three paths. An intent carrying "url" and
 * "amount" extras must load that url into the activity's web view. A qrcodePay call made on the
 * JavaScript interface registered as "SDKBridge" must open a showing QrcodeDialog whose texts
 * include the amount and the code_url it was given. An intent with no extras must leave the
 * activity finishing. The texts helper gathers every TextView's text under a view, so the dialog
 * is checked without knowing its layout ids.
 */
package com.welvotia.platform;

import static com.teldetro.gamesdk.StandInTests.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvotia.platform.ui.dialog.QrcodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The H5 pay page: it loads the pay URL in its web view, the page's qrcodePay call opens the
 * QR-code dialog with the amount, and a missing URL closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GowanH5PActivityTest {

    /**
     * Depth-first walk in child-index order: a TextView is recorded and not descended into, a
     * ViewGroup is searched, and any other view adds nothing. It returns the same list it was
     * given, so callers can pass a new ArrayList inline.
     */
    private static List<String> texts(View root, List<String> into) {
        if (root instanceof TextView) {
            into.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void loadsThePayUrlAndShowsTheQrCodeDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GowanH5PActivity.class);
        intent.putExtra("url", "https://pay.gamehub.example/wap/pay?order=9");
        intent.putExtra("amount", "6.00");
        // setup() takes the activity through create, start and resume, so the load made during
        // startup is already recorded when the shadow is asked for the last loaded url.
        GowanH5PActivity activity = Robolectric.buildActivity(GowanH5PActivity.class, intent).setup().get();
        WebView web = webView(activity.getWindow().getDecorView());
        assertEquals("https://pay.gamehub.example/wap/pay?order=9", shadowOf(web).getLastLoadedUrl());

        // The bridge is reached by reflection because its class is not named here. getMethod only
        // finds qrcodePay if it is public and takes exactly one String, the JSON the page would
        // pass.
        Object bridge = shadowOf(web).getJavascriptInterface("SDKBridge");
        bridge.getClass().getMethod("qrcodePay", String.class)
                .invoke(bridge, "{\"code_url\":\"weixin://wxpay/bizpayurl?pr=abc\",\"type\":\"wx\"}");
        // Runs whatever the bridge call queued on the main looper; the dialog checks below depend
        // on that work having run.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QrcodeDialog);
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView(), new ArrayList<>());
        // The collected list is the failure message, so a miss prints every text the dialog held.
        // The expected text is the label followed by the "amount" extra (6.00), so changing either
        // one breaks this check.
        assertTrue(shown.toString(), shown.contains("支付金额：6.00"));
        assertTrue(shown.toString(), shown.contains("weixin://wxpay/bizpayurl?pr=abc"));
    }

    @Test
    public void closesWithoutAUrl() {
        // Built with no intent at all, so there is no "url" extra and the activity must already be
        // finishing once setup returns.
        GowanH5PActivity activity = Robolectric.buildActivity(GowanH5PActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
