package com.teldetro.gamesdk.net.model;

/**
 * An order the server created. lySwitch 1 pays it on the SDK's own platform instead of the
 * channel's; extension and voucher go into the pay parameters.
 */
public class NofOrder {
    private String orderId;
    private String extension;
    private String voucher;
    private int lySwitch;

    public String getOrderId() {
        return orderId;
    }

    public String getExtension() {
        return extension;
    }

    public String getVoucher() {
        return voucher;
    }

    public int getLySwitch() {
        return lySwitch;
    }
}
