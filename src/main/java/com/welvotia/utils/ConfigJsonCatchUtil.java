/*
 * Reads SDK settings from a properties file bundled in the app's assets and caches them in static
 * fields. readConfigFromFile opens and parses the whole asset on every call. It returns the
 * trimmed value, or the caller's default when the key is missing or blank or the file cannot be
 * read. Each caching getter reads the file only while its field is empty, so a setting that
 * resolves to an empty string is read again on every call. getQxGameId and getTTAppId read the
 * file on every call with no cache.
 */
package com.welvotia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.utils.futils.FLoggerUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ConfigJsonCatchUtil {

    private static String configFileName = "jhsdkconf.ini";

    private static String GravityEngineAppid;
    private static boolean GravityEngineEnable;
    private static String GravityEngineToken;
    private static String oneClickLoginKey;
    private static String appKey;
    private static boolean changeUserFloatEnable;
    private static boolean oneClickLoginEnable;
    private static boolean saleEnable;

    public static String appId;

    public static String apiUrl;
    public static String payUrl;
    public static String isDebugStr;

    public static String sdkType;       // sdk类型
    public static String mainClass;         // 正式环境需要-自定义启动主activity
    public static String toutiaoAppId;  // 今日头条appid
    public static String subjectName;   // 公司主体名称

    public static String isBanEmulator; // 是否启动禁用模拟器
    private static String qxFromId;
    private static String qxGameId;

    /**
     * -1 means not yet read; getPrivacyTypeId replaces it with the parsed value, or with 0 when
     * the setting is empty.
     */
    public static int privacyTypeId = -1;       // 隐私协议的索引
    public static final String TAG = ConfigJsonCatchUtil.class.getSimpleName();

    public static String MODE = "";

    private static String advertDataConversionChannelName = "";

    /**
	 * 读取 jhsdkconf.ini 文件中配置参数
	 *
	 * @param key
	 *            属性Key
	 * @return
	 */
	public static String readConfigFromFile(Context context, String key, String defaultValue) {
        if (context == null) {
            FLoggerUtil.e("readConfigFromFile context is null，current quest key :" + key);
            return defaultValue;
        }
		// Stays null if loading throws IOException, and the null check below then falls back to
		// defaultValue. getProperty with "" returns "" for a missing key.
		String value = null;
        try {
			Properties pro = loadProperties(context, configFileName);
			value = pro.getProperty(key,"");
		} catch (IOException e) {
			e.printStackTrace();
		}
        // Only non-empty values are trimmed, so a value of only spaces becomes "" after trimming
        // rather than falling back to the default.
        if (value == null || value.length() == 0) {
			FLoggerUtil.d("no key: " + key);
            value = defaultValue;
		} else {
			value = value.trim();
		}
		return value;
	}

    /**
     * Opens the asset through AssetManager and closes the stream in finally. An IOException is
     * logged and rethrown so that the caller can fall back.
     */
    private static Properties loadProperties(Context mContext, String fileName) throws IOException{
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = mContext.getResources().getAssets().open(fileName);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }finally {
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }
    /**
     * 读取配置文件jhsdkconf.ini中sdk在平台申请的appId
     *
     * @return
     */
    public static String getAppId(Context context){
        // The value is cached once it is non-empty; an empty result leaves the field empty, so the
        // next call reads the file again.
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        appId = readConfigFromFile(context, "GAME_APPID", "");
        FLoggerUtil.d("1sdk获取assets里面的appid：" + appId);

        return appId;
    }

    public static String getApiUrl(Context context) {
        if (TextUtils.isEmpty(apiUrl)){
            apiUrl = readConfigFromFile(context,"SDK_URL", "");
        }
        return apiUrl;
    }

    public static String getPayUrl(Context context) {
        if (TextUtils.isEmpty(payUrl)){
            payUrl = readConfigFromFile(context,"SDK_URL_PAY", "");
        }
        return payUrl;
    }

    public static boolean getLogDebug(Context context) {
        if (TextUtils.isEmpty(isDebugStr)){
            isDebugStr = readConfigFromFile(context,"SDK_LOG_SWITCH", "");
        }
        // Only the exact strings "1" or "true" enable logging; anything else, including "TRUE",
        // counts as off.
        return isDebugStr.equals("1") || isDebugStr.equals("true");
    }

    public static String getSDKType(Context context) {
        if (TextUtils.isEmpty(sdkType)){
            // The default "app" is non-empty, so after the first call this field is always cached.
            sdkType = readConfigFromFile(context,"SDK_TYPE", "app");
        }
        return sdkType;
    }

    public static String getGameMainClass(Context context) {
        if (TextUtils.isEmpty(mainClass)){
            mainClass = readConfigFromFile(context,"GAME_MAIN_CLASS", "");
        }
        return mainClass;
    }

    public static String getToutiaoAppId(Context context) {
        if (TextUtils.isEmpty(toutiaoAppId)){
            toutiaoAppId = readConfigFromFile(context,"TOUTIAO_APPID", "");
        }
        return toutiaoAppId;
    }

    public static String getCompanySubjectName(Context context) {
        if (TextUtils.isEmpty(subjectName)){
            subjectName = readConfigFromFile(context,"COMPANY_SUBJECT_NAME", "");
        }
        return subjectName;
    }

    /**
     * 获取隐私协议的类型
     * @param context
     * @return
     */
    public static int getPrivacyTypeId(Context context) {
        // For example, "2" gives 2. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException, leaving the field at -1, so the next call reads the file again.
        if (privacyTypeId == -1){
            String privacyTypeIdStr = readConfigFromFile(context,"PRIVACY_TYPE_ID", "");
            if (TextUtils.isEmpty(privacyTypeIdStr)) {
                privacyTypeId = 0;
            }else {
                privacyTypeId = Integer.parseInt(privacyTypeIdStr);
            }
        }
        return privacyTypeId;
    }

    public static boolean getBanEmulator(Context context) {
        if (TextUtils.isEmpty(isBanEmulator)){
            isBanEmulator = readConfigFromFile(context,"BAN_EMULATOR", "");
        }
        // Same rule as getLogDebug: only "1" or "true" switch this on.
        return isBanEmulator.equals("1") || isBanEmulator.equals("true");
    }

    /**
     * Joins the lines without separators and returns null on any failure.
     */
    private static String getFromAssets(Context context,String fileName){
        try {
            InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder result = new StringBuilder();
            String line = "";
            while((line = bufReader.readLine()) != null)
                result.append(line);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getQxFromId(Context context) {
        // Forwards to getAppId, so this returns the cached GAME_APPID value.
        return getAppId(context);
    }

    public static String getQxGameId(Context context) {

        // Not cached: each call reads and parses the asset again.
        String qxGameId = readConfigFromFile(context, "GAME_GAMEID", "");

        return qxGameId;
    }

    public static String getTTAppId(Context context) {

        String TTAppId = readConfigFromFile(context, "TT_APPID", "");

        return TTAppId;
    }
}
