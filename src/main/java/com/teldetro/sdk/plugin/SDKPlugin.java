/*
 * Singleton that routes SDK requests to the screen plugin, a PluginListener built by
 * NofPluginFactory as type 5. It keeps two fields in step: the plugin and the PluginResultListener
 * that NofConnectSDK sets. Whichever of init and setPluginResultListener runs second copies the
 * listener into the plugin, so the order of those two calls does not matter. Every forwarding
 * method goes through listener(), which builds the plugin on first use.
 */
package com.teldetro.sdk.plugin;

import android.app.Activity;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.net.model.AnnouncementBean;
import com.teldetro.gamesdk.net.model.AntiOauthContent;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.net.model.NofOrder;
import com.teldetro.gamesdk.net.model.NofUser;
import com.teldetro.gamesdk.net.model.VersionUpdateBean;
import com.teldetro.sdk.NofPluginFactory;

/**
 * Holds the screen plugin (type 5, a PluginListener) and the PluginResultListener that
 * NofConnectSDK sets, and hands each SDK request on to the plugin.
 */
public class SDKPlugin {

    private static SDKPlugin instance;

    /**
     * Stays null if the factory returned null; listener() then calls init again on every request.
     */
    private PluginListener pluginListener;

    /**
     * Kept here as well as in the plugin, so a listener set before the plugin exists is not lost.
     */
    private PluginResultListener pluginResultListener;

    private SDKPlugin() {
    }

    public static SDKPlugin getInstance() {
        if (instance == null) {
            instance = new SDKPlugin();
        }
        return instance;
    }

    /**
     * Builds the screen plugin; a listener set earlier is handed to the new plugin too.
     */
    public void init() {
        // The factory result is cast to PluginListener, so type 5 must build one.
        pluginListener = (PluginListener) NofPluginFactory.getInstance().initPlugin(5);
        if (pluginListener != null) {
            // Copies whatever listener is held now; if none has been set yet this copies null, and
            // setPluginResultListener fills it in later.
            pluginListener.pluginResultListener = pluginResultListener;
        }
    }

    /**
     * The screen plugin, built on first use when init has not run yet.
     */
    private PluginListener listener() {
        // Lazy build: the first request made before init triggers it here.
        if (pluginListener == null) {
            init();
        }
        return pluginListener;
    }

    public PluginResultListener getPluginResultListener() {
        return pluginResultListener;
    }

    public void setPluginResultListener(PluginResultListener pluginResultListener) {
        this.pluginResultListener = pluginResultListener;
        // Pushed only into a plugin that already exists; otherwise init copies the listener when
        // it builds one.
        if (pluginListener != null) {
            pluginListener.pluginResultListener = pluginResultListener;
        }
    }

    /**
     * Each method below forwards its arguments unchanged to the plugin's method of the same name,
     * adding no checks. Sharing the plugin's package is what lets these public wrappers reach its
     * protected hooks.
     */
    public void applyPermission(Activity activity, InitBeforeBean initBeforeBean) {
        listener().applyPermission(activity, initBeforeBean);
    }

    public void destroyFloatView(Activity activity) {
        listener().destroyFloatView(activity);
    }

    public void initBeforeEvent(Activity activity, InitBeforeBean initBeforeBean) {
        listener().initBeforeEvent(activity, initBeforeBean);
    }

    public void initFloatView(Activity activity) {
        listener().initFloatView(activity);
    }

    public void loginOverdue(Activity activity) {
        listener().loginOverdue(activity);
    }

    public void sdkDeleteAccount(Activity activity, NofUser user, InitBeforeBean initBeforeBean) {
        listener().sdkDeleteAccount(activity, user, initBeforeBean);
    }

    public void sdkLogin(Activity activity, String key) {
        listener().sdkLogin(activity, key);
    }

    public void sdkPay(Activity activity, NofPayParams payParams, NofOrder order) {
        listener().sdkPay(activity, payParams, order);
    }

    public void showAgreement(Activity activity, InitBeforeBean initBeforeBean) {
        listener().showAgreement(activity, initBeforeBean);
    }

    public void showAnnouncement(Activity activity, AnnouncementBean announcementBean) {
        listener().showAnnouncement(activity, announcementBean);
    }

    public void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauthContent, String type) {
        listener().showAntiAddictionTips(activity, antiOauthContent, type);
    }

    public void showBindPhoneDialog(Activity activity) {
        listener().showBindPhoneDialog(activity);
    }

    public void showErrorDialogTips(Activity activity, String reason) {
        listener().showErrorDialogTips(activity, reason);
    }

    public void showUpdate(Activity activity, VersionUpdateBean versionUpdateBean) {
        listener().showUpdate(activity, versionUpdateBean);
    }

    public void showUserCenterDialog(Activity activity) {
        listener().showUserCenterDialog(activity);
    }
}
