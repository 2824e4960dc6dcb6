/*
 * Logs whether an SMS send succeeded, judged only by the result code that the send broadcast
 * carries back to this receiver.
 */
package com.teldetro.gamesdk.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

@Deprecated public class SMSBroadcastReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        try {
            // Any code other than RESULT_OK, such as a radio or service error, is logged as a
            // failure.
            if (getResultCode() != Activity.RESULT_OK) {
                Log.d("nof", "----发送短信失败---------------------------");
            } else {
                Log.d("nof", "----发送短信成功---------------------------");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
