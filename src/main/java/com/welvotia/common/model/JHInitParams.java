/*
 * Carries the options a caller passes into SDK initialization: screen orientation, popup location,
 * a test-environment flag and a ResultInfo callback. Several setters are deprecated. setRate and
 * setProductName store nothing, and setDebug writes isTestDebug, which has no getter here.
 */
package com.welvotia.common.model;

import com.welvotia.utils.httpdns.ResultInfo;

import java.io.Serializable;

/**
 * sdk 初始化所需要的参数实体
 * 包括 ResultInfo 回调接口
 */
public class JHInitParams implements Serializable {

    private boolean isTestDebug;

    /**
     * 横屏、竖屏
     */
    private boolean isLandScape;
    /**
     * 是否是debug
     */
    private boolean debug;

    /**
     * 登陆注册Launcher所在的Activity的完整类名
     */
    private String launcherActivity;

    /**
     * sdk 信息回调
     */
    private ResultInfo resultInfo;

    private boolean testEnvironment;

    private boolean isMMPay;

    /**
     * 弹窗方向
     */
    private int location = 6;

    /**
     * Java serialization of this object also serializes this field, so a non-null callback must
     * itself be Serializable.
     */
    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    @Deprecated
    public void setRate(int rate) {
    }

    /**
     * Still stored, and returned by isTestEnvironment.
     */
    @Deprecated
    public void setTestEnvironment(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
    }

    public void setLandScape(boolean landScape) {
        isLandScape = landScape;
    }

    @Deprecated
    public void setLocation(int location) {
        this.location = location;
    }

    @Deprecated
    public void setDebug(boolean debug) {
        this.isTestDebug = debug;
    }

    @Deprecated
    public void setProductName(String productName) {
    }

    /**
     * Returns 6 unless setLocation was called.
     */
    public int getLocation() {
        return location;
    }

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    public boolean isTestEnvironment() {
        return testEnvironment;
    }
}
