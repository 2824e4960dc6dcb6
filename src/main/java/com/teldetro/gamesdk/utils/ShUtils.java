/*
 * Static helpers shared by the SDK's screens. Resource ids are resolved at runtime through
 * ResourceHelper from a name such as R.id.x. Display sizes come from the context's metrics or the
 * WindowManager, account preferences go through NofUtils, and phone numbers are matched against
 * one fixed pattern and masked for display.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.sdk.utils.ResourceHelper;

import java.util.regex.Pattern;

/**
 * Resource lookup by name, screen sizes, the saved account preferences and phone-number helpers
 * of the SDK's screens.
 */
public class ShUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * The id of the app's resource of the given type ("id", "layout", "string", ...) and name,
     * looked up in the application's package; 0 when there is none.
     */
    public static int addRInfo(String type, String name) {
        // Prefers ContextHolder's context and falls back to NofBaseInfo.gContext when that one is
        // null.
        Context context = ContextHolder.getContext() != null ? ContextHolder.getContext() : NofBaseInfo.gContext;
        return addRInfo(context, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // Builds the key "R." + type + "." + name, for example "R.layout.nof_dialog_loading", and
        // leaves the lookup itself to ResourceHelper.
        return ResourceHelper.getIdentifier(context, "R." + type + "." + name);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The full display width including system bars.
     */
    public static int getRealScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenWidth(context);
        }
        Point size = new Point();
        // getRealSize fills the Point with the whole display size, including the area covered by
        // system bars.
        wm.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    public static void setSharePreferences(Context context, String key, String value) {
        NofUtils.put(context, key, value);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        NofUtils.put(context, key, value);
    }

    public static String getStringKeyForValue(Context context, String key) {
        // Reads with the default "" and casts the result to String, so the key must have been
        // written by the String overload of setSharePreferences.
        return (String) NofUtils.get(context, key, "");
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        // The result is cast to Boolean and unboxed, so the key must have been written by the
        // boolean overload; false is the default passed for an absent key.
        return (Boolean) NofUtils.get(context, key, false);
    }

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    /**
     * Masks the middle four digits of an 11-digit number ("13812345678" becomes "138****5678");
     * anything else is returned as given.
     */
    public static String hideNumberForPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
