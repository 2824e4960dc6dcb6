/*
 * Exercises PayDialog, opened through NofControlCenter.pay, against the StandInServer. createOrder
 * creates a real order through OrderRepository and waits for its id, and openPayDialog shows the
 * twPayDialog fragment and returns its view. The proxy installed in setUp collects every onResult
 * call in payResults. The tests cover a web payment left unpaid and then cancelled, wallet results
 * arriving as PayResultEvent on the EventBus, and an order id the server does not know.
 */
package com.teldetro.gamesdk.internal.pay.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.teldetro.gamesdk.StandInTests.waitFor;
import static com.teldetro.gamesdk.StandInTests.find;
import com.teldetro.gamesdk.StandInTests;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.data.source.order.Contract;
import com.teldetro.gamesdk.data.source.order.OrderRepository;
import com.teldetro.gamesdk.event.PayResultEvent;
import com.teldetro.gamesdk.internal.pay.NofPayContract;
import com.teldetro.gamesdk.internal.user.NofControlCenter;
import com.teldetro.gamesdk.net.model.GetOrderResult;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.sdk.plugin.PluginResultListener;
import com.teldetro.sdk.plugin.SDKPlugin;
import com.telrirex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

/**
 * The SDK's own pay dialog against the stand-in server, which never takes a payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayDialogTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    /** The pay results handed to the game: code and message. */
    private final List<Object[]> payResults = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        NofBaseInfo.gContext = activity;
        // The proxy keeps only onResult calls, storing the raw argument array with the code first,
        // and answers every listener method with null.
        SDKPlugin.getInstance().setPluginResultListener((PluginResultListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PluginResultListener.class}, (proxy, method, args) -> {
                    if ("onResult".equals(method.getName())) {
                        payResults.add(args);
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void webPayReturningUnpaidIsReportedAndClosingCancels() {
        NofPayParams params = createOrder();
        View root = openPayDialog(params);
        // The product name and the price, which is formatted from setPrice(60), are shown as set
        // in payParams.
        assertEquals("60元礼包", StandInTests.<TextView>find(root, R.id.tanwan_tv_product_name).getText().toString());
        assertEquals("¥60", StandInTests.<TextView>find(root, R.id.tanwan_tv_price).getText().toString());

        find(root, R.id.tanwan_tv_wxpay).performClick();
        // The pay page the server names opens in the SDK's web page.
        Intent[] started = new Intent[1];
        // The started intent is kept in a one-element array because a lambda can only capture
        // effectively final variables. Each poll also consumes the next started activity.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(NofCommonWebActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getStringExtra("url").endsWith("/unpaid.html"));
        // The bind-phone prompt after paying looks up this order.
        assertEquals(params.getOrderID(), NofPayContract.lastPayOrderId);

        // Back from the pay page the order is checked; the stand-in never marks it paid.
        controller.pause().resume();
        waitFor(() -> "尚未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(payResults.isEmpty());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("twPayDialog"));

        // Closing without a result tells the game the payment was cancelled.
        find(root, R.id.tanwan_iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, payResults.size());
        // The stored code is compared as an Integer, so it must be boxed as one. 33 is also the
        // code NofControlAllPayTest expects together with "pay cancel".
        assertEquals(33, payResults.get(0)[0]);
        assertNull(activity.getFragmentManager().findFragmentByTag("twPayDialog"));
    }

    @Test
    public void resultFromTheWalletIsNotReportedTwice() {
        NofPayParams params = createOrder();
        View root = openPayDialog(params);

        // The wallet's failure was already handed to the game by whoever posted the event.
        EventBus.getDefault().post(new PayResultEvent(11, "pay fail"));
        ShadowLooper.idleMainLooper();
        assertEquals("pay fail", ShadowToast.getTextOfLatestToast());
        find(root, R.id.tanwan_iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(payResults.isEmpty());

        // A success closes the dialog by itself.
        openPayDialog(params);
        EventBus.getDefault().post(new PayResultEvent(10, "pay success"));
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("twPayDialog"));
        assertTrue(payResults.isEmpty());
    }

    @Test
    public void unknownOrderShowsTheServersError() {
        NofPayParams params = payParams();
        // An id the server never issued, so the pay request is expected to fail before any page
        // opens.
        params.setOrderID("no-such-order");
        View root = openPayDialog(params);

        find(root, R.id.tanwan_tv_alipay).performClick();
        // contains is used so that only the server's message has to appear within the toast text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("订单不存在"));
        // Null means no pay page or web activity was started after the failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("twPayDialog"));
    }

    private View openPayDialog(NofPayParams params) {
        // pay shows the dialog through a fragment transaction, so the looper is drained before the
        // tag lookup.
        NofControlCenter.getInstance().pay(activity, params);
        ShadowLooper.idleMainLooper();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("twPayDialog");
        assertTrue(dialog instanceof PayDialog);
        return dialog.getView();
    }

    /**
     * A fixed order description whose name and price the first test reads back. The order id is
     * left unset here and is filled in by createOrder or by the test.
     */
    private static NofPayParams payParams() {
        NofPayParams params = new NofPayParams();
        params.setUserId("100001");
        params.setProductId("p60");
        params.setProductName("60元礼包");
        params.setProductDesc("60元礼包");
        params.setPrice(60);
        params.setBuyNum(1);
        params.setCoinNum(600);
        params.setServerId("1");
        params.setServerName("一服");
        params.setRoleId("r1");
        params.setRoleName("role");
        params.setRoleLevel(1);
        params.setVip("0");
        params.setExtension("ext");
        params.setVoucher("");
        return params;
    }

    private static NofPayParams createOrder() {
        NofPayParams params = payParams();
        String[] orderId = new String[1];
        // The callback may run on another thread, so the id comes back through a one-element array
        // and waitFor polls for it. Either refusal callback raises an AssertionError carrying the
        // server's error.
        OrderRepository.provide().createOrder("100001", "payer", "100001", params, new Contract.CreateOrderCallBack() {
            @Override
            public void onOrderCreated(GetOrderResult result) {
                orderId[0] = result.getData().getOrderId();
            }

            @Override
            public void onOrderLimit(com.teldetro.gamesdk.net.model.AntiOauthContent content, String errMsg) {
                fail("order refused: " + errMsg);
            }

            @Override
            public void onDataNotAvailable(int errCode, String errMsg) {
                fail("order not created: " + errCode + " " + errMsg);
            }
        });
        waitFor(() -> orderId[0] != null);
        // The server-issued id ties the dialog to this order, and the first test later expects
        // NofPayContract.lastPayOrderId to hold it.
        params.setOrderID(orderId[0]);
        return params;
    }
}
