/*
 * Turns on SDK debug logging whenever a broadcast reaches this receiver, then logs the intent
 * action. Nothing here sets the flag back to false.
 */
package com.teldetro.gamesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teldetro.gamesdk.utils.LogUtil;

/** 打印日志的广播接收者 */
public class LogPrintBroadcastReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        // 如果接收者接收到了打印日志的广播后， 将日志打印的状态改为true
        LogUtil.DEBUG = true;
        Log.e("nof", "intent 广播 = " + intent.getAction());
    }
}
