/*
 * Implements the engine's IPluginRuntimeProxy and keeps the hosting activity given at
 * construction; it declares no methods beyond its constructor.
 */
package com.telrirex;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/** The runtime proxy MainActivity hands to the game engine: the engine's way back to the activity that hosts it. */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
