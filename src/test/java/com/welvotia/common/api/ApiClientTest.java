/*
 * Sends ApiClient requests to StandInServer and reads each answer as a ResultInfo, checking its
 * code, msg and data. startChannel sets up the SDKManager state the requests need, and
 * OrderApiTest reuses it. call turns the callback API into a return value by polling: it sleeps 20
 * ms and idles the main looper for up to 500 rounds, about ten seconds, then fails with "no
 * answer".
 */
package com.welvotia.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.platform.entry.InitResult;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.ChannelEndpoints;
import standin.StandInServer;

/**
 * The common ApiClient against the stand-in server: init, whose answer becomes the platform's
 * InitResult, and an order the server refuses, which SDKManager turns into a failed order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = startChannel();
    }

    /**
     * What SDKManager.applicationOnCreate and init set up before any request: the application the
     * API base is read through, and the channel whose name goes with every request.
     */
    public static Application startChannel() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The static application is set first, and getCommonInterfaceImpl is then called with the
        // same application, before any ApiClient request.
        SDKManager.mApplication = app;
        SDKManager.getInstance().getCommonInterfaceImpl(app);
        return app;
    }

    @Test
    public void initAnswerIsDecryptedAndReadAsTheInitResult() throws Exception {
        ResultInfo init = call(cb -> ApiClient.getInstance(app).sdkInit(cb));

        // msg is the assertion message, so a non-zero code reports the server's own text.
        assertEquals(init.msg, 0, init.code);
        JSONObject data = new JSONObject(init.data);
        assertEquals(0, data.getInt("open_heartbeat"));
        // the game id of assets/jhsdkconf.ini reached the server inside the encrypted request
        assertTrue(data.getString("privacy_url"), data.getString("privacy_url").endsWith("game_id=1001"));
        // InitResult takes its agreement URL from the same privacy_url field.
        assertEquals(data.getString("privacy_url"), InitResult.parseJson(init).getAgreementUrl());
    }

    @Test
    public void anOrderTheServerRefusesFailsWithTheServersMessage() throws Exception {
        HashMap<String, String> channelLogin = new HashMap<>();
        // A uid taken from nanoTime logs in a new channel user on each run.
        channelLogin.put("uid", "ch" + System.nanoTime());
        ResultInfo verified = call(cb -> ApiClient.getInstance(app).userLoginVerify(channelLogin, cb));
        assertEquals(verified.msg, 0, verified.code);
        User.getInstance().userId = new JSONObject(verified.data).getString("user_id");

        JHOrder order = new JHOrder();
        // The order has amount 0 and no uid or product id, and the server answers it with
        // ChannelEndpoints.MISSING_FIELD.
        order.setAmount(0);
        order.setProductName("60 gems");
        order.setServerId("s1");
        order.setServerName("Server 1");
        order.setRoleId("r1");
        order.setRoleName("Hero");
        order.setRoleLevel("10");
        ResultInfo refused = call(cb -> ApiClient.getInstance(app).orderCreate(order, null, cb));
        assertEquals(ChannelEndpoints.MISSING_FIELD, refused.code);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // deChargeInfoResult turns the refused answer into the order's state and message: state
        // false and the text "金额错误".
        SDKManager.getInstance().deChargeInfoResult(activity, order, refused);
        assertFalse(order.isState());
        assertEquals("金额错误", order.getMsg());
    }

    @Test
    public void requestsStillRunAfterFourImagesAreLoaded() throws Exception {
        // Four image loads are started first. The init request after them must still get its
        // answer, so those loads do not block requests.
        for (int i = 0; i < 4; i++) {
            ImageCache.getNetImage(app, "https://img.gamehub.example/" + System.nanoTime() + ".png", new ImageView(app));
        }

        ResultInfo init = call(cb -> ApiClient.getInstance(app).sdkInit(cb));
        assertEquals(init.msg, 0, init.code);
    }

    /** Starts the request and runs the main looper until its answer arrives. */
    static ResultInfo call(Consumer<HttpsRequest.ResultInfoCallBack> request) throws InterruptedException {
        AtomicReference<ResultInfo> result = new AtomicReference<>();
        request.accept(result::set);
        // Sleeping gives the request thread time to work, and idling the main looper delivers
        // callbacks posted to it. The loop stops as soon as a result is set.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }
}
