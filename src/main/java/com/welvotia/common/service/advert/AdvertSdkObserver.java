/*
 * Observer of SDK events: an implementer needs only the two-argument method, because the
 * three-argument default forwards to it.
 */
package com.welvotia.common.service.advert;

import android.content.Context;

import com.welvotia.common.service.advert.impl.AdvertStatusEnum;

/**
 * 广告/统计上报的接收方，向 AdvertSdkObserverImpl 注册后收到 SDK 的各个事件。
 */
public interface AdvertSdkObserver {

    void reportAdvertEvent(Context context, AdvertStatusEnum statusEnum);

    /**
     * 带事件数据的上报（角色、订单、用户id等）；不关心数据的接收方只实现两个参数的方法。
     */
    default void reportAdvertEvent(Context context, AdvertStatusEnum statusEnum, Object obj) {
        // The event data obj is dropped here; an observer that needs it overrides this method.
        reportAdvertEvent(context, statusEnum);
    }
}
