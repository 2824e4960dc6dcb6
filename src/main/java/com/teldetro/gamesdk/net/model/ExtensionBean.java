/*
 * Immutable pair built once through the constructor; both final fields may hold null, since the
 * constructor stores its arguments unchecked.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Extension result handed to the game: the channel and its message.
 */
public class ExtensionBean {
    private final String channelId;
    private final String message;

    public ExtensionBean(String channelId, String message) {
        this.channelId = channelId;
        this.message = message;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMessage() {
        return message;
    }
}
