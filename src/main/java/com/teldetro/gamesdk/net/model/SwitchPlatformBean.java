/*
 * V2 answer with one int switch; an unset platform reads 0, which keeps the channel, and data may
 * be null.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of the login/pay switch: platform 1 sends the call to the SDK's own platform instead of
 * the channel's.
 */
public class SwitchPlatformBean extends BaseDataV2<SwitchPlatformBean.Data> {

    public static class Data {
        private int platform;

        public int getPlatform() {
            return platform;
        }
    }
}
