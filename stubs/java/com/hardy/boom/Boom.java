package com.hardy.boom;

import android.app.Application;

import com.hardy.boomextension.BoomAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event-reporting stand-in: builds an event (name, status, message) and, at endEvent, hands it to
 * the BoomAdapter given at init; before init, events are dropped.
 */
public class Boom {
    private static BoomAdapter adapter;
    private final String name;
    private boolean status = true;
    private String message = "";

    private Boom(String name) {
        this.name = name;
    }

    public static void init(Application app, BoomAdapter boomAdapter) {
        adapter = boomAdapter;
    }

    public static Boom create(String name) {
        return new Boom(name);
    }

    public static void endEvent(String name, boolean status, String message) {
        create(name).status(status).message(message).endEvent();
    }

    public Boom status(boolean status) {
        this.status = status;
        return this;
    }

    public Boom message(String message) {
        this.message = message;
        return this;
    }

    public void endEvent() {
        if (adapter == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", name);
            event.put("status", status ? 1 : 0);
            event.put("boom_message", message);
            event.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException ignored) {
        }
        adapter.send(event);
    }
}
