/*
 * Holds plain static pay flags that other parts of the SDK read and write, and a fixed list of
 * three runtime permissions.
 */
package com.teldetro.gamesdk.utils;

import android.Manifest;

/**
 * Process-wide pay flags and the permissions the SDK reports as granted at start.
 */
public class Constants {

    /**
     * Set once a pay result (10, 11 or 33) has gone to the game, so a second result for the same
     * order is dropped; cleared when ordering fails.
     */
    public static boolean ISPAYCALLBACK = false;

    /**
     * True while the SDK's own pay dialog is open; pay results from onActivityResult count only
     * then.
     */
    public static boolean SHPAYDIALOGSHOWING = false;

    /**
     * Three runtime permissions in this order: phone state, then read storage, then write storage.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
