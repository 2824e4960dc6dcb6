/*
 * Builds the URLs for the endpoints the SDK calls, once, when the class is first loaded. A
 * test-environment flag read from CommonSdkClientConfigInfo picks between test and production
 * hosts for the pay, log, collect and update addresses. Most API paths are appended to a base
 * address read through ConfigJsonCatchUtil from the application held in SDKManager. Java runs
 * static initializers in textual order, so the flag and the base address must stay declared above
 * every field that reads them. Assigning BASIC_URL_ENVIR_TEST later does not rebuild any string
 * already computed here.
 */
package com.welvotia.common.api.config;

import com.welvotia.common.model.CommonSdkClientConfigInfo;
import com.welvotia.common.service.SDKManager;
import com.welvotia.utils.ConfigJsonCatchUtil;

public class Constants {

    //公共参数
    public static Boolean BASIC_URL_ENVIR_TEST = getCurrentEnvironment();

    /**
     * Base for most addresses below: the domain returned by getApiUrl plus a trailing slash. Each
     * endpoint appends either a path such as role/add or a query string starting with ?ct=.
     */
    public static String BASIC_URL_TITLE = getApiUrl() + "/";

    /**
     * Pay host for the current environment; the wap pay address and the pay-notify address are
     * built on it rather than on BASIC_URL_TITLE.
     */
    public static String BASIC_MDSURL_TITLE = (BASIC_URL_ENVIR_TEST ? "http://pay.vendor-test" : "https://pay.vendor") + ".example/";

    /**
     * This field and the next four are final, so no code can reassign them, and their
     * test-or-production choice is fixed when the class loads.
     */
    public final static String BASIC_URL_ADVERT = (BASIC_URL_ENVIR_TEST ? "http://log.vendor-test" : "http://log.vendor") + ".example/?ct=log&ac=putin_log";

    /**
     * The four collect addresses share one host switch and differ only in API version and path.
     */
    public final static String BASIC_URL_ADVERT_CONVERT_INQUERY =
            (BASIC_URL_ENVIR_TEST ? "https://collect.vendor-test" : "https://collect.vendor") + ".example/api/v1/attributions/report/inquery";

    public final static String BASIC_URL_ADVERT_CONVERT_REPORT =
            (BASIC_URL_ENVIR_TEST ? "https://collect.vendor-test" : "https://collect.vendor") + ".example/api/v1/events/media/attribution/report";

    public final static String BASIC_URL_TRACK_lOG_REPORT =
            (BASIC_URL_ENVIR_TEST ? "https://collect.vendor-test" : "https://collect.vendor") + ".example/api/v2/collect/track";

    public final static String BASIC_URL_ADVERT_MONETIZE =
            (BASIC_URL_ENVIR_TEST ? "https://collect.vendor-test" : "https://collect.vendor") + ".example/api/v1/events/media/ad";

    //防沉迷
    public static String BASIC_URL_ADDICTION_LOGIN_OUT = BASIC_URL_TITLE + "addiction/heartbeat";

    /**
     * The update check uses its own host, chosen by the flag, rather than the configured base
     * address.
     */
    public static String BASIC_URL_UPDATE = (BASIC_URL_ENVIR_TEST ? "http://api.vendor-test.example/" : "https://api.vendor.example/") + "?ct=init&ac=update";

    //激活回流接口
    public static String BASIC_URL_ACTIVE = BASIC_URL_TITLE + "log/active";

    //预下单
    public static String BASIC_URL_ORDER = BASIC_URL_TITLE + "pay/make_order";

    //提交支付后,轮询接口
    public static String BASIC_URL_ORDER_STATE = BASIC_URL_TITLE + "?ct=order&ac=pay_status";

    /**
     * Path-style status query, kept alongside the query-string form in BASIC_URL_ORDER_STATE.
     */
    public static String BASIC_URL_QUERY_ORDER_STATE = BASIC_URL_TITLE + "pay/pay_status";

    //支付订单
    public static String BASIC_URL_H5ORDER = BASIC_MDSURL_TITLE + "wap/pay";

    // 获取支付渠道顺序
    public static String BASIC_URL_ORDER_INCOME_WAY = BASIC_URL_TITLE + "?ct=pay&ac=income_way";

    //登录
    public static String BASIC_URL_USER_LOGIN = BASIC_URL_TITLE + "partner/login";

    // 登陆 打点
    public static String BASIC_URL_USER_LOGIN_DOT_LOG = BASIC_URL_TITLE + "?ct=loadlog&ac=online";

    //创建角色
    public static String BASIC_URL_ROLD_ADD = BASIC_URL_TITLE + "role/add";

    //拓展渠道创建角色
    public static String BASIC_URL_EXTEND_ROLD_ADD = BASIC_URL_TITLE + "?ct=api_extend&ac=create_role";

    //退出游戏时调用
    public static String BASIC_URL_EXTEND_EXIT_GAME = BASIC_URL_TITLE + "?ct=api_extend&ac=exit_game";

    //角色登录
    public static String BASIC_URL_ROLD_LOGIN = BASIC_URL_TITLE + "role/login";

    //拓展渠道登录
    public static String BASIC_URL_EXTEND_ROLE_LOGIN = BASIC_URL_TITLE + "?ct=api_extend&ac=enter_game";

    //角色升级
    public static String BASIC_URL_ROLD_LEVEL = BASIC_URL_TITLE + "role/level";

    //拓展渠道角色升级
    public static String BASIC_URL_EXTEND_ROLD_LEVEL = BASIC_URL_TITLE + "?ct=api_extend&ac=upgrade_role";

    //SDK初始化
    public static String BASIC_URL_INIT_SDK = BASIC_URL_TITLE + "?ct=init";

    //SDK初始化更新检测
    public static String BASIC_URL_INIT_SDK_CHECK_UPDATE =  BASIC_URL_TITLE + "?ct=init&ac=check_update";

    //公告（宕机）
    public static String BASIC_URL_DOWNTIME = "https://yxfile.vendor.example/yisdk/notice.json";

    //H5支付成功回调
    public static String BASIC_URL_TX_PAY = "/notify/index/channel/yyb?";

    //H5支付成功回调,自己的
    public static String BASIC_URL_GOWAN_TX_PAY = BASIC_MDSURL_TITLE + "midas_notify.php";

    //华为支付
    public static String BASIC_URL_GOWAN_HW_PAY = "/notify/index/channel/huawei?";

    //抽取到库里的渠道-验证成功-回调
    public static String BASIC_URL_TX_YAOWANQQ_H5_PAY = BASIC_URL_TITLE + "?ct=notify&channel=gowan";

    //实名
    public static String BASIC_REALNAME_APPLY = BASIC_URL_TITLE + "?ct=user&ac=real_name";

    /**
     * Plain mutable static; nothing in this class derives it from a build value.
     */
    public static String SDK_Version = "1.0.0";

    /**
     * The three evaluation endpoints share ct=evaluate and differ only in the ac action.
     */
    public static String BASIC_GOOD_COMMENT = BASIC_URL_TITLE + "?ct=evaluate&ac=get_info";

    public static String BASIC_GOOD_COMMENT_GIFT = BASIC_URL_TITLE + "?ct=evaluate&ac=receive_gift";

    public static String BASIC_GOOD_COMMENT_NUMBER = BASIC_URL_TITLE + "?ct=evaluate&ac=log_record";

    /**
     * OAID 证书地址
     */
    public final static String BASIC_URL_OAID_CEM = "https://yisdk-api.vendor.example/certs/oaid/";

    /**
     * 获取当前的API环境
     *
     * @return return true:测试环境，false:正式环境
     */
    private static Boolean getCurrentEnvironment() {
        // Reads the singleton's flag, which is still false unless setTestEnvironment ran before
        // this class loaded.
        CommonSdkClientConfigInfo clientConfigInfo = CommonSdkClientConfigInfo.getInstance();
        return clientConfigInfo.isTestEnvironment();
    }

    /**
     * 获取API域名
     *
     * @return 域名
     */
    private static String getApiUrl() {
        // SDKManager.mApplication has to be set before this class loads, because BASIC_URL_TITLE
        // calls this from a static initializer.
        return ConfigJsonCatchUtil.getApiUrl(SDKManager.mApplication);
    }

    /**
     * 获取产品隐私协议地址
     *
     * @return 返回隐私协议地址
     */
    public static String getSdkPrivacyUrl() {
        // Returns the same fixed address in test and production; BASIC_URL_ENVIR_TEST is not
        // consulted.
        return "http://www.studio.example/mengjin/privacy.html";
    }


}
