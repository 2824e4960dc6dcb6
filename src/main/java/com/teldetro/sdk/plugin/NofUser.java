/*
 * Lazy singleton between the game and the channel's user plugin. init asks NofPluginFactory for
 * the type-1 plugin and casts it. Every call after that goes through isReady, so a call made
 * before init, or after the factory returned null, is logged and skipped instead of failing.
 * isSupport uses the same guard but answers false.
 */
package com.teldetro.sdk.plugin;

import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.sdk.NofPluginFactory;
import com.teldetro.sdk.NofUserAdapter;

/**
 * Holds the channel's user plugin (type 1 in NofPluginFactory) and hands the game's user calls on
 * to it. Until init has built a plugin, each call is logged and dropped.
 */
public class NofUser {

    /**
     * The cast in init needs whatever the factory builds for this type to extend NofUserAdapter.
     */
    private static final int PLUGIN_TYPE = 1;

    private static NofUser instance;

    /**
     * Null until init; calling init again replaces the plugin with whatever the factory now
     * returns.
     */
    private NofUserAdapter userPlugin;

    private NofUser() {
    }

    public static NofUser getInstance() {
        if (instance == null) {
            instance = new NofUser();
        }
        return instance;
    }

    public void init() {
        userPlugin = (NofUserAdapter) NofPluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
    }

    /**
     * Returns false, not the plugin's answer, while no plugin is held, so callers treat an unready
     * plugin as not supporting the method.
     */
    public boolean isSupport(String method) {
        if (userPlugin == null) {
            LogUtil.e("user plugin not ready: isSupport " + method);
            return false;
        }
        return userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (isReady("login")) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (isReady("logout")) {
            userPlugin.logout();
        }
    }

    public void exit() {
        if (isReady("exit")) {
            userPlugin.exit();
        }
    }

    public void startGameCenter(String roleID) {
        if (isReady("startGameCenter")) {
            userPlugin.startGameCenter(roleID);
        }
    }

    public void submitExtraData(NofUserExtraData data) {
        if (isReady("submitExtraData")) {
            userPlugin.submitExtraData(data);
        }
    }

    public void showAgreementDialog() {
        if (isReady("showAgreementDialog")) {
            userPlugin.showAgreementDialog();
        }
    }

    /**
     * Logs the method name, for example "user plugin not ready: login", so a dropped call can be
     * traced.
     */
    private boolean isReady(String method) {
        if (userPlugin == null) {
            LogUtil.e("user plugin not ready: " + method);
            return false;
        }
        return true;
    }
}
