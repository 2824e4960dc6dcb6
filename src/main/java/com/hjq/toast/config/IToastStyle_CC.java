/*
 * Supplies fixed fallback placement values for IToastStyle: gravity 17, zero x and y offsets, and
 * zero horizontal and vertical margins, each ignoring the style passed in.
 */
package com.hjq.toast.config;

/**
 * @see IToastStyle 的兼容性处理类
 *
 */
public final class IToastStyle_CC {

    public static int $default$getGravity(IToastStyle iToastStyle) {
        return 17;
    }

    public static int $default$getXOffset(IToastStyle iToastStyle) {
        return 0;
    }

    public static int $default$getYOffset(IToastStyle iToastStyle) {
        return 0;
    }

    public static float $default$getHorizontalMargin(IToastStyle iToastStyle) {
        return 0.0f;
    }

    public static float $default$getVerticalMargin(IToastStyle iToastStyle) {
        return 0.0f;
    }
}
