/*
 * A plain bean with no checks: each setter stores its value as given, and each getter returns it,
 * or null before it is set.
 */
package com.teldetro.gamesdk.base;

import android.content.Context;

/**
 * 游戏应用信息
 * The game's identity as read from the manifest meta-data when the SDK starts.
 */
public class NofAppInfo {

    /**
     * Held strongly, so whatever Context is set here stays reachable for as long as this object
     * is.
     */
    private Context ctx;
    private String appId;
    /**
     * Read back exactly as set; nothing here checks its format or keeps it private from other
     * callers of getAppKey.
     */
    private String appKey;
    /**
     * Text, so a numeric channel is compared as a string by whoever reads it.
     */
    private String channelId;
    private String qqAppId;
    private String wxAppId;
    private String tanwanLogo;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getTanwanLogo() {
        return tanwanLogo;
    }

    public void setTanwanLogo(String tanwanLogo) {
        this.tanwanLogo = tanwanLogo;
    }
}
