/*
 * Deprecated base plugin type that reports whether it supports a named method.
 */
package com.teldetro.sdk;

@Deprecated
public interface NofPlugin {

    boolean isSupportMethod(String method);

}
