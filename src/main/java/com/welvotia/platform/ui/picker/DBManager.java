/*
 * Copies the bundled "regions" raw resource into the app's data directory as a database file,
 * opens it with SQLiteDatabase, and keeps the handle in database until closeDatabase closes it.
 * The no-argument openDatabase() must run before closeDatabase(). Any existing copy is deleted
 * first, so every open replaces the file with the resource's bytes.
 */
package com.welvotia.platform.ui.picker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.welvotia.utils.futils.LoggerUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
    public static final String DB_NAME = "regions.db"; //保存的数据库文件名
    public static final String PACKAGE_NAME = "com.gowan.sdk";
    public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;  //在手机里存放数据库的位置

    private SQLiteDatabase database;
    /**
     * Chunk size for each read of the raw resource stream; the copy loop writes only the count
     * actually read.
     */
    private final int BUFFER_SIZE = 400000;
    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        // The target path is the application's dataDir plus DB_NAME; database stays null if the
        // copy throws.
        this.database = this.openDatabase(context.getApplicationInfo().dataDir + "/" + DB_NAME);
    }

    private SQLiteDatabase openDatabase(String dbfile) {

        try {
            LoggerUtil.d("dbfile:" + dbfile);
            File dbFile =  new File(dbfile);
            // Deleting first makes the following exists check false, so the copy runs on every
            // call and overwrites any changes made to the file since the last open.
            if (dbFile.exists()) {
                LoggerUtil.d("db文件存在,删除");
                dbFile.delete();
            }
            if (!dbFile.exists()) {
                LoggerUtil.d("文件不存在");
                //欲导入的数据库
                InputStream is = context.getResources().openRawResource(context.getResources().getIdentifier("regions","raw",context.getPackageName()));
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // The loop ends when read returns -1 at the end of the stream.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
                LoggerUtil.d("db文件读入成功");
            } else {
                LoggerUtil.d("文件存在");
            }
            // Opens the freshly copied file; on FileNotFoundException or IOException the method
            // logs and returns null instead.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            return db;
        } catch (FileNotFoundException e) {
            LoggerUtil.d("File not found");
            e.printStackTrace();
        } catch (IOException e) {
            LoggerUtil.d("IO exception");
            e.printStackTrace();
        }
        return null;
    }

    public void closeDatabase() {
        // Requires an earlier successful openDatabase(), since database is null otherwise.
        this.database.close();
    }
}
