/*
 * Sends two kinds of report to fixed log endpoints through a lazily created single instance.
 * syncUpErrorToServer builds a url-encoded form by hand, waits on OkHttpManger for the answer and
 * hands back its status code. zhtUpdate goes through NofHttpUtils' builder with encryption
 * switched on and returns nothing to the caller.
 */
package com.teldetro.gamesdk.net.service;

import com.teldetro.gamesdk.internal.MD5;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.okhttp3.OkHttpManger;

import java.net.URLEncoder;
import java.util.Random;

import okhttp3.Response;

/**
 * System reports: crash reports (sent while the app goes down, so synchronously) and the
 * deep-link float's click.
 */
public class SystemService extends BaseService {
    static final String ERROR_LOG_URL = "https://sdklog.sdkvendor.example/v2022/error_log";
    static final String ZHT_UPDATE_URL = "https://sdklog.sdkvendor.example/v2022/zht_update";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SystemService instance;

    public static SystemService getInstance() {
        if (instance == null) {
            synchronized (SystemService.class) {
                if (instance == null) {
                    instance = new SystemService();
                }
            }
        }
        return instance;
    }

    /** Sends the crash report and returns the HTTP status of the answer. */
    public int syncUpErrorToServer(String tag, String errorReport) throws Exception {
        // A per-report id: the MD5 string of the current time in milliseconds followed by a random
        // number from 0 to 65534.
        String requestId = MD5.getMD5String(System.currentTimeMillis() + "" + new Random().nextInt(65535));
        // tag and errorReport are url-encoded as UTF-8, and a null for either makes URLEncoder
        // throw out of this method; request_id is added as it is.
        String form = "tag=" + URLEncoder.encode(tag, "utf-8")
                + "&error=" + URLEncoder.encode(errorReport, "utf-8")
                + "&request_id=" + requestId;
        // The post completes before the next line runs, which is how the status code can be
        // returned.
        Response response = OkHttpManger.getInstance().execute(ERROR_LOG_URL, OkHttpManger.PostMethod, form);
        try {
            return response.code();
        } finally {
            // Closed in finally, so the response's body and connection are released even though
            // only the code is read.
            response.close();
        }
    }

    /** Reports a click on the deep-link float, with the channel's agent and site and the app. */
    public void zhtUpdate(String agentId, String siteId, String appId) {
        NofHttpUtils.getInstance().postV2()
                .url(ZHT_UPDATE_URL)
                .setEncrypt(true)
                .addParams("agent_id", agentId)
                .addParams("site_id", siteId)
                .addParams("appid", appId)
                .build()
                .execute();
    }
}
