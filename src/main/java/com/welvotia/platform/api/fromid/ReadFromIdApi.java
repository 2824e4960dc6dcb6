/*
 * Works out a channel identifier by trying, in order, ApiClient.fromId, the static localPId, the
 * gowan_package_id property of a classpath resource, and ConfigJsonCatchUtil. A separate helper
 * reads a boolean manifest meta-data flag. Nothing here stores a found value, so each call repeats
 * the lookup.
 */
package com.welvotia.platform.api.fromid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.utils.ConfigJsonCatchUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;

public class ReadFromIdApi {

    /**
     * A non-empty value skips both the resource lookup and the config lookup.
     */
    public static String localPId;

    //本地渠道 兼容
    public static String getRealFromId(Context context) {
        if (!TextUtils.isEmpty(ApiClient.fromId)) {
            return ApiClient.fromId;
        } else if (!TextUtils.isEmpty(localPId)) {
            return localPId;
        }
        return getConfigFromId(context);
    }

    public static String getConfigFromId(Context context) {
        if (!TextUtils.isEmpty(localPId)) {
            return localPId;
        }
        // Resolved against the Context's runtime class; a null URL skips straight to the config
        // fallback.
        URL url = context.getClass().getResource("/META-INF/gowanConfig.properties");
        if (url != null) {
            Properties advertParams = new Properties();
            try {
                advertParams.load(context.getClass().getResourceAsStream("/META-INF/gowanConfig.properties"));
                // A missing key returns null here rather than falling through to the config
                // lookup.
                return advertParams.getProperty("gowan_package_id");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return ConfigJsonCatchUtil.getQxFromId(context);
    }

    public static boolean getIsChangeChanleId(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Having no meta-data bundle and having no such key both give false.
            return appinfo.metaData != null
                    && appinfo.metaData.getBoolean("GOWAN_IsChange_ChanleId", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


}
