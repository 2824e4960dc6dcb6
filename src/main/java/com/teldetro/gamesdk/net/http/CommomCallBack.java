/*
 * Gives callers the raw answer text instead of a bean. The progress dialog is dismissed first;
 * then onSucceed runs for every body that arrived, with no success check, and onFailure runs only
 * for transport failures.
 */
package com.teldetro.gamesdk.net.http;

import com.teldetro.gamesdk.okhttp3.NofCallBack;

import org.json.JSONObject;

/**
 * Callback that takes the answer as it came: onSucceed gets the whole body, its "msg" when it is
 * JSON that has one (else ""), and the request. Transport failures go to onFailure.
 */
public abstract class CommomCallBack extends NofCallBack {
    NofHttpRequest request;

    @Override
    public void onResponse(String body) {
        finishRequest();
        String msg = "";
        try {
            // optString gives "" when msg is absent; a body that isn't JSON also leaves msg as "".
            msg = new JSONObject(body).optString("msg");
        } catch (Exception ignored) {
            // not JSON: the body is the whole answer
        }
        // The request is passed along so that the subclass can read its url or host.
        onSucceed(body, msg, request);
    }

    @Override
    public void onFail(Exception exception) {
    }

    @Override
    public void onFail(Exception exception, int code) {
        finishRequest();
        onFailure(code, exception.getMessage());
    }

    @Override
    protected void onFailShowOnUi(Exception exception, int code) {
    }

    private void finishRequest() {
        if (request != null) {
            request.finish();
        }
    }

    public abstract void onFailure(int code, String msg);

    public abstract void onSucceed(String result, String msg, NofHttpRequest request);
}
