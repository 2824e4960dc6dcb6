/*
 * Base type for a QR scanner that reports a successful scan login to a callback.
 */
package com.teldetro.gamesdk.zxing;

public abstract class AbstractZxingHelper {

    public abstract void startQRScan(IQRScanLoginSuccessListener zxingCallback);

}
