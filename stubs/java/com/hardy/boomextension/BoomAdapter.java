package com.hardy.boomextension;

import android.content.Context;
import android.util.Log;

import com.hardy.boom.BoomRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event-reporting stand-in: adds the SDK's fields to each event and hands it to the app's
 * BoomRequest, aimed at the report server.
 */
public class BoomAdapter {
    public static final String BASE_URL = "https://boom.gamesdk.example/";
    private final BoomRequest request;
    private final SDKParam param;

    public BoomAdapter(Context context, BoomRequest request, SDKParam param) {
        this.request = request;
        this.param = param;
    }

    public void send(final JSONObject event) {
        try {
            event.put("platform", param.platform);
            event.put("game_id", param.gameId);
            event.put("agent_id", param.agentId);
            event.put("site_id", param.siteId);
            event.put("channel_id", param.channelId);
            event.put("sdk_version", param.sdkVersion);
        } catch (JSONException ignored) {
        }
        request.onRequest(BASE_URL, "event", event, new BoomRequest.BoomRequestCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Boom", "sent " + event.optString("event"));
            }

            @Override
            public void onError(int code, String message) {
                Log.w("Boom", "not sent " + event.optString("event") + ": " + code + " " + message);
            }
        });
    }
}
