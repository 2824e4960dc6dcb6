/*
 * Plain answer bean with one read-only field; the sessionid it returns is the one the code is
 * later checked in.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of the older interface's "get_login_phone_code": the session the code is checked in.
 */
public class CommentHttpResult {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
