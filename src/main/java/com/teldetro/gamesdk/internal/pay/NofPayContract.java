/*
 * Two mutable static fields, a float amount and a String order id, shared process-wide.
 */
package com.teldetro.gamesdk.internal.pay;

public class NofPayContract {
    public static float lastPayMoney = 0f;
    public static String lastPayOrderId = "";
}
