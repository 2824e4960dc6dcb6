/*
 * Every answer path first calls finishRequest, which dismisses the request's progress dialog, and
 * then delivers one outcome: onNext for a parsed bean, or onError for a parse or transport
 * failure. NofHttpRequest.execute sets the request field before sending; while it is null, the url
 * and host come out empty.
 */
package com.teldetro.gamesdk.net.http;

import com.google.gson.Gson;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.okhttp3.NofCallBack;

/**
 * Callback of the V2 interface: the answer is parsed into the given bean and handed to onNext,
 * whatever its error code (the caller checks it). A non-zero error code is also told to the
 * business error code listener. Transport failures and answers that don't parse go to onError with
 * the code, the message, the request's url and host.
 */
public abstract class BaseCallback<T> extends NofCallBack {
    /** Code given to onError when the answer cannot be parsed. */
    public static final int PARSE_ERROR = 302;

    private final Class<T> clazz;
    /**
     * Package-private so that NofHttpRequest.execute can attach itself; it is read for finish, the
     * url and the host.
     */
    NofHttpRequest request;

    public BaseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onResponse(String body) {
        finishRequest();
        T bean;
        try {
            // A Gson exception and a body that Gson maps to null both end up as PARSE_ERROR below.
            bean = new Gson().fromJson(body, clazz);
        } catch (Exception e) {
            bean = null;
        }
        if (bean == null) {
            onError(PARSE_ERROR, "数据解析异常", url(), host());
            return;
        }
        // The listener hears of the error code before onNext runs, and the bean is still
        // delivered.
        noticeErrorCode(bean);
        onNext(bean);
    }

    private void noticeErrorCode(T bean) {
        NofHttpUtils.OnBusinessErrorCodeListener listener = NofHttpUtils.getInstance().getBusinessErrorCodeListener();
        // Only beans that extend BaseDataV2 carry an error code; other types skip the notice.
        if (listener == null || !(bean instanceof BaseDataV2)) {
            return;
        }
        BaseDataV2<?> answer = (BaseDataV2<?>) bean;
        if (answer.getErrorCode() != 0) {
            listener.onErrorCodeNotice(answer.getErrorCode(), answer.getErrorMessage());
        }
    }

    @Override
    public void onFail(Exception exception) {
    }

    @Override
    public void onFail(Exception exception, int code) {
        finishRequest();
        onError(code, exception.getMessage(), url(), host());
    }

    @Override
    protected void onFailShowOnUi(Exception exception, int code) {
    }

    private void finishRequest() {
        if (request != null) {
            request.finish();
        }
    }

    private String url() {
        return request == null ? "" : request.getUrl();
    }

    private String host() {
        return request == null ? "" : request.getHost();
    }

    protected abstract void onError(int errorCode, String errorMessage, String url, String host);

    protected abstract void onNext(T t);
}
