package com.welvotia.platform.entry;

/**
 * 最近使用过的账号。账号名和密码都相同的两项视为同一账号（UserSharedPreUtil 据此去重）。
 */
public class NearestUser {

    private final String name;
    private final String password;

    public NearestUser(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NearestUser)) {
            return false;
        }
        NearestUser other = (NearestUser) o;
        return String.valueOf(name).equals(String.valueOf(other.name))
                && String.valueOf(password).equals(String.valueOf(other.password));
    }

    @Override
    public int hashCode() {
        return 31 * String.valueOf(name).hashCode() + String.valueOf(password).hashCode();
    }
}
