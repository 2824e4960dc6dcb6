/*
 * Mutable user record with uneven access: token, the ids and username have both getter and setter,
 * sdkUserName, extension and suc have setters only, and the two deletion fields have getters only,
 * so outside code cannot change those two.
 */
package com.teldetro.gamesdk.net.model;

/**
 * The logged-in user handed to the game (NofSDKCallBack.onLoginResult) and kept by NofSDK as JSON.
 * userID and username are the SDK's own account; sdkUserID, sdkUserName and extension are the
 * channel's; suc tells whether the login is current.
 */
public class NofUser {
    /**
     * An int, while sdkUserID is a string; an unset value reads 0.
     */
    private int userID;
    private String username;
    private String token;
    private String sdkUserID;
    private String sdkUserName;
    private String extension;
    /**
     * false on a fresh instance until setSuc(true).
     */
    private boolean suc;
    private int cancel_reset_login;
    private String cancel_reset_msg;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public void setSdkUserName(String sdkUserName) {
        this.sdkUserName = sdkUserName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getCancel_reset_login() {
        return cancel_reset_login;
    }

    public String getCancel_reset_msg() {
        return cancel_reset_msg;
    }
}
