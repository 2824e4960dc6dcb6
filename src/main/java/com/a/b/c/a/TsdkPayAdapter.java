/*
 * Pay adapter that ignores the activity it is built with and sends every pay request to the shared
 * Tsdk instance. isSupportMethod answers true for any name.
 */
package com.a.b.c.a;

import android.app.Activity;
import android.util.Log;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.sdk.NofPay;

/**
 * 此类只作为适配器用
 */
@SuppressWarnings("unused")
public class TsdkPayAdapter implements NofPay {
    public TsdkPayAdapter(Activity context) {
        Log.d("nof", "reflect b constronter p");
    }

    @Override
    public void pay(NofPayParams payParams) {
        Log.i("nof", "tool pay");
        Tsdk.getInstance().paySDK(payParams);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
