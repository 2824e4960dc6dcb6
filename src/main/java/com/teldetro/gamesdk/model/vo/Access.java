/*
 * Plain mutable bean with no checks; the no-argument constructor leaves both fields null, and the
 * two-argument one sets both.
 */
package com.teldetro.gamesdk.model.vo;

/**
 * The account name and password a login screen sends.
 */
public class Access {
    private String userName;
    /**
     * Held as given; nothing here transforms or clears it.
     */
    private String password;

    public Access() {
    }

    public Access(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
