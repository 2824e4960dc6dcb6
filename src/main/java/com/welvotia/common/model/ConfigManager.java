/*
 * Keeps game-level settings in a lazily created singleton: the game name, a game-type enum with
 * its string form, and a platform-app flag. On first read, the name falls back to the manifest
 * label and the type string falls back to ConfigJsonCatchUtil. Both are cached once they are
 * non-null. setGameTypeStr sets the enum and, for the four known types, the string together.
 */
package com.welvotia.common.model;

import android.content.Context;

import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.futils.LoggerUtil;

//SDK配置类
public class ConfigManager {

    private static ConfigManager sdkConfig = null;

    private String gameName;
    private String gameTypeStr;
    private QxGameType gameType;
    private boolean isPlatformApp = false;

    private ConfigManager() {

    }

    public static ConfigManager getInstance() {
        if (sdkConfig == null) {
            sdkConfig = new ConfigManager();
        }
        return sdkConfig;
    }

    public String getGameName(Context context) {
        // Only a null name triggers the manifest lookup; an empty string set through setGameName
        // is returned as is.
        if (gameName == null) {
            gameName = ManifestUtil.getLabelRes(context);
        }
        return gameName;
    }

    public QxGameType getGameType() {
        // Returns null until setGameType or setGameTypeStr has been called; each read is logged.
        LoggerUtil.d("本地游戏类型是：" + gameType);
        return gameType;
    }

    public void setGameType(QxGameType gameType) {
        this.gameType = gameType;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPlatformApp(boolean platformApp) {
        isPlatformApp = platformApp;
    }

    /**
     * 获取游戏类型字符串
     *
     * @return return 游戏类型字符串
     */
    public String getGameTypeStr(Context context) {
        // The value is cached only when it is non-null, so a null result from getSDKType is looked
        // up again on the next call.
        if (gameTypeStr == null) {
            gameTypeStr = ConfigJsonCatchUtil.getSDKType(context);
        }
        return gameTypeStr;
    }

    public void setGameTypeStr(QxGameType gameType) {
        this.gameType = gameType;

        // H5Game and PlatformGame map to "weiduan", while AppGame and SyGame map to "app". Because
        // Java switches on an enum, a null argument throws NullPointerException.
        switch (gameType) {
            case H5Game:
            case PlatformGame:
                gameTypeStr = "weiduan";
                break;
            case AppGame:
            case SyGame:
                gameTypeStr = "app";
                break;
            default:
                break;
        }
    }

    public boolean isPlatformApp() {
        return isPlatformApp;
    }

    /**
     * 游戏类型
     * 描述：
     * H5Game: 纯H5游戏
     * AppGame：游戏sdk
     */
    public enum QxGameType {
        SyGame, H5Game, AppGame, PlatformGame
    }

}
