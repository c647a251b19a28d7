/*
 * Gives one shared access point to SleepDetailInfoTable rows. getInstance creates it once, and its
 * constructor wraps the shared MyDatabaseHelper in a GenericDaoImpl keyed by Integer. Every public
 * method forwards to that DAO. Unlike the other Control classes, the latest-row query sorts on
 * c_start_time rather than c_time_stamp.
 */
package com.ixrerex.publicactivity.data.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.table.SleepDetailInfoTable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class SleepDetailInfoControl {

    /**
     * Static singleton, shared by every caller for the rest of the process.
     */
    private static SleepDetailInfoControl instance = null;
    /**
     * Keeps the first caller's context as given and passes it to the DAO.
     */
    private Context mContext;
    private DatabaseHelper dbHelper;

    // 增删改查
    private GenericDao<SleepDetailInfoTable, Integer> sleepDetailInfoGenericDao;


    public static synchronized SleepDetailInfoControl getInstance(Context context) {
        if (instance == null) {
            synchronized (SleepDetailInfoControl.class) {
                if (instance == null) {
                    instance = new SleepDetailInfoControl(context);
                }
            }
        }
        return instance;
    }

    private SleepDetailInfoControl(Context context) {
        this.mContext = context;
        dbHelper = MyDatabaseHelper.getHelper(context);
        /*
            参数1：上下文对象
            参数2：数据库帮助类MyDatabaseHelper
            参数3：表实体类
         */
        sleepDetailInfoGenericDao = new GenericDaoImpl<SleepDetailInfoTable, Integer>(mContext, dbHelper, SleepDetailInfoTable.class);
    }

    // 增加单个
    public Dao.CreateOrUpdateStatus createOrUpdate(SleepDetailInfoTable sleepDetailInfoTable) {
        // ORMLite's status object tells the caller whether the row was inserted or updated.
        return sleepDetailInfoGenericDao.createOrUpdate(sleepDetailInfoTable);
    }

    // 增加多个
    public void createOrUpdate(List<SleepDetailInfoTable> sleepInfoTables) throws SQLException {
        // Declares SQLException, so batch callers must catch it.
        sleepDetailInfoGenericDao.createOrUpdate(sleepInfoTables);
    }


    // 删除单个
    public int deleteById(int id) {
        return sleepDetailInfoGenericDao.deleteById(id);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public List<SleepDetailInfoTable> queryForFieldValues(Map<String, Object> properties) {
        // Returns all matching rows in no guaranteed order.
        return sleepDetailInfoGenericDao.queryForFieldValues(properties);
    }

    /**
     * 根据 参数 查询, 返回按开始时间降序排序后的第一个
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public SleepDetailInfoTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> properties) {
        // Sorts c_start_time descending, so the returned detail is the one that started most
        // recently.
        return sleepDetailInfoGenericDao.queryForFieldValuesAndFirstOrderBy(properties, "c_start_time", false);
    }

    /**
     * 查询某列在 low 和 high 之间的数据, 按指定列排序
     */
    public List<SleepDetailInfoTable> betweenOrderBy(Map<String, Object> properties, String columnName, int low, int high, String orderColumnName, boolean ascending) {
        // Bounds are ints, and both the filter column and the sort column are supplied by the
        // caller.
        return sleepDetailInfoGenericDao.betweenOrderBy(properties, columnName, low, high, orderColumnName, ascending);
    }

}
