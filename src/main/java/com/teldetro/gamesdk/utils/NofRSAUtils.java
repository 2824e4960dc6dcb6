/*
 * Encrypts a string with a built-in RSA public key and returns the result as Base64.
 * encryptWithDefault is the public entry point and catches every error. encrypt decodes the key,
 * sets up the cipher, runs it over the UTF-8 bytes in chunks and joins the cipher blocks in order.
 */
package com.teldetro.gamesdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5) encryption of the device-environment report (des_data) with the SDK's
 * default public key. Input longer than one block is encrypted block by block; the result is
 * Base64 without line breaks, or "" when encryption fails.
 */
public class NofRSAUtils {

    /**
     * 1024-bit key generated for this build; the matching private key belongs to the receiving
     * server.
     */
    private static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDTuxT3Nav27ZSPT6duabS71epBI5JvTp5Z63T9qHBCFy1+y0tbNHBSuJru/PmO03XH2AdqqSf68aPc55DfLuvBLr1Sqp2sb7/2D5aID+48R5Lqfkeg8RGi5k1wnZ9KvCJ1nQGo0I7TirllrHFVjv/1zvzz3MNxDvuhd2tVf66dsQIDAQAB";

    /** Largest plain block for a 1024-bit key with PKCS#1 v1.5 padding. */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * A null data string also ends here as "", through the exception its getBytes throws.
     */
    public static String encryptWithDefault(String data) {
        try {
            return encrypt(data);
        } catch (Exception e) {
            LogUtil.e("rsa encrypt fail: " + e.getMessage());
            return "";
        }
    }

    private static String encrypt(String data) throws Exception {
        // The key text is Base64 of the X.509 public-key encoding that X509EncodedKeySpec expects.
        byte[] keyBytes = Base64.decode(DEFAULT_PUBLIC_KEY, Base64.NO_WRAP);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Blocks are counted in UTF-8 bytes, not in characters.
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < plain.length; offset += MAX_ENCRYPT_BLOCK) {
            // Example: 250 bytes give blocks of 117, 117 and 16, each producing 128 cipher bytes,
            // so 384 bytes go to Base64.
            int length = Math.min(MAX_ENCRYPT_BLOCK, plain.length - offset);
            out.write(cipher.doFinal(plain, offset, length));
        }
        // Empty input produces no blocks and so returns an empty string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
