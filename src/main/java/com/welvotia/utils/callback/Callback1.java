/*
 * Delivers a single result of type T to the caller that asked for it.
 */
package com.welvotia.utils.callback;

/**
 * One-value callback used across the channel SDK (agreement, splash, pay check, dialogs).
 */
public interface Callback1<T> {

    void onCallBack(T data);
}
