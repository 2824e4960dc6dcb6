/*
 * Sends the channel SDK's HTTP requests on the shared NetWorkThreadManager pool and hands the
 * answers to callbacks on the main thread. The encrypted posts (both postData forms and
 * postSDKData) build a p/ts form with keyOf and go through send. send posts with HttpUtil, turns
 * the body into a ResultInfo with parse, logs it and posts the callback to the main looper.
 * postNoMixData and the two log posts take the same path without encryption. getRequestForStr and
 * runThread skip parse and pass the raw body through deliver. keyOf serves both encryption and
 * parse's decryption, so the key depends on the ts string alone.
 */
package com.welvotia.utils.httpdns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.threadpool.NetWorkThreadManager;
import com.welvotia.utils.verify.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the channel SDK's servers, run on the network pool, answered on the main thread.
 * <p>
 * "Mixed" requests (postData, postSDKData) send the parameters as JSON encrypted with
 * EncryptionUtil: form fields p (cipher text) and ts (seconds), the key being
 * StringUtils.getEvenStr(md5(ts) + md5(ts)). Answers are {"code", "msg", "data"}; a data of
 * {"d", "ts"} is decrypted the same way, and ResultInfo.data carries the plain text.
 */
public class HttpsRequest {

    /** Sent when no answer, or no readable one, came back. */
    static final String MSG_NETWORK = "网络异常";
    /** Sent when the answer's data doesn't decrypt. */
    static final String MSG_DECRYPT = "数据解析失败";

    public interface ResultInfoCallBack {
        void onFinish(ResultInfo result);
    }

    public interface HttpCallBack {
        void onFinish(String result);
    }

    /** The clients keep their own context; requests need none. */
    public HttpsRequest(Context context) {
    }

    public void postData(String url, JSONObject params, ResultInfoCallBack callBack) {
        // Whole seconds as text, e.g. 12345678 ms gives "12345". The same string is sent as ts and
        // hashed into the key, so both must come from this one value.
        final String ts = System.currentTimeMillis() / 1000 + "";
        Map<String, String> form = new HashMap<>();
        // params.toString() is the compact JSON text. A null JSONObject here throws; the HashMap
        // overload substitutes an empty object instead.
        form.put("p", EncryptionUtil.encrypt(params.toString(), keyOf(ts)));
        form.put("ts", ts);
        send(url, HttpUtil.FORM, HttpUtil.form(form), callBack);
    }

    public void postData(String url, HashMap<String, String> params, ResultInfoCallBack callBack) {
        // A null map is sent as an encrypted "{}", not as an empty form. new JSONObject(Map) turns
        // each entry into a string field.
        postData(url, params == null ? new JSONObject() : new JSONObject(params), callBack);
    }

    public void postSDKData(String url, HashMap<String, String> params, ResultInfoCallBack callBack) {
        // Goes through postData unchanged, so its answers are decrypted by parse in the same way.
        postData(url, params, callBack);
    }

    /** Posts the parameters as a plain form, not encrypted. */
    public void postNoMixData(String url, HashMap<String, String> params, ResultInfoCallBack callBack) {
        // The form goes out unencrypted, but the answer still goes through parse, so an encrypted
        // data field is decrypted all the same.
        send(url, HttpUtil.FORM, HttpUtil.form(params), callBack);
    }

    /** Posts a JSON report; the answer is only logged. */
    public void postAdLogData(String url, String json) {
        // With a null callback, send only logs the code and message.
        send(url, HttpUtil.JSON, json, null);
    }

    public void postTrackLog(String url, String json) {
        send(url, HttpUtil.JSON, json, null);
    }

    /** GETs the url; the callback gets the raw body, "" when there is none. */
    public void getRequestForStr(final String url, final HttpCallBack callBack) {
        NetWorkThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.Answer answer = HttpUtil.get(url);
                // A null body becomes "", the same value an empty answer gives.
                deliver(callBack, answer.body == null ? "" : answer.body);
            }
        });
    }

    /** POSTs the params as a form; the callback gets the raw body, "" when there is none. */
    public void runThread(final String url, final Object params, final HttpCallBack callBack) {
        NetWorkThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The raw cast means params must be a Map at run time. Any other type throws
                // ClassCastException on the pool thread before deliver, and then no callback
                // comes.
                String body = HttpUtil.httpPostForJson(url, (Map) params);
                deliver(callBack, body == null ? "" : body);
            }
        });
    }

    /**
     * A link for a web page: baseUrl followed by the encrypted data as p and ts, then each field of
     * head as it is.
     */
    public String getConcatenatedParameterLink(String baseUrl, JSONObject data, JSONObject head) {
        // The stamp hashed into the key is the same one appended as ts below.
        String ts = System.currentTimeMillis() / 1000 + "";
        StringBuilder sb = new StringBuilder(baseUrl);
        // The cipher text is URL-encoded because it goes into the query. Nothing is inserted
        // before "p=", so baseUrl must already end in ? or &.
        sb.append("p=").append(HttpUtil.encode(EncryptionUtil.encrypt(data.toString(), keyOf(ts))))
                .append("&ts=").append(ts);
        if (head != null) {
            for (Iterator<String> keys = head.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Keys and values are URL-encoded one by one; optString turns a nested value into
                // its text.
                sb.append('&').append(HttpUtil.encode(key)).append('=').append(HttpUtil.encode(head.optString(key)));
            }
        }
        return sb.toString();
    }

    /** The AES key of a message stamped ts. */
    static String keyOf(String ts) {
        // The digest is doubled before getEvenStr picks its characters. The key depends only on
        // ts, so all messages stamped in the same second share a key.
        String md5 = EncoderUtil.encodeByMD5(ts);
        return StringUtils.getEvenStr(md5 + md5);
    }

    /**
     * On a pool thread it posts, parses, logs and then hands the result to the main thread. parse
     * never returns null, so the log line and the callback always get a ResultInfo.
     */
    private void send(final String url, final String contentType, final String body, final ResultInfoCallBack callBack) {
        NetWorkThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ResultInfo result = parse(HttpUtil.post(url, contentType, body));
                FLoggerUtil.d(url + " -> " + result.code + " " + result.msg);
                if (callBack != null) {
                    // A new Handler on the main looper is made each time. result is final so the
                    // posted Runnable can still read it after this pool thread has moved on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFinish(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared by the raw-body requests. A null callback drops the body without any log.
     */
    private void deliver(final HttpCallBack callBack, final String body) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFinish(body);
            }
        });
    }

    /**
     * Never returns null and never lets a JSONException out. Trace:
     * {"code":0,"msg":"ok","data":{"d":X,"ts":"12"}} gives code 0, msg "ok" and data decrypt(X,
     * keyOf("12")); {"code":3,"data":[1]} gives code 3, msg "" and data "[1]".
     */
    static ResultInfo parse(HttpUtil.Answer answer) {
        ResultInfo result = new ResultInfo();
        JSONObject root;
        try {
            // A null body is parsed as "", which throws. So no answer and a non-JSON answer both
            // end as code -1 with MSG_NETWORK.
            root = new JSONObject(answer.body == null ? "" : answer.body);
        } catch (JSONException e) {
            result.code = -1;
            result.msg = MSG_NETWORK;
            result.data = "";
            return result;
        }
        // A missing or non-numeric code becomes -1, the same code a failed request gets.
        result.code = root.optInt("code", -1);
        result.msg = root.optString("msg");
        Object data = root.opt("data");
        // Only an object that holds both d and ts is treated as encrypted. Any other data is
        // passed on as text.
        if (data instanceof JSONObject && ((JSONObject) data).has("d") && ((JSONObject) data).has("ts")) {
            JSONObject wrapped = (JSONObject) data;
            result.data = EncryptionUtil.decrypt(wrapped.optString("d"), keyOf(wrapped.optString("ts")));
            // A null plain text replaces the server's code with -1 and MSG_DECRYPT, even when the
            // server reported success.
            if (result.data == null) {
                result.code = -1;
                result.msg = MSG_DECRYPT;
                result.data = "";
            }
        } else {
            // A missing data field or JSON null gives "". A string gives itself, and a number,
            // array or object gives its text.
            result.data = data == null || data == JSONObject.NULL ? "" : data.toString();
        }
        return result;
    }
}
