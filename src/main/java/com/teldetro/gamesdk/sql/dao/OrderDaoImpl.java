/*
 * Maps Order objects to and from the order table through the shared MyDatabaseHelper. Every write
 * except replace is a single statement, while replace does a delete and an insert inside one
 * transaction. delete, replace and update all match on the pair of order id and is_report_fail.
 * Because of that, one order id can have one row per failure state. queryFirst takes a
 * caller-built where clause and returns only the first row that matches.
 */
package com.teldetro.gamesdk.sql.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teldetro.gamesdk.sql.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderDaoImpl implements OrderDao {

    /**
     * Comes from the singleton, so every DAO instance shares one helper and one database.
     */
    MyDatabaseHelper myDatabaseHelper;

    public OrderDaoImpl(Context context) {
        myDatabaseHelper = MyDatabaseHelper.getInstance(context);
    }
    @Override
    public void add(Order order) {
        // Inserts without checking for an existing row, so saving the same order id and state
        // twice leaves two rows.
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
        values.put(MyDatabaseHelper.ORDER_TYPE, order.getType());
        values.put(MyDatabaseHelper.ORDER_IS_REPORT_FAIL, order.getIsReportFail());
        db.insert(MyDatabaseHelper.TABLE_SH, null, values);
        values.clear();
    }

    @Override
    public void delete(String orderId,int isReportFail) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        // Removes every row matching both values, e.g. ("A1", 1) deletes the report-failure rows
        // of A1 and keeps its pay-failure row.
        db.delete(MyDatabaseHelper.TABLE_SH, MyDatabaseHelper.ORDER_ID + "=? and " + MyDatabaseHelper.ORDER_IS_REPORT_FAIL + "=?", new String[]{orderId, isReportFail + ""});
    }

    @Override
    public List<Order> query() {
        SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
        // All rows and all columns, with no ORDER BY.
        Cursor cursor = db.query(MyDatabaseHelper.TABLE_SH, null, null, null, null, null, null);
        List<Order> books = null;
        if (cursor != null) {
            // An empty table yields an empty list, not null.
            books = new ArrayList<>();
            while (cursor.moveToNext()) {
                Order book = new Order();
                // Only id, orderId and payParams are copied; type stays null and isReportFail
                // stays 0 in these objects, unlike queryFirst.
                book.setId(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.NOF_ID)));
                book.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
                book.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
                books.add(book);
            }
        }
        cursor.close();
        return books;
    }

    /**
     * sWhere uses ? placeholders filled from values in order. The result is the first matching row
     * in the table's natural order, or null when nothing matches.
     */
    public Order queryFirst(String sWhere, String[] values) {
        SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query(MyDatabaseHelper.TABLE_SH, null, sWhere, values, null, null, null);
        if (cursor != null&&cursor.moveToFirst()) {
            Order book = new Order();
            book.setId(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.NOF_ID)));
            book.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
            book.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
            book.setType(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_TYPE)));
            book.setIsReportFail(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ORDER_IS_REPORT_FAIL)));
            cursor.close();
            return book;
        }
        cursor.close();
        return null;
    }

    @Override
    public void replace(Order order) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        // The delete and insert commit together. If either throws, setTransactionSuccessful is
        // skipped and endTransaction rolls both back. The exception is only printed, so the caller
        // cannot tell.
        db.beginTransaction();  // 开始事务
        try {
            // Clears every row for this order id and state first, so on success exactly one such
            // row remains, under a new autoincrement id.
            db.delete(MyDatabaseHelper.TABLE_SH, MyDatabaseHelper.ORDER_ID + "=? and " + MyDatabaseHelper.ORDER_IS_REPORT_FAIL + "=?", new String[]{order.getOrderId(), order.getIsReportFail() + ""});
            ContentValues values = new ContentValues();
            // Order id, pay params, type and is_report_fail are all written.
            values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
            values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
            values.put(MyDatabaseHelper.ORDER_TYPE, order.getType());
            values.put(MyDatabaseHelper.ORDER_IS_REPORT_FAIL, order.getIsReportFail());
            db.insert(MyDatabaseHelper.TABLE_SH, null, values);
            db.setTransactionSuccessful();
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 修改记录数据
     */
    @Override
    public void update(Order order) {
        // Rewrites every matching row in place. If none match, nothing is written, whereas replace
        // would insert a row.
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
        values.put(MyDatabaseHelper.ORDER_TYPE, order.getType());
        values.put(MyDatabaseHelper.ORDER_IS_REPORT_FAIL, order.getIsReportFail());
        // Matches on order id and is_report_fail, as delete and replace do, so the row in the other state stays.
        db.update(MyDatabaseHelper.TABLE_SH, values, MyDatabaseHelper.ORDER_ID + "=? and " + MyDatabaseHelper.ORDER_IS_REPORT_FAIL + "=?", new String[] { String.valueOf(order.getOrderId()), order.getIsReportFail() + "" });
        values.clear();
    }
}
