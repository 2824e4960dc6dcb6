/*
 * Callbacks that an SDK module implements to take part in the app's startup, activity lifecycle
 * and business events such as login, purchase and logout. Observers are added through
 * Lifecycle.registerObservers, and FrameworkLifecycleProxy forwards the framework calls to each of
 * them. The Intention-taking methods carry business events, while the Activity-taking ones follow
 * the host activity's lifecycle.
 */
package com.teldetro.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.teldetro.gamesdk.model.bo.Intention;

/**
 * Receives the framework's application, activity and business events once registered through
 * Lifecycle.registerObservers; FrameworkLifecycleProxy hands each event on.
 */
public interface FrameworkLifecycleObserver {

    void onCreate();

    void attachBaseContext(Context base);

    void onApp(Application application);

    boolean onSelf();

    /**
     * The Runnable is passed with the activity, so an observer can run it itself at a time it
     * chooses instead of returning a result.
     */
    void onInterceptInit(Activity activity, Runnable saiyan);

    void onInit(Activity activity);

    void onConfigurationChanged(Activity activity);

    void onStart(Activity activity);

    void onExit(Activity activity);

    void onRequestLogin(Activity activity);

    void onLogin(Intention intention);

    void onLogout(Activity activity);

    void onPurchase(Intention intention);

    void onRequestPurchase(Activity activity, Intention intention);

    void onGameAction(Intention intention);

    void onRegister(Intention intention);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCheckout(Intention intention);

    void onIntent(Intention intention);
}
