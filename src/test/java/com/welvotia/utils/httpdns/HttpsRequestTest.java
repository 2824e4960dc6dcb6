package com.welvotia.utils.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.StandInServer;

/**
 * The channel SDK's wire protocol as HttpsRequest speaks it, checked against a server side written
 * here from the protocol note (JDK crypto only), and the answers that reach callers on failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpsRequestTest {
    private static final String HOST = "https://sdkapi.sdkvendor.example";
    private static final AtomicReference<JSONObject> received = new AtomicReference<>();

    @BeforeClass
    public static void server() {
        StandInServer.register("/utils-test/login", call -> {
            JSONObject params = new JSONObject(aes(Cipher.DECRYPT_MODE, call.param("p"), key(call.param("ts"))));
            received.set(params);
            JSONObject user = new JSONObject().put("user_id", "u-" + params.getString("account"));
            JSONObject data = new JSONObject().put("ts", "reply-ts").put("d", aes(Cipher.ENCRYPT_MODE, user.toString(), key("reply-ts")));
            return new JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString().getBytes(StandardCharsets.UTF_8);
        });
        StandInServer.register("/utils-test/refuse", call ->
                "{\"code\":1002,\"msg\":\"密码错误\"}".getBytes(StandardCharsets.UTF_8));
        StandInServer.register("/utils-test/garbled", call ->
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"d\":\"bm90LWNpcGhlcg\",\"ts\":\"1\"}}".getBytes(StandardCharsets.UTF_8));
        StandInServer.start();
    }

    @Test
    public void postDataEncryptsTheParamsAndHandsOnTheDecryptedAnswer() throws Exception {
        JSONObject params = new JSONObject().put("account", "amy").put("password", "secret1");
        ResultInfo result = post(HOST + "/utils-test/login", params);

        assertEquals("secret1", received.get().getString("password"));
        assertEquals(0, result.code);
        assertEquals("u-amy", new JSONObject(result.data).getString("user_id"));
    }

    @Test
    public void failuresReachTheCallerAsCodeAndMessage() throws Exception {
        ResultInfo refused = post(HOST + "/utils-test/refuse", new JSONObject());
        assertEquals(1002, refused.code);
        assertEquals("密码错误", refused.msg);

        ResultInfo garbled = post(HOST + "/utils-test/garbled", new JSONObject());
        assertEquals(-1, garbled.code);
        assertEquals(HttpsRequest.MSG_DECRYPT, garbled.msg);

        ResultInfo unreachable = post("http://sdkapi.sdkvendor.example:9/utils-test/login", new JSONObject());
        assertEquals(-1, unreachable.code);
        assertEquals(HttpsRequest.MSG_NETWORK, unreachable.msg);
    }

    private static ResultInfo post(String url, JSONObject params) throws InterruptedException {
        AtomicReference<ResultInfo> result = new AtomicReference<>();
        new HttpsRequest(RuntimeEnvironment.getApplication()).postData(url, params, result::set);
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from " + url, result.get());
        return result.get();
    }

    /** The protocol's key: chars 0, 3, 6, ... of md5hex(ts) twice over, 16 of them. */
    private static String key(String ts) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(ts.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        String twice = hex.toString() + hex;
        StringBuilder key = new StringBuilder();
        for (int i = 0; key.length() < 16; i += 3) {
            key.append(twice.charAt(i));
        }
        return key.toString();
    }

    private static String aes(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getUrlEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
