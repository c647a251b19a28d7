/*
 * Gives one shared access point to HeartInfoTable rows. getInstance creates it once, and the
 * constructor wraps the shared MyDatabaseHelper in a GenericDaoImpl keyed by Integer. The methods
 * forward to that DAO. Unlike the sibling classes, the range queries here always filter on
 * c_time_stamp and take Object bounds, so callers supply only the limits.
 */
package com.ixrerex.publicactivity.data.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.table.HeartInfoTable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class HeartInfoControl {

    /**
     * Set once and never reset, so every caller in the process shares this object.
     */
    private static HeartInfoControl instance = null;
    /**
     * Stores the first caller's context as passed and reuses it for the DAO.
     */
    private Context mContext;
    private DatabaseHelper dbHelper;

    // 增删改查
    private GenericDao<HeartInfoTable, Integer> heartInfoGenericDao;


    public static synchronized HeartInfoControl getInstance(Context context) {
        if (instance == null) {
            synchronized (HeartInfoControl.class) {
                if (instance == null) {
                    instance = new HeartInfoControl(context);
                }
            }
        }
        return instance;
    }

    private HeartInfoControl(Context context) {
        this.mContext = context;
        dbHelper = MyDatabaseHelper.getHelper(context);
        /*
            参数1：上下文对象
            参数2：数据库帮助类MyDatabaseHelper
            参数3：表实体类
         */
        heartInfoGenericDao = new GenericDaoImpl<HeartInfoTable, Integer>(mContext, dbHelper, HeartInfoTable.class);
    }

    // 增加单个
    public Dao.CreateOrUpdateStatus createOrUpdate(HeartInfoTable heartInfoTable) {
        // Returns ORMLite's CreateOrUpdateStatus, telling the caller whether a new row was
        // inserted or an old one updated.
        return heartInfoGenericDao.createOrUpdate(heartInfoTable);
    }

    // 增加多个
    public void createOrUpdate(List<HeartInfoTable> heartInfoTables) throws SQLException {
        // Batch form declares SQLException, so callers must handle it.
        heartInfoGenericDao.createOrUpdate(heartInfoTables);
    }


    // 删除单个
    public int deleteById(int id) {
        return heartInfoGenericDao.deleteById(id);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public List<HeartInfoTable> queryForFieldValues(Map<String, Object> properties) {
        return heartInfoGenericDao.queryForFieldValues(properties);
    }

    /**
     * 根据 参数 查询, 返回查到的结果集中的第一个
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public HeartInfoTable queryForFieldValuesAndFirst(Map<String, Object> properties) {
        // No ordering is applied, so the first match is whichever row the DAO returns first.
        return heartInfoGenericDao.queryForFieldValuesAndFirst(properties);
    }


    /**
     * 根据 参数 查询, 返回按时间戳降序排序后的第一个
     *
     * @param properties 这里放的参数是,参数数据列名和对应的值:  String-->这个是数据列名, Object的对应数据列数据,如id,5
     */
    public HeartInfoTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> properties) {
        // Descending by c_time_stamp, so this yields the newest matching heart record.
        return heartInfoGenericDao.queryForFieldValuesAndFirstOrderBy(properties, "c_time_stamp", false);
    }

    public List<HeartInfoTable> between(Map<String, Object> properties, Object low, Object high) {
        // Filters c_time_stamp between low and high with no ordering. Bounds are Objects, so their
        // type must suit that column.
        return heartInfoGenericDao.between(properties, "c_time_stamp", low, high);
    }

    // 时间戳在 low 和 high 之间的数据, 按时间从小到大排序
    public List<HeartInfoTable> betweenOrderBy(Map<String, Object> properties, Object low, Object high) {
        // Same range as between, but sorted by c_time_stamp ascending, so a span from t1 to t2
        // comes back oldest first.
        return heartInfoGenericDao.betweenOrderBy(properties, "c_time_stamp", low, high, "c_time_stamp", true);
    }
}
