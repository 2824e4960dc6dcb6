/*
 * Read-only order, the data of GetOrderResult; check antiOauth for null first, since a refused
 * order carries it instead of a usable order.
 */
package com.teldetro.gamesdk.net.model;

/**
 * An order the server created. lySwitch 1 pays it on the SDK's own platform instead of the
 * channel's; extension and voucher go into the pay parameters. An order the anti-addiction rules
 * refuse carries antiOauth instead.
 */
public class NofOrder {
    private String orderId;
    private String extension;
    private String voucher;
    /**
     * An unset value reads 0, which keeps the channel's pay.
     */
    private int lySwitch;
    private AntiOauthContent antiOauth;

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

    public AntiOauthContent getAntiOauth() {
        return antiOauth;
    }
}
