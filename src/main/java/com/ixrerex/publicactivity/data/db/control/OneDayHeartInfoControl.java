/*
 * Gives one shared access point to OneDayHeartInfoTable rows. A single instance, built on first
 * request, wraps the shared MyDatabaseHelper in a GenericDaoImpl keyed by Integer. Each method
 * forwards to that DAO. The only fixed ordering is c_time_stamp descending for fetching the latest
 * row, while betweenOrderBy leaves both columns and the direction to the caller.
 */
package com.ixrerex.publicactivity.data.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.table.OneDayHeartInfoTable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class OneDayHeartInfoControl {

    /**
     * Lives for the whole process once set, so later contexts passed to getInstance are ignored.
     */
    private static OneDayHeartInfoControl instance = null;
    /**
     * Holds the first caller's context without converting it and hands it to the DAO.
     */
    private Context mContext;
    private DatabaseHelper dbHelper;

    // 增删改查
    private GenericDao<OneDayHeartInfoTable, Integer> oneHeartInfoGenericDao;


    public static synchronized OneDayHeartInfoControl getInstance(Context context) {
        if (instance == null) {
            synchronized (OneDayHeartInfoControl.class) {
                if (instance == null) {
                    instance = new OneDayHeartInfoControl(context);
                }
            }
        }
        return instance;
    }

    private OneDayHeartInfoControl(Context context) {
        this.mContext = context;
        // getHelper returns the shared helper, so this table is read through the same helper as
        // the other Control classes.
        dbHelper = MyDatabaseHelper.getHelper(context);
        /*
            参数1：上下文对象
            参数2：数据库帮助类MyDatabaseHelper
            参数3：表实体类
         */
        oneHeartInfoGenericDao = new GenericDaoImpl<OneDayHeartInfoTable, Integer>(mContext, dbHelper, OneDayHeartInfoTable.class);
    }

    // 增加单个
    public Dao.CreateOrUpdateStatus createOrUpdate(OneDayHeartInfoTable oneHeartInfoTable) {
        // Returns ORMLite's CreateOrUpdateStatus, distinguishing a new row from an update of an
        // existing one.
        return oneHeartInfoGenericDao.createOrUpdate(oneHeartInfoTable);
    }

    // 删除单个
    public int deleteById(int id) {
        return oneHeartInfoGenericDao.deleteById(id);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public List<OneDayHeartInfoTable> queryForFieldValues(Map<String, Object> properties) {
        // No ordering is applied to the returned list.
        return oneHeartInfoGenericDao.queryForFieldValues(properties);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集中的第一个
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public OneDayHeartInfoTable queryForFieldValuesAndFirst(Map<String, Object> properties) {
        // Takes the first match in whatever order the DAO returns rows, not the newest.
        return oneHeartInfoGenericDao.queryForFieldValuesAndFirst(properties);
    }

    // 增加多个
    public void createOrUpdate(List<OneDayHeartInfoTable> heartInfoTables) throws SQLException {
        // The batch form declares SQLException, so callers must handle it.
        oneHeartInfoGenericDao.createOrUpdate(heartInfoTables);
    }

    /**
     * 根据 参数 查询, 返回按时间戳降序排序后的第一个
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public OneDayHeartInfoTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> properties) {
        // Sorting c_time_stamp descending means the row returned is the most recent matching one.
        return oneHeartInfoGenericDao.queryForFieldValuesAndFirstOrderBy(properties, "c_time_stamp", false);
    }

    /**
     * 查询某列在 low 和 high 之间的数据, 按指定列排序
     */
    public List<OneDayHeartInfoTable> betweenOrderBy(Map<String, Object> properties, String columnName, int low, int high, String orderColumnName, boolean ascending) {
        // low and high are ints, so any range column used must hold values that fit in int.
        return oneHeartInfoGenericDao.betweenOrderBy(properties, columnName, low, high, orderColumnName, ascending);
    }
}
