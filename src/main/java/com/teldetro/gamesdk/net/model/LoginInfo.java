/*
 * Plain mutable record of one remembered account whose identity is its name alone: equals and
 * hashCode both use only u, so lists and sets treat entries with the same name as one account.
 */
package com.teldetro.gamesdk.net.model;

import java.util.Objects;

/**
 * A remembered account: u the name, p the password, s whether the password is kept, is_yyb 1 for an
 * account of the app-store login. Two entries are the same account when their names are equal.
 */
public class LoginInfo {
    private String u;
    private String p;
    private boolean s;
    private int is_yyb;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public boolean isS() {
        return s;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public int getIs_yyb() {
        return is_yyb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoginInfo)) {
            return false;
        }
        // Passwords and the s flag are ignored: an entry with u "a" and p "1" equals one with u
        // "a" and p "2", and two null names are also equal.
        return Objects.equals(u, ((LoginInfo) o).u);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(u);
    }
}
