/*
 * Mutable holder for one string, uNmae, which the constructor sets, setuNmae can replace and
 * getuNmae reads back.
 */
package com.teldetro.gamesdk.event;

public class AccountChangeEvent {

    private String uNmae;

    public AccountChangeEvent(String uNmae) {
        this.uNmae = uNmae;
    }

    public String getuNmae() {
        return uNmae;
    }

    public void setuNmae(String uNmae) {
        this.uNmae = uNmae;
    }
}
