/*
 * Abstract base of the screen plugin. Its hooks cover permission and agreement, login, pay,
 * account deletion, float view, anti-addiction, real-name, bind-phone, error, announcement, update
 * and user-center screens. Most hooks are protected, so they are reachable from the plugin
 * package, where SDKPlugin forwards to them, and from subclasses. initBeforeEvent,
 * showAnnouncement, showUpdate and thirdSDKLoginSuccessHandle are public. A subclass reports
 * outcomes through the inherited pluginResultListener field, which SDKPlugin fills.
 */
package com.teldetro.sdk.plugin;

import android.app.Activity;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.net.model.AnnouncementBean;
import com.teldetro.gamesdk.net.model.AntiOauthContent;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.net.model.NofOrder;
import com.teldetro.gamesdk.net.model.NofUser;
import com.teldetro.gamesdk.net.model.VersionUpdateBean;

/**
 * The SDK's screen plugin (type 5 in NofPluginFactory): SDKPlugin hands the SDK's dialog, login
 * and pay requests on to it, and it reports results through pluginResultListener.
 */
public abstract class PluginListener {

    /**
     * Set by SDKPlugin from the listener NofConnectSDK registers.
     */
    protected PluginResultListener pluginResultListener;

    protected abstract void applyPermission(Activity activity, InitBeforeBean initBeforeBean);

    protected abstract void destroyFloatView(Activity activity);

    public abstract void initBeforeEvent(Activity activity, InitBeforeBean initBeforeBean);

    protected abstract void initFloatView(Activity activity);

    protected abstract void loginOverdue(Activity activity);

    protected abstract void sdkDeleteAccount(Activity activity, NofUser user, InitBeforeBean initBeforeBean);

    protected abstract void sdkLogin(Activity activity, String key);

    protected abstract void sdkPay(Activity activity, NofPayParams payParams, NofOrder order);

    protected abstract void showAgreement(Activity activity, InitBeforeBean initBeforeBean);

    public abstract void showAnnouncement(Activity activity, AnnouncementBean announcementBean);

    protected abstract void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauthContent, String type);

    protected abstract void showAuthenticationDialog(Activity activity, boolean isAbroad);

    protected abstract void showBindPhoneDialog(Activity activity);

    protected abstract void showErrorDialogTips(Activity activity, String reason);

    protected abstract void showFloatView(Activity activity);

    public abstract void showUpdate(Activity activity, VersionUpdateBean versionUpdateBean);

    protected abstract void showUserCenterDialog(Activity activity);

    public abstract void thirdSDKLoginSuccessHandle(LoginInfoBean loginInfoBean);
}
