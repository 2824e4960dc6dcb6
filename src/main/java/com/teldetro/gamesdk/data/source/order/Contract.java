/*
 * Declares the callbacks of the order requests in OrderRepository: the pay switch and order
 * creation. Order creation has a third outcome besides success and failure, an anti-addiction
 * refusal that carries its own content.
 */
package com.teldetro.gamesdk.data.source.order;

import com.teldetro.gamesdk.net.model.AntiOauthContent;
import com.teldetro.gamesdk.net.model.GetOrderResult;
import com.teldetro.gamesdk.net.model.SwitchPlatformBean;

/**
 * The callbacks of the order requests. Only an answer with error code 0 reaches the success
 * method; other answers and transport failures arrive at onDataNotAvailable.
 */
public interface Contract {

    /**
     * Answers loadPaySwitch with a SwitchPlatformBean.
     */
    interface loadPaySwitchCallBack {
        void onPaySwitch(SwitchPlatformBean data);

        void onDataNotAvailable(int errCode, String errMsg);
    }

    /**
     * createOrder calls exactly one method: code 0 gives onOrderCreated; a refusal whose data
     * holds anti-addiction content gives onOrderLimit; anything else gives onDataNotAvailable.
     */
    interface CreateOrderCallBack {
        void onOrderCreated(GetOrderResult result);

        /** The anti-addiction rules refused the order. */
        void onOrderLimit(AntiOauthContent content, String errMsg);

        void onDataNotAvailable(int errCode, String errMsg);
    }
}
