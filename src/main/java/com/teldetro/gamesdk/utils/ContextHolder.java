/*
 * Holds one static context set by init; getContext returns null until init has run.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;

/**
 * Keeps the application context from NofSDK.onAppCreate for code that has no context at hand.
 */
public class ContextHolder {

    private static Context sContext;

    public static void init(Context context) {
        // Prefers the application context so no activity is kept alive for the life of the
        // process; falls back to the given context when there is no application context.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
