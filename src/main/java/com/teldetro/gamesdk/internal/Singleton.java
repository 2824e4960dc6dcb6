/*
 * Lazily caches the first non-null result of of() under this instance's lock; null results are
 * retried.
 */
package com.teldetro.gamesdk.internal;

public abstract class Singleton<T> implements Creator<T> {

    private T instance;

    public final T create() {
        synchronized (this) {
            if (instance == null) {
                instance = of();
            }
            return instance;
        }
    }
}
