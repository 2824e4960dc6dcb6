/*
 * Builds an order-state query from a JHOrder and sends it through ApiClient.orderState. The query
 * carries the order id, user id, amount and a fixed "gowan" channel. The reply is handed to a
 * callback that does not read it.
 */
package com.welvotia.common.service.pay.order;

import android.content.Context;

import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.JHOrder;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {

    private static OrderManager orderManager;
    private Context mContext;

    /**
     * Lazily creates one shared instance; only the first call's context is kept and used for every
     * later request.
     */
    public static OrderManager getInstance(Context context) {
        if (orderManager == null) {
            orderManager = new OrderManager(context);
        }
        return orderManager;
    }


    private OrderManager(Context context) {
        mContext = context;
    }

    /**
     * 调起订单查询
     *
     * @param order 订单对象
     */
    public void querySdkOrder(JHOrder order) {
        LoggerUtil.d("调起订单查询---订单id：" + order);
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException from these puts is only printed, and the partly built object is
            // still sent.
            jsonObject.put("order_id", order.getOrderId());
            jsonObject.put("user_id", order.getUid());
            jsonObject.put("amount", order.getAmount());
            // The channel is always "gowan", whatever order is passed.
            jsonObject.put("channel", "gowan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        checkOrderState(jsonObject);
    }

    private void checkOrderState(JSONObject jsonObject) {
        ApiClient.getInstance(mContext).orderState(jsonObject, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {

            }
        });
    }
}
