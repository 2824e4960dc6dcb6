/*
 * Immutable holder for one int, position, fixed at construction and read through getPosition.
 */
package com.teldetro.gamesdk.event;

public class EventInt {

    private final int position;

    public EventInt(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
