/*
 * The form body is encoded once in the constructor, so later changes to the builder don't reach a
 * built request. execute attaches itself to the typed callbacks; send shows the optional progress
 * dialog and hands the form to OkHttpManger or OkHttpEncryptManger; finish, called from every
 * callback's answer path, dismisses the dialog.
 */
package com.teldetro.gamesdk.net.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;

import com.teldetro.gamesdk.okhttp3.NofCallBack;
import com.teldetro.gamesdk.okhttp3.OkHttpEncryptManger;
import com.teldetro.gamesdk.okhttp3.OkHttpManger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One built form request. execute sends it as an asynchronous POST through the SDK's okhttp
 * clients (the encrypting one when the builder asked for it); the callback answers on the main
 * thread.
 */
public class NofHttpRequest {
    private final String url;
    private final String form;
    private final boolean encrypt;
    private final Activity progressActivity;
    /**
     * Set only in send and cleared in finish; it stays null when no progress activity was given or
     * that activity was finishing.
     */
    private ProgressDialog progressDialog;

    NofHttpRequest(String url, Map<String, String> params, boolean encrypt, Activity progressActivity) {
        this.url = url;
        this.encrypt = encrypt;
        this.progressActivity = progressActivity;
        StringBuilder sb = new StringBuilder();
        // Entries follow the map's iteration order, and the builders use LinkedHashMap, so the
        // common parameters lead. Example: {a="x y", b=null} becomes a=x+y&b= because a null key
        // or value encodes as empty.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        this.form = sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public String getUrl() {
        return url;
    }

    /** The host the request was sent to. */
    public String getHost() {
        try {
            // A parse exception gives ""; for a url without a host, Uri.getHost returns null.
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    /** Sends the request and drops the answer. */
    public void execute() {
        // Each path calls finish, so a shown progress dialog is dismissed whatever the outcome.
        send(new NofCallBack() {
            @Override
            public void onResponse(String body) {
                finish();
            }

            @Override
            public void onFail(Exception exception) {
                finish();
            }

            @Override
            public void onFail(Exception exception, int code) {
                finish();
            }

            @Override
            protected void onFailShowOnUi(Exception exception, int code) {
                finish();
            }
        });
    }

    public void execute(BaseCallback<?> callback) {
        // Attached before sending so that the callback can finish this request and report its url
        // and host.
        callback.request = this;
        send(callback);
    }

    public void execute(Callback<?> callback) {
        callback.request = this;
        send(callback);
    }

    public void execute(CommomCallBack callback) {
        callback.request = this;
        send(callback);
    }

    private void send(NofCallBack callback) {
        // A finishing activity gets no dialog; the dialog shown is not cancelable, so it stays
        // until finish.
        if (progressActivity != null && !progressActivity.isFinishing()) {
            progressDialog = ProgressDialog.show(progressActivity, null, "加载中...", true, false);
        }
        if (encrypt) {
            OkHttpEncryptManger.getInstance().postAsynBackString(url, OkHttpManger.PostMethod, form, callback);
        } else {
            OkHttpManger.getInstance().postAsynBackString(url, OkHttpManger.PostMethod, form, callback);
        }
    }

    /** Called by the callbacks when the answer has arrived. */
    void finish() {
        if (progressDialog != null) {
            // dismiss is guarded because the dialog's window may already be gone; the field is
            // cleared either way, so a second finish does nothing.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }
}
