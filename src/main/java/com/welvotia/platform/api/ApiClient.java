/*
 * Builds and sends the SDK's account, payment, anti-addiction and update requests, and turns a
 * login response into a Session that is also cached on disk. Each request method fills a
 * JSONObject with its own fields and merges in the shared SDK parameters through
 * getCommonsdkParms. It then sends the data in one of two ways: as a post body to a path under
 * getApiUrl through the inherited postData, or encrypted into a "p"/"ts" query string built by
 * getUrl or getSpChargeUrl and fetched with runThread. runThread makes the network call on a pool
 * thread and hands the text back through a Handler on the calling thread. The static
 * mCacheLoginType holds the mode of the last register or login call, and saveData copies it into
 * the Session, so the matching login must run before its saveData.
 */
package com.welvotia.platform.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welvotia.platform.Constants;
import com.welvotia.platform.GowanService;
import com.welvotia.common.service.autotest.AutoTestCenter;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.Session;
import com.welvotia.platform.entry.User;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.ui.stackview.BaseStackView;
import com.welvotia.platform.util.LogUtil;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.api.BaseApi;
import com.welvotia.utils.device.DeviceUtils;
import com.welvotia.utils.device.PhoneInfoManager;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.threadpool.NetWorkThreadManager;
import com.welvotia.utils.verify.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient extends HttpsRequest {
    /**
     * Set on the first getInstance call; every later call returns this object and ignores the
     * Context it is given.
     */
    private static ApiClient appClient; //定义类的对象
    /**
     * Used for device lookups, config URL lookups, connectivity checks and the user file cache.
     */
    protected Context mContext;
    Map<String, Bitmap> mapBitmaps = new HashMap<String, Bitmap>();
    /**
     * Written by register and by the main login overload (0 auto, 1 account, 2 code, or whatever
     * type was passed). saveData stores it as Session.loginType. Because it is static, the value
     * is shared by all instances and the most recent call wins.
     */
    public static int mCacheLoginType = 1;
    public static String fromId;
    protected static String gameId;
    /**
     * Holds the last decrypted body received by runChargeCheck. It is null until the first
     * successful decryption, and a failed decryption leaves the previous value in place.
     */
    private String chargeCheckResult;
    /**
     * Starts true and is cleared only when a type 1 log upload returns code "0". Nothing in this
     * class sets it back to true.
     */
    private boolean firstSend=true;
    public void setChargeCheckResult(String chargeCheckResult) {
        this.chargeCheckResult = chargeCheckResult;
    }

    /**
     * 回调函数
     *
     */
    public interface ResultInfoCallBack {

        /**
         * Receives the ResultInfo from HttpsRequest.postData exactly as it arrived. The posting
         * methods below wrap each caller's callback in an HttpsRequest callback that just forwards
         * to this.
         */
        void onFinish(ResultInfo result);
    }


    public ApiClient(Context context) {
        // HttpsRequest gets the same Context, so the base class and this class share one Context.
        super(context);
        this.mContext = context;
    }


    public static ApiClient getInstance(Context context) {
        if (appClient == null) {
            appClient = new ApiClient(context);
        }
        return appClient;
    }

    /**
     * sdk 公共参数
     */
    public void getCommonsdkParms(JSONObject originData) {
        // Asks BaseApi for the base parameters of the current platform and copies every returned
        // key into originData. A base key therefore overwrites any field of the same name the
        // caller already put. Callers that add fields after this call win instead: charge puts
        // "sdk" afterwards, so "android" is what gets sent.
        JSONObject jsonObject = (JSONObject) BaseApi.getInstance().getSdkBaseParams(mContext, PlatformInitInfo.getInstance().getCurrentPlatform(), originData);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                originData.put(key, jsonObject.get(key));
            } catch (JSONException e) {
                // A failing key is printed and skipped, and the loop goes on with the rest.
                e.printStackTrace();
            }
        }
    }

    /**
     * 日志输出前去掉密码等敏感字段
     */
    private static String toLogString(JSONObject ob) {
        try {
            // The copy is rebuilt from text, so removing keys leaves ob untouched. Removing from
            // ob itself would drop the password before postData sends it. If reparsing fails, the
            // log line gets an empty string.
            JSONObject copy = new JSONObject(ob.toString());
            copy.remove("password");
            copy.remove("new_pwd");
            copy.remove("stoken");
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }


    /**
     * 获取系统版本
     *
     * @return 系统版本
     */
    public static String getPhoneSystem() {
        // Returns Build.VERSION.RELEASE, or "" if reading it throws.
        try {
            return android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    private String getRealParm(String key) {
        // Maps a parameter name to a device value. Names other than the six below return "", and
        // any exception while reading a value also yields "".
        String result = "";
        try {
            if (key.equals("imei")) {
                result = PhoneInfoManager.getImeiFitstCode(mContext);
            } else if (key.equals("oaid")) {
                result = PhoneInfoManager.getOaidCode(mContext);
            } else if (key.equals("mac")) {
                result = PhoneInfoManager.getMacAddress(mContext);
            } else if (key.equals("device")) {
                result = getDeviceCode(mContext);
            } else if (key.equals("screen")) {
                result = PhoneInfoManager.getDisplay(mContext);
            } else if (key.equals("model")) {
                result = PhoneInfoManager.getPhoneType();
                // A model name longer than 20 characters keeps only its first 19 characters.
                if (result != null && result.length() > 20) {
                    result = result.substring(0, 19);
                }
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    public static String getDeviceCode(Context mContext) {


        // Takes the MD5 of the Android ID, the model and the "width*height" string joined with no
        // separator. The code therefore stays the same only while all three inputs stay the same;
        // a screen size change such as 1080*2340 to 2340*1080 gives a new code.
        String deviceCode = EncoderUtil.encodeByMD5(DeviceUtils.getAndroidId(mContext) + getPhoneType() + getDisplay(mContext));
        return deviceCode;
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getPhoneType() {
        try {
            return android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取屏幕尺寸
     *
     * @return 分辨率
     */
    public static String getDisplay(Context context) {
        // Reads the default display's metrics in pixels and formats them as "width*height", for
        // example "1080*2340".
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return width + "*" + height;
    }

    /**
     * 获取url
     *
     * @return
     */
    public String getApiUrl() {
        String res = "";
        // A non-empty API URL from the cached config is preferred; otherwise the built-in
        // BASIC_GAMECENTER_URL is used. The config is read twice, once to test it and once to use
        // it.
        if (!TextUtils.isEmpty(ConfigJsonCatchUtil.getApiUrl(mContext))) {
            res = ConfigJsonCatchUtil.getApiUrl(mContext);
        } else {
            res = Constants.BASIC_GAMECENTER_URL;
        }
        return res;

    }

    /**
     * 账号注册
     *
     * @param name     用户名
     * @param password 密码
     */
    public void register(String name, String password, final ResultInfoCallBack callBack) {
        // Account-and-password registration: mode 1 with no real-name fields.
        register(1, name, password, "", "", "", "", false, "", "", callBack);
    }

    /**
     * 验证码-注册
     *
     * @param phone        手机
     * @param code         验证码
     * @param codeSign     验证码签名
     * @param codeTimeout  验证码过期时间
     * @param resultInfoCallBack
     */
    public void register(String phone, String code, String codeSign, String codeTimeout, final ResultInfoCallBack resultInfoCallBack) {
        // Phone registration with an SMS code: mode 2, and the phone number is sent as the
        // account.
        register(2, "", "", phone, code, codeSign, codeTimeout, false, "", "", resultInfoCallBack);
    }

    /**
     * 账号注册（带实名）
     *
     * @param name     用户名
     * @param password 密码
     * @param realName 真实姓名
     * @param idNumber 真实身份id
     */
    public void registerRealName(String name, String password,
                                 String realName, String idNumber, final ResultInfoCallBack resultInfoCallBack) {
        // Same as account registration, but also sends real_name and id_number.
        register(1, name, password, "", "", "", "", true, realName,
                idNumber, resultInfoCallBack);
    }

    /**
     * 手机号注册（带真实姓名）
     *
     * @param phone        手机号
     * @param code         验证码
     * @param codeSign     验证码签名
     * @param codeTimeout  验证码有效期
     * @param realName
     * @param idNumber
     * @param callback
     */
    public void registerRealName(String phone, String code, String codeSign, String codeTimeout,
                                 String realName, String idNumber, final ResultInfoCallBack callback) {

        // Phone-code registration that also sends real_name and id_number.
        register(2, "", "", phone, code, codeSign, codeTimeout, true, realName,
                idNumber, callback);
    }



    /**
     * Posts to "/user/register". Mode 1 sends account and password; every other mode sends the
     * phone number as account together with code, signature and code_timeout. The shared
     * parameters are merged in before sending, and the result goes unchanged to mcallBack. If
     * building the JSON throws, the exception is only printed and mcallBack is never called.
     */
    public void register(final int type, final String name, final String password, final String phone,
                          final String code, final String codeSign, final String codeTimeout,
                          final boolean inputRealName, final String realName, final String idNumber,
                          final ResultInfoCallBack mcallBack) {
        // Recorded before the request starts, so a later saveData for this registration stores
        // this mode as the session's login type.
        this.mCacheLoginType = type;
        try {
            JSONObject ob = new JSONObject();
            String md5Result = EncoderUtil.encodeByMD5(System.currentTimeMillis() / 1000 + "");
            String key = md5Result + md5Result;
            key = StringUtils.getEvenStr(key);// MD5加密字符串,前偶数个字符串,作为加密密钥
            ob.put("mode", type);
            if (type == 1) {
                ob.put("account", name);
                ob.put("password", password);
            } else {
                ob.put("account", phone);
                ob.put("code", code); // 验证码
                ob.put("signature", codeSign); // 验证码签名
                FLoggerUtil.d("codeTimeout:" + codeTimeout + " timeout_new:" + BaseStackView.timeout2);
                // An empty codeTimeout falls back to BaseStackView.timeout2, so the server always
                // gets some timeout value.
                ob.put("code_timeout", TextUtils.isEmpty(codeTimeout) ? BaseStackView.timeout2 : codeTimeout);
            }
            if (inputRealName) {
                ob.put("real_name", realName);
                ob.put("id_number", idNumber);
            }
            // Merged after the mode fields, so a base parameter with the same name as one of them
            // would replace it.
            this.getCommonsdkParms(ob);
            String url = getApiUrl() + "/user/register";
            // Logged through toLogString, so the password does not appear in the log.
            FLoggerUtil.d("register params: " + toLogString(ob));
            postData(url, ob, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    mcallBack.onFinish(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 手机号码自动登录
     *
     * @param stoken
     * @param cacheUserId
     * @param lastLoginTime
     */
    public void phoneAutoLogin(String stoken, String cacheUserId, String lastLoginTime, final ResultInfoCallBack CallBack) {
        // Auto-login with mode 0. The stoken goes in the name slot and the cached user id in the
        // password slot; the main login moves them to "stoken" and "user_id".
        login(0, stoken, cacheUserId, "", "", "", "", lastLoginTime, CallBack);
    }

    /**
     * 账号登录
     *
     * @param name     用户名
     * @param password 密码
     */
    public void login(String name, String password, final ResultInfoCallBack callBack) {
        // Account login: mode 1 with no phone or code fields.
        login(1,name, password, "", "", "", "","", callBack);
    }

    /**
     * 1:验证码-登录
     *
     * @param phone        手机
     * @param code         验证码
     * @param codeSign     验证码签名
     * @param codeTimeout  验证码过期时间
     * @param resultInfoCallBack
     */
    public void login(final String phone, final String code, final String codeSign, final String codeTimeout, final ResultInfoCallBack resultInfoCallBack){
        // SMS-code login: mode 2. The empty codeTimeout rule of the main login applies here too.
        login(2,"","",phone,code,codeSign,codeTimeout,"",resultInfoCallBack);
    }

    /**
     * 登录
     *
     * @param type     0自动登录 1账号登录 2短信code登录
     * @param name     (Exp:登录sessionID)
     * @param password (Exp:登录userid)
     * @param phone
     * @param code
     * @param codeSign
     * @param codeTimeout
     * @param time         最后一次登录时间
     * @param callBackResult
     */
    public void login(final int type,final  String name, final String password,
                      final String phone,final  String code,final  String codeSign,final  String codeTimeout,final  String time,final  ResultInfoCallBack callBackResult) {
        // Stores the mode for saveData before any JSON is built, so the mode is recorded even if
        // the request never goes out.
        this.mCacheLoginType = type;
        JSONObject ob = new JSONObject();
        try {
            ob.put("mode", type);   //登录方式，0为自动登录，1为账号密码登录，2为短信登录
            // Mode 0 reuses the name and password parameters as stoken and user_id, and sends the
            // last login time as "time".
            if (type == 0) {
                ob.put("stoken", name);
                ob.put("user_id", password);
                ob.put("time", time);
            } else if (type == 1) {
                ob.put("account", name);
                ob.put("password", password);
            } else {
                ob.put("account", phone);
                ob.put("code", code); // 验证码
                ob.put("signature", codeSign); // 验证码签名
                FLoggerUtil.d("codeTimeout:" + codeTimeout + " timeout_new:" + BaseStackView.timeout2);
                ob.put("code_timeout", TextUtils.isEmpty(codeTimeout) ? BaseStackView.timeout2 : codeTimeout);
            }
            this.getCommonsdkParms(ob);
            String url = getApiUrl() + "/user/login";
            // toLogString removes password and stoken, so neither credential reaches the log.
            FLoggerUtil.d("login params: " + toLogString(ob));
            postData(url, ob, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    callBackResult.onFinish(result);
                }
            });
        } catch (JSONException e) {
            // A JSON failure is printed and reported as a test event; callBackResult is not
            // called.
            e.printStackTrace();
            AutoTestCenter.AutoTestEvent("GowanSDK登录参数异常");
        }
    }

    private HashMap<String, String> generateParameterMap(JSONObject jsonData, final JSONObject otherHeadParamer) {
        // The millisecond time plus a random number is hashed into the value sent as "ts". The
        // encryption key comes from MD5(ts), doubled and passed to EncoderUtil.getEvenStr, so the
        // key depends only on ts.
        String time = System.currentTimeMillis() + "";
        String key = EncoderUtil.encodeByMD5(time + EncoderUtil.ranNumber());
        String md5Result = EncoderUtil.encodeByMD5(key);
        String keyNew = EncoderUtil.getEvenStr(md5Result + md5Result);
        String p = EncryptionUtil.encrypt(jsonData.toString(), keyNew);
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("p", p);
        map.put("ts", key);
        // Extra header entries are copied as strings after p and ts, so an entry named "p" or "ts"
        // would replace them. If reading a value throws, copying stops, but the entries already
        // copied stay in the map.
        if (otherHeadParamer != null) {
            try {
                String head = "";
                Iterator<String> heads = otherHeadParamer.keys();
                while (heads.hasNext()) {
                    head = heads.next();
                    map.put(head, otherHeadParamer.getString(head));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 验证码-登录
     *
     * @param type        1.用户名，密码登录 其他：手机，验证码，签名登录
     * @param name
     * @param password
     * @param phone
     * @param code
     * @param codeSign
     * @param codeTimeout
     */
    public void login(int type, String name, String password, String phone, String code,
                                           String codeSign, String codeTimeout) {
        // Builds the same mode 1 or code fields as the main login. The seconds time is hashed into
        // the key that encrypts the query's p, and the resulting getUrl address is logged. This
        // overload does not update mCacheLoginType.
        try {

            JSONObject ob = new JSONObject();
            // Uses seconds, not milliseconds; the same string is sent as "ts", so the key can be
            // rebuilt from ts.
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = md5Result + md5Result;
            key = StringUtils.getEvenStr(key);
            ob.put("mode", type);
            if (type == 1) {
                ob.put("account", name);
                ob.put("password", password);
            } else {
                ob.put("account", phone);
                ob.put("code", code); // 验证码
                ob.put("signature", codeSign); // 验证码签名
                FLoggerUtil.d("codeTimeout:" + codeTimeout + " timeout_new:" + BaseStackView.timeout2);
                ob.put("code_timeout", TextUtils.isEmpty(codeTimeout) ? BaseStackView.timeout2 : codeTimeout);
            }
            FLoggerUtil.d("code_timeout1:" + ob.optString("code_timeout"));
            this.getCommonsdkParms(ob);
            FLoggerUtil.d("login params: " + toLogString(ob));
            final HashMap<String, String> map = new HashMap<>();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", EncryptionUtil.encrypt(ob.toString(), key));
            map.put("ts", time);
            // getUrl always starts from Constants.BASIC_GAMECENTER_URL, even when the config
            // supplies a different API URL.
            String urlForDownload = getUrl(map);
            FLoggerUtil.d("login url: " + urlForDownload);
            postData(urlForDownload, ob, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 一键登录
     */
    public String quickLogin(int type, String token,final  ResultInfoCallBack backcallResult) {
        // Posts the token as the account with the given mode to "/user/login", and returns that
        // URL as soon as the post has been started. It returns null if building the JSON failed
        // before the URL was set. Unlike the main login, it does not update mCacheLoginType.
        String urlForDownload = null;
        try {
            JSONObject ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = md5Result + md5Result;
            key = StringUtils.getEvenStr(key);
            ob.put("account", token);
            ob.put("mode", type);
            this.getCommonsdkParms(ob);
            urlForDownload = getApiUrl() + "/user/login";
            FLoggerUtil.d("auto login params: " + ob.toString());
            postData(urlForDownload, ob, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    backcallResult.onFinish(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure, a test event is reported and backcallResult is never called.
            AutoTestCenter.AutoTestEvent("GowanSDK一键登录参数异常");
        }
        return urlForDownload;
    }

    /**
     * 忘记密码
     *
     * @param phone           手机号
     * @param new_password    新密码
     * @param code            验证码
     * @param code_sign       验证码签名
     * @param code_timeout    有效时间
     * @param resultInfoCallBack 回调函数
     */
    public void forgetPasswordUpdate(String phone, String new_password, String code,
                                     String code_sign, String code_timeout, final ResultInfoCallBack resultInfoCallBack) {

        // Posts phone, new password, code, signature and code_timeout to "/user/forgot_pwd".
        // Unlike login and register, an empty code_timeout is sent as is, with no timeout2
        // fallback.
        JSONObject ob = new JSONObject();
        try {
            ob.put("phone", phone);
            ob.put("new_pwd", new_password);
            ob.put("code", code);
            ob.put("signature", code_sign);
            ob.put("code_timeout", code_timeout);
            this.getCommonsdkParms(ob);
            String urlForDownload = getApiUrl() + "/user/forgot_pwd";
            // toLogString strips new_pwd before logging.
            FLoggerUtil.d("auto login params: " + toLogString(ob));
            postData(urlForDownload, ob, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    resultInfoCallBack.onFinish(result);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void platformlogin(String openid,String unionid,String fromId,final ApiCallBack callBackResult){
        // Sends a mode 5 login in which unionid is both account and "unionid". The openid goes
        // both at the top level and inside the "ext" object. The data is encrypted into a
        // ct=user/ac=login query on the getUrl base and fetched with runThread, which makes no
        // post body. This method does not update mCacheLoginType.
        String urlForDownload = null;
        try {
            JSONObject ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = md5Result + md5Result;
            key = StringUtils.getEvenStr(key);

            ob.put("account", unionid);
            ob.put("password", "password");
            ob.put("unionid",unionid);
            ob.put("mode", 5);
            JSONObject extJson=new JSONObject();
            extJson.put("openid",openid);
            ob.put("ext",extJson);
            ob.put("openid",openid);
            this.getCommonsdkParms(ob);
            FLoggerUtil.d("login params: " + ob.toString());

            final HashMap<String, String> map = new HashMap<>();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", EncryptionUtil.encrypt(ob.toString(), key));
            map.put("ts", time);
            urlForDownload = getUrl(map);
            FLoggerUtil.d("login url: " + urlForDownload);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // runThread is called in a separate try, so it runs even after a JSON failure in the block
        // above.
        try {
            runThread(urlForDownload, null, callBackResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * h5充值下单
     *
     * @param charge
     * @param callBack
     */
    public void h5orderCreateUrl(PayInfo charge, final ApiCallBack callBack) {
        // Builds the H5 payment page URL and hands it to callBack right away, on the calling
        // thread; no network request is made here. The shared parameters are merged first, so the
        // order fields put afterwards win over any base key of the same name. A JSON failure is
        // printed, and the fields after the failing put are missing from the URL.
        JSONObject ob = new JSONObject();
        this.getCommonsdkParms(ob);
        try {
            ob.put("user_id", charge.getUid());
            ob.put("app_package", mContext.getPackageName());
            ob.put("app_name", ManifestUtil.getLabelRes(mContext));
            ob.put("sdk", "android");
            ob.put("amount", charge.getAmount());
            ob.put("order_id", charge.getOrderId());
            ob.put("server_id", charge.getServerId());
            ob.put("server_name", charge.getServerName());
            ob.put("role_id", charge.getRoleId());
            ob.put("role_name", charge.getRoleName());
            ob.put("role_level", charge.getRoleLevel());
            ob.put("extra", charge.getCallbackInfo());
            ob.put("notify_url", charge.getCallbackURL());
            ob.put("product_name", charge.getProductName());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 加密
        HashMap<String, String> parameterMap = generateParameterMap(ob, null);
        String url = getSpChargeUrl(parameterMap);
        FLoggerUtil.d("charge url: " + url);
        callBack.onFinish(url);
    }


    public void charge(JSONObject charge,final ApiCallBack callBackResult) {
        // Copies the order fields through optString, so a missing field is sent as "". The data is
        // encrypted into a ct=sdk/ac=midas query on the payment URL and fetched with runThread.
        // Any exception is printed and callBackResult is then not called.
        try {
            JSONObject ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = md5Result + md5Result;
            key = StringUtils.getEvenStr(key);
            ob.put("appid", charge.optString("appid"));
            // This openid is replaced below by the input's own "openid". For example, with uid
            // "42" and no "openid" key, the request carries openid "".
            ob.put("openid", charge.optString("uid"));
            ob.put("uid", charge.optString("uid"));
            ob.put("fee", charge.optString("fee"));
            ob.put("server_id", charge.optString("server_id"));
            ob.put("server_name", charge.optString("server_name"));
            ob.put("role_id", charge.optString("role_id"));
            ob.put("extra", charge.optString("extra"));
            ob.put("notify_url", charge.optString("notify_url"));
            ob.put("timestamp", charge.optString("timestamp"));
            ob.put("sign", charge.optString("sign"));

            ob.put("openkey", charge.optString("openkey"));
            ob.put("openid", charge.optString("openid"));
            ob.put("pf", charge.optString("pf"));
            ob.put("pfkey", charge.optString("pfkey"));
            ob.put("zoneid", charge.optString("zoneid"));
            ob.put("pay_token", charge.optString("pay_token"));

            this.getCommonsdkParms(ob);
            // Put after the merge, so "android" wins over any base "sdk" value.
            ob.put("sdk", "android");

            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("ct", "sdk");
            FLoggerUtil.d("charge ob: " + ob.toString());
            map.put("p", EncryptionUtil.encrypt(ob.toString(), key));
            map.put("ts", time);
            map.put("ac", "midas");
            String url = getSpChargeUrl(map);
            FLoggerUtil.d("charge url: " + url);
            runThread(url, null, callBackResult);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 防沉迷时长上报
     *
     * @param mintime 分钟时间
     * @param uid userid
     * @param age 年龄
     * @param callback
     */

    public void sendAntiAddictionTime(final int mintime,final String uid,final String age, final ResultInfoCallBack callback) {
        // Posts the played minutes as "interval", together with user_id and age, to
        // "/addiction/report". The result goes unchanged to callback, and a JSON failure leaves
        // callback uncalled.
        try {
            JSONObject ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);

            String key = md5Result + md5Result;
            key = StringUtils.getEvenStr(key);
            ob.put("user_id", uid);
            ob.put("interval", mintime);
            ob.put("age",age);
            this.getCommonsdkParms(ob);
            String url = getApiUrl() + "/addiction/report";
            FLoggerUtil.d("addiction/report params: " + ob.toString());
            postData(url, ob, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    callback.onFinish(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询订单支付状态
     */
    public void getOrderState(JSONObject charge,final ApiCallBack callBackResult) {
        // Sends uid and order_id as an encrypted ct=order/ac=checkPayStatus query on the payment
        // URL. The raw response text reaches callBackResult through runThread.
        try {

            JSONObject ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time);
            String key = md5Result + md5Result;
            key = StringUtils.getEvenStr(key);

            ob.put("uid", charge.optString("uid"));
            ob.put("order_id", charge.optString("order_id"));
            this.getCommonsdkParms(ob);
            ob.put("sdk", "android");

            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("ct", "order");
            FLoggerUtil.d("charge ob: " + ob.toString());
            map.put("p", EncryptionUtil.encrypt(ob.toString(), key));
            map.put("ts", time);
            map.put("ac", "checkPayStatus");
            String url = getSpChargeUrl(map);
            FLoggerUtil.d("getOrderState url: " + url);
            runThread(url, null, callBackResult);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 支付前验证接口
     */
    public void chargeCheck(final int amount, final String user_id, final ResultInfoCallBack callback) {
        // Posts charge_money to "/pay/charge_check". The user_id comes from
        // GowanService.mSession.sessionId, so a session must already exist (set by saveData). A
        // null session throws a NullPointerException, which this JSONException catch does not
        // handle.
        try {
            JSONObject ob = new JSONObject();
            String time = System.currentTimeMillis() / 1000 + "";
            String md5Result = EncoderUtil.encodeByMD5(time + "");
            String key = md5Result + md5Result;
            key = StringUtils.getEvenStr(key);
            ob.put("user_id", GowanService.mSession.sessionId);
            ob.put("charge_money", amount);
            this.getCommonsdkParms(ob);
            String url = getApiUrl() + "/pay/charge_check";
            FLoggerUtil.d("login params: " + ob.toString());
            postData(url, ob, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    callback.onFinish(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 执行充值验证结果请求
     * @param urlStr 充值验证结果url
     * @param httpParams 请求参数
     * @param callBack callback方法
     */
    public void runChargeCheck(String urlStr, Object httpParams, final ApiCallBack callBack){
        // Null or empty text becomes "" before decryption. An empty or non-JSON body makes
        // decryptResponseResult throw, in which case responseResult stays null and callBack
        // receives null. Only a successful decryption updates chargeCheckResult.
        runThread(urlStr, httpParams, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                result=TextUtils.isEmpty(result)?"":result;
                LoggerUtil.d("response result:" + result);
                FLoggerUtil.d("response result:" + result);
                String responseResult = null;
                try {
                    responseResult = decryptResponseResult(result);
                    setChargeCheckResult(responseResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack.onFinish(responseResult);
            }
        });
    }

    /**
     *
     * @param type
     * @param account
     * @param password
     * @param result
     */

    public void saveData(final int type, String account, String password, String result) {
        // A null result saves nothing. Otherwise the response is parsed into a User and copied
        // into a new Session. The password comes from the caller, not the response, and loginType
        // comes from mCacheLoginType. autoLogin is 1 only when type is 6 and 0 for every other
        // value.
        if (result != null) {
            User user = User.parseJson(result);
            final Session mSession = new Session();
            mSession.loginJson = result;
            mSession.phone = user.getPhone();
            mSession.sessionId = user.getUid();
            mSession.sign = user.getSign();
            mSession.timestamp = user.getTimestamp();
            mSession.userName = user.getName();
            mSession.password = password;
            mSession.stoken = user.getStoken();
            mSession.chargeLimit = user.getChargeLimit();
            mSession.realNameStatus = user.getRealNameStatus();
            mSession.loginRealNameCfg = user.getLoginRealNameCfg();
            mSession.chargeLimitViewCfg = user.getChargeLimitViewCfg();
            mSession.gmUrl = user.getGmUrl();
            mSession.age = user.getAge();
            mSession.real_pi = user.getReal_pi();
            mSession.loginType = mCacheLoginType;
            if (type == 6) {
                mSession.autoLogin = 1;
            } else {
                mSession.autoLogin = 0;
            }
            // The global session is replaced before the file write starts, so other code sees the
            // new login at once, even while the disk copy is still pending.
            GowanService.mSession = mSession;

            syncSession(mSession);

        }
    }

    public void syncSession(final Session session) {
        // The file write runs on the network thread pool, so saveData returns without waiting for
        // disk I/O.
        NetWorkThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveUserDataFileCache(session);
            }
        });


    }

    private void saveUserDataFileCache(final Session session) {

        // Only account, password, phone, stoken, user id, login time and login type are cached;
        // the other Session fields live only in memory.
        UserInfoInCache cacheUser = new UserInfoInCache(session.userName, session.password);
        cacheUser.setPhone(session.phone);
        cacheUser.setStoken(session.stoken);
        cacheUser.setUserId(session.sessionId + "");
        cacheUser.setLoginTimeStr(session.timestamp);
        cacheUser.setLoginType(session.loginType);
        UserFileUtil.getInstance(mContext).saveUser(cacheUser,mContext);
    }


    public void sendAdvertLog(JSONObject jsonObject) {
    }


    private Bitmap drawableToBitamp(Drawable drawable) {
        // Only a BitmapDrawable can be passed; any other Drawable type throws ClassCastException
        // at this cast.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bm = bd.getBitmap();
        return bm;
    }


    /**
     * Joins every line of the stream into one string, dropping the line breaks, and decodes it
     * with the platform default charset. A null stream or a read error gives "". Both the reader
     * and the stream are closed in every case.
     */
    protected String readJsonData(InputStream in) {
        if (in == null)
            return "";


        StringBuilder sb = new StringBuilder();
        String tmp;
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        try {
            while ((tmp = r.readLine()) != null) {
                sb.append(tmp);
            }
            return sb.toString();
        } catch (Exception e) {

            return "";
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    protected String getUrl(HashMap<String, String> params) {
        // Appends every map entry as key=value after the fixed BASIC_GAMECENTER_URL: "?" before
        // the first pair and "&" before each later one. Order follows HashMap iteration, not
        // insertion order, so {ct=user, ac=login} may become "?ac=login&ct=user". Keys and values
        // are appended as given, without encoding, and null or empty values become "".
        String url = Constants.BASIC_GAMECENTER_URL;
        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            String key = "";
            String value = "";
            StringBuffer sb = null;
            while (it.hasNext()) {
                key = it.next();
                value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url += sb.toString();
        }

        return url;
    }

    protected String getSpChargeUrl(HashMap<String, String> params) {
        String url;
        // A non-empty pay URL from the cached config gets "/wap/pay" added; otherwise
        // BASIC_CHARGE_URL is used as it is. The query is built with the same rules as getUrl.
        if (!TextUtils.isEmpty(ConfigJsonCatchUtil.getPayUrl(mContext))) {
            url = ConfigJsonCatchUtil.getPayUrl(mContext) + "/wap/pay";
        } else {
            url = Constants.BASIC_CHARGE_URL;
        }

        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            String key = "";
            String value = "";
            StringBuffer sb = null;
            while (it.hasNext()) {
                key = it.next();
                value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url += sb.toString();
        }

        return url;
    }

    protected String getLogUrl(HashMap<String, String> params) {
        // Same query building as getUrl, but on the LOG_SEND_URL base.
        String url = Constants.LOG_SEND_URL;
        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            String key = "";
            String value = "";
            StringBuffer sb = null;
            while (it.hasNext()) {
                key = it.next();
                value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url += sb.toString();
        }

        return url;
    }

    /**
     * 判断网络是否连接
     *
     * @return 是否联网
     */
    public static boolean isNetworkConnected(Context context) {

        NetworkInfo ni;
        try {
            // Any exception while reading the connectivity state makes this return true, so
            // requests are still tried. Otherwise the result is true only for an active network
            // that is connected or connecting.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return true; // 当权限没有时，不作网络判断。
        }
        return ni != null && ni.isConnectedOrConnecting();
    }

    // 网络为wap
    private static boolean isCmwapType(Context ctx) {
        // The extra info is compared case-insensitively with three fixed names. A missing active
        // network, an exception or empty extra info all give false.
        String extraInfo = "";
        try {
            ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = mgr.getActiveNetworkInfo();
            extraInfo = activeNetworkInfo.getExtraInfo();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(extraInfo)) {
            return false;
        }
        return "cmwap".equalsIgnoreCase(extraInfo) // 中国移动
                || "3gwap".equalsIgnoreCase(extraInfo) // 中国联通
                || "uniwap".equalsIgnoreCase(extraInfo) // 中国联通
                ;
    }

    // 获取网络方式
    public static String getNetworkTypeName(Context ctx) {
        // Returns null when there is no active network. Otherwise it returns the non-empty extra
        // info, or the type name such as "WIFI" or "MOBILE" when the extra info is empty.
        ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = mgr.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return null;
        }
        String extraInfo = activeNetworkInfo.getExtraInfo();
        if (extraInfo != null && extraInfo.length() > 0) {
            return extraInfo;
        } else {
            return activeNetworkInfo.getTypeName();
        }
    }

    public void runThread(final String url, final Object info, final ApiCallBack callBack) {
        // When offline, the callback gets "" right away on the calling thread, and no request or
        // Handler is created.
        if (!isNetworkConnected(mContext)) {
            if (callBack != null)
                callBack.onFinish("");
            return;
        }

        // A no-argument Handler binds to the calling thread's Looper, so runThread must be called
        // on a thread that has one, usually the main thread; callbacks are delivered there.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callBack != null) {
                    // A null HTTP result is turned into "", so callers always receive a non-null
                    // string.
                    if (msg.obj == null) {
                        msg.obj = "";
                    }
                    callBack.onFinish(msg.obj.toString());
                }
            }
        };
        NetWorkThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                // info is cast to Map, so it must be a Map or null; every caller here passes null.
                message.obj = HttpUtil.httpPostForJson(url, (Map) info);
                handler.sendMessage(message);
            }
        });

    }
    /**
     * Expects a body shaped like {"data":{"d":...,"ts":...}} and throws JSONException if data, d
     * or ts is missing. The key is derived from ts the same way the request methods derive theirs
     * from their time value: MD5 doubled, then StringUtils.getEvenStr.
     */
    public String decryptResponseResult(String responseResult) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseResult);
        JSONObject dataJson = jsonObject.getJSONObject("data");
        String p = dataJson.getString("d");
        String ts = dataJson.getString("ts");

        String tsMD5 = EncoderUtil.encodeByMD5(ts);
        String key = tsMD5 + tsMD5;
        key = StringUtils.getEvenStr(key);
        String decryptResult = EncryptionUtil.decrypt(p, key);
        FLoggerUtil.d("decrypt result: " + decryptResult);
        return decryptResult;
    }

    /**
     * 处理日志上传结果，code为0表示上传成功
     */
    private void dealLogSendResult(int fileType, String result) {
        // Empty text is ignored. When the "code" value reads as "0" (a numeric 0 is turned into
        // the string "0" by getString), the log for fileType is reset: 1 is the float view log, 2
        // the login/register log and 3 the menu log. Any other code or type leaves the logs as
        // they are.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            FLoggerUtil.d(result, "sendLog");
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            if ("0".equals(code)) {
                if (fileType == 1) {
                    LogUtil.resetFloatViewLog(mContext);
                    firstSend=false;
                } else if (fileType == 2) {
                    LogUtil.resetLoginRegisterLog(mContext);
                } else if (fileType == 3) {
                    LogUtil.resetMenulog(mContext);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 sdkVersion
     *
     */
    public void getSdkVersionMsg(Context context,final HttpsRequest.HttpCallBack callBack) {
        gameId = "填写gameid";
        // Sends only the shared SDK parameters, encrypted into a ct=init/ac=update query on the
        // getUrl base, and fetches it with runThread.
        JSONObject ob = new JSONObject();
        String time = System.currentTimeMillis() / 1000 + "";
        String md5Result = EncoderUtil.encodeByMD5(time);
        String key = md5Result + md5Result;
        key = StringUtils.getEvenStr(key);
        this.getCommonsdkParms(ob);
        FLoggerUtil.d("update params: " + ob.toString());

        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("ct", "init");
        map.put("ac", "update");
        map.put("p", EncryptionUtil.encrypt(ob.toString(), key));
        map.put("ts", time);
        String urlForDownload = getUrl(map);
        FLoggerUtil.d("update url: " + urlForDownload);

        runThread(urlForDownload, null, callBack);
    }

    public String getChargeCheckResult() {
        // Returns null until runChargeCheck has decrypted a response; after that it returns the
        // latest successful result.
        return chargeCheckResult;
    }


}
