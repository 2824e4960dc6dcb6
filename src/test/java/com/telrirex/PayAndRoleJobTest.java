package com.telrirex;

import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import android.view.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.GameSdkEndpoints;

/** Pay and the role reports, from the script's Pay and Statistics bridge calls after a login. */
@RunWith(RobolectricTestRunner.class)
public class PayAndRoleJobTest extends GameTestBase {

    @Test
    public void payCancelledInTheWalletReachesTheGameAsPayCancel() throws Exception {
        // The account name gets up to six nanoTime digits so each run registers a new account.
        login("pay" + System.nanoTime() % 1000000, "secret88");
        JSONObject order = role("create_role")
                .put("amount", 60).put("money", 6).put("extension", "ext-1")
                .put("productId", "gem60").put("productName", "60 gems").put("productDesc", "a pack of gems");

        JSBridge.Pay(order.toString());
        waitFor(() -> dialogShows("60 gems"));
        // The Alipay button of the cash desk starts the wallet.
        showingDialogWith(R.id.tanwan_tv_alipay).findViewById(R.id.tanwan_tv_alipay).performClick();

        // the billing stand-in answers unpaid: the wallet returns 6001, which the SDK hands on as 33
        waitFor(() -> logged("pay cancel"));
        // Only the cancel outcome may be logged.
        assertFalse(logged("pay success") || logged("pay fail"));
    }

    @Test
    public void aPayPagesResultWhileTheCashDeskShowsReachesTheGame() throws Exception {
        openCashDesk("app", "ext-3");

        // a pay app hands its result back to MainActivity, which passes it on to the SDK
        activity.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        waitFor(() -> logged("pay success"));
    }

    @Test
    public void aPayPagesResultWithNoExtrasReachesTheGameAsPayCancel() throws Exception {
        openCashDesk("nox", "ext-4");

        // A cancelled result with an empty intent must still reach the game, as a cancel.
        activity.onActivityResult(10, Activity.RESULT_CANCELED, new Intent());
        waitFor(() -> logged("pay cancel"));
    }

    /** Logs a new account in and pays for 60 gems, until the cash desk shows. */
    private void openCashDesk(String accountPrefix, String extension) throws Exception {
        login(accountPrefix + System.nanoTime() % 1000000, "secret88");
        JSBridge.Pay(role("create_role").put("amount", 60).put("money", 6).put("extension", extension)
                .put("productId", "gem60").put("productName", "60 gems").put("productDesc", "a pack of gems").toString());
        waitFor(() -> dialogShows("60 gems"));
    }

    @Test
    public void aMinorsPayIsRefusedWithTheAntiAddictionNotice() throws Exception {
        login("kid" + System.nanoTime() % 1000000, "secret88");
        // The fresh account is met by the real-name dialog after login.
        View auth = showingDialogWith(R.id.tanwan_authentication_info_confirm);
        ((EditText) auth.findViewById(R.id.tanwan_authentication_info_ev_name)).setText("小明");
        ((EditText) auth.findViewById(R.id.tanwan_authentication_info_ev_verification_number)).setText("110101201501011234");
        auth.findViewById(R.id.tanwan_authentication_info_confirm).performClick();
        waitFor(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));

        JSBridge.Pay(role("create_role").put("amount", 60).put("money", 6).put("extension", "ext-2")
                .put("productId", "gem60").put("productName", "60 gems").put("productDesc", "a pack of gems").toString());
        waitFor(() -> dialogShows("未成年人暂不能充值"));
        // The refusal replaces the cash desk, so the product never shows.
        assertFalse(dialogShows("60 gems"));
    }

    @Test
    public void roleReportsReachTheServer() throws Exception {
        login("role" + System.nanoTime() % 1000000, "secret88");
        String userId = String.valueOf(activity.getUseID());

        JSBridge.Statistics(role("enter_server").toString());
        JSBridge.Statistics(role("create_role").toString());
        JSBridge.Statistics(role("role_level_up").put("roleLevel", "2").toString());
        JSBridge.Statistics(role("change_name").put("roleName", "Renamed").toString());
        // Only creating and entering are reported, so two reports are awaited. The extra second of
        // idling gives any unexpected report time to arrive before the exact check.
        waitFor(() -> GameSdkEndpoints.roleReports(userId).size() >= 2);
        idle(1000);

        // creating and entering are reported as data types 2 and 3 (each on its own request);
        // level-up and rename go to CommonSDK.platformUpdateRole, which only logs
        List<String> types = new ArrayList<>();
        for (Map<String, String> report : GameSdkEndpoints.roleReports(userId)) {
            types.add(report.get("data_type"));
            assertEquals("s7", report.get("server_id"));
            assertEquals("r42", report.get("role_id"));
            assertEquals("Hero", report.get("role_name"));
            // Every report keeps level 1 because the level-up was never sent to the server.
            assertEquals("1", report.get("role_level"));
        }
        // Each report is its own request, so arrival order is not fixed and the types are sorted
        // before comparing.
        Collections.sort(types);
        assertEquals(List.of("2", "3"), types);
    }

    @Test
    public void roleReportMissingAKeyFailsOnTheMainLooper() throws Exception {
        JSONObject noServer = role("create_role");
        noServer.remove("serverId");

        JSBridge.Statistics(noServer.toString());
        // The failure surfaces while the looper runs the posted work. The JSONException arrives
        // wrapped as the cause of a RuntimeException.
        RuntimeException thrown = assertThrows(RuntimeException.class, () -> idle(100));
        assertTrue(thrown.getCause() instanceof JSONException);
    }

    /**
     * Base role fields for every report. Callers overwrite single keys or add the pay fields with
     * put.
     */
    private static JSONObject role(String ac) throws JSONException {
        return new JSONObject().put("ac", ac).put("serverId", "s7").put("serverName", "Seven")
                .put("roleId", "r42").put("roleName", "Hero").put("roleLevel", 1).put("vipLevel", 0);
    }

    /**
     * Messages match the log text exactly and only under the tag "nof", so "pay cancel" does not
     * match "pay cancelled".
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("nof")) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
