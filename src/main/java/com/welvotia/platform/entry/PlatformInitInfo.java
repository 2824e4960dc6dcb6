/*
 * Holds process-wide initialization settings in one lazily created instance: channel and game
 * identifiers, the init ResultInfo, a screen position, the current platform name and three boolean
 * flags. Callers fill it through setters and read it back anywhere via getInstance. Nothing is
 * validated or saved, so values last only while the class stays loaded.
 */
package com.welvotia.platform.entry;

import com.welvotia.utils.httpdns.ResultInfo;

public class PlatformInitInfo {

    private String fromId;
    private String gameId;
    private ResultInfo resultInfo;
    /**
     * Both coordinates start at 0 until set.
     */
    private int xLocation;
    private int yLocation ;

    private String currentPlatform;

    //是否是横屏 默认竖屏
    private boolean isLandS;

    private boolean isUion;
    private boolean debugEnvironment;//是否是调试模式 默认否

    /**
     * The single shared instance; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static PlatformInitInfo commonSdkClientConfigInfo;

    private PlatformInitInfo() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PlatformInitInfo getInstance() {
        if (commonSdkClientConfigInfo == null) {
            commonSdkClientConfigInfo = new PlatformInitInfo();
        }
        return commonSdkClientConfigInfo;
    }

    public void setCurrentPlatform(String currentPlatform) {
        this.currentPlatform = currentPlatform;
    }

    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public void setyLocation(int yLocation) {
        this.yLocation = yLocation;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setLandS(boolean landS) {
        isLandS = landS;
    }

    public void setUion(boolean uion) {
        isUion = uion;
    }

    public void setDebugEnvironment(boolean debugEnvironment) {
        this.debugEnvironment = debugEnvironment;
    }

    public String getCurrentPlatform() {
        return currentPlatform;
    }

    public boolean getDebugEnvironment() {
        return debugEnvironment;
    }

    public String getFromId() {
        return fromId;
    }


    public String getGameId() {
        return gameId;
    }

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public int getxLocation() {
        return xLocation;
    }

    public int getyLocation() {
        return yLocation;
    }

    public boolean isLandS() {
        return isLandS;
    }

    public boolean isUion() {
        return isUion;
    }

}
