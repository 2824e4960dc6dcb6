package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Billing stand-in for the wallet's pay task. Nothing is ever paid: a pay page (an alipay URL) is
 * intercepted and answered "6001", the user cancelled, unless a test has set another result.
 */
public class PayTask {
    /** The code the next intercepted payment answers; only a test's own call changes it. */
    public static String nextResultCode = "6001";

    public PayTask(Activity activity) {
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        if (url == null || !url.contains("alipay")) {
            return false;
        }
        final H5PayResultModel result = new H5PayResultModel(nextResultCode, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(result);
            }
        }).start();
        return true;
    }
}
