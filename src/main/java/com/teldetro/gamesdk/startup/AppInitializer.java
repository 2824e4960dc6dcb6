/*
 * Runs startup hooks declared in the app manifest's meta-data. Each key whose value is the string
 * "tanwan_startup" is treated as a class name. If that class implements Initializer, it is built
 * with its no-argument constructor and given the context through onCreate. The method is
 * synchronized and sets a flag once the scan has finished. That makes later calls no-ops.
 */
package com.teldetro.gamesdk.startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 初始化类
 */
public final class AppInitializer {

    /**
     * Volatile so a set flag is seen across threads; writes happen only inside the synchronized
     * method.
     */
    private static volatile boolean isDiscovered = false; // 是否发现初始化器标记

    /**
     * 发现并初始化所有节点
     *
     * @param context 上下文
     */
    public static synchronized void discoverAndInitialize(Context context) {
        if (isDiscovered) return; // 已发现则忽略
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data the flag stays false, so each later call reads the package info
            // again.
            if (ai.metaData != null) {
                for (String key : ai.metaData.keySet()) {
                    // Keys are checked in the Bundle's iteration order, so initializers have no
                    // set run order.
                    if ("tanwan_startup".equals(ai.metaData.get(key))) { // 从 metadata 中拿到 `key` 是类路径  `value` 为 `tanwan_startup` 的节点
                        Class<?> clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) { // 如果是须要初始化的类目标
                            final Initializer initializer = (Initializer) clazz.getDeclaredConstructor().newInstance(); // 生成实例
                            initializer.onCreate(context);// 初始化
                        }
                    }
                }
                // Reached only if the loop ends without an exception. A missing class or a
                // throwing onCreate skips it, and the next call reruns every hook, including those
                // that already ran.
                isDiscovered = true; // 标识已发现所需初始化类
            }
        } catch (Exception e) { // 发生错误异常
            // 忽略异常
        }
    }
}
