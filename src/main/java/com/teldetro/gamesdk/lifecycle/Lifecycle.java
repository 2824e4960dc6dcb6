/*
 * Keeps the process-wide list of lifecycle observers that FrameworkLifecycleProxy dispatches to.
 * Registration skips null entries and any observer whose exact class is already present, and it
 * keeps the first instance.
 */
package com.teldetro.gamesdk.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the framework lifecycle observers, in registration order. One observer is kept per
 * class, so a repeated application attach does not make events arrive twice.
 */
public class Lifecycle {

    private static final List<FrameworkLifecycleObserver> OBSERVERS = new CopyOnWriteArrayList<>();

    /**
     * synchronized makes the duplicate check and the add happen as one step, so two threads cannot
     * both add the same class.
     */
    public static synchronized void registerObservers(FrameworkLifecycleObserver... observers) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer != null && !isRegistered(observer.getClass())) {
                OBSERVERS.add(observer);
            }
        }
    }

    private static boolean isRegistered(Class<?> type) {
        for (FrameworkLifecycleObserver registered : OBSERVERS) {
            // Exact class equality: a subclass of a registered observer's class still counts as a
            // different observer and is added.
            if (registered.getClass() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Package-private and returns the live list, so only classes in this package iterate it and
     * nothing outside can remove entries.
     */
    static List<FrameworkLifecycleObserver> observers() {
        return OBSERVERS;
    }
}
