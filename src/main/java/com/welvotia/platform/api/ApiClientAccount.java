/*
 * Builds and posts the account requests: SMS codes, phone bind and unbind, password change,
 * real-name check and user info. It also decrypts response payloads. Each request fills a JSON
 * object, adds the common SDK parameters through getCommonsdkParms, and posts to the API base URL
 * plus a path. The ResultInfo is then forwarded to the caller's callback. The user id comes from a
 * static uid that getInstance sets from the session, so the client should be fetched through
 * getInstance to pick up the current session.
 */
package com.welvotia.platform.api;

import android.content.Context;

import com.welvotia.platform.GowanService;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.verify.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientAccount extends ApiClient {

    /**
     * One shared instance. The context passed on the first getInstance call is the one kept for
     * all later calls.
     */
    static ApiClientAccount apiClientAccount;
    private static String uid;

    public ApiClientAccount(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * uid is refreshed from the session on every call, even when the instance already exists. If
     * the session is null, the previous uid stays in place.
     */
    public static ApiClientAccount getInstance(Context context) {
        if (apiClientAccount == null) {
            apiClientAccount = new ApiClientAccount(context);
        }
        if (GowanService.mSession != null) {
            uid = "" + GowanService.mSession.sessionId;
        }
        return apiClientAccount;
    }

    /**
     * 发送短信验证码
     *
     * @param phone
     * @param pos   短信验证码场景，3、4、5 时附带 user_id
     */
    public void sendCode(String phone, int pos, final ResultInfoCallBack callBack) {
        JSONObject paramJson = new JSONObject();
        try {
            // Scenarios 3, 4 and 5 add the user id, read straight from the session instead of the
            // cached uid. Other pos values send only phone and pos. If the session is null here,
            // the exception is caught below and no request is sent.
            if (pos == 3 || pos == 4 || pos == 5) {
                paramJson.put("user_id", GowanService.mSession.sessionId);
            }

            paramJson.put("phone", phone);
            paramJson.put("pos", pos);
            // Common parameters are added after the call-specific fields and before the post, so
            // they travel in the same JSON body.
            getCommonsdkParms(paramJson);
            String url = getApiUrl() + "/sms/send";
            FLoggerUtil.d("sms send params: " + paramJson.toString());
            postData(url, paramJson, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo data) {
                    callBack.onFinish(data);
                }
            });
        } catch (Exception e) {
            // Any exception while the request is being built is printed here, and the callback is
            // not called in that case.
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机号
     *
     * @param phone
     * @param code
     * @param code_sign
     * @param callBack
     */
    public void bindPhone(String phone, String code, String code_sign, final ResultInfoCallBack callBack) {
        JSONObject paramJson = new JSONObject();
        try {
            // user_id is the static uid from the last getInstance call, not a fresh read of the
            // session.
            paramJson.put("user_id", uid);
            paramJson.put("phone", phone);
            paramJson.put("code", code);
            paramJson.put("signature", code_sign);
            getCommonsdkParms(paramJson);
            String url = getApiUrl() + "/user/bind_phone";
            FLoggerUtil.d("request params: " + paramJson.toString());
            postData(url, paramJson, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo data) {
                    callBack.onFinish(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑手机号
     *
     * @param phone
     * @param code
     * @param code_sign
     * @param callBack
     */
    public void unbindPhone(String phone, String code, String code_sign, final ResultInfoCallBack callBack) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("user_id", "" + uid);
            paramJson.put("phone", phone);
            paramJson.put("code", code);
            paramJson.put("signature", code_sign);
            getCommonsdkParms(paramJson);
            String url = getApiUrl() + "/user/unbind_phone";
            FLoggerUtil.d("request params: " + paramJson.toString());
            postData(url, paramJson, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo data) {
                    callBack.onFinish(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param mode 0 旧密码修改密码
     *             1 手机号 + 验证码修改密码
     * @param new_password
     * @param old_password
     * @param callBack
     * @requestUrl /user/password
     * @requestType post
     * @description 根据不同的模式修改 密码
     */
    public void updatePassword(int mode, String new_password, String old_password, String code, String code_sign, String code_timeout, final ResultInfoCallBack callBack) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("user_id", uid);
            paramJson.put("mode", mode);
            // Mode 0 sends the old and new passwords. Mode 1 sends the new password with the SMS
            // code, its signature and its timeout. Any other mode sends only user_id and mode plus
            // the common parameters.
            if (mode == 0) {
                paramJson.put("new_pwd", new_password);
                paramJson.put("old_pwd", old_password);
            } else if (mode == 1) {
                paramJson.put("new_pwd", new_password);
                paramJson.put("code", code);
                paramJson.put("signature", code_sign);
                paramJson.put("code_timeout", code_timeout);
            }
            getCommonsdkParms(paramJson);
            String url = getApiUrl() + "/user/password";
            // Only the mode is logged here, so the password fields do not appear in the log.
            FLoggerUtil.d("request params: mode=" + mode);
            postData(url, paramJson, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo data) {
                    callBack.onFinish(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实名认证
     *
     * @param real_name
     * @param id_number
     * @param pos
     * @param callBack
     */
    public void realName(String real_name, String id_number, int pos, final ResultInfoCallBack callBack) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("user_id", uid);
            paramJson.put("real_name", real_name);
            paramJson.put("id_number", id_number);
            paramJson.put("pos", pos);

            getCommonsdkParms(paramJson);
            String url = getApiUrl() + "/user/real_name";
            FLoggerUtil.d("real_name params: " + paramJson.toString());
            postData(url, paramJson, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo data) {
                    callBack.onFinish(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only the user id and the common parameters; the reply goes to the callback unchanged.
     */
    public void userInfo(final ResultInfoCallBack callBack) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("user_id", uid);
            getCommonsdkParms(paramJson);
            String url = getApiUrl() + "/user/user_info";
            FLoggerUtil.d("user_info params: " + paramJson.toString());
            postData(url, paramJson, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo data) {
                    callBack.onFinish(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析json，用ts生成的密钥解密data中的d
     */
    public String parseJsonData(String response) {
        // Stays null when the response has no "data" key or the JSON cannot be parsed, so callers
        // must handle a null result.
        String result = null;
        try {
            JSONObject resultJson = new JSONObject(response);
            if (resultJson.has("data")) {
                String result_d = resultJson.getJSONObject("data").getString("d");
                String result_ts = resultJson.getJSONObject("data").getString("ts");

                // The key is derived from ts. Its MD5 is concatenated with itself and passed to
                // StringUtils.getEvenStr, and the result is the key used to decrypt d.
                String tsMD5 = EncoderUtil.encodeByMD5(result_ts);
                String decryptkey = StringUtils.getEvenStr(tsMD5 + tsMD5);
                result = EncryptionUtil.decrypt(result_d, decryptkey);
                FLoggerUtil.d("parseJsonData = " + result);
            }
        } catch (JSONException e) {
            FLoggerUtil.d("parseJsonData exception ");
            e.printStackTrace();
        } finally {
            // Returning from finally means result is returned on every path, and it is null after
            // a JSONException.
            return result;
        }
    }
}
