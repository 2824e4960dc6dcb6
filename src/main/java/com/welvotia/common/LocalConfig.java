/*
 * Holds process-wide mutable feature switches, each a public static boolean starting false.
 */
package com.welvotia.common;

public class LocalConfig {

    /**
     * 忽略防沉迷
     */
    public static boolean igonreAntiAddictionLogin = false;

    /**
     * 广告测试开关
     */

    public static boolean testAd = false;

    /**
     * 好评赠送金币开关
     */
    public static boolean goodCommentSwitch = false;
}
