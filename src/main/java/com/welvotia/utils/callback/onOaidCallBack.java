/*
 * Hands one OAID string back to whoever requested it.
 */
package com.welvotia.utils.callback;

/**
 * Receives the OAID once the OAID helper has it ("" when there is none).
 */
public interface onOaidCallBack {

    void OnResult(String oaid);
}
