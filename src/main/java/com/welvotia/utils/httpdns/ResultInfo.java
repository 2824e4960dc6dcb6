/*
 * A plain holder that HttpsRequest.parse fills in directly through its public fields. toString
 * prints all three fields.
 */
package com.welvotia.utils.httpdns;

/**
 * One answer of the channel SDK's server: code 0 is success, msg the text shown otherwise, data the
 * (decrypted) payload text.
 */
public class ResultInfo {

    public int code;
    public String msg;
    public String data;

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
