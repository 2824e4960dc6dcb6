/*
 * Receives per-permission results from Permissions and the final outcome.
 */
package com.teldetro.gamesdk.permissions;

public interface PermissionsObserver {

    void onGranted();

    void onDenied();

    void onComplete(String permission);

    void onNext(Permission permission);


}
