/*
 * Subject side of the advert observer pattern: observers are registered and removed, and
 * notifyAdvertReport passes on each event with an optional data object.
 */
package com.welvotia.common.service.advert;

import android.content.Context;

import com.welvotia.common.service.advert.impl.AdvertStatusEnum;

/**
 * 广告上报的被观察者：登记接收方并把事件分发给它们。
 */
public interface AdvertSdkObserverable {

    void registerAdvert(AdvertSdkObserver advertSdkObserver);

    void removeAdvert(AdvertSdkObserver advertSdkObserver);

    void notifyAdvertReport(Context context, AdvertStatusEnum eventType, Object obj);
}
