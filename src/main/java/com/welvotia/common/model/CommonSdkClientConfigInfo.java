/*
 * Holds client settings in a lazily created singleton. The test-environment flag and the channel
 * id are each written to SpUtils storage when set, and the game id and advert package id are read
 * on demand. The channel id is looked up in memory first, then in stored preferences, then through
 * ReadFromIdApi. Setting the environment flag also writes it into Constants, which ties this class
 * to the URL table built there.
 */
package com.welvotia.common.model;

import android.text.TextUtils;

import com.welvotia.common.api.config.Constants;
import com.welvotia.platform.api.fromid.ReadFromIdApi;
import com.welvotia.common.service.SDKManager;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.storage.SpUtils;

import java.io.IOException;
import java.util.Properties;

public class CommonSdkClientConfigInfo {
    private static CommonSdkClientConfigInfo commonSdkClientConfigInfo;

    private String mKeyGameId = "key_gameid";
    private String mKeyAppId = "key_appid";
    private String mKeyChannelId = "key_channelid";
    private String mKeyAppKey = "key_appkey";
    private String mKeyTestEnvironment = "key_testenvironment";

    private String gameId;
    private String channelId;
    /**
     * Starts false and changes only through setTestEnvironment; Constants reads it through
     * getInstance when that class loads.
     */
    private boolean testEnvironment;


    private CommonSdkClientConfigInfo() {
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static CommonSdkClientConfigInfo getInstance() {
        if (commonSdkClientConfigInfo == null) {
            commonSdkClientConfigInfo = new CommonSdkClientConfigInfo();
        }
        return commonSdkClientConfigInfo;
    }

    public boolean isTestEnvironment() {
        return testEnvironment;
    }

    /**
     * @param testEnvironment 设置是否是内部测试环境
     */
    public void setTestEnvironment(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
        // Stored as the text "true" or "false", because SpUtils is given a string here.
        SpUtils.setStringValue(SDKManager.mApplication, mKeyTestEnvironment, "" + testEnvironment);
        // The field is assigned first, so if this line is what first loads Constants, its
        // initializer already reads the new value through getCurrentEnvironment.
        Constants.BASIC_URL_ENVIR_TEST = testEnvironment;
    }

    public String getGameId() {
        // A non-empty game_id on the User singleton wins; otherwise the manifest value is used.
        // This is recomputed on every call and overwrites the cached field.
        this.gameId = TextUtils.isEmpty(User.getInstance().game_id) ? ManifestUtil.getGameId(SDKManager.mApplication) : User.getInstance().game_id;
        return gameId;
    }

    public String getChannelId() {
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        // Second step: a value stored by setChannelId is cached in memory so later calls stop at
        // the first check.
        if (!TextUtils.isEmpty(SpUtils.getStringValue(SDKManager.mApplication, mKeyChannelId))) {
            channelId = SpUtils.getStringValue(SDKManager.mApplication, mKeyChannelId);
            return channelId;
        }

        // Last resort. The result is not cached, so each call repeats all three steps until
        // setChannelId stores a value.
        return ReadFromIdApi.getRealFromId(SDKManager.mApplication);
    }

    /**
     * 获取配置文件中的渠道号
     *
     * @return 返回渠道号
     */
    public String getAdvertPackageChannelId() {
        try {
            // A missing properties resource gives "" without attempting a load.
            if (SDKManager.mApplication.getClass().getResource("/META-INF/gowanConfig.properties") == null) {
                return "";
            }
            Properties advertParams = new Properties();
            advertParams.load(SDKManager.mApplication.getClass().getResourceAsStream("/META-INF/gowanConfig.properties"));
            // Properties.getProperty returns null when the key is absent, so callers can get null
            // here as well as "".
            return advertParams.getProperty("gowan_package_id");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
        LoggerUtil.d("临时是设置多少" + channelId);
        // Persisting the value lets the stored-preference step find it after the in-memory field
        // is lost.
        SpUtils.setStringValue(SDKManager.mApplication, mKeyChannelId, channelId);
    }


}
