/*
 * Wraps the sport-detail table in one lazily created instance whose methods each forward to a
 * GenericDao for SportDetailInfoTable, built from MyDatabaseHelper's helper. Unlike the other
 * control classes here, it has no unordered first-match query; its ordered first-match query sorts
 * on c_time_stamp.
 */
package com.ixrerex.publicactivity.data.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.table.SportDetailInfoTable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 运动详情
 */
public class SportDetailInfoControl {
	private Context mContext = null;
	private DatabaseHelper dbHelper = null;
	private static SportDetailInfoControl instance = null;
	private GenericDao<SportDetailInfoTable, Integer> sportDetailInfoGenericDao = null;

	/**
	 * 单例模式，双重检查。
	 */
	public static synchronized SportDetailInfoControl getInstance(Context context) {
		// The instance keeps the context from the first call; contexts passed in later calls are
		// not used.
		if (instance == null) {
			synchronized (SportDetailInfoControl.class) {
				if (instance == null) {
					instance = new SportDetailInfoControl(context);
				}
			}
		}
		return instance;
	}



	/**
	 * 私有化
	 */
	private SportDetailInfoControl(Context context) {
		super();
		mContext = context;
		dbHelper = MyDatabaseHelper.getHelper(mContext);
		// dbHelper must be assigned before this line because it is passed into the DAO.
		sportDetailInfoGenericDao = new GenericDaoImpl<SportDetailInfoTable, Integer>(
				mContext, dbHelper, SportDetailInfoTable.class);
	}

	/**
	 * 根据数据表对象进行插入或更新
	 *
	 * @param c 数据表对象
	 * @return CreateOrUpdateStatus :
	 */
	public Dao.CreateOrUpdateStatus createOrUpdate(SportDetailInfoTable c) {
		return sportDetailInfoGenericDao.createOrUpdate(c);
	}

	/**
	 * Unlike the single-object overload, this declares SQLException, so callers saving a batch
	 * must handle it.
	 */
	public void createOrUpdate(List<SportDetailInfoTable> c) throws SQLException {
		sportDetailInfoGenericDao.createOrUpdate(c);
	}

	public int deleteById(int id) {
		return sportDetailInfoGenericDao.deleteById(id);
	}

	public List<SportDetailInfoTable> queryForFieldValues(Map<String, Object> map) {
		return sportDetailInfoGenericDao.queryForFieldValues(map);
	}

	public SportDetailInfoTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> map) {
		// Fixes the sort column to c_time_stamp and the flag to false, so callers supply only the
		// field-value map.
		return sportDetailInfoGenericDao.queryForFieldValuesAndFirstOrderBy(map,
				"c_time_stamp", false);
	}

	public List<SportDetailInfoTable> betweenOrderBy(Map<String, Object> map,
											   String betweenFieldName, int start, int end,
											   String orderBy, boolean isAsc) {
		// betweenFieldName picks the column compared with start and end. For a time stamp counted
		// in seconds, a one-day window has end = start + 86400.
		return sportDetailInfoGenericDao.betweenOrderBy(map, betweenFieldName, start,
				end, orderBy, isAsc);
	}

}
