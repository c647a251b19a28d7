/*
 * Gives one shared access point to HttpDataTable rows. The constructor wraps the shared
 * MyDatabaseHelper in a GenericDaoImpl keyed by Integer, and every method forwards to it. One
 * overload builds the row itself from a url and a JSON string. queryForAll returns the whole
 * table, so callers can read every stored row without a filter.
 */
package com.ixrerex.publicactivity.data.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.table.HttpDataTable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class HttpDataInfoControl {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static HttpDataInfoControl instance = null;
    /**
     * Keeps the first caller's context unchanged and passes it to the DAO.
     */
    private Context mContext;
    private DatabaseHelper dbHelper;

    // 增删改查
    private GenericDao<HttpDataTable, Integer> httpDataInfoGenericDao;


    public static synchronized HttpDataInfoControl getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpDataInfoControl.class) {
                if (instance == null) {
                    instance = new HttpDataInfoControl(context);
                }
            }
        }
        return instance;
    }

    private HttpDataInfoControl(Context context) {
        this.mContext = context;
        dbHelper = MyDatabaseHelper.getHelper(context);
        /*
            参数1：上下文对象
            参数2：数据库帮助类MyDatabaseHelper
            参数3：表实体类
         */
        httpDataInfoGenericDao = new GenericDaoImpl<HttpDataTable, Integer>(mContext, dbHelper, HttpDataTable.class);
    }

    // 增加单个
    public Dao.CreateOrUpdateStatus createOrUpdate(String url, String jsonData) {
        // Builds a fresh entity from url and jsonData, then saves it. Whether this inserts or
        // updates is decided by the DAO from that entity.
        HttpDataTable httpDataTable = new HttpDataTable(url, jsonData);
        return httpDataInfoGenericDao.createOrUpdate(httpDataTable);
    }

    // 增加单个
    public Dao.CreateOrUpdateStatus createOrUpdate(HttpDataTable httpDataTable) {
        // Returns ORMLite's status object, so callers can check whether the row was created or
        // updated.
        return httpDataInfoGenericDao.createOrUpdate(httpDataTable);
    }

    // 增加多个
    public void createOrUpdate(List<HttpDataTable> httpDataTables) throws SQLException {
        // Declares SQLException, unlike the single-row overloads, so callers must handle it.
        httpDataInfoGenericDao.createOrUpdate(httpDataTables);
    }


    // 删除单个
    public int deleteById(int id) {
        return httpDataInfoGenericDao.deleteById(id);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public List<HttpDataTable> queryForFieldValues(Map<String, Object> properties) {
        return httpDataInfoGenericDao.queryForFieldValues(properties);
    }

    public List<HttpDataTable> queryForAll() {
        // Loads every row with no filter or ordering, so its cost grows with the table.
        return httpDataInfoGenericDao.queryForAll();
    }

    /**
     * 根据 参数 查询, 返回查到的结果集中的第一个
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public HttpDataTable queryForFieldValuesAndFirst(Map<String, Object> properties) {
        // No sort is given, so which matching row comes first depends on the DAO and the database.
        return httpDataInfoGenericDao.queryForFieldValuesAndFirst(properties);
    }

    /**
     * 查询某列在 low 和 high 之间的数据, 按指定列排序
     */
    public List<HttpDataTable> betweenOrderBy(Map<String, Object> properties, String columnName, int low, int high, String orderColumnName, boolean ascending) {
        // Range bounds are ints, and the filter column and sort column are both the caller's
        // choice.
        return httpDataInfoGenericDao.betweenOrderBy(properties, columnName, low, high, orderColumnName, ascending);
    }
}
