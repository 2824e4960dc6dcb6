/*
 * Callback invoked once a QR scan login has succeeded.
 */
package com.teldetro.gamesdk.zxing;

public abstract class IQRScanLoginSuccessListener {

    public abstract void onQRLoginSuccess();

}
