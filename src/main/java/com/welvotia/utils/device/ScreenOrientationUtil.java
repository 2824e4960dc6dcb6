/*
 * Reports whether the current configuration counts as vertical. Only an explicit landscape
 * orientation returns false.
 */
package com.welvotia.utils.device;

import android.content.Context;
import android.content.res.Configuration;

/**
 * description：判断屏幕朝向
 */

public class ScreenOrientationUtil {

    public static boolean isVertialScreen(Context context) {
        Configuration cf = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = cf.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) { //横向
            return false;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {// 竖向
            return true;
        } else {
            // Undefined or square orientation values are treated as vertical.
            return true;
        }
    }


}
