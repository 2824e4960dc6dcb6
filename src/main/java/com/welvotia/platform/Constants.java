/*
 * Holds the SDK's fixed constants and default service base URLs, and builds agreement page URLs
 * from the app's configuration. The URL builders read the game id, SDK type and company name
 * through SdkCenterManger's application, so they need that to be set before they are called.
 */
package com.welvotia.platform;

import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;

/** SDK常用常量 */
public class Constants {

    /** 账号密码保存地址 */
    public final static String ACCOUNT_PASSWORD_FILE = "/Android/data/JHYX/ZM.DAT";

    public static final boolean SDK_AUTO = false;

    public static final String SDK_VERSION = "1.0.0";

    /**
     * These base URLs are not final, so other code can reassign them at run time.
     */
    public static String BASIC_GAMECENTER_URL = "https://api.gamehub.example/";

    public static String BASIC_CHARGE_URL = "https://pay.gamehub.example/wap/pay"; // 充值地址
    public static String LOG_SEND_URL = "https://log.gamehub.example/"; // 日志上报地址

    public static String LOG_COLLECT_URL = "https://collect.gamehub.example/"; // 日志收集的接口地址

    public static void setCurrentBasicGameCenterUrl(boolean isTest) {
    }

    /**
     * Joins the configured API base with the agreement path and adds sdk_type, game_id and company
     * as query parameters, with the light theme fixed.
     */
    public static String getSdkPrivacyUrl(String type){
        return ConfigJsonCatchUtil.getApiUrl(SdkCenterManger.getInstance().mApplication)
                +"//agreement//details?channel=platform&sdk_type="+
                ConfigJsonCatchUtil.getSDKType(SdkCenterManger.getInstance().mApplication)+
                "&theme=light&game_id="+ManifestUtil.getGameId(SdkCenterManger.getInstance().mApplication)+
                "&company="+ConfigJsonCatchUtil.getCompanySubjectName(SdkCenterManger.getInstance().mApplication);
    }

    /**
     * Uses a fixed host instead of the configured API base, adding only sdk_type and game_id.
     */
    public static String getSdkAgeWarnUrl(){
        return  "https://h5api.playzone.example/clause/details?doc_type=age&channel=gowan&sdk_type=" +
                ConfigJsonCatchUtil.getSDKType(SdkCenterManger.getInstance().mApplication) +
                "&theme=light&game_id=" + ManifestUtil.getGameId(SdkCenterManger.getInstance().mApplication);
    }

    /**
     *  从配置文件读取隐私协议地址
     * @return
     */
    public static String getSdkPrivacyUrl() {
        // Reads the SECRET_URL key from the config file, with an empty default.
        return ConfigJsonCatchUtil.readConfigFromFile(SdkCenterManger.getInstance().mApplication, "SECRET_URL", "");

    }
}
