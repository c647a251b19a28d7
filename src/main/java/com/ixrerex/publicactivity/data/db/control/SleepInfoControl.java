/*
 * Gives the app one shared access point to the sleep-info table. The first getInstance call builds
 * the instance: it fetches the helper from MyDatabaseHelper and wraps it in a GenericDaoImpl for
 * SleepInfoTable. Every method then forwards to that DAO, with query conditions passed as maps.
 * The ordered first-match query always sorts on the sleep start time stamp.
 */
package com.ixrerex.publicactivity.data.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.table.SleepInfoTable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class SleepInfoControl {
    private Context mContext = null;
    private DatabaseHelper dbHelper = null;
    private static SleepInfoControl instance = null;
    private GenericDao<SleepInfoTable, Integer> sleepInfoGenericDao = null;

    /**
     * 单例模式，双重检查。
     */
    public static synchronized SleepInfoControl getInstance(Context context) {
        // Only the first call constructs the object. Later calls return that same object and
        // ignore the context they pass, so the helper and DAO stay bound to the first context.
        if (instance == null) {
            synchronized (SleepInfoControl.class) {
                if (instance == null) {
                    instance = new SleepInfoControl(context);
                }
            }
        }
        return instance;
    }

    /**
     * 私有化
     */
    private SleepInfoControl(Context context) {
        super();
        mContext = context;
        dbHelper = MyDatabaseHelper.getHelper(mContext);
        // The DAO is built after dbHelper is assigned because it takes the helper as an argument;
        // swapping these lines would hand it null.
        sleepInfoGenericDao = new GenericDaoImpl<>(mContext, dbHelper,
                SleepInfoTable.class);
    }

    /**
     * 根据数据表对象进行插入或更新
     *
     * @param c 数据表对象
     * @return CreateOrUpdateStatus :
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(SleepInfoTable c) {
        // Returns ORMLite's status, which reports whether a row was created or updated and how
        // many rows changed.
        return sleepInfoGenericDao.createOrUpdate(c);
    }

    public void createOrUpdate(List<SleepInfoTable> c) throws SQLException {
        sleepInfoGenericDao.createOrUpdate(c);
    }
  public int deleteById(int id) {
        return sleepInfoGenericDao.deleteById(id);
    }

    public List<SleepInfoTable> queryForFieldValues(Map<String, Object> map) {
        return sleepInfoGenericDao.queryForFieldValues(map);
    }
    public SleepInfoTable queryForFieldValuesAndFirst(Map<String, Object> map) {
        return sleepInfoGenericDao.queryForFieldValuesAndFirst(map);
    }
    public SleepInfoTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> map) {
        // The sort column is fixed to c_start_time_stamp, with false as the order flag, so that
        // name must stay a column in SleepInfoTable's mapping.
        return sleepInfoGenericDao.queryForFieldValuesAndFirstOrderBy(map,
                "c_start_time_stamp", false);
    }

    public List<SleepInfoTable> betweenOrderBy(Map<String, Object> map,
                                               String betweenFieldName, int start, int end,
                                               String orderBy, boolean isAsc) {
        return sleepInfoGenericDao.betweenOrderBy(map, betweenFieldName, start,
                end, orderBy, isAsc);
    }
}
