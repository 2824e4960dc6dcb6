/*
 * Integer codes for dialog actions and pages: dismiss, back, reopening with a cleared stack, and
 * the phone, account, register, fast-login and password-reset pages. The codes other than dismiss
 * run consecutively from 0x0b to 0x15, so every value is distinct.
 */
package com.teldetro.gamesdk.internal.user;

/**
 * 契约类
 * Contract
 */
public class Contract {

    /**
     * 仅关闭Dialog
     */
    public static final int TYPE_DISMISS = 0x01;
    public static final int TYPE_PHONE = 0x0b;
    public static final int TYPE_ACCOUNT = 0x0c;
    public static final int TYPE_REGISTER = 0x0d;
    public static final int TYPE_FAST_LOGIN = 0x0e;
    public static final int TYPE_PHONE_CODE = 0x0f;
    public static final int TYPE_PASSWORD_RESET_ACCOUNT_VERIFY = 0x10;
    public static final int TYPE_PASSWORD_RESET_PHONE_VERIFY = 0x11;
    public static final int TYPE_PASSWORD_RESET = 0x12;

    /**
     * 返回
     */
    public static final int TYPE_BACK = 0x13;

    /**
     * 忘记密码客服
     */
    public static final int TYPE_FORGET_PASSWORD_SERVICE = 0x14;

    /**
     * 清空堆栈并重新打开
     */
    public static final int TYPE_CLEAR_STACK_TO_REOPEN = 0x15;


}
