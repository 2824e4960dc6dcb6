/*
 * Plain read-only bean for the claimed gift; code may be null.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of "get_gamecode": the claimed gift's code.
 */
public class GiftCodeJBean {
    private String code;

    public String getCode() {
        return code;
    }
}
