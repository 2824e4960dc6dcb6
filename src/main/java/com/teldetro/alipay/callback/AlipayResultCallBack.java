/*
 * ShMobileSecurePayer calls one of these with a fixed English memo; result carries the return URL,
 * or the refused pay content.
 */
package com.teldetro.alipay.callback;

/**
 * Outcome of one wallet payment: code is the wallet's result code, memo its meaning, result the
 * wallet's result text.
 */
public interface AlipayResultCallBack {

    void paySuccess(int code, String memo, String result);

    void payFail(int code, String memo, String result);

    void payCancel(int code, String memo, String result);
}
