/*
 * Answers two questions about a channel build from outside sources: a manifest integer read
 * through the Application that NofSDK holds, and the login platform flag that NofConnectSDK keeps.
 */
package com.teldetro.gamesdk.manager;

import com.teldetro.gamesdk.utils.ShHttpUtils;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.connect.NofConnectSDK;

/**
 * Whether a channel build runs the SDK's own platform.
 */
public class ChannelControlManager {

    /**
     * The channel's configuration from the manifest meta-data NOF_CHANNEL_CONFIGURED: 1 makes the
     * channel behave as the SDK's own; 0 (also when absent) leaves it a channel.
     */
    public static int getChannleConfigured() {
        // Before NofSDK has an Application the meta-data cannot be read, so 0 is returned.
        if (NofSDK.getInstance().getApplication() == null) {
            return 0;
        }
        return ShHttpUtils.getIntFromMateData(NofSDK.getInstance().getApplication(), "NOF_CHANNEL_CONFIGURED");
    }

    /**
     * true when the server's login switch put this build on the SDK's own login.
     */
    public static boolean isTanwan() {
        return NofConnectSDK.getInstance().isTanwanLoginPlatform();
    }
}
