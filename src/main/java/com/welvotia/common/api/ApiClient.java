/*
 * Builds request parameters and sends them to the backend for SDK init, update checks, activation,
 * downtime notices, login, role events, orders, ad data, good-comment rewards and real-name
 * applications. Most methods pass the caller's map through BaseClient's getOtherParams, add their
 * own fields, and hand the result to postData with a URL constant from Constants. Results reach
 * the caller through HttpsRequest.ResultInfoCallBack. Ad and role reporting methods first check
 * User's userId and return without sending or calling back when it is empty. The class is a lazily
 * created singleton that keeps the Context it was first built with.
 */
package com.welvotia.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.common.api.config.Constants;
import com.welvotia.common.model.CommonSdkClientConfigInfo;
import com.welvotia.common.model.ConfigManager;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.admonetize.InnerAdInfo;
import com.welvotia.common.util.CommonUtil;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.RefInvoke;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.storage.SpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient extends BaseClient {

    /**
     * Holds the first ApiClient built. getInstance ignores the context passed on later calls and
     * takes no lock.
     */
    private static ApiClient appClient;
    private Context mContext;
    /**
     * Login parameter map stored by userLoginVerify after getOtherParams. The parameter of the
     * same name in apiAdMonetizeLogRequest shadows this field.
     */
    HashMap<String,String> mDataMap;

    public ApiClient(Context context) {
        super(context);
        mContext = context;
    }

    public static ApiClient getInstance(Context context) {
        if (appClient == null) {
            appClient = new ApiClient(context);
        }
        return appClient;
    }


    /**
     * 广告信息上传
     *
     * @param dataMap
     */
    public void advertData(HashMap<String, String> dataMap, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        // getOtherParams runs before the login check. The early return below leaves
        // resultInfoCallBack uncalled when userId is empty.
        dataMap = getOtherParams(dataMap);
        if (TextUtils.isEmpty(User.getInstance().userId)) return;
        // HashMap.put replaces existing keys, so game_id and user_id here override any same-named
        // values from the caller or getOtherParams.
        dataMap.put("game_id",CommonSdkClientConfigInfo.getInstance().getGameId());
        dataMap.put("user_id", User.getInstance().userId);
        postSDKData(Constants.BASIC_URL_ADVERT, dataMap, resultInfoCallBack);
    }

    /**
     * api 广告变现数据上传
     *
     * @param mDataMap 附加参数
     */
    public void apiAdMonetizeLogRequest(InnerAdInfo adInfo, String eventName, boolean play_finished,HashMap<String, Object> mDataMap){
        if (TextUtils.isEmpty(User.getInstance().userId)) {
            LoggerUtil.d("\u73a9\u5bb6\u8fd8\u672a\u767b\u5f55");
            return ;
        }
        FLoggerUtil.d("\u5e7f\u544a\u53d8\u73b0\u6570\u636e\u6536\u96c6\uff1a"+adInfo.display_type+" \u884c\u4e3a"+eventName);
        // The body starts from getAdBaseParams over the caller's extra map and is sent as one JSON
        // string, not as form fields.
        HashMap<String, Object> reqMap = getAdBaseParams(mDataMap);

        // Null ad fields become empty strings, so these keys are always present in the JSON.
        reqMap.put("display_type_id", adInfo.display_type_id != null ? adInfo.display_type_id: "");//广告位ID
        reqMap.put("display_position_name", adInfo.display_position_name != null ? adInfo.display_position_name: "");//广告位置名称，广告展示点位名称
        reqMap.put("display_type", adInfo.display_type != null ? adInfo.display_type: "");//广告样式类型

        reqMap.put("client_event_name",eventName);

        // play_duration is multiplied by 1000 before sending, so 15 becomes 15000. play_count is
        // sent as a string and play_finished as a boolean.
        reqMap.put("play_duration", adInfo.play_duration*1000);
        reqMap.put("play_finished",play_finished);
        reqMap.put("play_count",""+adInfo.play_count);//播放次数

        reqMap.put("platform_app_id", adInfo.platform_app_id != null ? adInfo.platform_app_id: "");

        postAdLogData(Constants.BASIC_URL_ADVERT_MONETIZE, CommonUtil.map2Json(reqMap).toString());
    }

    /**
     * api 广告上报数据上传
     *
     * @param reqMap 上报参数
     */
    public void apiTrackLogReportRequest(String eventName,boolean ad_platform_initial_report,HashMap<String, Object> reqMap){
            // Only reqMap is sent, serialized to JSON as given. No getOtherParams fields are
            // added.
            postTrackLog(Constants.BASIC_URL_TRACK_lOG_REPORT,  CommonUtil.map2Json(reqMap).toString());
    }

    public void apiAdConvertReportRequest(String eventName,boolean ad_platform_initial_report,HashMap<String, Object> reqMap){
    }

    public void apiAdConvertInqueryRequest(String eventName, HashMap<String, Object> reqMap, Callback1<String> callback1){
    }


    /**
     * 好评赠送金币数据上报
     *
     * @param dataMap
     * @param resultInfoCallBack
     */
    public void goodCommentGift(HashMap<String, String> dataMap, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        dataMap = getOtherParams(dataMap);
        postData(Constants.BASIC_GOOD_COMMENT_GIFT, dataMap, resultInfoCallBack);
    }


    /**
     * 上报好评数据
     *
     * @param dataMap
     */
    public void reportGoodCommentData(HashMap<String, String> dataMap, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        dataMap = getOtherParams(dataMap);
        postData(Constants.BASIC_GOOD_COMMENT_NUMBER, dataMap, resultInfoCallBack);
    }

    /**
     * sdkactive
     *
     *
     */
    public void sdkActive(HttpsRequest.ResultInfoCallBack callBack) {
        // Only the fields getOtherParams returns for a null input are posted; activation adds none
        // of its own.
        HashMap<String,String> dataMap = getOtherParams(null);
        postData(Constants.BASIC_URL_ACTIVE, dataMap, callBack);
    }

    /**
     * 停服公告获取
     *
     */
    public void downTime(HttpsRequest.ResultInfoCallBack callBack) {
        // Sent as a GET that returns raw text. The text is wrapped with code 0 whatever it
        // contains, so callBack must not be null.
        getRequestForStr(Constants.BASIC_URL_DOWNTIME, new HttpsRequest.HttpCallBack() {
            @Override
            public void onFinish(String result) {
                ResultInfo resultInfo = new ResultInfo();
                resultInfo.code = 0;
                resultInfo.data = result;
                callBack.onFinish(resultInfo);
            }
        });
    }




    /**
     * 初始化本地sdk
     *
     */
    public void sdkInit(HttpsRequest.ResultInfoCallBack resultInfoCallBack) {

        HashMap<String, String> dataMap = getOtherParams(new HashMap<String, String>());
        // shell_id of 1 is added only when the configured game type string equals weiduan exactly.
        if (ConfigManager.getInstance().getGameTypeStr(mContext).equals("weiduan")) dataMap.put("shell_id", "1");
        postData(Constants.BASIC_URL_INIT_SDK, dataMap, resultInfoCallBack);
    }

    public String getCustomerServiceMiniProgramUrl(String user_id, JHRoleData roleData){
        HashMap<String, String> dataMap = getOtherParams(new HashMap<String, String>());

        dataMap.put("role_id",roleData.getRoleId());
        dataMap.put("role_name",roleData.getRoleName());
        dataMap.put("server_id",roleData.getServceId());
        dataMap.put("server_name",roleData.getServceName());
        dataMap.put("user_id",user_id);
        JSONObject headJson = new JSONObject();//是否jsdk参数
        try {
            headJson.put("is_jsdk",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Builds and returns a link without sending anything. Role, server and user fields plus a
        // header JSON with is_jsdk set to 0 are joined by BaseClient's
        // getConcatenatedParameterLink.
        return getConcatenatedParameterLink("http://h5api.example/lebian/index?",map2Json(dataMap),headJson);
    }

    /**
     * 检查本地更新的sdk
     *
     */
    public void sdkInitCheckUpdate(HttpsRequest.ResultInfoCallBack resultInfoCallBack) {

        HashMap<String, String> dataMap = getOtherParams(new HashMap<String, String>());
        // Same parameters and shell_id rule as sdkInit; only the endpoint differs.
        if (ConfigManager.getInstance().getGameTypeStr(mContext).equals("weiduan")) dataMap.put("shell_id", "1");
        postData(Constants.BASIC_URL_INIT_SDK_CHECK_UPDATE, dataMap, resultInfoCallBack);
    }

    /**
     * 账号登录
     *
     * @param dataMap 登录参数
     */
    @Deprecated
    public void userLoginVerify(HashMap<String, String> dataMap,HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        dataMap = getOtherParams(dataMap);
        if(dataMap!=null){
            // Keeps the final login map on the instance, replacing any earlier one.
            mDataMap = dataMap;
        }
        postData(Constants.BASIC_URL_USER_LOGIN, dataMap, resultInfoCallBack);
    }



    /**
     * sdk 发送被防沉迷
     *
     * @param dataMap
     */
    public void httpAddictionLoginOut(HashMap<String, String> dataMap, HttpsRequest.ResultInfoCallBack callBack) {
        dataMap = getOtherParams(dataMap);
        postData(Constants.BASIC_URL_ADDICTION_LOGIN_OUT,dataMap,callBack);
    }

    /**
     * 角色登录
     */

    public void roleLogin(JHRoleData data,HashMap<String, String> dataMap,HttpsRequest.ResultInfoCallBack callBack) {
        //未登录不进行上报
        if (TextUtils.isEmpty(User.getInstance().userId)) return;
        // This point is reached only when a user is logged in; otherwise the method has already
        // returned without calling callBack.
        LoggerUtil.d("role_login");
        dataMap = getRoleParams(getOtherParams(dataMap), data);
        postData(Constants.BASIC_URL_ROLD_LOGIN, dataMap, callBack);
    }

    /**
     * 创建角色
     *
     * @param data 角色信息
     */
    public void roleCreate(JHRoleData data, HashMap<String, String> dataMap,HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        //未登录不进行上报
        if (TextUtils.isEmpty(User.getInstance().userId)) return;
        FLoggerUtil.d("role_create");
        // The common parameters are built first, and getRoleParams then receives that map together
        // with the role data.
        dataMap = getRoleParams(getOtherParams(dataMap), data);
        postData(Constants.BASIC_URL_ROLD_ADD, dataMap, resultInfoCallBack);
    }

    /**
     * 玩家退出游戏
     */
    public void  roleGameExit(JHRoleData data, HashMap<String, String> dataMap) {
        //未登录不进行上报
        if (TextUtils.isEmpty(User.getInstance().userId)) return;
        FLoggerUtil.d("role_exit");
        dataMap = getRoleParams(getOtherParams(dataMap), data);
    }


    /**
     * 角色升级
     *
     * @param data 角色信息
     */
    public void roleLevelUpdate(JHRoleData data,  HashMap<String, String> dataMap) {
        //未登录不进行上报
        if (TextUtils.isEmpty(User.getInstance().userId)) return;
        FLoggerUtil.d("role_level_update");
        dataMap = getRoleParams(getOtherParams(dataMap), data);
        // Level updates are posted with no callback, so the caller never sees the result.
        postData(Constants.BASIC_URL_ROLD_LEVEL, dataMap,null);
    }

    /**
     * 创建订单
     *
     * @param payInfo 订单支付信息
     * @param extJson 订单ext
     */
    public void orderCreate(JHOrder payInfo, JSONObject extJson, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        JSONObject requestJson = null;
        try {
            // Order fields come from getOrderParams. The ext object is stored under ext as a JSON
            // string, not as a nested object.
            requestJson = getOrderParams(payInfo, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(extJson!=null)
            try {
                requestJson.put("ext",extJson.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        FLoggerUtil.d("order_create"+requestJson.toString());
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap = getOtherParams(dataMap);
        if (dataMap != null) {
            // Each common parameter is copied into the order JSON. JSONObject.put replaces
            // existing keys, so a name present in both keeps the common value.
            for (Iterator<Map.Entry<String, String>> it = dataMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                String k = entry.getKey();
                String v = entry.getValue();
                try {
                    requestJson.put(k, v);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Uses the postData overload that takes a JSONObject rather than a string map.
        postData(Constants.BASIC_URL_ORDER, requestJson,resultInfoCallBack);
    }

    /**
     * 返回当前支付flag
     * */
    public void orderNotify(HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        // release_pay is a stored flag. The first call sets it to true, and every path ends with
        // onFinish(null), so the caller learns only that the call finished.
        String spKeyName = "release_pay";
        boolean isPay = SpUtils.getBooleanValue(mContext, spKeyName);
        if (isPay) {
            resultInfoCallBack.onFinish(null);
            return;
        }
        if (RefInvoke.hasClass("com.welvotia.inner.InnerApi")) {
            SpUtils.setBooleanValue(mContext, spKeyName, true);
            resultInfoCallBack.onFinish(null);
        } else {
            SpUtils.setBooleanValue(mContext, spKeyName, true);
            resultInfoCallBack.onFinish(null);
        }

    }

    /**
     * 检测订单状态
     * @param jsonObject 订单信息
     */
    public void orderState(JSONObject jsonObject, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        LoggerUtil.d("order_state_check");
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap = getOtherParams(dataMap);
        // optString yields an empty string for a missing key, so absent fields are sent as empty
        // values. user_id also goes through getRealString.
        dataMap.put("user_id", getRealString(jsonObject.optString("user_id")));
        dataMap.put("order_id", jsonObject.optString("order_id"));
        dataMap.put("channel", jsonObject.optString("channel"));
        postData(Constants.BASIC_URL_ORDER_STATE, dataMap, resultInfoCallBack);
    }

    /**
     * 按渠道发送支付订单通知
     * @param channel 渠道
     */
    public ResultInfo orderNotice(String channel,HashMap<String, String> dataMap, final HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        // Uses getBaseParams rather than getOtherParams, and sends through postNoMixData rather
        // than postData.
        dataMap = getBaseParams(dataMap);
        String url = null;
        // Only the yyb and huawei channels pick an endpoint, each appended to the API base URL
        // from ConfigJsonCatchUtil.
        if (channel.equals("yyb")) {
            url = ConfigJsonCatchUtil.getApiUrl(mContext) + Constants.BASIC_URL_TX_PAY;
        }
        if (channel.equals("huawei")) {
            url = ConfigJsonCatchUtil.getApiUrl(mContext) + Constants.BASIC_URL_GOWAN_HW_PAY;
        }
        if (url == null) {
            LoggerUtil.d("orderNotice url is null");
        }
        postNoMixData(url, dataMap, resultInfoCallBack);
        // Always returns null. The server's answer reaches the caller only through
        // resultInfoCallBack.
        return null;
    }


    public void realNameApply(HashMap<String, String> dataMap,final HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        // The caller's map is written to directly, so it must not be null. user_id and guid both
        // carry the current userId.
        dataMap.put("user_id", User.getInstance().userId);
        dataMap.put("guid", User.getInstance().userId);
        dataMap.put("package_name", mContext.getPackageName());
        dataMap = getOtherParams(dataMap);
        postData(Constants.BASIC_REALNAME_APPLY, dataMap, resultInfoCallBack);
    }

    public void checkOrderState(JSONObject jsonObject, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        LoggerUtil.d("checkOrderState");

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap = getOtherParams(dataMap);
        dataMap.put("user_id", getRealString(jsonObject.optString("user_id")));
        dataMap.put("order_id", jsonObject.optString("order_id"));
        dataMap.put("channel", jsonObject.optString("channel"));

        // Sends the same fields as orderState, built the same way, but to the order-state query
        // endpoint.
        postData(Constants.BASIC_URL_QUERY_ORDER_STATE, dataMap, resultInfoCallBack);
    }



}
