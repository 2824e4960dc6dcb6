/*
 * Immutable holder for one message string, fixed when constructed and read back by getMsg.
 */
package com.teldetro.gamesdk.event;

public class NofGetEventNotify {
    private final String mMsg;

    public NofGetEventNotify(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
