/*
 * Gives the app one shared access point to BloPrsInfoTable rows. getInstance builds a single
 * object whose constructor wraps the shared MyDatabaseHelper in a GenericDaoImpl typed by the
 * entity and an Integer key. Every public method forwards to that DAO. The ordered queries fix the
 * sort column to c_time_stamp, so callers pass only filters and paging.
 */
package com.ixrerex.publicactivity.data.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.table.BloPrsInfoTable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class BloPrsInfoControl {

    /**
     * Process-wide singleton: once it is set, getInstance returns it whatever context a later
     * caller passes.
     */
    private static BloPrsInfoControl instance = null;
    /**
     * Holds the first caller's context exactly as given, not the application context, and hands it
     * to the DAO.
     */
    private Context mContext;
    private DatabaseHelper dbHelper;

    // 增删改查
    private GenericDao<BloPrsInfoTable, Integer> bloPrsInfoGenericDao;


    public static synchronized BloPrsInfoControl getInstance(Context context) {
        if (instance == null) {
            synchronized (BloPrsInfoControl.class) {
                if (instance == null) {
                    instance = new BloPrsInfoControl(context);
                }
            }
        }
        return instance;
    }

    private BloPrsInfoControl(Context context) {
        this.mContext = context;
        // getHelper returns the one shared helper, so this DAO works over the same helper as every
        // other Control class.
        dbHelper = MyDatabaseHelper.getHelper(context);
        /*
            参数1：上下文对象
            参数2：数据库帮助类MyDatabaseHelper
            参数3：表实体类
         */
        bloPrsInfoGenericDao = new GenericDaoImpl<BloPrsInfoTable, Integer>(mContext, dbHelper, BloPrsInfoTable.class);
    }

    // 增加单个
    public Dao.CreateOrUpdateStatus createOrUpdate(BloPrsInfoTable bloPrsInfoTable) {
        // ORMLite's CreateOrUpdateStatus reports whether the row was inserted or an existing row
        // updated, and how many lines changed.
        return bloPrsInfoGenericDao.createOrUpdate(bloPrsInfoTable);
    }

    // 增加多个
    public void createOrUpdate(List<BloPrsInfoTable> bloPrsInfoTables) throws SQLException {
        // Unlike the single-row overload, this one declares SQLException, so callers must handle
        // it.
        bloPrsInfoGenericDao.createOrUpdate(bloPrsInfoTables);
    }


    // 删除单个
    public int deleteById(int id) {
        return bloPrsInfoGenericDao.deleteById(id);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public List<BloPrsInfoTable> queryForFieldValues(Map<String, Object> properties) {
        return bloPrsInfoGenericDao.queryForFieldValues(properties);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集,并且按时间戳降序排序
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public List<BloPrsInfoTable> queryForFieldValuesAndFirstOrderBys(Map<String, Object> properties) {
        // false gives descending order, newest c_time_stamp first, matching the comment above.
        return bloPrsInfoGenericDao.queryForFieldValuesOrderBy(properties, "c_time_stamp", false);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集,按时间戳降序排序并分页
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public List<BloPrsInfoTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> properties, long limit, long offset) {
        // The wrapper takes limit before offset but passes offset before limit. For the third page
        // of 20 rows, call it with limit 20 and offset 40.
        return bloPrsInfoGenericDao.queryForFieldValuesOrderByAndLimit(properties, "c_time_stamp", false, offset, limit);
    }

    /**
     * 根据 参数 查询, 返回按时间戳降序排序后的第一个
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public BloPrsInfoTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> properties) {
        return bloPrsInfoGenericDao.queryForFieldValuesAndFirstOrderBy(properties, "c_time_stamp", false);
    }

    /**
     * 查询某列在 low 和 high 之间的数据, 按指定列排序
     */
    public List<BloPrsInfoTable> betweenOrderBy(Map<String, Object> properties, String columnName, int low, int high, String orderColumnName, boolean ascending) {
        // The caller picks both the range column and the sort column. ascending true puts the
        // smallest values first.
        return bloPrsInfoGenericDao.betweenOrderBy(properties, columnName, low, high, orderColumnName, ascending);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集中的第一个
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public BloPrsInfoTable queryForFieldValuesAndFirst(Map<String, Object> properties) {
        // With no sort given, which matching row counts as first is left to the DAO and the
        // database.
        return bloPrsInfoGenericDao.queryForFieldValuesAndFirst(properties);
    }
}
