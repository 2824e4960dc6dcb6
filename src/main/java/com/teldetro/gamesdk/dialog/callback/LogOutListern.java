/*
 * Single-method callback interface whose logOut takes no arguments and returns nothing.
 */
package com.teldetro.gamesdk.dialog.callback;

public interface LogOutListern {

    void logOut();
}
