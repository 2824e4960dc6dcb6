/*
 * A mutable static Context slot with no logic of its own; it is null until assigned.
 */
package com.welvotia.channel.api;

import android.content.Context;

/**
 * 渠道层共用的上下文，Application.attachBaseContext 时由 SDKManager 写入。
 */
public class ActivityAdapter {

    public static Context mContext;
}
