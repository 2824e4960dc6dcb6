package com.hardy.boom;

import org.json.JSONObject;

/** Event-reporting stand-in: the app's way of sending one event to the report server. */
public interface BoomRequest {
    void onRequest(String baseUrl, String encPart, JSONObject boomMessage, BoomRequestCallBack callBack);

    interface BoomRequestCallBack {
        void onResponse(JSONObject response);

        void onError(int code, String message);
    }
}
