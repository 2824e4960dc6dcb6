/*
 * The screen is held weakly, so it can be collected while a request runs; subclasses must expect
 * view.get() to return null.
 */
package com.teldetro.gamesdk.base;

import java.lang.ref.WeakReference;

/**
 * 视图模型基类
 * Holds its screen weakly; each subclass says in isActive() when a reply may still reach it.
 */
public abstract class AbsViewModel<V> {

    protected WeakReference<V> view;

    public AbsViewModel(V view) {
        this.view = new WeakReference<>(view);
    }

    protected abstract boolean isActive();
}
