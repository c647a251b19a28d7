/*
 * Gives one shared, lazily created manager for the sport-total table. The constructor gets the
 * helper from MyDatabaseHelper and builds a GenericDao for SportTotalInfoTable, and each public
 * method forwards to it. Callers describe rows with column-name maps; the ordered first-match
 * query always sorts on c_time_stamp.
 */
package com.ixrerex.publicactivity.data.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.table.SportTotalInfoTable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 运动总概况管理类
 */
public class SportTotalInfoControl {
	private Context mContext = null;
	private DatabaseHelper dbHelper = null;
	private static SportTotalInfoControl instance = null;
	private GenericDao<SportTotalInfoTable, Integer> sportTotalInfoGenericDao = null;

	public static synchronized SportTotalInfoControl getInstance(Context context) {
		// Only the first call builds the object; any context given afterwards is ignored.
		if (instance == null) {
			synchronized (SportTotalInfoControl.class) {
				if (instance == null) {
					instance = new SportTotalInfoControl(context);
				}
			}
		}
		return instance;
	}


	private SportTotalInfoControl(Context context) {
		super();
		mContext = context;
		dbHelper = MyDatabaseHelper.getHelper(mContext);
		// Depends on dbHelper having been set on the previous line.
		sportTotalInfoGenericDao = new GenericDaoImpl<SportTotalInfoTable, Integer>(
				mContext, dbHelper, SportTotalInfoTable.class);
	}

	/**
	 * 根据数据表对象进行插入或更新
	 *
	 * @param c 数据表对象
	 * @return CreateOrUpdateStatus :
	 */
	public Dao.CreateOrUpdateStatus createOrUpdate(SportTotalInfoTable c) {
		return sportTotalInfoGenericDao.createOrUpdate(c);
	}

	/**
	 * This batch overload declares SQLException, which the single-row overload does not.
	 */
	public void createOrUpdate(List<SportTotalInfoTable> c) throws SQLException {
		sportTotalInfoGenericDao.createOrUpdate(c);
	}

	public int deleteById(int id) {
		return sportTotalInfoGenericDao.deleteById(id);
	}

	public List<SportTotalInfoTable> queryForFieldValues(Map<String, Object> map) {
		return sportTotalInfoGenericDao.queryForFieldValues(map);
	}

	/**
	 * Takes the first match in whatever order the DAO returns rows. Use the next method when the
	 * result must follow c_time_stamp.
	 */
	public SportTotalInfoTable queryForFieldValuesAndFirst(Map<String, Object> map) {
		return sportTotalInfoGenericDao.queryForFieldValuesAndFirst(map);
	}

	public SportTotalInfoTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> map) {
		// The column name must match SportTotalInfoTable's mapping, or the ordered query cannot
		// resolve it.
		return sportTotalInfoGenericDao.queryForFieldValuesAndFirstOrderBy(map,
				"c_time_stamp", false);
	}

	public List<SportTotalInfoTable> betweenOrderBy(Map<String, Object> map,
											   String betweenFieldName, int start, int end,
											   String orderBy, boolean isAsc) {
		// The bounds are int, so a range of second-based time stamps such as start = 0 and end =
		// 86400 spans one day.
		return sportTotalInfoGenericDao.betweenOrderBy(map, betweenFieldName, start,
				end, orderBy, isAsc);
	}

}
