/*
 * Plain mutable holder; a new instance has statusCode 0 and a null desc until filled in.
 */
package com.welvotia.common.model;

/**
 * 支付结果：statusCode 0 为完成，desc 为说明。
 */
public class CommonBackChargeInfo {

    public int statusCode;
    public String desc;
}
