/*
 * Mutable bean with no checks: each field stays null or 0 until its setter runs, and Java
 * serialization carries every field, so a copy rebuilt from a Bundle keeps the ones set.
 */
package com.teldetro.game.sdk;

import java.io.Serializable;

/**
 * What the game passes in for one purchase; the order id, extension and voucher are filled in
 * from the order the server creates. Kept as JSON in the order table and handed to the pay
 * dialog in a Bundle.
 */
public class NofPayParams implements Serializable {

    private String userId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A float, so 6 or 6.5 are held exactly, but 0.1 is held only as the nearest binary value;
     * converting it to text or cents can show the difference.
     */
    private float price;
    private int buyNum;
    /**
     * productDesc, buyNum and coinNum have setters but no getters in this class, so code holding
     * the object cannot read them back through its methods.
     */
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * Text here, while NofUserExtraData keeps vip as an int, so moving it between the two needs a
     * conversion.
     */
    private String vip;
    /**
     * Stays null until the server's order fills it in; a reader must expect null before that.
     */
    private String orderID;
    private String extension;
    /**
     * Like orderID and extension, this keeps whatever text the order gives; the class does not
     * check it.
     */
    private String voucher;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }
}
