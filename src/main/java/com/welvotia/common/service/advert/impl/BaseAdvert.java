/*
 * Tracks advert conversion events for register and pay through three persisted pools per event
 * type, each a map from id to JSON stored through AdvertEventUtil. The ready pool holds events
 * awaiting a report, the querying pool holds ids with a server inquiry in flight, and the success
 * pool holds reported ids with the second at which they succeeded. The inquiry methods move an id
 * into the querying pool and ask the server whether to report. On a usable answer they record the
 * id as reported and drop it from the other two pools. checkCacheEvent replays a ready pool and
 * checkSuccessCacheAndDeleteOldEvent trims old success entries; all pool-thread work needs
 * initThreadPool to have run first.
 */
package com.welvotia.common.service.advert.impl;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.common.LocalConfig;
import com.welvotia.common.api.ApiClient;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAdvert {

    public static final String EVENT_TYPE_REGISTER = "register"; // 注册
    public static final String EVENT_TYPE_LOGIN = "login"; //登录
    public static final String EVENT_TYPE_PAY = "pay"; //支付
    public static final String EVENT_TYPE_ACTIVATION = "activation";  //激活


    /**
     * checkCacheEvent sets this to true on every event it re-sends from a ready pool.
     */
    public static final String JSON_REPEAT_KEY = "isRepeat"; // 是否重复上报
    /**
     * Seconds since the epoch, stored in success-pool entries and compared against the three-day
     * limit.
     */
    public static final String JSON_TIME_KEY = "time"; // 记录本地时间戳
    /**
     * Field of the register event JSON whose value keys all three register pools.
     */
    public static final String JSON_REGISTER_UUID_KEY = "register_uuid";

    //更新等待上报的注册事件键值
    public static final String READY_TO_QUERY_REGISTER = "ready_to_query_ids_register";
    //更新等待上报的支付事件键值
    public static final String READY_TO_QUERY_PAY = "ready_to_query_ids_pay";

    //上报中间态
    private static final String QUERYING_REGISTER = "querying_ids_register";
    /**
     * Together with QUERYING_REGISTER, holds ids whose server inquiry is in flight; an id found
     * here makes the matching inquiry method return null without sending again, and the id is
     * removed when that inquiry's callback runs.
     */
    private static final String QUERYING_PAY = "querying_ids_pay";

    //成功以上报 不再重试
    public static final String SUCCESS_REPORTED_REGISTER = "success_reported_ids_register";
    /**
     * Entries map an id to a JSON object holding only the success time; the presence of the id
     * alone makes later inquiries for it return null.
     */
    public static final String SUCCESS_REPORTED_PAY = "success_reported_ids_pay";


    /**
     * 检测成功上报集合并且 删除相关事件（3天前的事件）
     * ex: 注册 poolName = BaseAdvert.SUCCESS_REPORTED_REGISTER
     * ex: 支付 poolName = BaseAdvert.SUCCESS_REPORTED_PAY
     */
    public static void checkSuccessCacheAndDeleteOldEvent(Context mContext, String poolName) {
        // Returns at once and does the work on the shared pool; nothing happens if the pool was
        // never initialized.
        AdvertEventUtil.submitTask(new Runnable() {
            @Override
            public void run() {
                Map<String, String> registerMap = AdvertEventUtil.loadMap(mContext, poolName);
                List<String> clearKey = new ArrayList<>();
                if (registerMap.size() > 0) {
                    for (String uuid : registerMap.keySet()) {
                        try {
                            JSONObject jsonObject = new JSONObject(registerMap.get(uuid));
                            // Ages are in seconds with a limit of 259200 (three days): an entry
                            // stamped 1000000 is dropped once the current time passes 1259200. An
                            // entry with no time reads as 0 and is always dropped, while one whose
                            // value is not JSON is logged and kept.
                            if (System.currentTimeMillis() / 1000 - jsonObject.optLong(JSON_TIME_KEY) > 3 * 24 * 60 * 60) {
                                clearKey.add(uuid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The pool is rewritten only when at least one entry was removed.
                    if (clearKey.size() > 0) {
                        for (String key : clearKey) {
                            registerMap.remove(key);
                        }
                        AdvertEventUtil.saveMap(mContext, poolName, registerMap);
                    }
                }
            }
        });
    }

    /**
     * 检测未上报集合并且重新上报其中的事件
     * ex: 注册 poolName = BaseAdvert.READY_TO_QUERY_REGISTER
     * ex: 支付 poolName = BaseAdvert.READY_TO_QUERY_PAY
     */
    public static void checkCacheEvent(Context mContext, String poolName) {
        AdvertEventUtil.submitTask(new Runnable() {
            @Override
            public void run() {
                LoggerUtil.d("checkCacheEvent 6000 poolName:" + poolName);
                Map<String, String> loadedMap = AdvertEventUtil.loadMap(mContext, poolName);
                List<String> clearKey = new ArrayList<>();
                if (loadedMap.size() > 0) {
                    for (String uuid : loadedMap.keySet()) {
                        LoggerUtil.d("checkCacheEvent poolName:" + poolName + " event key:" + uuid);
                        // A register event is re-sent at once with isRepeat set, and this loop
                        // never removes it from the ready pool.
                        if (poolName.equals(BaseAdvert.READY_TO_QUERY_REGISTER)) {
                            try {
                                JSONObject jsonObject = new JSONObject(loadedMap.get(uuid));
                                jsonObject.put(JSON_REPEAT_KEY, true);
                                AdvertSdkObserverImpl.getInstance(mContext).notifyAdvertReport(mContext, AdvertStatusEnum.SDK_REGISTER, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A pay event is first checked against the server's order state. Only
                        // status "1", or the test flag, sends the pay-finish report; any other
                        // status puts the id in clearKey for removal from the ready pool.
                        if (poolName.equals(BaseAdvert.READY_TO_QUERY_PAY)) {
                            try {
                                JSONObject jsonObject = new JSONObject(loadedMap.get(uuid));
                                jsonObject.put(JSON_REPEAT_KEY, true);

                                ApiClient.getInstance(mContext).checkOrderState(jsonObject, new HttpsRequest.ResultInfoCallBack() {
                                    @Override
                                    public void onFinish(ResultInfo resultInfo) {
                                        // A null result leaves the order in the ready pool for the
                                        // next pass.
                                        if (resultInfo == null) {
                                            return;
                                        }
                                        try {
                                            String payStateCode = new JSONObject(resultInfo.data).optString("status");
                                            LoggerUtil.d("payStateCode：" + payStateCode);
                                            if (payStateCode.equals("1") || LocalConfig.testAd) {
                                                LoggerUtil.d("查询回调-支付成功");
                                                AdvertSdkObserverImpl.getInstance(mContext).notifyAdvertReport(mContext, AdvertStatusEnum.SDK_PAY_FINISH, jsonObject);
                                            } else {
                                                LoggerUtil.d("查询回调-支付失败");
                                                clearKey.add(uuid);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Only the pay branch's callback ever adds to clearKey, so the write-back
                    // names the pay pool directly.
                    if (clearKey.size() > 0) {
                        for (String key : clearKey) {
                            loadedMap.remove(key);
                        }
                        AdvertEventUtil.saveMap(mContext, BaseAdvert.READY_TO_QUERY_PAY, loadedMap);
                    }
                }
            }
        });
    }

    /**
     * Loads, modifies and saves one pool on the caller's thread; an existing key is overwritten
     * with the new value.
     */
    public static void setCacheEvent(Context mContext, String key, String value, String poolName) {
        LoggerUtil.d("setCacheEvent poolName:" + poolName + " event key:" + key);
        Map<String, String> loadedMap = AdvertEventUtil.loadMap(mContext, poolName);
        loadedMap.put(key, value);
        AdvertEventUtil.saveMap(mContext, poolName, loadedMap);
    }

    /**
     * Rewrites the pool even when the key is absent, which leaves its contents unchanged.
     */
    public void deleteCacheEvent(Context mContext, String key, String poolName) {
        LoggerUtil.d("finishCacheEvent poolName:" + poolName + " event key:" + key);
        Map<String, String> loadedMap = AdvertEventUtil.loadMap(mContext, poolName);
        if (loadedMap.containsKey(key)) {
            loadedMap.remove(key);
        }
        AdvertEventUtil.saveMap(mContext, poolName, loadedMap);
    }

    //SDK激活/登录/注册上报
    public void apiReportRequest(Context mContext, String eventType, boolean ad_platform_initial_report, HashMap resultMap) {
        // Passes the arguments straight to ApiClient without touching any pool.
        ApiClient.getInstance(mContext).apiAdConvertReportRequest(eventType, ad_platform_initial_report, resultMap);

    }

    //广告上报时检测 注册查询
    public void apiRegisterInqueryRequest(Context mContext, Object data, Callback1 callback1) {
        AdvertEventUtil.submitTask(new Runnable() {
            @Override
            public void run() {
                // data must be a JSONObject, or the cast throws on the pool thread; a missing or
                // empty register_uuid ends with a null callback.
                String uuidId = ((JSONObject) data).optString(JSON_REGISTER_UUID_KEY);
                if (TextUtils.isEmpty(uuidId)) {
                    callback1.onCallBack(null);
                    return;
                }

                //查询是否上报成功
                if (AdvertEventUtil.loadMap(mContext, BaseAdvert.SUCCESS_REPORTED_REGISTER).containsKey(uuidId)) {
                    deleteCacheEvent(mContext, uuidId, BaseAdvert.READY_TO_QUERY_REGISTER);
                    callback1.onCallBack(null);
                    return;
                }

                //查询是否正在上报中
                Map<String, String> queryingMap = AdvertEventUtil.loadMap(mContext, BaseAdvert.QUERYING_REGISTER);
                if (queryingMap.containsKey(uuidId)) {
                    callback1.onCallBack(null);
                    return;
                }
                //设置查询中事件
                queryingMap.put(uuidId, ((JSONObject) data).toString());
                AdvertEventUtil.saveMap(mContext, BaseAdvert.QUERYING_REGISTER, queryingMap);
                LoggerUtil.d("setCacheEvent poolName:querying_ids_register event key:" + uuidId);

                // The register inquiry sends no parameters; the uuid is used only for local
                // bookkeeping.
                ApiClient.getInstance(mContext).apiAdConvertInqueryRequest(BaseAdvert.EVENT_TYPE_REGISTER, null, new Callback1<String>() {
                    @Override
                    public void onCallBack(String s) {
                        FLoggerUtil.d("广告媒体注册查询结果：" + s);
                        try {
                            JSONObject dataJson = new JSONObject(s);
                            // If the response is not JSON or has no "data", the uuid leaves
                            // QUERYING and the callback gets null; READY_TO_QUERY keeps it.
                            if (dataJson.has("data")) {

                                JSONObject resultJson = dataJson.optJSONObject("data");
                                // report decides only what the callback map carries: true adds
                                // rule_id and rule_track_id, false yields just report=false.
                                boolean report = resultJson.optBoolean("report");
                                String rule_id = resultJson.optString("rule_id");
                                String rule_track_id = resultJson.optString("rule_track_id");
                                Map<String, Object> resultMap = new HashMap<>();
                                if (report) {
                                    resultMap.put("report", true);
                                    resultMap.put("rule_id", rule_id);
                                    resultMap.put("rule_track_id", rule_track_id);
                                } else {
                                    resultMap.put("report", false);
                                }

                                // Whether report is true or false, the id is stamped as reported
                                // and dropped from the querying and ready pools. Its success entry
                                // then blocks further inquiries until
                                // checkSuccessCacheAndDeleteOldEvent removes it after three days.
                                JSONObject timeJson = new JSONObject();
                                timeJson.put(JSON_TIME_KEY, System.currentTimeMillis() / 1000);
                                setCacheEvent(mContext, uuidId, timeJson.toString(), BaseAdvert.SUCCESS_REPORTED_REGISTER);
                                deleteCacheEvent(mContext, uuidId, QUERYING_REGISTER);
                                deleteCacheEvent(mContext, uuidId, BaseAdvert.READY_TO_QUERY_REGISTER);
                                callback1.onCallBack(resultMap);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        deleteCacheEvent(mContext, uuidId, QUERYING_REGISTER);
                        callback1.onCallBack(null);
                    }
                });
            }
        });
    }

    //广告上报时检测 支付查询
    public void apiPayInqueryRequest(Context mContext, Object data, Callback1 callback1) {

        AdvertEventUtil.submitTask(new Runnable() {
            @Override
            public void run() {
                // data must be a JSONObject; amount is read as an int and becomes 0 when absent.
                JSONObject jsonObject = (JSONObject) data;
                HashMap<String, Object> reqMap = new HashMap<>();
                // The order id keys all three pay pools, as the uuid does for register.
                String orderId = jsonObject.optString("order_id");
                reqMap.put("order_id", orderId);
                reqMap.put("order_amount", jsonObject.optInt("amount"));
                // The request map is built before this check and is left unused when order_id is
                // empty.
                if (TextUtils.isEmpty(orderId)) {
                    callback1.onCallBack(null);
                    return;
                }

                //查询是否上报成功
                if (AdvertEventUtil.loadMap(mContext, BaseAdvert.SUCCESS_REPORTED_PAY).containsKey(orderId)) {
                    deleteCacheEvent(mContext, orderId, BaseAdvert.READY_TO_QUERY_PAY);
                    callback1.onCallBack(null);
                    return;
                }

                //查询是否正在上报中
                Map<String, String> queryingMap = AdvertEventUtil.loadMap(mContext, BaseAdvert.QUERYING_PAY);
                if (queryingMap.containsKey(orderId)) {
                    callback1.onCallBack(null);
                    return;
                }
                //设置查询中事件
                queryingMap.put(orderId, ((JSONObject) data).toString());
                AdvertEventUtil.saveMap(mContext, BaseAdvert.QUERYING_PAY, queryingMap);
                LoggerUtil.d("setCacheEvent poolName:querying_ids_pay event key:" + orderId);

                // Unlike the register inquiry, this one sends order_id and order_amount to the
                // server.
                ApiClient.getInstance(mContext).apiAdConvertInqueryRequest(BaseAdvert.EVENT_TYPE_PAY, reqMap, new Callback1<String>() {
                    @Override
                    public void onCallBack(String s) {
                        FLoggerUtil.d("广告媒体充值查询结果：" + s);
                        try {
                            JSONObject dataJson = new JSONObject(s);
                            // If the response is not JSON or has no "data", the order leaves
                            // QUERYING and the callback gets null.
                            if (dataJson.has("data")) {
                                JSONObject resultJson = dataJson.optJSONObject("data");
                                boolean report = resultJson.optBoolean("report");
                                String rule_id = resultJson.optString("rule_id");
                                String rule_track_id = resultJson.optString("rule_track_id");
                                //服务器可能返回转换后的订单金额
                                int order_amount = -1;
                                if (resultJson.has("transform")) {
                                    JSONObject transformJson = resultJson.optJSONObject("transform");
                                    if (transformJson != null && transformJson.has("order_amount")) {
                                        order_amount = transformJson.optInt("order_amount", -1);
                                    }
                                }

                                //金额未变 以初始为基准
                                if (order_amount == -1) {
                                    order_amount = jsonObject.optInt("amount");
                                }

                                Map<String, Object> resultMap = new HashMap<>();
                                // Only a true report carries the amounts, order id and rule ids;
                                // false yields just report=false.
                                if (report) {
                                    resultMap.put("report", true);
                                    resultMap.put("order_amount", order_amount);
                                    resultMap.put("order_id", orderId);
                                    resultMap.put("rule_id", rule_id);
                                    resultMap.put("rule_track_id", rule_track_id);
                                    //原始值 和转换后的值
                                    resultMap.put("order_amount_original", jsonObject.optInt("amount"));
                                    resultMap.put("order_amount_transformed", order_amount);
                                } else {
                                    resultMap.put("report", false);
                                }
                                JSONObject timeJson = new JSONObject();

                                timeJson.put(JSON_TIME_KEY, System.currentTimeMillis() / 1000);
                                // As with register, any answer that has data marks the order
                                // reported and clears it from the querying and ready pools,
                                // whatever report says.
                                setCacheEvent(mContext, orderId, timeJson.toString(), BaseAdvert.SUCCESS_REPORTED_PAY);
                                deleteCacheEvent(mContext, orderId, QUERYING_PAY);
                                deleteCacheEvent(mContext, orderId, BaseAdvert.READY_TO_QUERY_PAY);
                                callback1.onCallBack(resultMap);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        deleteCacheEvent(mContext, orderId, QUERYING_PAY);
                        callback1.onCallBack(null);
                    }
                });

            }
        });

    }
}
