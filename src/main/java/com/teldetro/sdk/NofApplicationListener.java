/*
 * Deprecated callbacks for a proxy's attach, create and configuration-change events.
 */
package com.teldetro.sdk;

import android.content.Context;
import android.content.res.Configuration;

@Deprecated
public interface NofApplicationListener {

    void onTwProxyAttachBaseContext(Context base);

    void onTwProxyCreate(Context context);

    void onTwProxyConfigurationChanged(Configuration newConfig);

}
