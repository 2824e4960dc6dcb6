/*
 * Keeps a static map from interface type to one registered implementation. registerPayType stores
 * an object only if it implements IWebGame, keyed by IWebGame.class, and a later registration
 * replaces the earlier one. getChannel casts the stored object back to the requested type, or
 * returns null when nothing is stored under it.
 */
package com.welvotia.common.service.distribute.impl;

import com.welvotia.common.service.distribute.IWebGame;

import java.util.HashMap;
import java.util.Map;

/**
 * 按接口类型登记并获取网页游戏实现
 */
public class WebGameFactory {

    @SuppressWarnings("WeakerAccess")
    private static final Map<Class<?>, Object> channels = new HashMap<Class<?>, Object>();

    public static void registerPayType(Object object) {
        if (object instanceof IWebGame) {
            channels.put(IWebGame.class, object);
        }

    }

    public static <T> T getChannel(Class<T> clazz) {
        Object obj = channels.get(clazz);
        if (obj == null) {
            return null;
        } else {
            return clazz.cast(obj);
        }
    }


}
