/*
 * Immutable flag holder: the success value is fixed at construction and can only be read through
 * isSuccess.
 */
package com.teldetro.gamesdk.event;

public class AntiOauthEvent {
    private final boolean success;

    public AntiOauthEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
