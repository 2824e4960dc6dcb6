/*
 * V2 answer whose data holds the new account's uid, uname and pwd as read-only strings; uid is a
 * string here, as in LoginReturn, not an int as in LoginInfoBean.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of the V2 register: the new account, with the session in sessionId.
 */
public class RegisterBean extends BaseDataV2<RegisterBean.Data> {

    public static class Data {
        private String uid;
        private String uname;
        private String pwd;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
