/*
 * SQLite helper for the local order table kept in the database file nof.db. getInstance lazily
 * builds one shared helper for the process, and every OrderDaoImpl opens the database through it.
 * A fresh install runs onCreate, which builds the table with all five columns. A database from
 * version 1 instead goes through onUpgrade, which adds the two newer columns.
 */
package com.teldetro.gamesdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teldetro.gamesdk.utils.LogUtil;

/**
 * 创建表和数据库
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "nof.db";
    private static final int BOOK_VERSION = 2;
    public static final String TABLE_SH = "nof_order_table";
    public static final String NOF_ID = "id";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_PAYPARAMS = "pay_params";
    public static final String ORDER_TYPE = "type";
    //0下单支付失败状态 1订单上报失败状态
    public static final String ORDER_IS_REPORT_FAIL = "is_report_fail";

    /**
     * Holds all five columns, so a database first created at version 2 needs no upgrade step.
     */
    public static final String CREATE_BOOK = "create table "+ TABLE_SH +" ( " +
            NOF_ID  + " integer primary key autoincrement, "+
            ORDER_ID + " text, " +
            ORDER_PAYPARAMS +" text,"
            +ORDER_TYPE +" text,"
            +ORDER_IS_REPORT_FAIL +" integer"+ ")";

    private static MyDatabaseHelper sInstance;

    public static MyDatabaseHelper getInstance(Context context){
        if(sInstance == null){
            synchronized (MyDatabaseHelper.class){
                if(sInstance == null){
                    // The first caller's context is the one kept; the context passed on later
                    // calls is ignored.
                    sInstance = new MyDatabaseHelper(context);
                }
            }
        }
        return sInstance;
    }

    private MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, BOOK_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.e("数据表格创建成功");
        db.execSQL(CREATE_BOOK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.e("更新数据表");
        // Only an upgrade to version 2 is handled. Rows that already exist get type '' and
        // is_report_fail 0, so they count as pay-failure rows afterwards.
        if(newVersion==2) {
            // 版本2新增 type 和 is_report_fail 字段
            db.execSQL("alter table "+TABLE_SH+" add column "+ORDER_TYPE+" text default ''");
            db.execSQL("alter table "+TABLE_SH+" add column "+ORDER_IS_REPORT_FAIL+" integer default 0");
        }
    }
}
