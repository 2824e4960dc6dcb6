/*
 * Collects the form in a LinkedHashMap seeded with the old common parameters, then takes the url,
 * the action and the request's own parameters. build hands the map to NofHttpRequest unencrypted,
 * with a progress activity when one was asked for.
 */
package com.teldetro.gamesdk.net.http;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a request of the older interface: the old common parameters, the "do" action and the
 * request's own parameters, sent as a plain form.
 */
public class PostFormBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;
    private Activity progressActivity;

    PostFormBuilder(Map<String, String> commonParams) {
        if (commonParams != null) {
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** The action the endpoint performs, sent as "do". */
    public PostFormBuilder addDo(String action) {
        // A second addDo, or addParams("do", ...), replaces the action in place.
        params.put("do", action);
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** With show true a progress dialog is shown over the activity until the answer arrives. */
    public PostFormBuilder isShowprogressDia(boolean show, Activity activity) {
        // Passing false clears an activity set earlier.
        progressActivity = show ? activity : null;
        return this;
    }

    public NofHttpRequest build() {
        // Each build makes a new request from the map as it is now.
        return new NofHttpRequest(url, params, false, progressActivity);
    }
}
