/*
 * Passes the string straight to MD5.getMD5String and returns that digest text unchanged.
 */
package com.teldetro.gamesdk.utils;

import com.teldetro.gamesdk.internal.MD5;

/**
 * Digest used for the login sign; the same MD5 as internal.MD5.
 */
public class ShEncryptUtils {

    public static String md5(String s) {
        return MD5.getMD5String(s);
    }
}
