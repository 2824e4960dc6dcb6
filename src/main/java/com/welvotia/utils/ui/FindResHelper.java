/*
 * Looks resource ids up by name through ResUtils against the context stored by init, which must
 * run before any lookup.
 */
package com.welvotia.utils.ui;

import android.content.Context;

/**
 * Resource lookup by name against the application given to init (SDKManager.applicationOnCreate).
 */
public class FindResHelper {

    private static Context mContext;

    private FindResHelper() {
    }

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Gives 0 when no id of that name exists, as getIdentifier does.
     */
    public static int RId(String name) {
        return ResUtils.getResId(mContext, "id", name);
    }

    public static int RLayout(String name) {
        return ResUtils.getResId(mContext, "layout", name);
    }

    /** The string resource's text, or "" when there is no such string. */
    public static String RStringStr(String name) {
        int id = ResUtils.getResId(mContext, "string", name);
        // Id 0 means there is no such string. getString(0) would throw, so 0 is turned into ""
        // first.
        return id == 0 ? "" : mContext.getString(id);
    }
}
