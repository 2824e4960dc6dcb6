/*
 * Facade used by the rest of the SDK for the order table. getDefault returns one lazily created
 * instance. Each method builds a fresh OrderDaoImpl from the given context, and all of them share
 * the same database helper. The three queryFirst methods catch any exception and return null. The
 * delete, save and list methods let exceptions reach the caller.
 */
package com.teldetro.gamesdk.sql.utils;

import android.content.Context;
import android.util.Log;

import com.teldetro.gamesdk.sql.dao.Order;
import com.teldetro.gamesdk.sql.dao.OrderDaoImpl;

import java.util.List;

public class OrderDbUtils {

    static volatile OrderDbUtils defaultInstance;

    public static OrderDbUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (OrderDbUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new OrderDbUtils();
                }
            }
        }
        return defaultInstance;
    }

    public void delOrderInfo(Context context, String orderId) {
        // Defaults to state 0, so only the pay-failure row goes; a report-failure row for the same
        // order stays.
        delOrderInfo(context,orderId,0);
    }

    public void delOrderInfo(Context context, String orderId,int isReportFail) {
        //实现删除的功能
        OrderDaoImpl dao = new OrderDaoImpl(context);
        dao.delete(orderId,isReportFail);
        Log.e("nof","OrderDbUtils---删除订单:"+orderId);
    }

    public Order queryFirstOrderInfoByOrderId(Context context, String orderId,int isReportFail) {
        Order order = null;
        try {
            //实现查询的功能
            OrderDaoImpl dao = new OrderDaoImpl(context);
            // Column names are written out here and must match MyDatabaseHelper.ORDER_ID and
            // ORDER_IS_REPORT_FAIL.
            order = dao.queryFirst("order_id=? and is_report_fail=?",new String[]{orderId,isReportFail+""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * 查询第一条下单支付失败的订单
     */
    public Order queryFirstOrderInfoByPayFail(Context context) {
        Order order = null;
        try {
            //实现查询的功能
            OrderDaoImpl dao = new OrderDaoImpl(context);
            // State 0 is passed as the text "0"; the result is the first pay-failure order, or
            // null when there is none or the query fails.
            order = dao.queryFirst("is_report_fail=?",new String[]{0+""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * 查询第一条订单上报失败的订单
     */
    public Order queryFirstOrderInfoByReportFail(Context context) {
        Order order = null;
        try {
            //实现查询的功能
            OrderDaoImpl dao = new OrderDaoImpl(context);
            // Same lookup for state 1, the report-failure rows.
            order = dao.queryFirst("is_report_fail=?",new String[]{1+""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    public List<Order> queryOrderInfo(Context context) {

        //实现查询的功能
        OrderDaoImpl dao = new OrderDaoImpl(context);
        // Objects from this list carry no type or failure state, since query reads only three
        // columns.
        return dao.query();
    }

    public void saveOrderInfo(Context context, Order order) {
        //实现增的功能
        OrderDaoImpl dao = new OrderDaoImpl(context);
        // Appends a row even when the same order is already stored, so save before delete leaves
        // no duplicates only if each save is matched by a delete.
        dao.add(order);
        Log.e("nof","OrderDbUtils---保存订单:"+order.getOrderId());
    }
}
