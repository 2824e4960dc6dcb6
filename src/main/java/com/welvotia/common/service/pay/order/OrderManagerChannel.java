package com.welvotia.common.service.pay.order;

import android.content.Context;

import com.welvotia.common.api.ApiClient;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 渠道支付完成后，把渠道返回的订单数据通知服务器（ApiClient.orderNotice）。
 */
public class OrderManagerChannel {

    private static final long TIMEOUT_SECONDS = 30;

    /**
     * 在子线程调用：等待服务器答复后返回，超时返回 null。
     *
     * @param channel  渠道名，决定通知地址
     * @param backData 渠道返回的订单数据，各字段原样提交
     */
    public static ResultInfo sendOrder(Context context, String channel, JSONObject backData) {
        HashMap<String, String> dataMap = new HashMap<>();
        for (Iterator<String> keys = backData.keys(); keys.hasNext(); ) {
            String key = keys.next();
            dataMap.put(key, backData.optString(key));
        }
        final ResultInfo[] answer = new ResultInfo[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ApiClient.getInstance(context).orderNotice(channel, dataMap, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                answer[0] = result;
                latch.countDown();
            }
        });
        try {
            if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                LoggerUtil.d("notice order timeout, channel:" + channel);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return answer[0];
    }
}
