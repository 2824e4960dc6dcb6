/*
 * Keeps one shared object that binds an Activity to FlyingBallService and forwards display
 * commands to that service once it is connected. init stores the Activity and orientation flag and
 * binds with BIND_AUTO_CREATE; when the connection arrives, the service is initialised with those
 * values and the full display is shown. Before connection, after a disconnect or after destroy,
 * each forwarding method does nothing and isDisappear reports true. destroy unbinds, clears the
 * shared instance so the next getInstance builds a fresh one, and tears down the service's view.
 */
package com.welvotia.platform.ui.floatview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welvotia.utils.futils.LoggerUtil;

public class FlyingBall {
    private static FlyingBall flyingBall = null;
    private FlyingBallService flyingBallService = null;
    private Activity mContext = null;
    private Intent intent = null;
    private boolean isLanscp;
    private FlyingBall(){}

    /**
     * Creates the instance on first use, and again after destroy has cleared it.
     */
    public static FlyingBall getInstance() {
        if (flyingBall == null) {
            synchronized (FlyingBall.class) {
                flyingBall = new FlyingBall();
            }
        }
        return flyingBall;
    }

    public void onStop() {

    }

    /**
     * Must run before displaySmall, which reads mContext without a null check.
     */
    public void init(Activity context,Boolean islanscp) {
        mContext = context;
        isLanscp = islanscp;
        intent = new Intent(mContext, FlyingBallService.class);
        try{
            mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            // If binding throws, the connection is unbound and binding is tried once more; an
            // exception from the retry reaches the caller.
            mContext.unbindService(serviceConnection);
            mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void displayFull(Activity context) {
        LoggerUtil.d("showFloatWindow-displayFull");
        if (flyingBallService != null){
            flyingBallService.displayFull(context);
        }
    }

    public void displaySmall() {
        // Nothing is shown while the stored Activity is finishing.
        if (!mContext.isFinishing()){
            if (flyingBallService != null)
                flyingBallService.displaySmall();
        }
    }

    public void disappear() {
        if (flyingBallService != null)
            flyingBallService.disappear();
    }

    public void destroy() {
        if (flyingBallService != null) {
            mContext.unbindService(serviceConnection);
            // Clearing the shared instance makes later getInstance calls return a new, unbound
            // object that needs init again.
            flyingBall = null;
            flyingBallService.destroy();
            flyingBallService = null;
        }
    }

    public boolean isDisappear() {
        if (flyingBallService != null)
            return flyingBallService.isDisappear();
        return true;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds because FlyingBallService.onBind returns a FlyingBallServiceBinder.
            flyingBallService = ((FlyingBallService.FlyingBallServiceBinder) iBinder).getService();
            try{
                flyingBallService.init(mContext,isLanscp);
                FlyingBall.getInstance().displayFull(mContext);
            }catch (Exception e){
                // If init or the full display throws, the binding is released and the error is
                // only printed.
                mContext.unbindService(serviceConnection);
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Dropping the reference turns every forwarding method into a no-op until a new
            // connection arrives.
            flyingBallService = null;
        }
    };

    public void hidePopupWindow() {
        if (null != flyingBallService)
            flyingBallService.hidePopupWindow();
    }
}
