/*
 * Singleton whose setup methods are gated by apiSwitch. Only the field initializer and the
 * constructor assign it, both to false, so initSDK and initAcSDK return immediately.
 */
package com.welvotia.common.service.admonetize;

import android.content.Context;

public class AdMonetizeApi {

    private static AdMonetizeApi adMonetizeApi;
    private AdMonetizeOberver adMonetizeOberver;


    private AdMonetizeApi() {
        // ---- switch setting ----
        this.apiSwitch = false;
        // ---- switch setting ----
        if (!apiSwitch) {
            return;
        }
    }

    public static AdMonetizeApi getInstance() {
        if (adMonetizeApi == null) {
            adMonetizeApi = new AdMonetizeApi();
        }
        return adMonetizeApi;
    }

    /**
     * Field initializers run before the constructor body, so this assignment happens first and the
     * constructor then sets false again.
     */
    private boolean apiSwitch = false;

    /**
     * 初始化
     *
     * @param context
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public void initSDK(final Context context) {
        if (!apiSwitch) {
            return;
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void initAcSDK(final Context context) {
        if (!apiSwitch) {
            return;
        }
    }


}
