/*
 * Plain read-only login answer of the older interface: uid is a string here, and the deletion
 * fields keep snake_case names, matching NofUser rather than LoginInfoBean.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of the older interface's logins ("login", "check_login_phone_code", "unlogin").
 */
public class LoginReturn {
    private String uid;
    private String uname;
    private String pwd;
    /** 1 when this login created the account. */
    private int reg;
    /**
     * Pairs with cancel_reset_msg in the same way as the camelCase fields of LoginInfoBean.Data.
     */
    private int cancel_reset_login;
    private String cancel_reset_msg;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }

    public int getReg() {
        return reg;
    }

    public int getCancel_reset_login() {
        return cancel_reset_login;
    }

    public String getCancel_reset_msg() {
        return cancel_reset_msg;
    }
}
