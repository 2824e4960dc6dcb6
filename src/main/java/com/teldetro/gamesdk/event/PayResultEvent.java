/*
 * Carries a pay result code and message. NofLifecycleListener builds one after a payment activity
 * returns and posts it on the default EventBus, and both fields can still be changed by their
 * setters afterwards.
 */
package com.teldetro.gamesdk.event;

/**
 * 支付操作结果
 */
public class PayResultEvent {

    private int payCode;

    private String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }
}
