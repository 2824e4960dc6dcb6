/*
 * Mutable single-string holder with the same shape as AccountChangeEvent: uNmae is given at
 * construction and can be replaced later by setuNmae.
 */
package com.teldetro.gamesdk.event;

/**
 * 账户升级事件
 */
public class AccountUpgradeEvent {

    private String uNmae;

    public AccountUpgradeEvent(String uNmae) {
        this.uNmae = uNmae;
    }

    public String getuNmae() {
        return uNmae;
    }

    public void setuNmae(String uNmae) {
        this.uNmae = uNmae;
    }
}
