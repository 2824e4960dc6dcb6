package com.teldetro.game.sdk;

/**
 * Process-wide flags shared by the login screens and NofSDK.
 */
public class ShConstants {

    /**
     * Set while an account switch is pending; the next login result consumes it (NofSDK) and the
     * login dialog reads it to open on the account list.
     */
    public static boolean ISUPDATA_ACCOUNT = false;
}
