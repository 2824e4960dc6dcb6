/*
 * Two abstract hooks, each given the current activity: one to set up a third-party login module
 * and one to start its login.
 */
package com.teldetro.sdk.plugin;

import android.app.Activity;

/**
 * A third-party login module (e.g. WeChat) that NofConnectSDK loads by class name when it is
 * packaged with the app.
 */
public abstract class AbstractThirdLoginHelper {

    public abstract void init(Activity activity);

    public abstract void login(Activity activity);
}
