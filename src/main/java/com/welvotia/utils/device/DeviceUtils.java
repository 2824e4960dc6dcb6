/*
 * Gathers device and network facts from system services, build constants and the default locale;
 * every failure or missing permission becomes an empty string, so callers can send the value as
 * is. The only state is the install mark in preferences: getUtma generates it on first use and
 * returns the stored one afterwards.
 */
package com.welvotia.utils.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.storage.SpUtils;

import java.net.NetworkInterface;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts sent with every channel SDK request. Each answers "" when the system won't tell.
 */
public class DeviceUtils {

    /**
     * Preference key under which getUtma keeps the install mark.
     */
    private static final String KEY_UTMA = "key_utma";

    private DeviceUtils() {
    }

    /** A new random device mark (32 hex chars). */
    public static String generateUtma() {
        // A random UUID plus the nanosecond clock, hashed to hex, so the mark's length doesn't
        // depend on its inputs.
        return EncoderUtil.encodeByMD5(UUID.randomUUID().toString() + System.nanoTime());
    }

    /** This install's device mark: made once, then kept in SpUtils. */
    public static String getUtma(Context context) {
        String utma = SpUtils.getStringValue(context, KEY_UTMA);
        // An empty stored value counts as absent, so a mark is generated and saved; it changes
        // again only if the stored preferences are cleared.
        if (utma.isEmpty()) {
            utma = generateUtma();
            SpUtils.setStringValue(context, KEY_UTMA, utma);
        }
        return utma;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImeiFitstCode(Context context) {
        // The permission is checked first, so a missing grant yields "" without calling the
        // telephony service; any exception from the call also gives "".
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOaidCode(Context context) {
        return OaidUtil.getInstance().getOaid();
    }

    /** MAC of the Wi-Fi interface as aa:bb:cc:dd:ee:ff. */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // The separator goes before every byte but the first, and %02x keeps leading zeros
                // and prints a negative byte as its unsigned value, so six bytes give 17
                // characters such as "0a:ff:...".
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceInfo() {
        return Build.DEVICE;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    /** width*height in pixels. */
    public static String getDisplay(Context context) {
        // Width comes first, e.g. 1080*2340 on a portrait screen.
        int[] size = getHeigthAndWeigth(context);
        return size[0] + "*" + size[1];
    }

    public static String getResolution(Context context) {
        return getDisplay(context);
    }

    /** {width, height} in pixels. */
    public static int[] getHeigthAndWeigth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static String getLanguage(Context context) {
        // The context is unused; the answer is the language code of the process default locale,
        // such as "en".
        return Locale.getDefault().getLanguage();
    }

    /** Type of the active network: "wifi", "mobile", ... ("" when offline). */
    public static String getNet(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Locale.ROOT keeps the lowercasing independent of the user's locale, where rules such
            // as Turkish would turn "WIFI" into a dotless i.
            return info == null ? "" : info.getTypeName().toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM's operator code (MCC+MNC, e.g. 46000). */
    public static String getOper(Context context) {
        try {
            String oper = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            return oper == null ? "" : oper;
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM operator's name. */
    public static String getOperNEW(Context context) {
        try {
            String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
