/*
 * Same client setup as the encrypted manager but with only host failover, so bodies are sent as
 * plain form text. It also tags URLs with a random requestid and the caller's requestrole.
 * DomainInterceptor reads that id back from the URL and expects the response to echo it before
 * accepting a host. The method field is shared and overwritten per call.
 */
package com.teldetro.gamesdk.okhttp3;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.teldetro.gamesdk.internal.MD5;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.net.Proxy;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class OkHttpManger {
    public static int PostMethod = 1;
    public static int GetMethod = 2;
    /**
     * Static but assigned by the public constructor, so each construction replaces the client
     * every instance uses.
     */
    private static OkHttpClient okHttpClient;
    private final String url = "";
    private final String encode = "utf-8";
    private final Headers.Builder headers;
    private String method = "POST";

    private final int readTimeout = 10 * 1000;
    private final int connectTimeout = 8 * 1000;
    private final int writeTimeout = 10 * 1000;

    private volatile static OkHttpManger instance = null;

    /**
     * Double-checked locking on the volatile field gives one lazily built instance.
     */
    public static OkHttpManger getInstance() {
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }

    public OkHttpManger() {
        // Only DomainInterceptor is added here, so request and response bodies pass through
        // without encryption.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)//配置连接超时
                .readTimeout(8000, TimeUnit.MILLISECONDS)//配置读取超时
                .writeTimeout(10000, TimeUnit.MILLISECONDS)//设置写的超时时间
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS))
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Network interceptor: it sees the live socket and adds the remote IP as a
                        // HostAddress header for error messages.
                        Response response = chain.proceed(chain.request());
                        if (chain != null) {
                            try {
                                if (chain.connection() != null) {
                                    if (chain.connection().socket() != null) {
                                        if (chain.connection().socket().getInetAddress() != null) {
                                            if (!TextUtils.isEmpty(chain.connection().socket().getInetAddress().getHostAddress())) {
                                                Response htRep = response.newBuilder().addHeader("HostAddress", chain.connection().socket().getInetAddress().getHostAddress()).build();
                                                return htRep;//返回带这hoostAddress
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return response;
                    }
                })
                .addInterceptor(new DomainInterceptor())
                .proxy(Proxy.NO_PROXY)
                .followRedirects(true)
                .build();

        headers = new Headers.Builder().
                add("Accept-Charset", encode).
                add("Accept-Encoding", encode).
                add("Accept", encode).
                add("Content-Type", "application/x-www-form-urlencoded").
                add("HTTP-TRANSCODE-VERSION", "v3").
                add("Cache-Control", "no-cache").
                add("Pragma", "no-cache");

        // Prefers the WebView default agent on API 17 and above, and falls back to the http.agent
        // property when that throws or on older APIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                String userAgent = WebSettings.getDefaultUserAgent(NofBaseInfo.gContext) + "; JXSH";
                headers.add("User-Agent", userAgent);
            } catch (Exception e) {
                setSystemUserAgent();
            }
        } else {
            setSystemUserAgent();
        }

    }

    private void setSystemUserAgent() {
        if (headers != null) {
            try {
                String userAgent = System.getProperty("http.agent") + "; JXSH";
                headers.set("User-Agent", userAgent);
            } catch (Exception ee) {

            }
        }
    }

    /**
     * Null or empty URLs are returned unchanged. A URL that already contains "requestid" is also
     * returned as-is, so a caller-supplied id is kept.
     */
    public String addRequestId(String url) {
        if (!TextUtils.isEmpty(url)) {
            long ts = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder(url);
            // The id is the MD5 string of appKey, the current millis and a random int from 0 to
            // 65534, so repeated calls give different ids.
            String requestId = MD5.getMD5String(NofBaseInfo.gAppKey + ts + (new Random().nextInt(65535)));
            if (url.contains("requestid")) {//说明原来url已经有requestid了，就不再添加进该requestid
            } else {

                if(url.contains("?")){
                    sb.append("&").append("requestid").append("=").append(requestId).append("&").append("requestrole").append("=").append(NofBaseInfo.requestrole);
                }else{
                    sb.append("?").append("requestid").append("=").append(requestId).append("&").append("requestrole").append("=").append(NofBaseInfo.requestrole);
                }

            }
            return sb.toString();
        } else {
            return url;
        }
    }

    public Response execute(String url, final int method, String params) throws IOException {
        if (PostMethod == method) {
            this.method = "POST";
        } else {
            this.method = "GET";
        }
        Request.Builder requestBuilder = new Request.Builder().url(url);
        requestBuilder.headers(headers.build());
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);

        // GET passes a null body; any other method sends params as form text.
        requestBuilder.method(this.method, "GET".equals(this.method) ? null : body);
        Call call = okHttpClient.newCall(requestBuilder.build());
        return call.execute();
    }


    public String postAsynBackString(String url, final int method, String params, Callback callback) {
        if (PostMethod == method) {
            this.method = "POST";
        } else {
            this.method = "GET";
        }
        String addUrl = "";
        // When params hold any of these three keys the URL is left untagged. DomainInterceptor
        // then looks for "request_id" in the form body instead.
        if(!params.contains("sdk_version_code") && !params.contains("package_name") && !params.contains("signature_md5")){
            addUrl = addRequestId(url);
        }else{
            addUrl = url;
        }
        LogUtil.i("addRequestId:" + addUrl);
        Request.Builder requestBuilder = new Request.Builder().url(addUrl);
        requestBuilder.headers(headers.build());
        MediaType mType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody body = RequestBody.create(mType, params);
        // For GET the method is never set, so Request.Builder keeps its default GET and params are
        // not sent.
        if (body != null && !"GET".equals(this.method)) {
            requestBuilder.method(this.method, body);
        }
        // Asynchronous: the outcome only reaches callback, and the method always returns null.
        okHttpClient.newCall(requestBuilder.build()).enqueue(callback);
        return null;
    }

    public String syncExecute(String url, final int method, String params) throws IOException {
        // Always tags the URL first, so DomainInterceptor can check the echoed id before the body
        // is read.
        Response res = execute(addRequestId(url), method, params);
        return res.body().string();
    }

}
