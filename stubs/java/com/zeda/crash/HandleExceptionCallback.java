package com.zeda.crash;

/** Crash-capture stand-in: told of each uncaught exception. */
public interface HandleExceptionCallback {
    void onHandleException(Throwable throwable);
}
