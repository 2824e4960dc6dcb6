/*
 * Factory contract returning a value; Singleton.create caches what of() returns.
 */
package com.teldetro.gamesdk.internal;

public interface Creator<T> {

    T of();

}
