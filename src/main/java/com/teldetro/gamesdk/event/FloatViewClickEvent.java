/*
 * Event object carrying an int code that is set after construction.
 */
package com.teldetro.gamesdk.event;

/**
 * 悬浮球点击事件（红包功能开启时代替菜单发出）
 */
public class FloatViewClickEvent {

    private int code;

    public void setCode(int code) {
        this.code = code;
    }
}
