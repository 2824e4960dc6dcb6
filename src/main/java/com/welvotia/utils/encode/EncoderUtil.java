/*
 * Supplies an MD5 hex string, a six-digit random number and a pass-through to CommonStrUtil for
 * key derivation.
 */
package com.welvotia.utils.encode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Digest helpers of the request protocol: the MD5 from which the AES key is taken.
 */
public class EncoderUtil {

    private static final Random RANDOM = new Random();

    private EncoderUtil() {
    }

    /** Lowercase hex MD5 of the UTF-8 text (32 chars); null for null. */
    public static String encodeByMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte splits into high and low nibbles; & 0xf drops the sign bits, so byte
                // -89 (0xA7) becomes "a7", and 16 bytes give 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /** Six random digits, salting a request key. */
    public static String ranNumber() {
        // nextInt(900000) gives 0 to 899999, so the sum runs from 100000 to 999999 and always has
        // six digits.
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    /** The key characters of a digest: see CommonStrUtil.getEvenStr. */
    public static String getEvenStr(String text) {
        return CommonStrUtil.getEvenStr(text);
    }
}
