/*
 * Generic base of the older interface's beans; subclasses fix T, such as List<LoginInfo> in
 * GetUuidBean, and data has no setter.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of the older interface (action in "do"). Its "ret" (1 is a success) and "msg" are read
 * by net.http.Callback before the bean is handed on; data holds the action's own result.
 */
public class BaseData<T> {
    private T data;

    public T getData() {
        return data;
    }
}
