/*
 * Runs as a bound service that owns one FlyingBallView and passes each display command to it,
 * doing nothing while no view exists. The view is created by init from the caller's Activity and
 * orientation flag and released by destroy, which onDestroy also calls so the view goes away when
 * the system destroys the service. onBind hands out a local binder that gives same-package callers
 * the service instance itself.
 */
package com.welvotia.platform.ui.floatview;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class FlyingBallService extends Service {
    private FlyingBallView flyingBallView = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    /**
     * The view is built from the Activity passed in, not the service context.
     */
    public void init(Activity context, Boolean islanscp) {
        flyingBallView = new FlyingBallView(context,islanscp);
    }

    public void displayFull(Activity context) {
        if (flyingBallView != null) {
            flyingBallView.displayFull(context);
        }
    }

    public void displaySmall() {
        if (flyingBallView != null) {
            flyingBallView.displaySmall();
        }
    }

    public void disappear() {
        if (flyingBallView != null) {
            flyingBallView.disappear();
        }
    }

    /**
     * The field is nulled after teardown, so a second call, as from onDestroy after an explicit
     * destroy, does nothing.
     */
    public void destroy() {
        if (flyingBallView != null) {
            flyingBallView.destroy();
            flyingBallView = null;
        }
    }

    public boolean isDisappear() {
        if (flyingBallView != null)
            return flyingBallView.isDisappear();
        // With no view, the ball counts as hidden.
        return true;
    }

    public void hidePopupWindow() {
        if (flyingBallView != null)
            flyingBallView.hidePopupWindow();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned on each bind; its getService is package-private, so only code
        // in this package can reach the service.
        return new FlyingBallServiceBinder();
    }

    public class FlyingBallServiceBinder extends Binder {
        FlyingBallService getService() {
            return FlyingBallService.this;
        }
    }
}
