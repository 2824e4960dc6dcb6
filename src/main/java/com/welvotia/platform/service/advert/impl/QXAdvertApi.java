/*
 * Receives advert status events through AdvertSdkObserver and turns a game-center click into an
 * advert log request sent to the server on a background thread. Every other status is ignored.
 */
package com.welvotia.platform.service.advert.impl;

import android.content.Context;
import android.os.Looper;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.common.service.advert.AdvertSdkObserver;
import com.welvotia.common.service.advert.impl.AdvertStatusEnum;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方广告接口
 */

public class QXAdvertApi implements AdvertSdkObserver {

    private static QXAdvertApi advertImpl;
    private Context mContext;
    /**
     * A cached pool reuses idle threads and creates new ones when none are free.
     */
    ExecutorService executorService = Executors.newCachedThreadPool();

    private QXAdvertApi() {

    }

    /**
     * Lazily created single instance with no constructor arguments.
     */
    public static QXAdvertApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new QXAdvertApi();
        }
        return advertImpl;
    }


    @Override
    public void reportAdvertEvent(Context context, AdvertStatusEnum statusEnum) {
        // The task reads the mContext field when it runs, not the context passed to this call.
        mContext = context;
        switch (statusEnum) {
            case ON_GAMECENTER_ONCLICK:
                //跳转到游戏中心回调
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Gives this pool thread its own message queue before the request is made;
                        // Looper.prepare throws if the thread already has one.
                        Looper.prepare();
                        JSONObject jsonData = new JSONObject();
                        try {
                            jsonData.put("type", "jump_gamecenter");
                            jsonData.put("platform_type","qx");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ApiClient.getInstance(mContext).sendAdvertLog(jsonData);
                        // Looper.loop does not return until this thread's looper quits, so the
                        // worker stays busy here.
                        Looper.loop();
                    }
                });
                break;
            default:
                break;
        }
    }
}
