/*
 * Works in two steps: pay() asks PayTask to take the content as a pay page, and the SDK's
 * H5PayCallback later hands the result to deliver(), which picks one of the three callback
 * methods. A refusal is reported straight from pay(), on the calling thread.
 */
package com.teldetro.alipay;

import android.app.Activity;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.teldetro.alipay.callback.AlipayResultCallBack;

/**
 * Hands a wallet pay page to the wallet's PayTask and turns its result code into the callback:
 * 9000 paid, 6001 cancelled by the user, anything else failed. The result comes back on the
 * activity's UI thread. A pay content the wallet does not take as a pay page fails at once.
 */
public class ShMobileSecurePayer {

    private static final String CODE_SUCCESS = "9000";
    private static final String CODE_CANCEL = "6001";

    public void pay(String payContent, final Activity activity, final AlipayResultCallBack callBack) {
        // A new PayTask is made for every call, and nothing from it is kept.
        boolean intercepted = new PayTask(activity).payInterceptorWithUrl(payContent, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                // Posted to the UI thread, so callback code may touch views whichever thread the
                // SDK answers on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result.getResultCode(), result.getReturnUrl(), callBack);
                    }
                });
            }
        });
        if (!intercepted) {
            callBack.payFail(-1, "not a wallet pay page", String.valueOf(payContent));
        }
    }

    private static void deliver(String resultCode, String returnUrl, AlipayResultCallBack callBack) {
        int code;
        try {
            // For example, "6001" gives 6001. A null or non-numeric code gives -1, and because it
            // then matches neither constant, it ends in payFail(-1, "pay failed", ...).
            code = Integer.parseInt(resultCode);
        } catch (NumberFormatException e) {
            code = -1;
        }
        if (CODE_SUCCESS.equals(resultCode)) {
            callBack.paySuccess(code, "pay success", returnUrl);
        } else if (CODE_CANCEL.equals(resultCode)) {
            callBack.payCancel(code, "pay cancelled", returnUrl);
        } else {
            callBack.payFail(code, "pay failed", returnUrl);
        }
    }
}
