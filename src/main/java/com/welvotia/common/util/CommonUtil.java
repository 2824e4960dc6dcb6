/*
 * Static helpers that resolve the channel id, test whether now falls inside a time window, parse
 * timestamps and copy a map into a JSONObject. The channel id is taken in priority order: first a
 * cached value when manifest meta-data allows it, then gowan_package_id from a properties file
 * bundled under META-INF, then ConfigJsonCatchUtil.
 */
package com.welvotia.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.storage.SpUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    //获取demoShow的包名
    public static String getDemoShowFromId(Context context) {
        //判断是否需要读取缓存的渠道id
        boolean cid = getIsChangeChanleId(context);
        // The cached id is used only when the flag is set and the stored value is non-empty;
        // otherwise the lookup falls through.
        if (cid) {
            String from_id = SpUtils.getStringValue(context, "key_channelid");
            if (!TextUtils.isEmpty(from_id)) {
                return from_id;
            }
        }

        //判断gowanConfig中存在配置
        if (null == context.getClass().getResource("/META-INF/gowanConfig.properties")) {
            return ConfigJsonCatchUtil.getQxFromId(context);
        } else {
            Properties props = new Properties();
            try {
                props.load(context.getClass().getResourceAsStream("/META-INF/gowanConfig.properties"));
                // Returns null if the file exists but lacks the key; there is no fallback in that
                // case.
                return props.getProperty("gowan_package_id");
            } catch (IOException e) {
                e.printStackTrace();
                return ConfigJsonCatchUtil.getQxFromId(context);
            }
        }
    }


    /**
     * Reads GOWAN_IsChange_ChanleId from application meta-data. Missing meta-data, a missing key
     * or a failed package lookup all give false.
     */
    public static boolean getIsChangeChanleId(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            return appinfo.metaData != null && appinfo.metaData.getBoolean("GOWAN_IsChange_ChanleId", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

    }

    public static boolean checkDownTime(String startDate, String endDate) {
        Date date = new Date();
        long nowTime = date.getTime();
        long startTime = parseDate(startDate).getTime();
        long endTime = parseDate(endDate).getTime();
        // Both bounds are exclusive. With start 1000 ms and end 2000 ms, a now of 1000 gives false
        // and a now of 1500 gives true.
        return startTime < nowTime && nowTime < endTime;
    }

    public static Date parseDate(String startTimeString) {
        // The pattern is read in the default time zone. A new formatter is made on each call, so
        // none is shared between threads.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parseDate = null;
        try {
            parseDate = df.parse(startTimeString);
        } catch (Exception e) {
        }
        // Null is returned for text that does not parse.
        return parseDate;
    }

    /**
     * A null map gives an empty object. If put throws, entries copied before that point are kept
     * and the remaining ones are dropped.
     */
    public static JSONObject map2Json(Map<String, Object> dataMaps) {
        JSONObject jsonData = new JSONObject();
        if(dataMaps != null){
            try {
                //目前清单数据格式只有key和value
                Set<Map.Entry<String, Object>> entrySetRoleData = dataMaps.entrySet();
                Iterator<Map.Entry<String, Object>> itRoleData = entrySetRoleData.iterator();
                while (itRoleData.hasNext()) {
                    Map.Entry<String, Object> roleData = itRoleData.next();
                    String k = roleData.getKey();
                    Object v = roleData.getValue();
                    jsonData.put(k, v);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonData;
    }
}
