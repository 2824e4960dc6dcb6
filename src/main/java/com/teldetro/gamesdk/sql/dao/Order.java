/*
 * Plain holder for one row of the order table; each field maps to one column in MyDatabaseHelper.
 */
package com.teldetro.gamesdk.sql.dao;

public class Order {
    /**
     * Autoincrement key, filled only when a row is read back; add, replace and update never write
     * it.
     */
    private int id;
    private String orderId;
    private String payParams;
    private String type;
    //0 支付下单失败，1上报订单失败
    private int isReportFail;

    public int getId() {
        return id;
    }
    public int getIsReportFail() {
        return isReportFail;
    }
    public String getOrderId() {
        return orderId;
    }
    public String getPayParams() {
        return payParams;
    }
    public String getType() {
        return type;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setIsReportFail(int isReportFail) {
        this.isReportFail = isReportFail;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }
    public void setType(String type) {
        this.type = type;
    }
    @Override
    public String toString() {
        // Prints only id, orderId and payParams; type and isReportFail are left out.
        return "Order{" +
                "id=" + id +
                ", orderId='" + orderId + '\'' +
                ", payParams='" + payParams + '\'' +
                '}';
    }
}
