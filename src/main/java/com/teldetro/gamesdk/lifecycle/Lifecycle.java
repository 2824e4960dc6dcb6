package com.teldetro.gamesdk.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the framework lifecycle observers. Each observer is kept once, in registration
 * order.
 */
public class Lifecycle {

    private static final List<FrameworkLifecycleObserver> OBSERVERS = new CopyOnWriteArrayList<>();

    public static void registerObservers(FrameworkLifecycleObserver... observers) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer != null && !OBSERVERS.contains(observer)) {
                OBSERVERS.add(observer);
            }
        }
    }

    static List<FrameworkLifecycleObserver> observers() {
        return OBSERVERS;
    }
}
