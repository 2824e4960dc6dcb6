/*
 * Sends the two requests of the SDK's own pay page over NofHttpUtils as encrypted POSTs: getting
 * the pay information for an existing order, and querying whether it has been paid.
 * requestWapPayment needs an order id, which createOrder in OrderRepository produces, and query
 * checks the same id afterwards. In both, a transport failure or an answer with a nonzero error
 * code ends in onDataNotAvailable, and only code 0 reaches the success method. Use provide() to
 * get the instance made by the Singleton holder.
 */
package com.teldetro.gamesdk.data.source.payment;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.internal.Singleton;
import com.teldetro.gamesdk.net.http.BaseCallback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.QueryOrderResultBean;
import com.teldetro.gamesdk.net.model.RechargeWebJavaBean;

/**
 * The payment requests of the SDK's own pay page: the pay information of an order, and whether an
 * order has been paid. Each sends one encrypted POST; obtain the shared instance through
 * provide().
 */
public class PaymentRepository {

    /**
     * of() is the factory the holder calls; the class has no fields, so one instance serves
     * everyone.
     */
    private final static Singleton<PaymentRepository> singleton = new Singleton<PaymentRepository>() {
        @Override
        public PaymentRepository of() {
            return new PaymentRepository();
        }
    };

    public static PaymentRepository provide() {
        return singleton.create();
    }

    /** Whether the order is paid: the answer's data says success. */
    public void query(String orderId, final Contract.QueryCallback callback) {
        // Sends only the order id; whether the order is paid is read by the caller from the
        // result's data.
        NofHttpUtils.getInstance().postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/order/query")
                .setEncrypt(true)
                .addParams("order_id", orderId)
                .build()
                .execute(new BaseCallback<QueryOrderResultBean>(QueryOrderResultBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String url, String host) {
                        // The transport's url and host are not passed on.
                        callback.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(QueryOrderResultBean bean) {
                        // A code of 0 means the query itself succeeded, not that the order is
                        // paid; the caller still reads the data.
                        if (bean.getErrorCode() == 0) {
                            callback.onResultLoaded(bean);
                        } else {
                            callback.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * The pay information (wallet order string or pay page url) for the order orderId, paid with
     * payType; voucher is the voucher the player chose.
     */
    public void requestWapPayment(String orderId, String voucher, String payType, NofPayParams params,
                                  final Contract.GetPayCallBack callback) {
        // The amount and product are sent again with the order id; money goes through
        // String.valueOf of getPrice, so its text follows the Java type that method returns.
        NofHttpUtils.getInstance().postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/order/pay")
                .setEncrypt(true)
                .addParams("order_id", orderId)
                .addParams("voucher", voucher)
                .addParams("pay_type", payType)
                .addParams("money", String.valueOf(params.getPrice()))
                .addParams("product_id", params.getProductId())
                .addParams("product_name", params.getProductName())
                .build()
                .execute(new BaseCallback<RechargeWebJavaBean>(RechargeWebJavaBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String url, String host) {
                        // The url and host of a transport failure are dropped here too.
                        callback.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(RechargeWebJavaBean bean) {
                        // Only code 0 delivers the pay information; any other code reaches
                        // onDataNotAvailable with the server's own code and message.
                        if (bean.getErrorCode() == 0) {
                            callback.onPayInfoResult(bean);
                        } else {
                            callback.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }
}
