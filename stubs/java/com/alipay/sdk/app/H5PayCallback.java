package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

/** Billing stand-in: the callback a pay page's result comes back through. */
public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
