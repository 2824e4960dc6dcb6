/*
 * Converts text to and from single-line Base64 of its UTF-8 bytes.
 */
package com.welvotia.utils.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of the order list kept in preferences: Base64 of the UTF-8 text.
 */
public class DataEnCoderUtil {

    private DataEnCoderUtil() {
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        // Malformed Base64 is not caught here, so the decoder's exception reaches the caller.
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
