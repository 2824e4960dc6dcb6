/*
 * Throttles clicks with a static map from a tag to the time of its last accepted click; both
 * methods lock on the class. isFastClick always reads and writes the default tag, and
 * setFastClickTrue removes the entry of the tag it is given.
 */
package com.teldetro.gamesdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Guards against repeated clicks: a click within the given time of the last accepted one under
 * the same tag counts as fast and is refused.
 */
public class IsFastClickUtils {

    private static final String DEFAULT_TAG = "default";

    /**
     * Holds wall-clock milliseconds of the last accepted click for each tag; a missing entry means
     * the next click is accepted.
     */
    private static final Map<String, Long> LAST_CLICK = new HashMap<>();

    /**
     * true when the last accepted click was less than intervalMillis ago; otherwise the click is
     * accepted and recorded.
     */
    public static synchronized boolean isFastClick(int intervalMillis) {
        long now = System.currentTimeMillis();
        Long last = LAST_CLICK.get(DEFAULT_TAG);
        // Example: with intervalMillis 500 and the last accepted click at 1000 ms, a click at 1300
        // is fast and not recorded, while a click at 1500 is accepted and becomes the new mark.
        if (last != null && now - last < intervalMillis) {
            return true;
        }
        // Only accepted clicks move the mark, so refused clicks do not make the wait longer.
        LAST_CLICK.put(DEFAULT_TAG, now);
        return false;
    }

    /**
     * Releases the tag, so its next click is accepted at once.
     */
    public static synchronized void setFastClickTrue(String tag) {
        LAST_CLICK.remove(tag);
    }
}
