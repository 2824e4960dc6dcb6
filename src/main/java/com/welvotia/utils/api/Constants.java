/*
 * Holds the server endpoint URLs and the SDK version string. Most URLs are the configured API base
 * plus "/", followed by either a REST-style path such as "log/active" or a query such as
 * "?ct=init". For a base of <base>, the active URL becomes "<base>/log/active". All of these are
 * static fields set once during class initialization, so each derived URL copies the base at that
 * moment. Reassigning a field later does not update the URLs already built from it.
 */
package com.welvotia.utils.api;

import android.content.Context;

import com.welvotia.utils.ConfigJsonCatchUtil;

/**
 * description：常量
 */

public class Constants {
    /**
     * Read only by getApiUrl, which runs once while the base URL field is initialized; a value set
     * after that has no effect on the URLs.
     */
    public static Context mContext = null;
    /**
     * 头部
     */
    public static String BASIC_URL_TITLE = getApiUrl() + "/";

    /**
     * 防沉迷登陆
     */
    public static String BASIC_URL_ADDICTION_LOGIN_OUT = BASIC_URL_TITLE + "addiction/heartbeat";

    /**
     * 激活接口
     */
    public static String BASIC_URL_ACTIVE = BASIC_URL_TITLE + "log/active";


    /**
     * 下单
     */
    public static String BASIC_URL_ORDER = BASIC_URL_TITLE + "pay/make_order";

    /**
     * 订单状态
     */
    public static String BASIC_URL_ORDER_STATE = BASIC_URL_TITLE + "?ct=order&ac=pay_status";


    /**
     * 订单状态(查询)
     */
    public static String BASIC_URL_QUERY_ORDER_STATE = BASIC_URL_TITLE + "pay/pay_status";


    /**
     * 查询渠道 支付宝 、微信
     */
    public static String BASIC_URL_ORDER_INCOME_WAY = BASIC_URL_TITLE + "?ct=pay&ac=income_way";

    //  用户登录
    public static String BASIC_URL_USER_LOGIN = BASIC_URL_TITLE + "?ct=union&ac=login";
    //  用户登录上报日志
    public static String BASIC_URL_USER_LOGIN_DOT_LOG = BASIC_URL_TITLE + "?ct=loadlog&ac=online";

    //  创建角色上报
    public static String BASIC_URL_ROLD_ADD = BASIC_URL_TITLE + "role/add";
    //  创建角色上报
    public static String BASIC_URL_EXTEND_ROLD_ADD = BASIC_URL_TITLE + "?ct=api_extend&ac=create_role";
    //  退出游戏
    public static String BASIC_URL_EXTEND_EXIT_GAME = BASIC_URL_TITLE + "?ct=api_extend&ac=exit_game";

    //  角色登录上报
    public static String BASIC_URL_ROLD_LOGIN = BASIC_URL_TITLE + "role/login";
    //  游戏中角色登录上报
    public static String BASIC_URL_EXTEND_ROLE_LOGIN = BASIC_URL_TITLE + "?ct=api_extend&ac=enter_game";
    //  角色升级
    public static String BASIC_URL_ROLD_LEVEL = BASIC_URL_TITLE + "role/level";
    //  游戏内升级
    public static String BASIC_URL_EXTEND_ROLD_LEVEL = BASIC_URL_TITLE + "?ct=api_extend&ac=upgrade_role";

    //  初始化
    public static String BASIC_URL_INIT_SDK = BASIC_URL_TITLE + "?ct=init";
    //  获取版本信息
    public static String BASIC_URL_INIT_SDK_CHECK_UPDATE = BASIC_URL_TITLE + "?ct=init&ac=check_update";
    // 获取维护公告
    public static String BASIC_URL_DOWNTIME = "https://files.sdk.example/sdk/notice.json";
    // 腾迅代码租号回调
    public static String BASIC_URL_TX_PAY = "https://api.sdk.example/index.php/notify/index/channel/yaowanqq?";

    // 华为回调
    public static String BASIC_URL_GOWAN_HW_PAY = "https://api.sdk.example/index.php/notify/index/channel/huawei/platform_version/2?";

    //腾讯租号跑code随游支付接口(用于获取签名)
    public static String BASIC_URL_TX_YAOWANQQ_H5_PAY = BASIC_URL_TITLE + "?ct=notify&channel=gowan";
    /**
     * The real-name endpoint uses the query style, "ct=user&ac=real_name" appended directly after
     * the base URL and slash.
     */
    public static String BASIC_REALNAME_APPLY = BASIC_URL_TITLE + "?ct=user&ac=real_name";

    /**
     * The only caller is the base URL field initializer, so this lookup happens once per class
     * load.
     */
    private static String getApiUrl() {
        return ConfigJsonCatchUtil.getApiUrl(mContext);
    }

    /**
     * Sent to the server as the sdk_version entry of the base parameters built in BaseApi.
     */
    public static String SDK_VERSION = "1.0.0";

    public static String getSdkPrivacyUrl() {
        // Returns the empty string in every case.
        return "";
    }


    /**
     * 好评有礼相关接口
     * 1.获取好评领取信息：
     */
    public static String BASIC_GOOD_COMMENT = BASIC_URL_TITLE + "?ct=evaluate&ac=get_info";
    /**
     * 2.领取好评礼品
     */
    public static String BASIC_GOOD_COMMENT_GIFT = BASIC_URL_TITLE + "?ct=evaluate&ac=receive_gift";
    /**
     * 3.五星好评记录
     */
    public static String BASIC_GOOD_COMMENT_NUMBER = BASIC_URL_TITLE + "?ct=evaluate&ac=log_record";
}
