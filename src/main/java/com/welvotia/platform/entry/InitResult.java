/*
 * Carries the outcome of platform initialization: parseJson builds an instance from a ResultInfo,
 * and setters let other code add notices, float menus, the float ad, and login and registration
 * settings afterwards. Fields do not depend on one another, and each getter returns what was last
 * stored, or the type default.
 */
package com.welvotia.platform.entry;

import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parseJson fills only code, the two agreement URLs and the help. Every other field is left at its
 * default unless a setter is called.
 */
public class InitResult {


    private int phoneLoginCfg = 0;
    private String message;
    private String helpUrl;
    private int code;
    private InitNotice initNotice;
    private LoginNotice loginNotice;
    private FloatAd floatAd;
    /**
     * This field and the next two are public and have no accessors, so callers read and write them
     * directly.
     */
    public UpdateInfo updateInfo;
    public int userSft;
    public String channelMessages;

    public String prompt;
    /**
     * Null until setFloatMenus; the getter hands back the same list reference that was stored.
     */
    private List<FloatMenu> floatMenus;
    private String forgetUrl;


    private String agreementUrl;
    //协议
    private String secretUrl;
    private String wxAppName;
    private String wxCode;

    private int regAutoPwdCfg;
    private int regUiCfg;
    public void setInitNotice(InitNotice initNotice) {
        this.initNotice = initNotice;
    }
    public void setLoginNotice(LoginNotice loginNotice) {
        this.loginNotice = loginNotice;
    }

    public void setFloatMenus(List<FloatMenu> floatMenus) {
        this.floatMenus = floatMenus;
    }

    public void setPhoneLoginCfg(int phoneLoginCfg) {
        this.phoneLoginCfg = phoneLoginCfg;
    }
    public void setRegAutoPwdCfg(int regAutoPwdCfg) {
        this.regAutoPwdCfg = regAutoPwdCfg;
    }

    public void setRegUiCfg(int regUiCfg) {
        this.regUiCfg = regUiCfg;
    }
    /**
     * Despite its parameter name, this fills agreementUrl; setSecretUrl fills the other field.
     */
    public void setAgreementUrl(String secretUrl) {
        this.agreementUrl = secretUrl;
    }
    public void setSecretUrl(String secretUrl) {
        this.secretUrl = secretUrl;
    }

    public void setWxAppName(String wxAppName) {
        this.wxAppName = wxAppName;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFloatAd(FloatAd floatAd) {
        this.floatAd = floatAd;
    }

    /**
     * A null resultInfo, or any exception other than JSONException, makes this return null; a
     * JSONException still returns the instance with code set.
     */
    public static InitResult parseJson(ResultInfo resultInfo) {
        try {
            InitResult info = null;
            try {
                info = new InitResult();
                // code is copied before any parsing, so it survives a later JSONException.
                info.code = resultInfo.code;
                // Only code 0 parses data. Any other code shows resultInfo.msg as a toast and
                // leaves the URLs and the help null.
                if (info.code == 0) {
                    // Malformed data throws JSONException here, which the inner catch logs, so the
                    // URL fields stay null even though code is 0.
                    JSONObject jobj = new JSONObject(resultInfo.data);
                    // Both URL fields read the same "privacy_url" key, so after a successful parse
                    // they are equal; optString gives an empty string, not null, for a missing
                    // key.
                    info.agreementUrl = jobj.optString("privacy_url");
                    info.secretUrl = jobj.optString("privacy_url");
                    info.helpUrl = jobj.optString("help_url");
                } else {
                    //错误提示
                    ToastUtil.getToastUtil().showToast(resultInfo.msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }
    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }
    public void setForgetUrl(String forgetUrl) {
        this.forgetUrl = forgetUrl;
    }



    public String getAgreementUrl() {
        return agreementUrl;
    }

    public int getCode() {
        return code;
    }

    public FloatAd getFloatAd() {
        return floatAd;
    }

    public List<FloatMenu> getFloatMenus() { return floatMenus; }

    public String getForgetUrl() { return forgetUrl; }

    public String getHelpUrl() {
        return helpUrl;
    }

    public InitNotice getInitNotice() {
        return initNotice;
    }
    public LoginNotice getLoginNotice() {
        return loginNotice;
    }
    public String getMessage() {
        return message;
    }

    public int getPhoneLoginCfg() {
        return phoneLoginCfg;
    }

    public int getRegAutoPwdCfg() {
        return regAutoPwdCfg;
    }

    public int getRegUiCfg() { return regUiCfg; }

    public String getSecretUrl() {
        return secretUrl;
    }

    public String getWxAppName() {
        return wxAppName;
    }

    public String getWxCode() {
        return wxCode;
    }
}
