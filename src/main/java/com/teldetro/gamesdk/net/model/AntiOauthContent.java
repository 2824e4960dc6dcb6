/*
 * Holds the anti-addiction detail carried by NofOrder.antiOauth and AuthenticationEvent; its one
 * field, nameFcm, has no setter.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Anti-addiction content of a blocked login or pay: a non-empty nameFcm asks for the real-name
 * check.
 */
public class AntiOauthContent {
    private String nameFcm;

    public String getNameFcm() {
        return nameFcm;
    }
}
