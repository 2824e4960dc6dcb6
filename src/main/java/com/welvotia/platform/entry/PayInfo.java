/*
 * Bundles the details of one purchase (user, server, role, product, order, amount, rate, callbacks
 * and display flags) and carries them between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order. saleAmount is not among them,
 * so a copy read from a parcel has 0. Every field starts at its type default except userName,
 * which starts empty.
 */
package com.welvotia.platform.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类名: PayInfo
 * 功能: 计费信息
 */
public class PayInfo implements Parcelable {
    private String uid;//用户uid
    private String serverId;//区服id
    private String serverName;//区服名称
    private String roleId;//角色id
    private String roleName;//角色名称
    private String producId;//商品id
    private String timesTamp;//当前时间戳
    /**
     * No accessor exists for this field; its value only arrives through a parcel.
     */
    private String sin;
    private String callbackURL;//回调地址
    private String callbackInfo;//回调信息
    private int amount;//金额
    private int rate;//汇率

    private String userName = "";

    private String ProductName ;//产品名称

    /**
     * Boolean wrappers allow a third, unset state; this flag and the other two stay null on a new
     * instance and keep that null through parceling.
     */
    private Boolean isLanscape;//是否横屏

    private Boolean isOnlyPay;//是否直接支付


    private  Boolean cPay;//CP计费
    private  String chargeUrl;//cp计费地址

    private String orderId;


    private String roleLevel;


    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setLanscape(Boolean lanscape) {
        isLanscape = lanscape;
    }


    public void setProductName(String productName) {
        ProductName = productName;
    }


    public void setcPay(Boolean cPay) {
        this.cPay = cPay;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    public void setSaleAmount(float saleAmount) {
        this.saleAmount = saleAmount;
    }



    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setProducId(String producId) {
        this.producId = producId;
    }

    public void setIsOnlyPay(Boolean isOnlyPay) {
        this.isOnlyPay = isOnlyPay;
    }

    /**
     * Android builds instances from a parcel through this field, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        // roleLevel and orderId go right after roleName, not in declaration order; the constructor
        // reads them at the same spot.
        dest.writeString(roleLevel);
        dest.writeString(orderId);
        dest.writeString(producId);
        dest.writeString(timesTamp);
        // sin is written from whatever the parcel constructor set, since nothing else assigns it.
        dest.writeString(sin);
        dest.writeString(callbackURL);
        dest.writeString(callbackInfo);
        dest.writeInt(amount);
        dest.writeInt(rate);

        // userName goes after the two ints; since it defaults to empty, it is written as empty
        // text rather than null unless a setter stored null.
        dest.writeString(userName);

        dest.writeString(ProductName);
        // Each nullable flag takes one byte: 0 for null, 1 for true, 2 for false. For example,
        // isLanscape = false writes 2, and the reader's 2 == 1 test restores false.
        dest.writeByte((byte) (isLanscape == null ? 0 : isLanscape ? 1 : 2));
        dest.writeByte((byte) (isOnlyPay == null ? 0 : isOnlyPay ? 1 : 2));
        // chargeUrl is the last value written, after the three flag bytes.
        dest.writeByte((byte) (cPay == null ? 0 : cPay ? 1 : 2));
        dest.writeString(chargeUrl);


    }


    /**
     * Set only by setSaleAmount and skipped by both writeToParcel and the Parcel constructor.
     */
    private float saleAmount;
    /**
     * Reads each value in the order writeToParcel wrote it; adding, removing or reordering a field
     * on one side shifts every later read.
     */
    protected PayInfo(Parcel in) {
        uid = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        orderId = in.readString();
        producId = in.readString();
        timesTamp = in.readString();
        sin = in.readString();
        callbackURL = in.readString();
        callbackInfo = in.readString();
        amount = in.readInt();
        rate = in.readInt();
        userName = in.readString();
        ProductName = in.readString();
        byte tmpIsLanscape = in.readByte();
        // 0 restores null; any other byte is true only when it equals 1.
        isLanscape = tmpIsLanscape == 0 ? null : tmpIsLanscape == 1;
        byte tmpIsOnlyPay = in.readByte();
        isOnlyPay = tmpIsOnlyPay == 0 ? null : tmpIsOnlyPay == 1;
        byte tmpCPay = in.readByte();
        cPay = tmpCPay == 0 ? null : tmpCPay == 1;
        chargeUrl = in.readString();
    }

    /**
     * Leaves fields at their initial values; callers fill them through setters.
     */
    public PayInfo() {

    }

    public String getUserName() {
        return userName;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getProducId() {
        return producId;
    }

    public int getAmount() {
        return amount;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public float getSaleAmount() {
        return saleAmount;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRate() {
        return rate;
    }

    public Boolean getLanscape() {
        return isLanscape;
    }

    public String getTimesTamp() {
        return timesTamp;
    }

    public Boolean getIsOnlyPay() {
        return isOnlyPay;
    }


    public String getCallbackURL() {
        return callbackURL;
    }

    public Boolean getcPay() {
        return cPay;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }



}
