/*
 * Background HandlerThread that retries payment-order queries and sends pay reports. Callers post
 * a message whose what is a key (an order id hash) and whose obj is the pay-params JSON.
 * handleMessage keeps a per-key attempt counter in checkCounter and runs a payment query, which
 * reposts itself after five seconds when it fails. Success, or a fifth failed attempt, sends a pay
 * report through setCheckout, deletes the order from the local database and moves on to the next
 * stored pay-failed order. The Handler and counter map are created in onLooperPrepared, so any
 * send before the looper is ready is dropped without notice.
 */
package com.teldetro.gamesdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.data.source.payment.Contract;
import com.teldetro.gamesdk.data.source.payment.PaymentRepository;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.model.QueryOrderResultBean;
import com.teldetro.gamesdk.sql.dao.Order;
import com.teldetro.gamesdk.sql.utils.OrderDbUtils;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.connect.NofConnectSDK;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class NofWorker extends HandlerThread implements Handler.Callback {


    /**
     * Message code that drops the counter entry whose key is in arg1; sent by removeCounter.
     */
    private final int MSG_REMOVE_COUNTER = 1;

    /**
     * Message code for a single pay report built from the JSON in obj; sent by
     * sendUpdateReportMessage.
     */
    private final int MSG_MEDIA_REPORT = 2;

    /** 最大查询次数：5次 */
    private final int LIMIT_CHECK_ORDER_TIME = 5;

    /** 循环查询的周期：5s */
    public static final long LIMIT_CHECK_ORDER_UNIT_TIME = 5 * 1000;

    /**
     * volatile so isStarted sees the flag from any thread; it is set only after super.start()
     * returned without throwing.
     */
    private volatile boolean started = false;
    private Handler worker;
    /**
     * Attempt count per key, using the String form of the message what; it is read and changed
     * only inside handleMessage on this thread.
     */
    private HashMap<String, AtomicInteger> checkCounter;

    public NofWorker(String name) {
        super(name);
    }

    /**
     * Exceptions from super.start(), such as starting the thread a second time, are swallowed, and
     * the started flag is not changed by the failed call.
     */
    @Override public synchronized void start() {
        try {
            super.start();
            started = true;
            LogUtil.e("TwWorker start");
        } catch (Exception ignore) {}
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Runs on the new thread before its loop begins; binding the handler to this looper makes
     * every handleMessage call run here.
     */
    @Override protected void onLooperPrepared() {
        super.onLooperPrepared();
        if (worker == null) {
            worker = new Handler(getLooper(), this);
        }
        if (checkCounter == null) {
            checkCounter = new HashMap<>();
        }
    }

    @Override public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case MSG_MEDIA_REPORT:
                // 媒体上报
                try {
                    // JSON that fails to parse lands in the catch, and no report is sent for that
                    // message.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    final String paymentChannel = jsonObject.optString("paymentChannel");
                    NofPayParams channelPayParams = JsonUtils.fromJson(msg.obj.toString(), NofPayParams.class);
                    if (channelPayParams != null) {
                        setCheckout(channelPayParams, paymentChannel,true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_REMOVE_COUNTER:
                // 成功不在执行
                checkCounter.remove(String.valueOf(msg.arg1));
                break;
            default:
                // 设置并且触发
                if (msg.obj != null) {
                    final String KEY = String.valueOf(msg.what);
                    final String paramsStr = msg.obj.toString();
                    // Trace for one key: the first message starts the counter at 1 and runs query
                    // 1, and each later message increments it, so messages 2 to 5 run queries 2 to
                    // 5. A sixth message finds 6 > 5 and only clears the entry, so a later message
                    // starts again at 1.
                    AtomicInteger counter = checkCounter.get(KEY);
                    if (counter == null) {
                        checkCounter.put(KEY, new AtomicInteger(1));
                        checkOrderResult(paramsStr, 1);
                    } else {
                        // 超过最大次数
                        if (counter.incrementAndGet() > LIMIT_CHECK_ORDER_TIME) {
                            // 移除， 下次继续
                            removeCounter(msg.what);
                        } else {
                            // 数量+1
                            checkOrderResult(paramsStr, counter.get());
                        }
                    }
                }
                break;
        }
        // Returning true marks every message as handled.
        return true;
    }



    /**
     * quit and quitSafely return false without calling super, so the looper cannot be stopped
     * through them and the thread keeps running.
     */
    @Override public boolean quit() {
        return false;
    }

    @Override public boolean quitSafely() {
        return false;
    }

    /** 执行自动查询 */
    public void queryFailReportOrderInfo() {
        LogUtil.e("查询... (媒体失败订单)");
        // Only the first order flagged as report-failed is taken, and its report is posted after
        // five seconds.
        Order orderInfo =
                OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(NofConnectSDK.getInstance().getActivity());
        if (orderInfo != null) {
            LogUtil.e("查到有媒体失败订单，发起上报");
            // The hash key only clears pending query messages with that what; the report itself
            // travels under MSG_MEDIA_REPORT.
            sendUpdateReportMessage(orderInfo.getOrderId().hashCode(), orderInfo.getPayParams(), LIMIT_CHECK_ORDER_UNIT_TIME);
        }
    }
    /**
     * 发送处理查询失败任务
     *
     * @param paramsStr 需要上报的透传参数
     * @param delayTime 延时
     */
    public void checkOrderResult(int key, String paramsStr, long delayTime) {
        if (worker != null) {
            // Removing pending messages with the same what first means a repost replaces a query
            // already queued for that key instead of doubling it.
            worker.removeMessages(key);
            Message msg = Message.obtain(worker);
            msg.what = key;
            msg.obj = paramsStr;
            worker.sendMessageDelayed(msg, delayTime);
        }
    }
    /**
     * 移除计数器
     *
     * @param key hashCode id
     */
    private void removeCounter(int key) {
        if (worker != null) {
            // Pending queries for the key are dropped before the counter is cleared, so none of
            // them runs after the removal.
            worker.removeMessages(key);
            Message msg = Message.obtain(worker);
            msg.what = MSG_REMOVE_COUNTER;
            msg.arg1 = key;
            // Going through a message keeps the map change on the worker thread, whichever thread
            // calls this method.
            msg.sendToTarget();
        }
    }


    /**
     * 媒体查询次数延迟
     * @param key hashCode id
     * @param paramsStr 透传参数
     * @param delayTime 延时
     */
    private void sendUpdateReportMessage(int key, String paramsStr, long delayTime) {
        if (worker != null) {
            worker.removeMessages(key);
            Message msg = Message.obtain(worker);
            msg.what = MSG_MEDIA_REPORT;
            msg.arg1 = key;
            msg.obj = paramsStr;
            worker.sendMessageDelayed(msg, delayTime);
        }
    }

    /**
     * 查询
     * @param paramsStr 透传参数
     * @param count 查询次数
     */
    private void checkOrderResult(final String paramsStr, final int count) {
        // Invalid JSON, or params that JsonUtils cannot map, end the attempt without a repost, so
        // that order is not retried from here.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(paramsStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        final NofPayParams channelPayParams = JsonUtils.fromJson(paramsStr, NofPayParams.class);
        if (channelPayParams == null) {
            return;
        }
        final String paymentChannel = jsonObject.optString("paymentChannel");
        LogUtil.e("第" + (count + 1) + " 次失败查询, 订单id: " + channelPayParams.getOrderID());
        PaymentRepository.provide().query(channelPayParams.getOrderID(), new Contract.QueryCallback() {
            @Override public void onResultLoaded(QueryOrderResultBean data) {
                //直接支付成功
                if (data.getData().isSuccess()) {
                    // On success the server message is shown as a toast and NofSDK gets code 10.
                    // The report is sent as successful, the counter and pending queries for the
                    // order are cleared, and the order is deleted.
                    ToastUtils.toastShow(NofSDK.getInstance().getApplication(),
                            data.getErrorMessage());
                    NofSDK.getInstance().onResult(10, "pay success");
                    setCheckout(channelPayParams, paymentChannel,true);
                    removeCounter(channelPayParams.getOrderID().hashCode());
                    delDbOrderInfo(channelPayParams);
                } else {
                    // A failure on attempt 5 is final: the order is reported as failed and
                    // deleted. Earlier failures repost the same params under the order's hash
                    // after five seconds, and handleMessage counts that as the next attempt.
                    if (count == LIMIT_CHECK_ORDER_TIME) {
                        setCheckout(channelPayParams, paymentChannel,false);
                        delDbOrderInfo(channelPayParams);
                    } else {
                        checkOrderResult(channelPayParams.getOrderID().hashCode(),paramsStr, LIMIT_CHECK_ORDER_UNIT_TIME);
                    }
                }
            }

            @Override public void onDataNotAvailable(int errorCode, String error) {
                // Errors from the query follow the same rule as an unsuccessful result.
                if (count == LIMIT_CHECK_ORDER_TIME) {
                    setCheckout(channelPayParams, paymentChannel,false);
                    delDbOrderInfo(channelPayParams);
                } else {
                    checkOrderResult(channelPayParams.getOrderID().hashCode(), paramsStr, LIMIT_CHECK_ORDER_UNIT_TIME);
                }
            }
        });
    }

    /** 执行媒体重试通知 */
    private void setCheckout(NofPayParams params, String paymentChannel,boolean isSuccess) {
        // Reports are sent only while NofSDK has a user; otherwise the outcome is only logged and
        // is not kept for later.
        if ( NofSDK.getInstance().getUser() != null) {
            LogReportUtils.getDefault().onPayReport(params, paymentChannel, isSuccess);
            LogUtil.e("setCheckout is "+isSuccess);
        }else {
            LogUtil.e("TWSDK.getInstance().getUser() == null not onPayReport");

        }
    }

    /**
     * Deleting the finished order and then posting the first remaining pay-failed order makes
     * stored failures get checked one after another, each under its own key and counter.
     */
    public void delDbOrderInfo(NofPayParams asPayParams) {
        //删除指定order
        LogUtil.e("OrderDbUtils---删除订单信息:" + asPayParams.getOrderID());
        OrderDbUtils.getDefault().delOrderInfo(NofSDK.getInstance().getApplication(), asPayParams.getOrderID());
        Order orderInfo = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(NofSDK.getInstance().getApplication());
        if (orderInfo != null) {
            // 如果还有失败订单，继续查询
            checkOrderResult(orderInfo.getOrderId().hashCode(), orderInfo.getPayParams(), NofWorker.LIMIT_CHECK_ORDER_UNIT_TIME);
        }
    }
}
