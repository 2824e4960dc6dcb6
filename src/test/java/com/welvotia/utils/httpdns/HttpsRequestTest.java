/*
 * Checks what HttpsRequest.postData hands its callback when an answer cannot be used. One case is
 * a route registered on StandInServer that answers code 0 with a data block that does not decrypt;
 * the other is a request to port 9 that gets no answer. Both must arrive as code -1 with
 * HttpsRequest's own message constants. The post helper waits by pumping the main looper.
 */
package com.welvotia.utils.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * The answers that reach HttpsRequest's callers when a request can't be read: a data block that
 * doesn't decrypt, and no server at all. (The round trip itself runs in the ApiClient tests.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpsRequestTest {

    @Test
    public void unreadableOrMissingAnswersReachTheCallerAsFailures() throws Exception {
        // The route is registered before start, and its handler returns the same bytes on every
        // call. The envelope itself reads as success with code 0, but its "d" value is not data
        // the client can decrypt.
        StandInServer.register("/utils-test/garbled", call ->
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"d\":\"bm90LWNpcGhlcg\",\"ts\":\"1\"}}".getBytes(StandardCharsets.UTF_8));
        StandInServer.start();

        ResultInfo garbled = post("https://sdkapi.sdkvendor.example/utils-test/garbled");
        // The server's code 0 must be replaced by -1 once decryption fails, with MSG_DECRYPT as
        // the message and data set to the empty string.
        assertEquals(-1, garbled.code);
        assertEquals(HttpsRequest.MSG_DECRYPT, garbled.msg);
        assertEquals("", garbled.data);

        // Plain http to port 9, where the test expects no server to answer, so the failure comes
        // from the connection and gives MSG_NETWORK.
        ResultInfo unreachable = post("http://sdkapi.sdkvendor.example:9/utils-test/garbled");
        assertEquals(-1, unreachable.code);
        assertEquals(HttpsRequest.MSG_NETWORK, unreachable.msg);
    }

    private static ResultInfo post(String url) throws InterruptedException {
        AtomicReference<ResultInfo> result = new AtomicReference<>();
        // An empty JSONObject body is enough, since only the answer is under test.
        new HttpsRequest(RuntimeEnvironment.getApplication()).postData(url, new JSONObject(), result::set);
        // Up to 500 rounds of 20 ms with a main looper idle each round (about 10 s); on timeout
        // the assertion names the url that never answered.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from " + url, result.get());
        return result.get();
    }
}
