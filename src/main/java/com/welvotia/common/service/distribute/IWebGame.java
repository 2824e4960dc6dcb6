package com.welvotia.common.service.distribute;

/**
 * 微端游戏：加载初始化返回的 micro.game_url。
 */
public interface IWebGame {

    void loadGame(String url);
}
