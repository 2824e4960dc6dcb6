/*
 * Forwards named test events to a hook found by reflection: setActivity stores an activity in a
 * static field, and AutoTestEvent later passes that activity and the event name to the hook. Calls
 * made before setActivity pass a null activity.
 */
package com.welvotia.common.service.autotest;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welvotia.utils.futils.FLoggerUtil;

import java.lang.reflect.Method;

/**
 * commonsdk适配代码自动化测试
 */
public class AutoTestCenter {
    /**
     * Shared by every caller and replaced by each later setActivity call.
     */
    private static Activity mActivity = null;

    public static void setActivity(Activity activity) {
        mActivity = activity;

    }

    public static void AutoTestEvent(String categeory) {// categeory:事件名称
        FLoggerUtil.d("commonsdk AutoTestEvent：" + categeory);
        Class auto = null;
        try {
            // If the class lookup fails, auto stays null and the method returns without doing
            // anything.
            auto = Class.forName("com.welvotia.common.service.autotest.AutoTestCenter");
        } catch (Exception e1) {
        }
        if (auto == null) {
            return;
        }
        //自动化执行代码
        try {
            // Looks up a public method taking a Context and a String and invokes it statically;
            // any failure is caught and only logged, so it never reaches the caller.
            Method method_AutoTestEvent = auto.getMethod("", new Class[]{Context.class, String.class});
            method_AutoTestEvent.invoke(null, new Object[]{mActivity, categeory});
        } catch (Exception e) {
            Log.e("gowan", "commonsdk dont neet autotest");
        }
    }
}
