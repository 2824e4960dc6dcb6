/*
 * V2 answer carrying one int; a value outside 100 to 102 is none of the listed states, and an
 * unset one reads 0.
 */
package com.teldetro.gamesdk.net.model;

/**
 * Answer of scan_qr_login: scanStatus 100 is a confirmed login, 101 and 102 are still waiting.
 */
public class QRLoginBean extends BaseDataV2<QRLoginBean.Data> {

    public static class Data {
        private int scanStatus;

        public int getScanStatus() {
            return scanStatus;
        }
    }
}
