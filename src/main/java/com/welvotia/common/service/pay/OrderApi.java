/*
 * Keeps the current payment order in static fields and reports its outcome to the SDK listener.
 * saveOrder must run first: it builds the order JSON that queryOrderResult later sends, and caches
 * that JSON under the order id for advert reporting. A query result updates the saved order, then
 * calls the listener's success or failure method and the caller's callback. sdkPayListener and
 * queryCancel report an outcome without any request.
 */
package com.welvotia.common.service.pay;

import android.content.Context;

import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.common.service.advert.impl.AdvertStatusEnum;
import com.welvotia.common.service.advert.impl.BaseAdvert;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi {

    /**
     * Shared by saveOrder and queryOrderResult; a query passes whatever the last saveOrder built,
     * or null if none ran.
     */
    static JSONObject jsonObject;
    static JHOrder mJHOrder;

    public static void saveOrder(Context context, JHOrder jhOrder) {
        mJHOrder = jhOrder;
        jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", jhOrder.getOrderId());
            jsonObject.put("user_id", jhOrder.getUid());
            jsonObject.put("amount", jhOrder.getAmount());
            jsonObject.put("channel", SDKManager.getInstance().getPlatformName());
            // Product name and id come from SDKManager's current order, while order id, user and
            // amount come from the jhOrder argument.
            jsonObject.put("content_type", SDKManager.getInstance().mJHOrder.getProductName());
            jsonObject.put("body", SDKManager.getInstance().mJHOrder.getProductName());
            jsonObject.put("content_id", SDKManager.getInstance().mJHOrder.getProductId());
            jsonObject.put("content_num", 1);
            jsonObject.put("is_success", true);
            jsonObject.put("currency", "CNY");
            jsonObject.put("pay_type", "sdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cached even if a put above failed, holding whatever fields were added before the
        // failure.
        BaseAdvert.setCacheEvent(context, jhOrder.getOrderId(), jsonObject.toString(), "ready_to_query_ids_pay");
    }

    public static void queryOrderResult(final Context context, final Callback1 callback1) {
        LoggerUtil.d("用户点击了查询---开始查询支付订单情况:" + jsonObject);
        ApiClient.getInstance(context).checkOrderState(jsonObject, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // A missing result is handled like a failure code.
                if (resultInfo == null) {
                    SDKManager.getInstance().mQxsdkListener.onPayFailed(-1, "支付失败");
                    callback1.onCallBack(false);
                    return;
                }
                if (resultInfo.code == 0) {
                    LoggerUtil.d("查询回调-支付成功");
                    try {
                        // This local shadows the static request object, so the server's data is
                        // what goes to the advert report.
                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                        String order_id = jsonObject.optString("order_id");
                        String product_name = jsonObject.optString("product_name");
                        String amount = jsonObject.optString("amount");
                        // Written into the saved order, so onPaySuccess receives the server's
                        // order id and product name.
                        mJHOrder.setOrderId(order_id);
                        mJHOrder.setProductName(product_name);
                        // amount arrives as a string. One that is not a whole number, such as
                        // "6.00", leaves the saved order's amount in place.
                        try {
                            mJHOrder.setAmount(Integer.parseInt(amount));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        AdvertSdkObserverImpl.getInstance(context).notifyAdvertReport(context, AdvertStatusEnum.SDK_PAY_FINISH, jsonObject);
                        SDKManager.getInstance().mQxsdkListener.onPaySuccess(mJHOrder);
                        callback1.onCallBack(true);
                    } catch (JSONException e) {
                        // Reached when the data is not valid JSON; in that case neither the
                        // listener nor callback1 is called.
                        e.printStackTrace();
                    }
                } else {
                    LoggerUtil.d("查询回调-支付失败");
                    SDKManager.getInstance().mQxsdkListener.onPayFailed(-1, "支付失败");
                    callback1.onCallBack(false);
                }
            }
        });
    }

    /**
     * Reports straight from the flag, using the order kept by the last saveOrder.
     */
    public static void sdkPayListener(boolean isSuccess) {
        if (isSuccess) {
            SDKManager.getInstance().mQxsdkListener.onPaySuccess(mJHOrder);
        } else {
            SDKManager.getInstance().mQxsdkListener.onPayFailed(-1, "未支付");
        }
    }

    public static void queryCancel(Context context, final Callback1 callback1) {
        LoggerUtil.d("用户点击了未支付---走失败回调");
        // The callback runs first, then the listener gets the same not-paid failure that
        // sdkPayListener(false) sends.
        callback1.onCallBack(0);
        SDKManager.getInstance().mQxsdkListener.onPayFailed(-1, "未支付");
    }
}
