/*
 * Seeds its map with a copy of the common parameters, then collects the url, the encrypt flag and
 * the request's own parameters. build makes a NofHttpRequest that never shows a progress dialog.
 */
package com.teldetro.gamesdk.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a V2 form request: the common parameters first, then the request's own. A key added twice
 * keeps the later value.
 */
public class PostFormV2Builder {
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;
    private boolean encrypt;

    PostFormV2Builder(Map<String, String> commonParams) {
        if (commonParams != null) {
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public PostFormV2Builder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormV2Builder addParams(String key, String value) {
        // A key already present keeps its first position in the form but takes the new value, e.g.
        // when overriding a common parameter.
        params.put(key, value);
        return this;
    }

    /** true sends the form through the encrypting client, whose answers are decrypted. */
    public PostFormV2Builder setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public NofHttpRequest build() {
        return new NofHttpRequest(url, params, encrypt, null);
    }
}
