/*
 * Hashes the app's first signing certificate with MD5, SHA-1 or SHA-256 and formats the result as
 * hex. The three public methods differ only in the algorithm name they pass to digest. digest does
 * the package lookup, the hashing and the formatting, and turns every failure into an empty
 * string.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Digests of the app's signing certificate, as upper-case hex; "" when the package or its
 * signature cannot be read.
 */
public class GetSingInfoUtils {

    public static String signatureMD5(Context context) {
        return digest(context, "MD5");
    }

    public static String signatureSHA1(Context context) {
        return digest(context, "SHA1");
    }

    public static String signatureSHA256(Context context) {
        return digest(context, "SHA256");
    }

    @SuppressWarnings("deprecation")
    private static String digest(Context context, String algorithm) {
        if (context == null) {
            return "";
        }
        try {
            // GET_SIGNATURES fills info.signatures with the certificates the package is signed
            // with.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed, even when more than one is present.
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Two upper-case hex digits per byte, so MD5 gives 32 characters, SHA-1 40 and
                // SHA-256 64.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("signature " + algorithm + " fail: " + e.getMessage());
            return "";
        }
    }
}
