/*
 * Runs one order through the server's endpoints. OrderRepository creates the order,
 * PaymentRepository's query is read as "paid", "unpaid" or an error code, and
 * GameSdkEndpoints.markPaid changes the order's state in between. Results from both the order
 * callback and the query reach the test through await, which drives the main looper until they
 * arrive.
 */
package com.teldetro.gamesdk.data.source.payment;

import static com.teldetro.gamesdk.StandInTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.data.source.order.OrderRepository;
import com.teldetro.gamesdk.net.model.GetOrderResult;
import com.teldetro.gamesdk.net.model.QueryOrderResultBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.GameSdkEndpoints;
import standin.StandInServer;

/**
 * An order placed through OrderRepository gets an id; PaymentRepository's query reports it unpaid
 * until the payment is there, and an unknown order at onDataNotAvailable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaymentRepositoryTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, before any repository call is made.
        StandInServer.start();
    }

    /**
     * Maps every answer to one string so a single assertEquals covers all three outcomes: "paid",
     * "unpaid", or the error code as text, e.g. code 7 becomes "7".
     */
    private static String query(String orderId) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        PaymentRepository.provide().query(orderId, new Contract.QueryCallback() {
            @Override
            public void onResultLoaded(QueryOrderResultBean bean) {
                // The payment state comes from getData().isSuccess(), not from whether the request
                // itself succeeded.
                result.set(bean.getData().isSuccess() ? "paid" : "unpaid");
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {
                result.set(String.valueOf(errorCode));
            }
        });
        return await(result);
    }

    @Test
    public void placedOrderIsUnpaidUntilThePaymentArrives() throws Exception {
        NofPayParams params = new NofPayParams();
        params.setPrice(6f);
        params.setProductId("p1");
        params.setProductName("60 gems");
        AtomicReference<String> orderId = new AtomicReference<>();
        OrderRepository.provide().createOrder("100001", "player", "", params, new com.teldetro.gamesdk.data.source.order.Contract.CreateOrderCallBack() {
            @Override
            public void onOrderCreated(GetOrderResult result) {
                orderId.set(result.getData().getOrderId());
            }

            @Override
            public void onOrderLimit(com.teldetro.gamesdk.net.model.AntiOauthContent content, String errMsg) {
                // A limit or failure sets "" instead of null, so await returns at once and the
                // assertion below fails instead of timing out.
                orderId.set("");
            }

            @Override
            public void onDataNotAvailable(int errCode, String errMsg) {
                orderId.set("");
            }
        });
        // An empty id means one of the failure callbacks ran.
        assertTrue("no order id", !await(orderId).isEmpty());

        assertEquals("unpaid", query(orderId.get()));
        // markPaid changes the server-side state directly, so the next query for the same id must
        // read paid.
        GameSdkEndpoints.markPaid(orderId.get());
        assertEquals("paid", query(orderId.get()));
        // Appending "x" makes an id the server never issued, which must come back through
        // onDataNotAvailable with NO_ORDER.
        assertEquals(String.valueOf(GameSdkEndpoints.NO_ORDER), query(orderId.get() + "x"));
    }
}
