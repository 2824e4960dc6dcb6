/*
 * Plain answer with no envelope; both fields are read-only, and an unset code reads 0, which is
 * none of the listed cases.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of "checkBindPhones": code 1 lets the account be upgraded, -16 asks to bind a phone first,
 * any other code comes with msg.
 */
public class CheckBindPhonesBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
