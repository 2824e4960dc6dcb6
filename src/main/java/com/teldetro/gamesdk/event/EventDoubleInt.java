/*
 * Mutable pair of ints, moon and year, with no constructor arguments, so both stay 0 until their
 * setters are called.
 */
package com.teldetro.gamesdk.event;

public class EventDoubleInt {

    /**
     * 月
     */
    private int moon;

    /**
     * 年
     */
    private int year;

    public int getMoon() {
        return moon;
    }

    public int getYear() {
        return year;
    }

    public void setMoon(int moon) {
        this.moon = moon;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
