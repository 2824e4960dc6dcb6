/*
 * Encrypts and decrypts protocol text with a caller-supplied key, giving Base64 that can go into a
 * URL unescaped; failure is reported as null.
 */
package com.welvotia.utils.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request protocol's cipher: AES/ECB/PKCS5Padding with the 16-char key taken from the MD5 of
 * the message's ts (getEvenStr), the result in URL-safe Base64 so it can stand in a query string.
 * The stand-in server does the same (see the channel-crypto note of the build tools).
 */
public class EncryptionUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * URL_SAFE writes - and _ in place of + and /, and NO_WRAP drops line breaks; decrypt uses the
     * same flags, so text in the standard alphabet may fail to decode here.
     */
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    private EncryptionUtil() {
    }

    /** Encrypted text, or null when the key isn't a valid AES key. */
    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A 16-character ASCII key is 16 UTF-8 bytes, i.e. AES-128; lengths other than 16, 24
            // or 32 bytes make init throw and the result null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), BASE64_FLAGS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Plain text, or null when the text doesn't decrypt with this key. */
    public static String decrypt(String encrypted, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // A bad Base64 string or a wrong key throws inside the try, so the caller gets null,
            // not an exception.
            return new String(cipher.doFinal(Base64.decode(encrypted, BASE64_FLAGS)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
