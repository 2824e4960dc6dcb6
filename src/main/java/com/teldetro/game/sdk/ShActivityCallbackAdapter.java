/*
 * Every method has an empty body, so a subclass that overrides only onResume and onPause gets
 * no-op handling for the other twelve events. Because the base bodies do nothing, an override need
 * not call super.
 */
package com.teldetro.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Convenience base for ShActivityCallback: every event is ignored unless a subclass overrides it.
 */
public class ShActivityCallbackAdapter implements ShActivityCallback {

    /**
     * Ignored here, so a subclass that starts activities for a result must override this to
     * receive it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    /**
     * Ignored as well; a subclass that asks for permissions must override this to learn the
     * outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
