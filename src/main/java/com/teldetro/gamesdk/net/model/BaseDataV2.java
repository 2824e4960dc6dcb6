/*
 * Generic V2 envelope that each answer bean extends with its own T, often a nested Data class; the
 * setters let a caller replace sessionId or data after parsing.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Envelope of every answer of the V2 interface (/v2022/...): errorCode 0 is a success, any other
 * code comes with errorMessage. sessionId is set by the calls that open or carry a session; data
 * holds the call's own result.
 */
public class BaseDataV2<T> {
    /**
     * An int left unset reads 0, the success value, so a missing code is not by itself an error.
     */
    private int errorCode;
    private String errorMessage;
    private String sessionId;
    private T data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
