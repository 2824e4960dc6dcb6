/*
 * Holds two mutable process-wide boolean flags, both starting false.
 */
package com.welvotia.platform;

public class LocalConfig {

    public static boolean igonreAntiAddictionLogin = false;
    public static boolean oneClickvalue=false;
}
