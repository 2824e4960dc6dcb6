/*
 * Builds the common parameter set that describes the app, channel and device for SDK server
 * requests. It returns the set in the shape of the caller's input object. The single instance is
 * created lazily on first `getInstance` call and holds no other state.
 */
package com.welvotia.utils.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.welvotia.platform.api.fromid.ReadFromIdApi;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.device.DeviceUtils;
import com.welvotia.utils.device.EmulatorUtil;
import com.welvotia.utils.futils.LoggerUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * description：sdk 服务器通信 基本参数
 */

public class BaseApi {
    /**
     * Created on first use; with no other fields, every instance would behave the same.
     */
    private static BaseApi appClient;

    private BaseApi() {

    }

    public static BaseApi getInstance() {
        if (appClient == null) {
            appClient = new BaseApi();
        }
        return appClient;
    }

    /**
     * 获取sdk 服务器通信 基本参数
     *
     * @param mContext
     * @param platfromChannelName 渠道名称
     * @param inputObj            JSONObject 或 Map，决定返回类型
     * @return JSONObject 或 Map，类型不支持时为 null
     */
    public Object getSdkBaseParams(Context mContext, String platfromChannelName, Object inputObj) {
        // Declared outside the try so the catch block can return whatever keys were already put
        // before a failure.
        Map<String, String> map = new HashMap<>();
        try {
            String gameName = ManifestUtil.getAppName(mContext);
            //设备名称
            String model = DeviceUtils.getPhoneType();
            String mac = DeviceUtils.getMacAddress(mContext);

            map.put("game_name", gameName);
            map.put("model", model);
            map.put("mac", mac);
            map.put("channel", platfromChannelName);
            // 获取所属的平台id
            map.put("from_id", ReadFromIdApi.getRealFromId(mContext));
            // 游戏 id
            map.put("game_id", ConfigJsonCatchUtil.getQxGameId(mContext));
            // 游戏给的游戏 id
            map.put("appid", ConfigJsonCatchUtil.getAppId(mContext));
            //包名
            map.put("bundle_id", ManifestUtil.getPackageName(mContext));
            map.put("game_version", ManifestUtil.getGameVersion(mContext));
            // SDK版本
            map.put("sdk_version", Constants.SDK_VERSION);
            // A fixed value, not read from the device.
            map.put("os", "1");
            map.put("sdk_type", ConfigJsonCatchUtil.getSDKType(mContext));
            //分辨率
            map.put("screen", DeviceUtils.getResolution(mContext));
            map.put("os_version", Build.VERSION.RELEASE);
            //imei
            map.put("imei", DeviceUtils.getImeiFitstCode(mContext));

            map.put("oaid", DeviceUtils.getOaidCode(mContext));
            //utma
            map.put("utma", DeviceUtils.getUtma(mContext));

            //是否模拟器
            map.put("simulator", EmulatorUtil.emulatorDetectUtilCheck() ? "1" : "0");

            map.put("android_id", DeviceUtils.getAndroidId(mContext));

            // 是否存在 字节跳动的appid
            if (!TextUtils.isEmpty(ConfigJsonCatchUtil.getToutiaoAppId(mContext))) {
                // 包含头条的 appId
                map.put("ad_channel", "toutiao");
            }

            LoggerUtil.d("getBaseParams:" + map);
            // For a JSONObject input, only its type matters: its own contents are not merged, and
            // a new object is built from the base map.
            if (inputObj instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(map);
                return jsonObject;
            } else if (inputObj instanceof Map) {
                // Caller entries are put after the base ones, so a same-named key wins; passing
                // {"channel":"x"} replaces the channel value with "x".
                map.putAll((Map) inputObj);
                return new HashMap<>(map);
            } else {
                // Any other input type, including null, gets null back.
                LoggerUtil.d("Invalid input type for map: " + map.getClass().getName());
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the partly filled map is returned as a Map, even when a JSONObject
            // was asked for.
            return map;
        }

    }

}
