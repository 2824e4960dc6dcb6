/*
 * Decides at login whether an emulator device is refused. It does so only when the cached config
 * enables the ban, asking an emulator detector that it finds by reflection.
 */
package com.welvotia.platform.sdkfuntion.emulator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.RefInvoke;

/**
 * 模拟器工具类
 */

public class EmulatorApi {


    public static boolean banLogin(Activity mActivity) {
        // 没有开启限制就不做处理
        if (!ConfigJsonCatchUtil.getBanEmulator(mActivity)) {
            return false;
        }

        // The detector class is looked up by name; a null result counts as not an emulator, so
        // login goes ahead.
        Object obj = RefInvoke.invokeStaticMethod("com.snail.antifake.jni.EmulatorDetectUtil","isEmulator");
        if(obj != null) {
            boolean isEmuLator = (Boolean) obj;
            if(isEmuLator) {
                new AlertDialog.Builder(mActivity)
                        .setTitle("登录设备为模拟器")
                        .setMessage("使用模拟器设备暂不允许登录游戏")
                        .setCancelable(false)
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        })
                        .show();
                // True tells the caller that login is refused; the dialog cannot be dismissed, and
                // its only button ends the process.
                return true;
            }
        }
        return false;
    }
}
