/*
 * Ad plugin contract: initAd receives the Application and a Context, and showAd reports through
 * the given callback.
 */
package com.welvotia.common.qxad.impl;

import android.app.Application;
import android.content.Context;

/**
 * 广告插件接口，QxAdManager 按类名加载其实现。
 */
public interface QxAdService {

    void initAd(Application application, Context context);

    void showAd(AdShowCallBack adShowCallBack);
}
