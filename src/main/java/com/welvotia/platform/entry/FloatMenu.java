package com.welvotia.platform.entry;

/**
 * 浮标菜单项。
 */
public class FloatMenu {

    private String name;

    public String getName() {
        return name;
    }
}
