/*
 * Event types handed to AdvertSdkObserver, covering start-up, login, registration, orders and
 * payment, game role events and activity lifecycle.
 */
package com.welvotia.common.service.advert.impl;

/**
 * 上报给广告接收方的事件。
 */
public enum AdvertStatusEnum {
    APPLICATION_INIT,
    SDK_INIT,
    SDK_LOGIN,
    SDK_USER_ID,
    SDK_REGISTER,
    SDK_CREATE_ORDER,
    SDK_PAY_FINISH,
    GAME_CREATE_ROLE,
    GAME_UPDATE_LEVEL,
    ON_RESUME,
    ON_PAUSE,
    ON_DESTROY,
    ON_REQUEST_PERMISSIONS,
    ON_GAMECENTER_ONCLICK
}
