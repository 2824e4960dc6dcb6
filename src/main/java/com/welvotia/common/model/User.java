/*
 * Process-wide holder for the current login user: one lazily created instance whose public fields
 * are filled one by one and read where needed. Every string field starts empty rather than null,
 * and clean restores exactly that starting state, numbers and flags included, so after clean
 * nothing from an earlier user remains.
 */
package com.welvotia.common.model;

import org.json.JSONObject;

/**
 * 当前渠道登录用户（单例）。渠道登录回调时填写，经服务器验证后补全 user_id、sign 等，再回调给游戏。
 */
public class User {

    private static User instance;

    public String userId = "";
    public String platformUserId = "";
    public String userName = "";
    public String userUuid = "";
    public String game_id = "";
    public String sign = "";
    public String timestamp = "";
    public String cp_ext = "";
    public String ext = "";
    public String sdkChannel = "";
    public String channelToken = "";
    /** 服务器返回的 is_register */
    public String isRegister = "";
    public int statusCode;
    public int platformChanleId;
    /** 是否已带渠道会话数据提交验证 */
    public boolean hasCheck;
    public boolean isChangeUser;
    /** 渠道登录返回的会话数据 */
    private JSONObject sessionData;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    private User() {
    }

    /**
     * The object is kept as passed, and clean drops it by setting the field back to null.
     */
    public void setSessionData(JSONObject sessionData) {
        this.sessionData = sessionData;
    }

    /**
     * 登录前清空上一个用户的数据
     */
    public void clean() {
        userId = "";
        platformUserId = "";
        userName = "";
        userUuid = "";
        game_id = "";
        sign = "";
        timestamp = "";
        cp_ext = "";
        ext = "";
        sdkChannel = "";
        channelToken = "";
        isRegister = "";
        statusCode = 0;
        platformChanleId = 0;
        hasCheck = false;
        isChangeUser = false;
        // Session data is the one field reset to null, matching its initial value.
        sessionData = null;
    }

    @Override
    public String toString() {
        // Leaves out channelToken and platformChanleId; sessionData prints through JSONObject's
        // own toString, or as null when unset.
        return "User [userId=" + userId + ", platformUserId=" + platformUserId + ", userName=" + userName
                + ", userUuid=" + userUuid + ", game_id=" + game_id + ", sign=" + sign + ", timestamp=" + timestamp
                + ", cp_ext=" + cp_ext + ", ext=" + ext + ", sdkChannel=" + sdkChannel + ", isRegister=" + isRegister
                + ", statusCode=" + statusCode + ", hasCheck=" + hasCheck + ", isChangeUser=" + isChangeUser
                + ", sessionData=" + sessionData + "]";
    }
}
