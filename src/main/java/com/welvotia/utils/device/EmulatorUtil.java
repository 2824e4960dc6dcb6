/*
 * Reports whether the optional detection library sees an emulator.
 */
package com.welvotia.utils.device;

import com.welvotia.utils.RefInvoke;

/**
 * Emulator check through the optional anti-fake library (the call EmulatorApi makes); false when
 * the library isn't in the app.
 */
public class EmulatorUtil {

    private EmulatorUtil() {
    }

    public static boolean emulatorDetectUtilCheck() {
        Object result = RefInvoke.invokeStaticMethod("com.snail.antifake.jni.EmulatorDetectUtil", "isEmulator");
        // Null from a missing class or a failed call, or any non-Boolean, fails this test and
        // reads as no emulator.
        return Boolean.TRUE.equals(result);
    }
}
