/*
 * Shared manager that loads an ad implementation by class name through reflection and forwards
 * initialisation and display requests to it.
 */
package com.welvotia.common.qxad;

import android.app.Application;
import android.content.Context;

import com.welvotia.common.qxad.impl.AdShowCallBack;
import com.welvotia.common.qxad.impl.QxAdService;

/**
 * 广告管理类
 */

public class QxAdManager {
    private static QxAdManager qxAdManager;

    public static QxAdManager getInstance(){
        if (qxAdManager == null) {
            qxAdManager = new QxAdManager();
        }
        return qxAdManager;
    }

    QxAdService mAdImpl;
    //初始化广告SDK
    public void initAd(Application mApplication , Context context){
        // initAd must run before showAd; until then, or when the ad class is missing, mAdImpl is
        // null and showAd does nothing.
        mAdImpl = getCommonInterfaceImpl(context);
        if (mAdImpl != null) {
            mAdImpl.initAd(mApplication,context);
        }
    }
    //展示广告
    public void showAd(AdShowCallBack adShowCallBack) {
        if (mAdImpl != null) {
            mAdImpl.showAd(adShowCallBack);
        }
    }



    public QxAdService getCommonInterfaceImpl(Context context) {
        try {
            // Once loaded, the instance is cached in mAdImpl, so reflection runs only until it
            // first succeeds. Each caught failure is printed and leaves mAdImpl null, which lets a
            // later call try again.
            if (null == mAdImpl) {
                //反射调用广告接口
                Class<QxAdService> mApiClass = (Class<QxAdService>) Class.forName("com.welvotia.ad.QxAdApi");
                // newInstance requires an accessible no-argument constructor; without one, the
                // InstantiationException or IllegalAccessException caught below is raised.
                mAdImpl = mApiClass.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return mAdImpl;
    }


}
