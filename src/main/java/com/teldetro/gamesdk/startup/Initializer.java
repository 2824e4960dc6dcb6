package com.teldetro.gamesdk.startup;

import android.content.Context;

/**
 * 初始化类接口
 */
public interface Initializer {

    /**
     * 初始化
     *
     * @param context 上下文
     */
    void onCreate(Context context);
}
