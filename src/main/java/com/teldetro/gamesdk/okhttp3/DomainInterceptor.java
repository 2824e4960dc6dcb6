/*
 * Retries a call against alternate hosts until the response echoes the request's id. It first
 * reads the id from the URL "requestid" parameter, or else from the form body's "request_id"
 * field. It then compares that id with the value JsonUtils pulls from each response under the same
 * key. Each retry takes entry i of BaseService.getUrlList for the original URL and swaps only the
 * scheme and host. A 405 skips the whole check.
 */
package com.teldetro.gamesdk.okhttp3;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import com.teldetro.gamesdk.net.service.BaseService;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DomainInterceptor implements Interceptor {
    private final String logTag = "DomainInterceptor";
    //配置你的服务器域名
    List<String> SERVERS = new ArrayList<>();
    /**
     * Written on every intercept with the size of the alternate-host list; it is the upper bound
     * of the retry loop.
     */
    private int RetryCount = 0;

    //构造方法
    public DomainInterceptor() {

    }

    /**
     * Returns null when the call throws, so intercept can go on to the alternates instead of
     * failing on the first host.
     */
    private Response doRequest(Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    private String readRequestId(Request request, String requestKey) {
        String requestId = "";
        try {
            // Returns "" whenever the id can't be found, because every exception below is caught.
            // The loop in intercept then treats the response as unconfirmed.
            if (requestKey.equals("request_id")) {
                //从请求体中读取 request_id
                RequestBody body = request.body();
                Buffer buffer = new Buffer();
                body.writeTo(buffer);

                Charset charset = StandardCharsets.UTF_8;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    charset = contentType.charset(StandardCharsets.UTF_8);
                }

                String bodyText = buffer.readString(charset);
                // If "request_id=" is absent, indexOf gives -1 and substring throws, which ends in
                // the catch with "".
                int startIndex = bodyText.indexOf("request_id=");
                String requestIdPart = bodyText.substring(startIndex);
                int endIndex = requestIdPart.indexOf("&");
                // The value starts 11 characters in, just past "request_id=". For
                // "a=1&request_id=abc&b=2", the slice is "request_id=abc&b=2", endIndex is 14, and
                // the result is "abc". With no following '&', the rest of the text is taken.
                if (endIndex > 11) {
                    requestIdPart = requestIdPart.substring(11, endIndex);
                } else {
                    requestIdPart = requestIdPart.substring(11);
                }
                requestId = requestIdPart;

            } else {
                //从 URL 参数中读取 requestid
                String urlStr = request.url().toString();
                String[] urlParts = urlStr.split("\\?");
                if (urlParts.length > 1) {
                    String query = urlParts[1];
                    String[] queryParams = query.split("&");
                    for (int m = 0; m < queryParams.length; m++) {
                        String queryParam = queryParams[m];
                        // The first parameter whose text contains "requestid" wins. For
                        // "?requestid=abc&requestrole=2" this gives "abc".
                        if (queryParam.contains("requestid")) {
                            requestId = queryParam.split("=")[1];
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestId;
    }

    private HttpUrl switchServer(Request request, int retryIndex) {
        //获取老的url
        HttpUrl oldUrl = request.url();
        String tag = (String) request.tag();
        LogUtil.e(logTag, "DomainInterceptor:默认的域名失效的链接为 - " + request.url().toString());
        //更换host
        try {
            // Indexes the list fresh on every call. An index past the end or a malformed entry
            // lands in the catch and returns the original URL, so that attempt hits the default
            // host again.
            String hostUrl = BaseService.getUrlList(request.url().toString()).get(retryIndex);
            URL newURL = new URL(hostUrl);
            URI newURI = newURL.toURI();

            //重建新的HttpUrl 需要重新配置新的url地址
            HttpUrl newFullUrl = oldUrl
                    .newBuilder()
                    .scheme(newURI.getScheme()) //更换网络协议
                    .host(newURI.getHost()) //更换主机名
                    .build();
            LogUtil.e(logTag, "DomainInterceptor:域名切换的链接为 - " + newFullUrl.url().toString());
            return newFullUrl;
        } catch (Exception e) {
            e.printStackTrace();
            return oldUrl;
        }

    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        //获取默认的response
        Response response = doRequest(chain, request);
        if (response != null) {
            if (response.code() == 405) { //对于405请求错误的问题，直接返回
                return response;
            }
        }
        String urlStr = request.url().toString();
        LogUtil.e(logTag,"当前请求的URL = "+urlStr);
        //判断是否是正确的响应内容
        String requestKey = "requestid";
        // URLs without "requestid" are assumed to carry the id as "request_id" in the form body.
        if (!urlStr.contains(requestKey))
            requestKey = "request_id";
        //如果默认的response返回的内容为失败的，则执行以下操作
        List<String> urlList = BaseService.getUrlList(urlStr);
        RetryCount = urlList.size();
        LogUtil.e(logTag, "备用域名大小 = "+RetryCount);
        //获取requestid


        String requestId = readRequestId(request, requestKey);

        LogUtil.e(logTag, "request Id key 为 = " + requestKey);
        LogUtil.e(logTag, "请求的" + requestKey + " = " + requestId);

        String jsonRequestId = "";

        if (response != null) {
            ResponseBody body = response.body();
            if (body != null) {
                // The body is read fully here to extract the echoed id and then rebuilt from the
                // same bytes, so the caller still gets the content.
                byte[] b = response.body().bytes();
                String str = new String(b);
                LogUtil.e(logTag, "normal request_id for json:" + str);
                jsonRequestId = JsonUtils.getValue(str, requestKey);
                //重新创建响应体
                ResponseBody newResponseBody = ResponseBody.create(response.body().contentType(), b); // 重新设置响应体
                response = response.newBuilder().body(newResponseBody).build();
            }
        }

        // Hosts matching these prefixes are not checked against the echo. Copying requestId makes
        // the loop accept the first response, but only when requestId is non-empty.
        if (urlStr.contains("https://ip") ||
                urlStr.contains("http://ip") ||
                urlStr.contains("https://ipv6") ||
                urlStr.contains("http://ipv6")) {
            jsonRequestId = requestId;
        }

        for (int i = 0; i < RetryCount; i++) {
            // Success needs a response, a non-empty echoed id and an exact match. Otherwise it
            // tries the next alternate, up to RetryCount attempts.
            if (response != null && !TextUtils.isEmpty(jsonRequestId) && requestId.equals(jsonRequestId)) {
                break;
            }
            LogUtil.e(logTag, "DomainInterceptor:Request is not successful - " + i);
            //获取request的创建者builder
            Request.Builder builder = request.newBuilder();
            // Always derives from the original request, never from the previous retry, so attempt
            // i goes to host i.
            HttpUrl httpUrl = switchServer(request, i);
            //重建新的HttpUrl 需要重新配置新的url地址
            Request newRequest = builder
                    .url(httpUrl)
                    .build();
            try {
                Response secResponse = chain.proceed(newRequest);//重新请求

                byte[] b = secResponse.body().bytes();
                String str = new String(b);
                LogUtil.e(logTag, "httpUrl.toString() = :" + httpUrl.toString());
                LogUtil.e(logTag, "request_id for json:" + str);
                jsonRequestId = JsonUtils.getValue(str, requestKey);
                if (urlStr.contains("https://ip") ||
                        urlStr.contains("http://ip") ||
                        urlStr.contains("https://ipv6") ||
                        urlStr.contains("http://ipv6")) {
                    jsonRequestId = requestId;
                }

                //重新创建响应体
                ResponseBody newResponseBody = ResponseBody.create(secResponse.body().contentType(), b); // 重新设置响应体
                response = secResponse.newBuilder().body(newResponseBody).build();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // Reached when the first call and every retry threw, or no alternates exist. A final call
        // on the original request lets its exception reach the caller.
        if (response == null) {
            return chain.proceed(request);
        }
        return response;
    }
}
