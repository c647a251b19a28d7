/*
 * Manages the system-message table through one shared instance. Its constructor gets the helper
 * from MyDatabaseHelper and wraps it in a GenericDao for SystemMsgTable, and every method forwards
 * to that DAO. Besides plain field-value queries, it offers list queries ordered by c_time_stamp
 * with an optional page window, and an ordered first-match query on the same column.
 */
package com.ixrerex.publicactivity.data.db.control;

import android.content.Context;

import com.example.mydatabaseutil.DatabaseHelper;
import com.example.mydatabaseutil.GenericDao;
import com.example.mydatabaseutil.GenericDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.ixrerex.publicactivity.data.db.MyDatabaseHelper;
import com.ixrerex.publicactivity.data.db.table.SystemMsgTable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * @描述: 系统消息
 */
public class SystemMsgInfoControl {
	private Context mContext = null;
	private DatabaseHelper dbHelper = null;
	private static SystemMsgInfoControl instance = null;
	private GenericDao<SystemMsgTable, Integer> systemMsgGenericDao = null;

	/**
	 * 单例模式，双重检查。
	 */
	public static synchronized SystemMsgInfoControl getInstance(Context context) {
		// The first call creates the instance; later calls return it and do not use their context
		// argument.
		if (instance == null) {
			synchronized (SystemMsgInfoControl.class) {
				if (instance == null) {
					instance = new SystemMsgInfoControl(context);
				}
			}
		}
		return instance;
	}


//	构造函数private化后，如果要创建对象，我们需要一个静态的函数或方法。
//	由于静态方法只能访问静态成员(变量或方法)，所以创建出的那个对象，也必须是个静态的。
//	因为只有这样的话，我们才能在静态方法中访问到它

	/**
	 * 私有化
	 */
	private SystemMsgInfoControl(Context context) {
		super();
		mContext = context;
		dbHelper = MyDatabaseHelper.getHelper(mContext);
		// Needs dbHelper set first, since the helper is passed into the DAO.
		systemMsgGenericDao = new GenericDaoImpl<SystemMsgTable, Integer>(
				mContext, dbHelper, SystemMsgTable.class);
	}

	/**
	 * 根据数据表对象进行插入或更新
	 *
	 * @param c 数据表对象
	 * @return CreateOrUpdateStatus :
	 */
	public Dao.CreateOrUpdateStatus createOrUpdate(SystemMsgTable c) {
		return systemMsgGenericDao.createOrUpdate(c);
	}

	public void createOrUpdate(List<SystemMsgTable> c) throws SQLException {
		systemMsgGenericDao.createOrUpdate(c);
	}

	public int deleteById(int id) {
		return systemMsgGenericDao.deleteById(id);
	}

	public List<SystemMsgTable> queryForFieldValues(Map<String, Object> map) {
		return systemMsgGenericDao.queryForFieldValues(map);
	}

	/**
	 * Sorts the whole result by c_time_stamp with the flag false and applies no row limit.
	 */
	public List<SystemMsgTable> queryForFieldValuesOrderBy(Map<String, Object> map) {
		return systemMsgGenericDao.queryForFieldValuesOrderBy(map,
				"c_time_stamp",false);
	}

	/**
	 * Pages the ordered list. Note that the DAO receives offSet before limit, the reverse of this
	 * method's parameter order, so keep that order when editing. For example, limit 20 with offSet
	 * 40 asks for rows from the forty-first on, at most twenty.
	 */
	public List<SystemMsgTable> queryForFieldValuesOrderByAndLimit(Map<String, Object> map,long limit, long offSet) {
		return systemMsgGenericDao.queryForFieldValuesOrderByAndLimit(map,
				"c_time_stamp",false,offSet,limit);
	}


	/**
	 * Returns one matching row with no sort column set, so which row comes first is left to the
	 * DAO.
	 */
	public SystemMsgTable queryForFieldValuesAndFirst(Map<String, Object> map) {
		return systemMsgGenericDao.queryForFieldValuesAndFirst(map);
	}

	public SystemMsgTable queryForFieldValuesAndFirstOrderBy(Map<String, Object> map) {
		return systemMsgGenericDao.queryForFieldValuesAndFirstOrderBy(map,
				"c_time_stamp", false);
	}

	public List<SystemMsgTable> betweenOrderBy(Map<String, Object> map,
											   String betweenFieldName, int start, int end,
											   String orderBy, boolean isAsc) {
		return systemMsgGenericDao.betweenOrderBy(map, betweenFieldName, start,
				end, orderBy, isAsc);
	}

}
