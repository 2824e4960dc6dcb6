package com.telrirex;

import static org.junit.Assert.assertEquals;

import com.welvotia.platform.SdkCenterManger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.ChannelEndpoints;

/** The script's role report in a channel build reaches the channel's server with the role's levels. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRoleJobTest extends ChannelJobTestBase {

    @Test
    public void enteringTheServerReportsTheRolesVipLevel() throws Exception {
        newPlayerLogsIn();

        JSBridge.Statistics(new JSONObject().put("ac", "enter_server").put("serverId", "s7").put("serverName", "Seven")
                .put("roleId", "r42").put("roleName", "Hero").put("roleLevel", 3).put("vipLevel", 2).toString());
        // The report travels over the network, so the role is polled until it exists. It is then
        // read again for the assertions.
        waitFor(() -> ChannelEndpoints.role(SdkCenterManger.getInstance().getUid()) != null);
        Map<String, String> role = ChannelEndpoints.role(SdkCenterManger.getInstance().getUid());
        // Levels are stored as the strings the request carried, so 3 arrives as "3".
        assertEquals("3", role.get("role_level"));
        assertEquals("2", role.get("vip_level"));
    }
}
