/*
 * Immutable event carrying a single count, fixed at construction and exposed read-only.
 */
package com.teldetro.gamesdk.event;

/**
 * 红包数量变化，悬浮球据此显示或隐藏角标
 */
public class RedPacketNumEvent {

    private final int num;

    public RedPacketNumEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
