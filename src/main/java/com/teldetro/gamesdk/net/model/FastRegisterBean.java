/*
 * V2 answer whose data holds the generated uname and pwd, both read-only; data may be null, so
 * check it before reading the pair.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of the V2 fast_register: a random account name and password the server made.
 */
public class FastRegisterBean extends BaseDataV2<FastRegisterBean.Data> {

    public static class Data {
        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
