/*
 * Holds the most recent charge info and its id in a process-wide singleton. It also keeps a JSON
 * order record in its own SharedPreferences file, separate from the event file used by
 * AdvertEventUtil. The class is marked deprecated; saveOrderInfo only keeps values in memory,
 * while the private save and get methods handle the stored record.
 */
package com.welvotia.common.service.advert.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvotia.common.model.JHOrder;
import com.welvotia.utils.futils.LoggerUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 广告订单管理（已停用）
 */
@Deprecated
public class AdvertOrderManager {

    //定时器
    private static Timer timer;
    //任务
    private static TimerTask task;
    //单例
    private static AdvertOrderManager orderManager;
    private static final String SAVE_ID = "gowan_adver_order";
    private static final String SAVE_ADVERT_ID = "advert";
    private JHOrder mCommonSdkChargeInfo;
    private String chandID;
    private ExecutorService executorService;
    private Context mContext;

    private AdvertOrderManager(Context context) {
        this.mContext = context;
        //创建一个可缓存的线程池
        executorService = Executors.newCachedThreadPool();
    }

    /**
     * Creates the instance lazily with the first Context given; later calls return that same
     * instance and ignore their argument.
     */
    public static AdvertOrderManager getInstance(Context context) {
        if (orderManager == null) {
            orderManager = new AdvertOrderManager(context);
        }
        return orderManager;
    }

    /**
     * chargeInfo must be non-null, because its amount is read for the log before the value is
     * stored.
     */
    public void saveOrderInfo(JHOrder chargeInfo, String chandID) {
        LoggerUtil.d("保存订单信息" + chargeInfo.getAmount());
        this.mCommonSdkChargeInfo = chargeInfo;
        this.chandID = chandID;
    }


    private void saveAdvertOrder(JSONObject result) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SAVE_ID,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SAVE_ADVERT_ID, result.toString());
        // commit writes synchronously, so the record is on disk when this method returns.
        editor.commit();
    }

    private String getAdvertOrder() {
        // Returns an empty string when no record has been saved yet.
        return mContext.getSharedPreferences(SAVE_ID,
                Context.MODE_PRIVATE).getString(SAVE_ADVERT_ID, "");
    }

    /**
     * Clearing the static field after cancelling makes a second call do nothing.
     */
    public void cancelOrder() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
