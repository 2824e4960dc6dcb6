/*
 * Callback that LoginReturnWrap runs each time a new login result is stored.
 */
package com.teldetro.gamesdk.status;

public interface ILoginReturnUpdateListener {
    void onUpdate();
}
