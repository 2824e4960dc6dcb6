/*
 * Lazy singleton holding the channel's pay plugin, built by NofPluginFactory under NofPay's own
 * PLUGIN_TYPE when init runs; pay forwards the parameters to it.
 */
package com.teldetro.sdk.plugin;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.sdk.NofPay;
import com.teldetro.sdk.NofPluginFactory;

/**
 * Holds the channel's pay plugin (type 2 in NofPluginFactory) and hands channel payments on to it.
 */
public class ShPay {

    private static ShPay instance;

    private NofPay payPlugin;

    private ShPay() {
    }

    public static ShPay getInstance() {
        if (instance == null) {
            instance = new ShPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (NofPay) NofPluginFactory.getInstance().initPlugin(NofPay.PLUGIN_TYPE);
    }

    public void pay(NofPayParams params) {
        // Before init, or when the factory gave null, the payment is dropped and only logged with
        // its order id, and the caller is not told.
        if (payPlugin == null) {
            LogUtil.e("pay plugin not ready, order " + params.getOrderID() + " not paid");
            return;
        }
        payPlugin.pay(params);
    }
}
