/*
 * Adapts OkHttp's background-thread callbacks into main-thread callbacks. It sorts each outcome
 * into a code in Message.arg1 and posts it to a Handler on the main looper. Subclasses get the
 * body string on success, or both onFail overloads plus, for most codes, onFailShowOnUi.
 */
package com.teldetro.gamesdk.okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import okhttp3.Call;
import okhttp3.Response;
import com.teldetro.gamesdk.utils.LogUtil;

import java.io.IOException;

public abstract class NofCallBack implements okhttp3.Callback {
    /**
     * Bound to the main looper when created, so callbacks reach the UI thread whatever thread
     * built this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 codes: 1 is success, 0 is an IOException from onFailure, 301 is a missing body,
            // 303 is an exception while reading, and anything else is the HTTP status.
            if (msg.arg1 == 1) {
                onResponse((String) msg.obj);
            } else {
                //弹框提示

                onFail(new Exception((String) msg.obj));
                onFail(new Exception((String) msg.obj), msg.arg1);
                // 301 and 303 are reported only through onFail; every other failure code also
                // reaches onFailShowOnUi.
                if (msg.arg1 != 301 && msg.arg1 != 303) {
                    onFailShowOnUi(new Exception((String) msg.obj), msg.arg1);
                }
            }
        }
    };

    @Override
    public void onFailure(Call call, IOException e) {
        Message msg = Message.obtain();
        msg.obj = e.getMessage();
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    @Override
    public void onResponse(Call call, Response r) {
        Message msg = Message.obtain();
        try {
            if (r.code() == 200) {
                if (r.body() != null && r.isSuccessful()) {
                    // The body is read here, on OkHttp's thread, so only the string crosses to the
                    // main thread.
                    String str = r.body().string();
                    msg.obj = str;
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 301;
                    msg.obj = "response.body 异常";
                }
            } else {
                // HostAddress is the remote IP header added by the managers' network interceptor.
                // The fallback text is used when that header is absent.
                String hostaddress = r.header("HostAddress", "HostAddress is null");
                if (r != null && r.body() != null) {
                    msg.obj = "HostAddress:" + hostaddress + "\nMessage:" + r.message();
                } else {
                    msg.obj = "网络异常";
                }
                msg.arg1 = r.code();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(e.getMessage());
            msg.obj = e.getMessage();
            msg.arg1 = 303;
        }

        handler.sendMessage(msg);
    }

    public abstract void onResponse(String body);

    public abstract void onFail(Exception exception);

    public abstract void onFail(Exception exception, int code);

    protected abstract void onFailShowOnUi(Exception exception, int code);
}
