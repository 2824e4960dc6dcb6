/*
 * Fans each framework call out to the registered observers: every method loops over
 * Lifecycle.observers() and calls the matching observer method with the same arguments. The only
 * state is the singleton instance; the observer list belongs to Lifecycle. If one observer throws,
 * the loop stops and the observers after it do not get that event.
 */
package com.teldetro.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.teldetro.gamesdk.model.bo.Intention;

/**
 * The SDK's single entry for framework lifecycle events: each call is handed on to every observer
 * registered with Lifecycle, in registration order.
 */
public class FrameworkLifecycleProxy {

    /**
     * Created eagerly with the class, so of() always returns the same instance without any
     * locking.
     */
    private static final FrameworkLifecycleProxy INSTANCE = new FrameworkLifecycleProxy();

    private FrameworkLifecycleProxy() {
    }

    public static FrameworkLifecycleProxy of() {
        return INSTANCE;
    }

    public void attachBaseContext(Context base) {
        // The list returned by Lifecycle.observers() is a CopyOnWriteArrayList, so each loop walks
        // a snapshot and an observer registered during a dispatch only receives later events.
        for (FrameworkLifecycleObserver observer : Lifecycle.observers()) {
            observer.attachBaseContext(base);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (FrameworkLifecycleObserver observer : Lifecycle.observers()) {
            observer.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onApp(Application application) {
        for (FrameworkLifecycleObserver observer : Lifecycle.observers()) {
            observer.onApp(application);
        }
    }

    public void onConfigurationChanged(Activity activity) {
        for (FrameworkLifecycleObserver observer : Lifecycle.observers()) {
            observer.onConfigurationChanged(activity);
        }
    }

    public void onCreate() {
        for (FrameworkLifecycleObserver observer : Lifecycle.observers()) {
            observer.onCreate();
        }
    }

    public void onDestroy(Activity activity) {
        for (FrameworkLifecycleObserver observer : Lifecycle.observers()) {
            observer.onDestroy(activity);
        }
    }

    public void onPause(Activity activity) {
        for (FrameworkLifecycleObserver observer : Lifecycle.observers()) {
            observer.onPause(activity);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permission arrays are passed by reference to every observer in turn, so a change
        // made by one observer is seen by the next.
        for (FrameworkLifecycleObserver observer : Lifecycle.observers()) {
            observer.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onRequestPurchase(Activity activity, Intention intention) {
        for (FrameworkLifecycleObserver observer : Lifecycle.observers()) {
            observer.onRequestPurchase(activity, intention);
        }
    }

    public void onResume(Activity activity) {
        for (FrameworkLifecycleObserver observer : Lifecycle.observers()) {
            observer.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        for (FrameworkLifecycleObserver observer : Lifecycle.observers()) {
            observer.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        for (FrameworkLifecycleObserver observer : Lifecycle.observers()) {
            observer.onStop(activity);
        }
    }
}
