/*
 * Keeps the agreement flag in SpUtils under "AgreeSecret" and mirrors it in a static field; the
 * getter rereads storage on every call, so storage decides the result.
 */
package com.welvotia.platform.entry;

import android.content.Context;

import com.welvotia.utils.storage.SpUtils;

public class ClientInfo {
    private static boolean agreeSecret;

    public static boolean isAgreeSecret(Context context) {
        agreeSecret = SpUtils.getBooleanValue(context, "AgreeSecret");
        return ClientInfo.agreeSecret;
    }

    public static void setAgreeSecret(Context context, boolean agreeSecret) {
        SpUtils.setBooleanValue(context, "AgreeSecret", agreeSecret);
        ClientInfo.agreeSecret = agreeSecret;
    }
}
