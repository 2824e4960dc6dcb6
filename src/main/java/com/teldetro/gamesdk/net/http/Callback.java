/*
 * Each answer first dismisses the request's progress dialog through finishRequest, then is read
 * twice: once as a JSONObject for ret and msg, and once by Gson into the bean. All failures meet
 * in fail, which calls onError before onErrorData, so a subclass can override either one or both.
 */
package com.teldetro.gamesdk.net.http;

import com.google.gson.Gson;
import com.teldetro.gamesdk.okhttp3.NofCallBack;
import com.teldetro.gamesdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Callback of the older interface, whose answers carry "ret" (1 for success) and "msg". A success
 * is parsed into the given bean and handed to onNext. Any other ret, an answer that doesn't parse
 * and a transport failure go to onError with the code and message, and to onErrorData with the
 * answer, the request's url and host.
 */
public abstract class Callback<T> extends NofCallBack {
    /** Code given when the answer cannot be parsed. */
    public static final int PARSE_ERROR = 302;

    private final Class<T> clazz;
    NofHttpRequest request;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onResponse(String body) {
        finishRequest();
        int ret;
        String msg;
        T bean;
        try {
            JSONObject json = new JSONObject(body);
            // optInt gives 0 when ret is missing, so such an answer fails with code 0 and, with
            // msg also absent, an empty message.
            ret = json.optInt("ret");
            msg = json.optString("msg");
            bean = new Gson().fromJson(body, clazz);
        } catch (Exception e) {
            fail(PARSE_ERROR, "数据解析异常", body);
            return;
        }
        // Example: {"ret":0,"msg":"x"} reaches onError(0, "x"); only ret 1 together with a parsed
        // bean reaches onNext.
        if (ret != 1 || bean == null) {
            fail(ret, msg, body);
            return;
        }
        onNext(bean);
    }

    @Override
    public void onFail(Exception exception) {
    }

    @Override
    public void onFail(Exception exception, int code) {
        finishRequest();
        // A transport failure has no answer body, so the exception's message is passed as both the
        // msg and the data.
        fail(code, exception.getMessage(), exception.getMessage());
    }

    @Override
    protected void onFailShowOnUi(Exception exception, int code) {
    }

    private void fail(int code, String msg, String data) {
        onError(code, msg);
        // With no request attached, the url and host are logged as empty.
        onErrorData(code, data, request == null ? "" : request.getUrl(), request == null ? "" : request.getHost());
    }

    private void finishRequest() {
        if (request != null) {
            request.finish();
        }
    }

    /** Told of every failure with the answer (or the failure's message), the url and the host. */
    public void onErrorData(int errorCode, String data, String url, String host) {
        LogUtil.e("request failed " + errorCode + " " + url + " (" + host + "): " + data);
    }

    protected abstract void onError(int errorCode, String errorMessage);

    protected abstract void onNext(T t);
}
