/*
 * Sends blocking HTTP requests through one shared OkHttpClient and packs each result into an
 * Answer; every failure, from a bad URL to a timeout, becomes status -1 with a null body instead
 * of an exception. httpPostForJson is the public entry: it form-encodes a map and returns only the
 * body text, whatever the status code.
 */
package com.welvotia.utils.httpdns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP(S) transport of the channel SDK (okhttp). Blocking: call it off the main thread.
 */
public class HttpUtil {

    static final String FORM = "application/x-www-form-urlencoded; charset=utf-8";
    static final String JSON = "application/json; charset=utf-8";
    /**
     * One client for all calls, so connections are pooled; it waits up to 10 s to connect and 15 s
     * between reads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /** Status and body of one exchange; status -1 and body null when no answer came. */
    static final class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private HttpUtil() {
    }

    /** POSTs the params as a form; the answer's body, or null when there is none. */
    public static String httpPostForJson(String url, Map params) {
        return post(url, FORM, form(params)).body;
    }

    static String form(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are URL-encoded in UTF-8 and joined with &, with a null value
                // becoming empty: {a="x y", b=null} gives "a=x+y&b=", in the map's iteration
                // order.
                sb.append(encode(String.valueOf(entry.getKey()))).append('=')
                        .append(encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
            }
        }
        return sb.toString();
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static Answer get(String url) {
        return exchange(url, "GET", null, null);
    }

    static Answer post(String url, String contentType, String body) {
        return exchange(url, "POST", contentType, body);
    }

    private static Answer exchange(String url, String method, String contentType, String body) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            // With no body the builder keeps its default GET, which is how get works; method and
            // body are only ever set together.
            if (body != null) {
                request.method(method, RequestBody.create(MediaType.parse(contentType), body.getBytes(StandardCharsets.UTF_8)));
            }
            // try-with-resources closes the response, so the body is read inside it.
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                ResponseBody responseBody = response.body();
                // Error statuses such as 404 still come back with their body; only a missing
                // answer gives -1.
                return new Answer(response.code(), responseBody == null ? null : responseBody.string());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new Answer(-1, null);
        }
    }
}
