/*
 * Plain mutable holder, filled through its setters rather than parsed into an envelope; a fresh
 * instance reads code 0 and age 0, which is not verified.
 */
package com.teldetro.gamesdk.net.model;

/**
 * The last real-name result, as the game reads it through the API: code 1 when verified, and the
 * age.
 */
public class AuthenticationBean {
    private int code;
    private int age;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
