/*
 * Deprecated singleton that reads app configuration and builds plugin objects by reflection.
 * Configuration comes from the manifest meta-data, or from the nof_developer_config.properties
 * asset wrapped in NofSDKParams. initPlugin maps a type number to a class name and calls that
 * class's one-argument Activity constructor with the activity held by NofConnectSDK.
 */
package com.teldetro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.teldetro.sdk.connect.NofConnectSDK;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class NofPluginFactory {

    private final String TAG = this.getClass().toString();

    private static NofPluginFactory instance;

    /** 渠道支持接入的类型 */
    private final Map<Integer, String> supportedPlugins = new HashMap<>();

    private NofPluginFactory() {
    }

    public static NofPluginFactory getInstance() {
        if (instance == null) {
            instance = new NofPluginFactory();
        }
        return instance;
    }

    /**
     * 获取配置信息
     *
     * @return 应用的 meta-data，获取失败时返回空 Bundle
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A NameNotFoundException or absent meta-data both yield a new empty Bundle, so
            // callers never get null.
            if (info != null && info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Bundle();
    }

    /**
     * 获取SDK的通用参数
     *
     * @return SDKParams
     */
    public NofSDKParams getSDKParams(Context context) {
        java.util.Map<String, String> config = NofSDKTools.getAssetPropConfig(context, "nof_developer_config.properties");
        return new NofSDKParams(config);
    }

    /**
     * Only types 1, 2 and 5 are mapped; any other type leaves clazz null and returns null. A
     * missing class, or a constructor that is absent or throws, also returns null.
     */
    public Object initPlugin(int type) {
        Class<?> clazz = null;
        try {
            if (type == 1) {
                clazz = Class.forName("com.a.b.c.a.TsdkUserAdapter");
            } else if (type == 2) {
                clazz = Class.forName("com.a.b.c.a.TsdkPayAdapter");
            }else if (type == 5) {//注入activity  生命周期入口
                clazz = Class.forName("com.teldetro.gamesdk.eventlistener.NofPluginListener");
            }
        } catch (ClassNotFoundException ignored) {
            ignored.printStackTrace();
            return null;
        }
        if (clazz != null) {
            try {
                Class<?>[] paramTypes = new Class<?>[1];
                paramTypes[0] = Activity.class;
                Constructor<?> ctor = clazz.getDeclaredConstructor(paramTypes);
                Object[] params = new Object[1];
                // The activity NofConnectSDK holds at the moment of the call is passed to the
                // constructor.
                params[0] = NofConnectSDK.getInstance().getActivity();
                return ctor.newInstance(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
