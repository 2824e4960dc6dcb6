/*
 * One lazily made instance holds three listeners and a per-run trace id. The builder methods ask
 * the matching common-parameter listener each time they are called, so a listener set later
 * affects only later requests, and with no listener a builder starts empty. BaseCallback reads the
 * business error listener after each V2 answer.
 */
package com.teldetro.gamesdk.net.http;

import com.teldetro.gamesdk.net.service.BaseService;

import java.util.Map;
import java.util.UUID;

/**
 * Entry point of the SDK's HTTP requests. The V2 builders carry the new common parameters (and go
 * out encrypted when asked); the older builders carry the old, MD5-signed common parameters.
 */
public class NofHttpUtils {

    /** Supplies the parameters sent with every request. */
    public interface OnCommonParamsListener {
        /**
         * getExtraParams true asks for the device parameters as well.
         */
        Map<String, String> getCommonParams(boolean getExtraParams);
    }

    /** Told of every non-zero error code a V2 response carries. */
    public interface OnBusinessErrorCodeListener {
        void onErrorCodeNotice(int errorCode, String msg);
    }

    private static volatile NofHttpUtils instance;

    private OnCommonParamsListener mCommonParamsListener;
    private OnCommonParamsListener mOldCommonParamsListener;
    private OnBusinessErrorCodeListener mBusinessErrorCodeListener;
    // One trace id per run of the app, so the server can join the requests of one session.
    private final String mTraceId = UUID.randomUUID().toString().replace("-", "");

    /**
     * Private, so getInstance is the only way to get one.
     */
    private NofHttpUtils() {
    }

    /**
     * Double-checked locking on the class; the volatile field keeps a half-built object from being
     * seen.
     */
    public static NofHttpUtils getInstance() {
        if (instance == null) {
            synchronized (NofHttpUtils.class) {
                if (instance == null) {
                    instance = new NofHttpUtils();
                }
            }
        }
        return instance;
    }

    public void setOnCommonParamsListener(OnCommonParamsListener listener) {
        mCommonParamsListener = listener;
    }

    public void setOnOldCommonParamsListener(OnCommonParamsListener listener) {
        mOldCommonParamsListener = listener;
    }

    public void setOnBusinessErrorCodeListener(OnBusinessErrorCodeListener listener) {
        mBusinessErrorCodeListener = listener;
    }

    OnBusinessErrorCodeListener getBusinessErrorCodeListener() {
        return mBusinessErrorCodeListener;
    }

    public String getTraceId() {
        return mTraceId;
    }

    /** A V2 request with the common parameters including the device ones. */
    public PostFormV2Builder postV2() {
        return postV2(true);
    }

    /** A V2 request; getExtraParams chooses whether the device parameters go with it. */
    public PostFormV2Builder postV2(boolean getExtraParams) {
        // The listener's map is copied into the new builder, so later changes to it don't touch
        // this request.
        return new PostFormV2Builder(mCommonParamsListener == null ? null : mCommonParamsListener.getCommonParams(getExtraParams));
    }

    /** A request of the older interface, to the url given with url(). */
    public PostFormBuilder post() {
        // The old listener is always asked with getExtraParams true.
        return new PostFormBuilder(mOldCommonParamsListener == null ? null : mOldCommonParamsListener.getCommonParams(true));
    }

    /** A request of the older interface to its account endpoint. */
    public PostFormBuilder postBASE_URL() {
        return post().url(BaseService.BASE_URL);
    }

    /** A request of the older interface to its data (gift) endpoint. */
    public PostFormBuilder postDATAS_URL() {
        return post().url(BaseService.DATAS_URL);
    }
}
