/*
 * Keeps one SQLite helper for the whole app and defines its schema as eleven ORMLite tables built
 * from entity classes. getHelper builds the helper once from the application context. onCreate
 * creates the tables, and onUpgrade drops the same eleven and then calls onCreate again. Every
 * Control class in this package fetches its helper through getHelper, so they all share this one
 * instance.
 */
package com.ixrerex.publicactivity.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.mydatabaseutil.DatabaseHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ixrerex.publicactivity.data.db.table.BloPrsInfoTable;
import com.ixrerex.publicactivity.data.db.table.EcgInfoTable;
import com.ixrerex.publicactivity.data.db.table.HeartInfoTable;
import com.ixrerex.publicactivity.data.db.table.HttpDataTable;
import com.ixrerex.publicactivity.data.db.table.LocationTable;
import com.ixrerex.publicactivity.data.db.table.OneDayHeartInfoTable;
import com.ixrerex.publicactivity.data.db.table.SleepDetailInfoTable;
import com.ixrerex.publicactivity.data.db.table.SleepInfoTable;
import com.ixrerex.publicactivity.data.db.table.SportDetailInfoTable;
import com.ixrerex.publicactivity.data.db.table.SportTotalInfoTable;
import com.ixrerex.publicactivity.data.db.table.SystemMsgTable;

import java.sql.SQLException;

/**
 * 连接数据库的类
 */

public class MyDatabaseHelper extends DatabaseHelper {

    // 数据库名字
    private final static String TABLE_NAME = "aHealth.db";
    // 数据库版本号
    private static int DB_VERSION = 6;
    /**
     * Set only inside getHelper and never cleared, so the helper lives as long as the process.
     */
    private static MyDatabaseHelper instance;

    private MyDatabaseHelper(Context context) {
        super(context, TABLE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        //TableUtils是ORMLite的工具类，TableUtils.createTable用于创建表，删除表也有相应的dropTable方法
        try {
            // Tables are created in this order. An SQLException from any call jumps to the catch,
            // so the tables after the failing one are not created in this pass.
            TableUtils.createTable(connectionSource, SleepDetailInfoTable.class);
            TableUtils.createTable(connectionSource, SleepInfoTable.class);
            TableUtils.createTable(connectionSource, HeartInfoTable.class);
            TableUtils.createTable(connectionSource, OneDayHeartInfoTable.class);
            TableUtils.createTable(connectionSource, BloPrsInfoTable.class);
            TableUtils.createTable(connectionSource, SportTotalInfoTable.class);
            TableUtils.createTable(connectionSource, SportDetailInfoTable.class);
            TableUtils.createTable(connectionSource, EcgInfoTable.class);
            TableUtils.createTable(connectionSource, LocationTable.class);
            TableUtils.createTable(connectionSource, SystemMsgTable.class);
            TableUtils.createTable(connectionSource, HttpDataTable.class);
        } catch (SQLException e) {
            // The exception is printed and swallowed, so onCreate returns normally even when the
            // schema is left incomplete.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // oldVersion and newVersion are never read. Any upgrade, whether 5 to 6 or 1 to 6, deletes
        // every row in all eleven tables.
        try {
            // The true argument makes ORMLite ignore drop errors, so a table that never existed
            // does not stop the sequence.
            TableUtils.dropTable(connectionSource, SleepDetailInfoTable.class, true);
            TableUtils.dropTable(connectionSource, SleepInfoTable.class, true);
            TableUtils.dropTable(connectionSource, HeartInfoTable.class, true);
            TableUtils.dropTable(connectionSource, OneDayHeartInfoTable.class, true);
            TableUtils.dropTable(connectionSource, BloPrsInfoTable.class, true);
            TableUtils.dropTable(connectionSource, SportTotalInfoTable.class, true);
            TableUtils.dropTable(connectionSource, SportDetailInfoTable.class, true);
            TableUtils.dropTable(connectionSource, EcgInfoTable.class, true);
            TableUtils.dropTable(connectionSource, LocationTable.class, true);

            TableUtils.dropTable(connectionSource, SystemMsgTable.class, true);

            TableUtils.dropTable(connectionSource, HttpDataTable.class, true);

            // Recreation reuses onCreate, so this drop list must name each table that onCreate
            // creates. A table left out would still exist, its createTable would throw, and the
            // tables after it would be skipped.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized static MyDatabaseHelper getHelper(Context context) {
        // Stores the application context instead of the caller's, so the static helper keeps no
        // Activity alive. A null context throws NullPointerException here.
        context = context.getApplicationContext();
        // Only the first call builds the helper. Later calls return it, and the context they pass
        // is not used.
        if (instance == null) {
            synchronized (MyDatabaseHelper.class) {
                if (instance == null) {
                    instance = new MyDatabaseHelper(context);
                }
            }
        }
        return instance;
    }
}
