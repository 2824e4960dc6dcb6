/*
 * Immutable event: both fields are final and set once in the constructor, which stores its
 * arguments unchecked, so a receiver must test each for null before use.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Event asking the float view for the real-name dialog, or for the anti-addiction notice with msg.
 */
public class AuthenticationEvent {
    private final AntiOauthContent antiOauthContent;
    private final String msg;

    public AuthenticationEvent(AntiOauthContent antiOauthContent, String msg) {
        this.antiOauthContent = antiOauthContent;
        this.msg = msg;
    }

    public AntiOauthContent getAntiOauthContent() {
        return antiOauthContent;
    }

    public String getMsg() {
        return msg;
    }
}
