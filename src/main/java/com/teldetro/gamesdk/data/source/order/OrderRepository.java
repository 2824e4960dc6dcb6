/*
 * Sends the two order requests over NofHttpUtils as encrypted POSTs with form parameters, and
 * turns each answer into one callback call. The transport's onError and an answer with a nonzero
 * error code both end in onDataNotAvailable, while only code 0 counts as success; createOrder adds
 * an anti-addiction branch between the two. Both methods return at once and answer later through
 * the callback. Use provide() to get the instance made by the Singleton holder.
 */
package com.teldetro.gamesdk.data.source.order;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.internal.Singleton;
import com.teldetro.gamesdk.net.http.BaseCallback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.GetOrderResult;
import com.teldetro.gamesdk.net.model.SwitchPlatformBean;

/**
 * The order requests: which platform takes the payment (the SDK's own or the channel's), and
 * placing an order. Each sends one encrypted POST; obtain the shared instance through provide().
 */
public class OrderRepository {

    /**
     * of() is the factory the holder calls; the class has no state, so one instance serves every
     * caller.
     */
    private final static Singleton<OrderRepository> singleton = new Singleton<OrderRepository>() {
        @Override
        public OrderRepository of() {
            return new OrderRepository();
        }
    };

    /**
     * Callers should use this rather than new OrderRepository().
     */
    public static OrderRepository provide() {
        return singleton.create();
    }

    /**
     * Asks which platform takes the payment for this channel, site and user; the three values are
     * sent as the channel_id, site_id and user_name parameters.
     */
    public void loadPaySwitch(String channelId, String siteId, String userName, final Contract.loadPaySwitchCallBack callBack) {
        NofHttpUtils.getInstance().postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/ly/pay_switch")
                .setEncrypt(true)
                .addParams("channel_id", channelId)
                .addParams("site_id", siteId)
                .addParams("user_name", userName)
                .build()
                .execute(new BaseCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {
                    // The url and host of a transport failure are dropped; only the code and
                    // message reach the callback.
                    @Override
                    protected void onError(int errorCode, String errorMessage, String url, String host) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(SwitchPlatformBean bean) {
                        // Only code 0 counts as success; for example, an answer with code 1 and
                        // message m ends in onDataNotAvailable(1, m).
                        if (bean.getErrorCode() == 0) {
                            callBack.onPaySwitch(bean);
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Places the order of params for the user; sdkUserId is the channel's user id, empty for an
     * order of the SDK's own platform.
     */
    public void createOrder(String userId, String userName, String sdkUserId, NofPayParams params, final Contract.CreateOrderCallBack callBack) {
        // Sends the user and every field of params as strings; price and role level go through
        // String.valueOf, so they reach the server in Java's own text form of their values.
        NofHttpUtils.getInstance().postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/order/create")
                .setEncrypt(true)
                .addParams("user_id", userId)
                .addParams("user_name", userName)
                .addParams("sdk_user_id", sdkUserId)
                .addParams("money", String.valueOf(params.getPrice()))
                .addParams("product_id", params.getProductId())
                .addParams("product_name", params.getProductName())
                .addParams("server_id", params.getServerId())
                .addParams("server_name", params.getServerName())
                .addParams("role_id", params.getRoleId())
                .addParams("role_name", params.getRoleName())
                .addParams("role_level", String.valueOf(params.getRoleLevel()))
                .addParams("vip", params.getVip())
                .addParams("extension", params.getExtension())
                .build()
                .execute(new BaseCallback<GetOrderResult>(GetOrderResult.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String url, String host) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(GetOrderResult bean) {
                        // Order matters: success is checked first, so an answer with code 0 never
                        // reaches onOrderLimit even if its data holds anti-addiction content.
                        if (bean.getErrorCode() == 0) {
                            callBack.onOrderCreated(bean);
                        } else if (bean.getData() != null && bean.getData().getAntiOauth() != null) {
                            callBack.onOrderLimit(bean.getData().getAntiOauth(), bean.getErrorMessage());
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }
}
