package com.teldetro.gamesdk.statistics.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {



    /**
     * On a thread without a looper, one is prepared so the Toast can be made. Looper.loop() then
     * blocks this thread until that looper quits, a second after the toast's time on screen.
     */
    private static void show(Context context, String tips, int time) {
        Looper myLooper = Looper.myLooper();
        if (myLooper != Looper.getMainLooper()
                && myLooper == null) {
            Looper.prepare();
            myLooper = Looper.myLooper();
            new Handler(myLooper).postDelayed(myLooper::quit, (time == Toast.LENGTH_LONG ? 3500 : 2000) + 1000);
        }
        // API 24 and 25 go through NougatCompat; other versions use Toast directly. A null tips is
        // shown as "null".
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N && Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            new NougatCompat().makeText(context, tips+"", time).show();
        }else {
            Toast.makeText(context, tips+"", time).show();
        }

        if (myLooper != Looper.getMainLooper()) {
            Looper.loop();
            myLooper.quit();
        }

    }

    public static void toastLongShow(Context context, String tips) {
        show(context,tips,Toast.LENGTH_LONG);
    }

    public static void toastShow(Context context, String tips) {
        if (context==null) return;
        show(context,tips,Toast.LENGTH_SHORT);
    }
}
