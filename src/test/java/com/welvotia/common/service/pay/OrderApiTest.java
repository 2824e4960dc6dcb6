/*
 * Follows one order from creation to a paid report. A channel user logs in, ApiClient creates the
 * order, OrderApi.saveOrder stores it, and OrderApi.queryOrderResult is called before and after
 * ChannelEndpoints.markPaid. Recorder, installed as SDKManager's listener, turns each pay result
 * into a string, and the test checks the newest one after each query. Both helpers block with
 * StandInTests.await instead of idling the looper.
 */
package com.welvotia.common.service.pay;

import static com.teldetro.gamesdk.StandInTests.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welvotia.common.JHSDK;
import com.welvotia.common.api.ApiClient;
import com.welvotia.common.api.ApiClientTest;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.ChannelEndpoints;

/**
 * An order made on the stand-in server and queried through OrderApi: unpaid until the server
 * records a payment, then reported to the game with the server's order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderApiTest {

    @Test
    public void anOrderIsReportedPaidOnlyOnceTheServerHasThePayment() throws Exception {
        Application app = ApiClientTest.startChannel();
        List<String> events = new ArrayList<>();
        // The listener is installed before any query, so both the failed and the paid result are
        // recorded.
        SDKManager.getInstance().mQxsdkListener = new Recorder(events);

        HashMap<String, String> channelLogin = new HashMap<>();
        channelLogin.put("uid", "ch" + System.nanoTime());
        ResultInfo verified = call(cb -> ApiClient.getInstance(app).userLoginVerify(channelLogin, cb));
        User.getInstance().userId = new JSONObject(verified.data).getString("user_id");

        // as SDKManager.pay and deChargeInfoResult do: the order made on the server, then saved
        JHOrder order = new JHOrder();
        // Unlike the refused order in ApiClientTest, this one carries the uid, a non-zero amount
        // and a product id, and the server accepts it.
        order.setUid(User.getInstance().userId);
        order.setAmount(6);
        order.setProductName("60 gems");
        order.setServerId("s1");
        order.setServerName("Server 1");
        order.setRoleId("r1");
        order.setRoleName("Hero");
        order.setRoleLevel("10");
        order.setProductId("gems60");
        ResultInfo made = call(cb -> ApiClient.getInstance(app).orderCreate(order, null, cb));
        assertEquals(made.msg, 0, made.code);
        String orderId = new JSONObject(made.data).getString("order_id");
        order.setOrderId(orderId);
        // Both the SDKManager field and the saved copy are set, as the pay flow leaves them before
        // a query.
        SDKManager.getInstance().mJHOrder = order;
        OrderApi.saveOrder(app, order);

        // Before payment the query answers Boolean.FALSE, and the listener hears payFailed with
        // code -1.
        assertEquals(Boolean.FALSE, query(app));
        assertEquals("payFailed -1 支付失败", events.get(events.size() - 1));

        ChannelEndpoints.markPaid(orderId);
        // The local order is blanked, yet the success event still carries the server's order id
        // and amount 6, so the reported values come from the query's answer.
        order.setOrderId("");
        order.setAmount(0);
        assertEquals(Boolean.TRUE, query(app));
        assertEquals("paySuccess " + orderId + " 6", events.get(events.size() - 1));
    }

    private static Object query(Application app) throws InterruptedException {
        // The answer is held as Object because the callback delivers a Boolean here; await blocks
        // until it is set.
        AtomicReference<Object> answer = new AtomicReference<>();
        OrderApi.queryOrderResult(app, answer::set);
        await(answer);
        return answer.get();
    }

    private static ResultInfo call(java.util.function.Consumer<com.welvotia.utils.httpdns.HttpsRequest.ResultInfoCallBack> request)
            throws InterruptedException {
        AtomicReference<ResultInfo> result = new AtomicReference<>();
        request.accept(result::set);
        await(result);
        return result.get();
    }

    /** The game's listener: records the pay results it is told. */
    private static final class Recorder implements JHSDK.onSDKListener {
        private final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        /**
         * Only the two pay callbacks record anything; the others stay empty because this test
         * triggers no init, login or exit through the listener.
         */
        @Override
        public void onPaySuccess(JHOrder order) {
            events.add("paySuccess " + order.getOrderId() + " " + order.getAmount());
        }

        @Override
        public void onPayFailed(int code, String msg) {
            events.add("payFailed " + code + " " + msg);
        }

        @Override
        public void onInitSuccess() {
        }

        @Override
        public void onInitFailed(int code, String msg) {
        }

        @Override
        public void onLoginSuccess(User user) {
        }

        @Override
        public void onLoginFailed(int code, String msg) {
        }

        @Override
        public void onExitSuccess() {
        }

        @Override
        public void onLogout() {
        }
    }
}
