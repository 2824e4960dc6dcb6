/*
 * Holds one OkHttp client whose pipeline retries on alternate hosts, encrypts request bodies and
 * decrypts responses. It sends form-encoded calls either blocking (execute, syncExecute) or
 * enqueued with a callback. All requests share one header set with a User-Agent chosen at
 * construction. The method field is overwritten by each call, from the flag 1 for POST and
 * anything else for GET. NofBaseInfo.gContext is read once, when the User-Agent is built.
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
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class OkHttpEncryptManger {
    public static int PostMethod = 1;
    public static int GetMethod = 2;
    /**
     * Static but assigned in the public constructor, so each new instance replaces the client that
     * all instances use.
     */
    private static OkHttpClient okHttpClient;
    private final String url = "";
    private final String encode = "utf-8";
    private final Headers.Builder headers;
    private String method = "POST";

    private final int readTimeout = 10 * 1000;
    private final int connectTimeout = 8 * 1000;
    private final int writeTimeout = 10 * 1000;

    private volatile static OkHttpEncryptManger instance = null;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls build only one
     * instance.
     */
    public static OkHttpEncryptManger getInstance() {
        if (instance == null) {
            synchronized (OkHttpEncryptManger.class) {
                if (instance == null) {
                    instance = new OkHttpEncryptManger();
                }
            }
        }
        return instance;
    }

    public OkHttpEncryptManger() {
        // Application interceptors run in the order they were added. DomainInterceptor is
        // outermost, so each of its retries goes through EncryptInterceptor again and its
        // responses are already decrypted when it checks for the echoed id.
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
                        // A network interceptor, so it runs per connection attempt and can see the
                        // socket. It adds the remote IP as a HostAddress header, which NofCallBack
                        // shows in error messages.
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
                .addInterceptor(new EncryptInterceptor())
                .addInterceptor(new DecryptInterceptor())
                .proxy(Proxy.NO_PROXY)
                .followRedirects(true)
                .build();

        // Built once and snapshotted with build() per request, so all calls send the same headers.
        headers = new Headers.Builder().
                add("Accept-Charset", encode).
                add("Accept-Encoding", encode).
                add("Accept", encode).
                add("Content-Type", "application/x-www-form-urlencoded").
                add("HTTP-TRANSCODE-VERSION", "v3").
                add("Cache-Control", "no-cache").
                add("Pragma", "no-cache");

        // On API 17 and above it uses the WebView default agent; if that throws, or on older APIs,
        // it falls back to the http.agent property. Both add the "; JXSH" suffix.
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
                // set() rather than add(), so the fallback ends with a single User-Agent.
                headers.set("User-Agent", userAgent);
            } catch (Exception ee) {

            }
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
        // The body is always built from params and passed with whatever method was chosen above.
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);

        requestBuilder.method(this.method, body);
        Call call = okHttpClient.newCall(requestBuilder.build());
        return call.execute();
    }


    public String postAsynBackString(String url, final int method, String params, Callback callback) {
        if (PostMethod == method) {
            this.method = "POST";
        } else {
            this.method = "GET";
        }
        String addUrl = url;
        LogUtil.i("addRequestId:" + addUrl);
        Request.Builder requestBuilder = new Request.Builder().url(addUrl);
        requestBuilder.headers(headers.build());
        MediaType mType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody body = RequestBody.create(mType, params);
        if (body != null) {
            requestBuilder.method(this.method, body);
        }
        // Runs asynchronously. The result only reaches callback, and the return value is always
        // null.
        okHttpClient.newCall(requestBuilder.build()).enqueue(callback);
        return null;
    }

    public String syncExecute(String url, final int method, String params) throws IOException {
        Response res = execute(url, method, params);
        // string() reads the whole body; after the interceptors it holds the decrypted JSON or the
        // raw text.
        return res.body().string();
    }

}
