/*
 * Process-wide static settings filled in at runtime and read across the SDK. gSessionObj is the
 * single shared login holder, and gContext is the context it uses to reach the session cache.
 */
package com.teldetro.gamesdk.status;

import android.content.Context;
import android.content.res.Configuration;

public class NofBaseInfo {

    public static String gAppId ="";
    public static String gAppKey="";
    public static String gTanwanLogo="";
    public static String gWXAppId = "";
    public static String gQQAppId="";
    public static String gIMSI;
    public static  String gChannelId;
    /**
     * Starts at 0, which matches neither QQ (1) nor WX (2).
     */
    public static int gTencentLoginType=0; //用于判断是wx登录，还是qq登录
    public static String gTencentMtype="68";
    public final static int QQ=1;
    public final static int WX=2;
    public static String gDes ="";
    public static volatile String gOAId ="";
    public static int isHaveAccountUpgrade = 0;
    public static int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * One instance for the process, so every caller sees the same login state and listeners.
     */
    public static volatile LoginReturnWrap gSessionObj = new LoginReturnWrap();
    public static String requestrole="";
    public static String IPV4="",IPV6="";
    public static String mediaSdkVersion="";
    @Deprecated
    public static Context gContext;

}
