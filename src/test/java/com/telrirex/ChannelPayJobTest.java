/*
 * Pays through the channel and opens the channel's pay page from the intent MainActivity starts.
 * The test reads the page's HTML, follows its first link through the web view's client, and then
 * cancels on the check page that opens. The game must log "pay fail" under the "nof" tag.
 */
package com.telrirex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvotia.common.service.pay.view.CheckPayActivity;
import com.welvotia.platform.GowanH5PActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The script's Pay in a channel build: the channel's pay page, its wallet link, and the result reaching the game. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayJobTest extends ChannelJobTestBase {

    @Test
    public void aPayTheWalletLeavesUnpaidReachesTheGameAsAFailure() throws Exception {
        newPlayerLogsIn();
        // An order from the script carries the role fields and the product fields together.
        JSBridge.Pay(new JSONObject().put("serverId", "s7").put("serverName", "Seven").put("roleId", "r42").put("roleName", "Hero")
                .put("roleLevel", 3).put("amount", 60).put("money", 6).put("extension", "ext-1")
                .put("productId", "gem60").put("productName", "60 gems").put("productDesc", "a pack of gems").toString());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        GowanH5PActivity page = Robolectric.buildActivity(GowanH5PActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        // the web view loads the pay page; the player taps its wallet link, which the view hands to the page's client
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The page is fetched straight from the URL the view last loaded, because the shadow web
        // view does not render it.
        String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the first href in the page is followed.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        // The HTML is the failure message, so a page with no link shows what was served.
        assertTrue(html, link.find());
        // Calling the client directly stands in for the player tapping the link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));

        // the wallet answers unpaid; the check page asks the server, and the game hears of the failure
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        CheckPayActivity check = Robolectric.buildActivity(CheckPayActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Cancelling the check page makes the outcome reach the game as a failure rather than a
        // cancel.
        check.findViewById(R.id.qxyx_dialog_cancel).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("nof").stream().anyMatch(item -> "pay fail".equals(item.msg)));
    }
}
