/*
 * Declares the callbacks of the two payment requests in PaymentRepository, each pairing a typed
 * success result with an error code and message.
 */
package com.teldetro.gamesdk.data.source.payment;

import com.teldetro.gamesdk.net.model.QueryOrderResultBean;
import com.teldetro.gamesdk.net.model.RechargeWebJavaBean;

/**
 * The callbacks of the payment requests. Only an answer with error code 0 reaches the success
 * method; other answers and transport failures arrive at onDataNotAvailable.
 */
public interface Contract {

    /**
     * Answers the paid-or-not query with a QueryOrderResultBean.
     */
    interface QueryCallback {
        void onResultLoaded(QueryOrderResultBean result);

        void onDataNotAvailable(int errorCode, String errorMsg);
    }

    /**
     * Answers the pay request with a RechargeWebJavaBean.
     */
    interface GetPayCallBack {
        void onPayInfoResult(RechargeWebJavaBean payInfo);

        void onDataNotAvailable(int errorCode, String errorMsg);
    }
}
