/*
 * Holds one purchase order: server, role and product details, price, callback data, order and
 * token ids, plus a status and message for the result of a request. uid is taken from the User
 * singleton when the order object is created, and setUid leaves it unchanged. Several getters do
 * not simply return the stored field: some return fixed values, some substitute "0", and
 * getProductId builds an id from the amount when none was set. toString prints a subset of the raw
 * fields, not these getters' results, under the label CommonSdkChargeInfo.
 */
package com.welvotia.common.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 商品类
 */

public class JHOrder implements Serializable {
    private String serverId;              //区服id
    private String serverName;            //区服名称
    private String roleId;                //角色id
    private String roleName;              //角色名称
    private String productName;           //商品名称
    private String productId;             //商品id
    private String callbackURL;           //回调通知地址
    /**
     * Whole-number price; getProductId embeds it when no product id was given.
     */
    private int amount;              //商品价格
    private float saleAmount;            // 商品优惠价格
    /**
     * Stays -1 because setRate stores nothing; only toString prints it, while getRate reports 1.
     */
    private int rate = -1;
    private String callback_info = "";    //回调通知透传参数
    private String gameName;           //游戏名称
    private String orderId;               //订单号
    /**
     * Captured once, at construction; a change to User.getInstance().userId afterwards does not
     * reach an existing order.
     */
    private String uid = User.getInstance().userId;                     //用户id
    private String token;                 //用户token
    private String sociaty;               //工会
    private String lastMoney;             //最后消费
    private String roleLevel;             //角色等级
    private String vipLevel;              //vip等级
    private String time;                  //发送时间
    /**
     * Not read by getChargeMount, which returns 1 whatever this holds.
     */
    private int chargeMount = 0;        // 测试充值
    private String cut_pay = "";
    private String cpOrderId = "";
    private String chargeUrl = "";
    private String des;

    private boolean state;                //请求状态
    private String msg;                   //返回信息

    private String callback_info_cp;      //CP的自定义参数

    private String orderSign;              //游戏sdk下单接口返回订单加密串

    private String ext;                //扩展字段

    private String channelProductId; //渠道下游戏后台具体商品的唯一码

    private String ext_signature;     //拓展渠道服务器提供的参数

    private String ext_callbackURL;    //拓展渠道服务器提供的 参数

    private String ext_callback_info;  //拓展渠道服务器提供的 参数

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setChargeUrl(String url) {
        chargeUrl = url;
    }

    public void setCpOrderId(String cp_order_id) {
        cpOrderId = cp_order_id;
    }

    public void setCut_pay(String cut_pay) {
        this.cut_pay = cut_pay;
    }

    public int getChargeMount() {
        // Fixed value; setChargeMount is an empty deprecated method.
        return 1;
    }

    @Deprecated
    public void setChargeMount(int chargeMount) {

    }

    public void setTime(String time) {
        this.time = time;

    }

    public String getSociaty() {
        // Null or empty becomes "0" and is stored back, so toString also shows "0" after this
        // getter has run.
        if (TextUtils.isEmpty(sociaty)) {
            sociaty = "0";
        }
        return sociaty;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public String getLastMoney() {
        // Fixed value; the lastMoney field is never assigned, so toString prints null for it.
        return "1";
    }

    @Deprecated
    public void setLastMoney(String lastMoney) {

    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    //获得区服id
    public String getServerId() {
        return serverId;
    }

    //设置区服id
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    //获得角色id
    public String getRoleId() {
        return roleId;
    }

    //设置角色id
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    //获得角色名称
    public String getRoleName() {
        return roleName;
    }

    //设置角色名称
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    //获得商品名称
    public String getProductName() {
        return productName;
    }

    //设置商品名称
    public void setProductName(String productName) {
        this.productName = productName;
    }

    //获得商品id
    public String getProductId() {
        if (TextUtils.isEmpty(productId)) {
            // Example: amount 30 with no product id gives "Id30"; amount 0 gives "Id0". The trim
            // applies only to the empty literal, and the result is stored, so a later setAmount
            // does not change it.
            productId = "Id" + getAmount() + "".trim();
        }
        return productId;
    }

    //设置商品id
    public void setProductId(String productId) {
        this.productId = productId;
    }

    //获得回调通知地址
    public String getCallbackURL() {
        return callbackURL;
    }

    //设置回调通知地址
    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    //获得商品金额
    public int getAmount() {
        return amount;
    }

    //设置商品金额
    public void setAmount(int amount) {
        this.amount = amount;
    }

    //设置商品优惠价格
    public void setSaleAmount(float saleAmount) {
        this.saleAmount = saleAmount;
    }

    public float getSaleAmount() {
        return saleAmount;
    }

    public int getRate() {
        // Fixed value, independent of the rate field.
        return 1;
    }

    @Deprecated
    public void setRate(int rate) {
    }

    //获得回调透传参数
    public String getCallBackInfo() {
        // Starts as "", so it is non-null unless setCallBackInfo(null) was called.
        return callback_info;
    }

    //设置回调透传参数
    public void setCallBackInfo(String callBackInfo) {
        callback_info = callBackInfo;
    }

    //获得区服名称
    public String getServerName() {
        return serverName;
    }

    //设置区服名称
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    //获得订单号
    public String getOrderId() {
        return orderId;
    }

    //获得用户id
    public String getUid() {
        return uid;
    }

    @Deprecated
    public void setUid(String uid) {
    }

    //获得用户token
    public String getToken() {
        return token;
    }

    //获的角色等级
    public String getRoleLevel() {
        // Keeps only digits and '-'. For example, "Lv.12" gives "12" and "VIP-3" gives "-3". A
        // null roleLevel gives "0".
        if (roleLevel == null) {
            return "0";
        }
        String level = roleLevel.replaceAll("[^\\d-]", "");
        // A level with no digits, such as "max", or a lone "-" gives "0". Hyphens are kept
        // anywhere, so "1-2" stays "1-2".
        if (level.isEmpty() || level.equals("-")) {
            return "0";
        }
        return level;
    }

    //设置角色等级
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    //获取vip等级
    public String getVipLevel() {
        return vipLevel;
    }

    //获取发送时间
    public String getTime() {
        return time;
    }

    public void setDes(String des) {
        this.des = des;
    }

    //获取描述
    public String getDes() {
        return des;
    }

    //获得请求状态
    public boolean isState() {
        return state;
    }

    //设置请求状态
    public void setState(boolean state) {
        this.state = state;
    }

    //获得返回信息
    public String getMsg() {
        return msg;
    }

    //设置返回信息
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCallBackInfoCP(String s) {
        this.callback_info_cp = s;
    }

    public String getCallBackInfoCP() {
        return callback_info_cp;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCut_pay() {
        return cut_pay;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public String getExt() {
        return ext;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setExtSignature(String ext_signature) {
        this.ext_signature = ext_signature;
    }

    public String getExtSignature() {
        return ext_signature;
    }

    public void setExtCallbackURL(String ext_callbackURL) {
        this.ext_callbackURL = ext_callbackURL;
    }

    public String getExtCallbackURL() {
        return ext_callbackURL;
    }

    public void setExtCallbackInfo(String ext_callback_info) {
        this.ext_callback_info = ext_callback_info;
    }

    public String getExtCallbackInfo() {
        return ext_callback_info;
    }

    @Override
    public String toString() {
        // Uses the raw fields, so roleLevel prints unfiltered and sociaty prints null if
        // getSociaty has not yet run; saleAmount, cpOrderId and the ext fields are left out.
        return "CommonSdkChargeInfo [serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", productName=" + productName + ", productId=" + productId + ", "
                + "callbackURL=" + callbackURL + ", amount=" + amount + ", rate=" + rate + ", callback_info="
                + callback_info + ", gameName=" + gameName + ", orderId=" + orderId + ", uid=" + uid + ", token="
                + token + ", sociaty=" + sociaty + ", lastMoney=" + lastMoney + ", roleLevel=" + roleLevel
                + ", vipLevel=" + vipLevel + "]";
    }
}
