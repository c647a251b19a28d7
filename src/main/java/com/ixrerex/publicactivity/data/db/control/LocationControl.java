/*
 * Gives one shared access point to LocationTable rows. getInstance builds it once, and the
 * constructor wraps the shared MyDatabaseHelper in a GenericDaoImpl keyed by Integer. Every public
 * method delegates to that DAO. Two queries fix c_time_stamp descending: one returns the full
 * matching list, the other only the newest row. betweenOrderBy and the plain queries take no fixed
 * column.
 */
package com.ixrerex.publicactivity.data.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.table.LocationTable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class LocationControl {

    /**
     * Static field, so the first instance is reused by every later getInstance call regardless of
     * the context passed.
     */
    private static LocationControl instance = null;
    /**
     * The context is kept exactly as first given rather than converted to the application context.
     */
    private Context mContext;
    private DatabaseHelper dbHelper;

    // 增删改查
    private GenericDao<LocationTable, Integer> locationInfoGenericDao;


    public static synchronized LocationControl getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationControl.class) {
                if (instance == null) {
                    instance = new LocationControl(context);
                }
            }
        }
        return instance;
    }

    private LocationControl(Context context) {
        this.mContext = context;
        dbHelper = MyDatabaseHelper.getHelper(context);
        /*
            参数1：上下文对象
            参数2：数据库帮助类MyDatabaseHelper
            参数3：表实体类
         */
        locationInfoGenericDao = new GenericDaoImpl<LocationTable, Integer>(mContext, dbHelper, LocationTable.class);
    }

    // 增加单个
    public Dao.CreateOrUpdateStatus createOrUpdate(LocationTable locationTable) {
        // Returns ORMLite's CreateOrUpdateStatus, which says whether the location row was inserted
        // or replaced an existing one.
        return locationInfoGenericDao.createOrUpdate(locationTable);
    }

    // 删除单个
    public int deleteById(int id) {
        // id is matched against the Integer key the DAO is typed with.
        return locationInfoGenericDao.deleteById(id);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public List<LocationTable> queryForFieldValues(Map<String, Object> properties) {
        // Unordered. Callers that need the latest location use the OrderBy variants below.
        return locationInfoGenericDao.queryForFieldValues(properties);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集,并且按时间戳降序排序
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public List<LocationTable> queryForFieldValuesOrderBy(Map<String, Object> properties) {
        // false sorts newest first, so index 0 of the returned list holds the most recent matching
        // location.
        return locationInfoGenericDao.queryForFieldValuesOrderBy(properties, "c_time_stamp", false);
    }

    /**
     * 查询某列在 low 和 high 之间的数据, 按指定列排序
     */
    public List<LocationTable> betweenOrderBy(Map<String, Object> properties, String columnName, int low, int high, String orderColumnName, boolean ascending) {
        // low and high are ints. Both the filtered column and the sort column come from the
        // caller.
        return locationInfoGenericDao.betweenOrderBy(properties, columnName, low, high, orderColumnName, ascending);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集中的第一个
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public LocationTable queryForFieldValuesAndFirst(Map<String, Object> properties) {
        return locationInfoGenericDao.queryForFieldValuesAndFirst(properties);
    }

    // 增加多个
    public void createOrUpdate(List<LocationTable> locationTables) throws SQLException {
        // Unlike the single-row overload, this one declares SQLException, so callers must catch
        // it.
        locationInfoGenericDao.createOrUpdate(locationTables);
    }

    /**
     * 根据 参数 查询, 返回按时间戳降序排序后的第一个
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public LocationTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> properties) {
        // Same descending c_time_stamp order as queryForFieldValuesOrderBy, but only the newest
        // matching row is returned.
        return locationInfoGenericDao.queryForFieldValuesAndFirstOrderBy(properties, "c_time_stamp", false);
    }
}
