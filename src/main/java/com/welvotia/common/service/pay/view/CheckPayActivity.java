/*
 * Shows a payment check dialog whose two buttons behave the same way. The first tap on either
 * button asks OrderApi for the order result. If that result is true, or LocalConfig.testAd is set,
 * and SDKManager holds a current order, the order's product, amount and id are reported as an
 * SDK_PAY_FINISH advert event. The activity finishes after the result arrives, or when a button is
 * tapped again after the query started. Back key presses are not passed on, so only those two
 * paths close the activity.
 */
package com.welvotia.common.service.pay.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvotia.common.LocalConfig;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.common.service.advert.impl.AdvertStatusEnum;
import com.welvotia.common.service.pay.OrderApi;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.FindResHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值成功 查询页面
 */
public class CheckPayActivity extends Activity {

    TextView titleView;
    /**
     * Number of queries started; any value above 0 turns the next button tap into a close.
     */
    int useNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by resource name through FindResHelper.
        setContentView(FindResHelper.RLayout("qxyx_dialog_checkpay"));

        titleView = (TextView) findViewById(FindResHelper.RId("qxyx_dialog_title"));
        TextView action = (TextView) findViewById(FindResHelper.RId("qxyx_dialog_action"));
        TextView cance = (TextView) findViewById(FindResHelper.RId("qxyx_dialog_cancel"));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtil.d("用户点击充值查询页面点击查询");
                // Only the first tap sends a query, so repeated taps cannot start duplicate
                // lookups.
                if (useNum == 0) {
                    queryOrder();
                } else {
                    finish();
                }
            }
        });

        cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LoggerUtil.d("用户点击充值查询页面点击关闭");
                // The cancel button repeats the action button's logic instead of closing
                // immediately.
                if (useNum == 0) {
                    queryOrder();
                } else {
                    finish();
                }
            }
        });
    }

    public void queryOrder() {
        // Incremented before the asynchronous call, so a tap made while waiting finishes the
        // activity instead of querying again.
        useNum++;
        OrderApi.queryOrderResult(CheckPayActivity.this, new Callback1() {
            @Override
            public void onCallBack(Object t1) {
                // The callback value is unboxed as a Boolean, so a null value would throw here.
                if ((Boolean) t1 || LocalConfig.testAd) {
                    if (SDKManager.getInstance().mJHOrder != null) {
                        // 充值成功--->广告查询订单
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("content_type", SDKManager.getInstance().mJHOrder.getProductName());
                            jsonObject.put("body", SDKManager.getInstance().mJHOrder.getProductName());
                            jsonObject.put("content_id", SDKManager.getInstance().mJHOrder.getProductId());
                            // Each report counts one item, priced in CNY, with pay type "sdk".
                            jsonObject.put("content_num", 1);
                            jsonObject.put("is_success", true);
                            jsonObject.put("currency", "CNY");
                            jsonObject.put("pay_type", "sdk");
                            jsonObject.put("amount", SDKManager.getInstance().mJHOrder.getAmount());
                            jsonObject.put("order_id", SDKManager.getInstance().mJHOrder.getOrderId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoggerUtil.d("本次订单：" + jsonObject.toString());
                        //调用收集接口，广告接口
                        AdvertSdkObserverImpl.getInstance(SDKManager.mActivity).notifyAdvertReport(SDKManager.mActivity, AdvertStatusEnum.SDK_PAY_FINISH, jsonObject);
                    }
                }
                // Runs on every outcome, so the dialog closes whether or not payment was
                // confirmed.
                CheckPayActivity.this.finish();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 禁用返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super keeps the activity's default back handling
            // from running.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
