/*
 * Wraps EcgInfoTable access behind one shared instance. The constructor takes the shared
 * MyDatabaseHelper and builds a GenericDaoImpl keyed by Integer, and each method delegates to it.
 * The paged and single-latest queries sort by c_time_stamp in descending order, while
 * betweenOrderBy leaves the columns and direction to the caller.
 */
package com.ixrerex.publicactivity.data.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.table.EcgInfoTable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class EcgInfoControl {

    /**
     * Static, so the first instance and the context it captured stay until the process ends.
     */
    private static EcgInfoControl instance = null;
    /**
     * Keeps whatever context the first caller supplied. Only the helper call converts its own copy
     * to the application context.
     */
    private Context mContext;
    private DatabaseHelper dbHelper;

    // 增删改查
    private GenericDao<EcgInfoTable, Integer> ecgInfoGenericDao;


    public static synchronized EcgInfoControl getInstance(Context context) {
        if (instance == null) {
            synchronized (EcgInfoControl.class) {
                if (instance == null) {
                    instance = new EcgInfoControl(context);
                }
            }
        }
        return instance;
    }

    private EcgInfoControl(Context context) {
        this.mContext = context;
        dbHelper = MyDatabaseHelper.getHelper(context);
        /*
            参数1：上下文对象
            参数2：数据库帮助类MyDatabaseHelper
            参数3：表实体类
         */
        ecgInfoGenericDao = new GenericDaoImpl<EcgInfoTable, Integer>(mContext, dbHelper, EcgInfoTable.class);
    }

    // 增加单个
    public Dao.CreateOrUpdateStatus createOrUpdate(EcgInfoTable ecgInfoTable) {
        // Returns ORMLite's status object, which tells an insert apart from an update of an
        // existing row.
        return ecgInfoGenericDao.createOrUpdate(ecgInfoTable);
    }

    // 删除单个
    public int deleteById(int id) {
        return ecgInfoGenericDao.deleteById(id);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public List<EcgInfoTable> queryForFieldValues(Map<String, Object> properties) {
        // Rows come back in no guaranteed order. Use the OrderBy variants when recency matters.
        return ecgInfoGenericDao.queryForFieldValues(properties);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集,按时间戳降序排序并分页
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public List<EcgInfoTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> properties, long limit, long offset) {
        // limit and offset swap places on the way to the DAO. Asking for 10 rows after skipping 30
        // means limit 10 and offset 30.
        return ecgInfoGenericDao.queryForFieldValuesOrderByAndLimit(properties, "c_time_stamp", false, offset, limit);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集中的第一个
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public EcgInfoTable queryForFieldValuesAndFirst(Map<String, Object> properties) {
        return ecgInfoGenericDao.queryForFieldValuesAndFirst(properties);
    }

    // 增加多个
    public void createOrUpdate(List<EcgInfoTable> ecgInfoTables) throws SQLException {
        // Declares SQLException, unlike the single-row overload, so batch callers must catch it.
        ecgInfoGenericDao.createOrUpdate(ecgInfoTables);
    }

    public EcgInfoTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> properties) {
        // false sorts c_time_stamp descending, so the single row returned is the newest record
        // matching the filter.
        return ecgInfoGenericDao.queryForFieldValuesAndFirstOrderBy(properties, "c_time_stamp", false);
    }

    /**
     * 查询某列在 low 和 high 之间的数据, 按指定列排序
     */
    public List<EcgInfoTable> betweenOrderBy(Map<String, Object> properties, String columnName, int low, int high, String orderColumnName, boolean ascending) {
        // low and high are ints here, so the range bounds must fit in int, whatever column is
        // chosen.
        return ecgInfoGenericDao.betweenOrderBy(properties, columnName, low, high, orderColumnName, ascending);
    }
}
