/*
 * Deprecated payment plugin that receives NofPayParams, under plugin type 2.
 */
package com.teldetro.sdk;

import com.teldetro.game.sdk.NofPayParams;

@Deprecated
public interface NofPay extends NofPlugin {
    int PLUGIN_TYPE = 2;

    void pay(NofPayParams payInfo);

}
