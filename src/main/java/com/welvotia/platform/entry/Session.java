package com.welvotia.platform.entry;

/**
 * 当前登录会话：登录/注册成功后由 ApiClient.saveData 填写，启动时由 GowanService.autoLoadUser 从缓存恢复。
 */
public class Session {

    /** 登录返回的原始 JSON */
    public String loginJson;
    public long sessionId;
    public String userName;
    public String password;
    public String newPassword;
    public String phone;
    public String sign;
    public String timestamp;
    public String stoken;
    public String gmUrl;
    public String real_pi;
    public int chargeLimit;
    public int chargeLimitViewCfg;
    public int realNameStatus;
    public int loginRealNameCfg;
    public int age;
    /** 0自动登录 1账号登录 2短信登录 */
    public int loginType;
    /** 1 表示有缓存账号可自动登录 */
    public int autoLogin;
}
