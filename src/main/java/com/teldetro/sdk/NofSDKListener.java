/*
 * Listener for an authentication result with its user, plus a generic result made of a code and a
 * message.
 */
package com.teldetro.sdk;

public interface NofSDKListener {

    void onAuthResult(final com.teldetro.gamesdk.net.model.NofUser user, boolean status);

    void onResult(int code, String msg);
}
