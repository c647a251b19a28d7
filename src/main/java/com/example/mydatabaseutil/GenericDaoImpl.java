/*
 * Wraps one ORMLite Dao with query helpers built from a column-to-value map plus one extra clause
 * such as a range, a comparison or an IN list. eqAll turns the map into equality clauses joined
 * with AND and reports whether it added any, so each builder method knows whether to put and()
 * before its own clause; filtered does the same for queries that have only the map. Read and
 * delete helpers print the SQLException and return an empty list, null or 0, so a failure looks
 * like an empty result to callers; only the list form of createOrUpdate throws.
 */
package com.example.mydatabaseutil;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * GenericDao over the ORMLite Dao of one table. Field names are column names; map entries are
 * equality filters joined by AND. A failed query is logged and gives an empty list, null or 0.
 */
public class GenericDaoImpl<T, PK extends Serializable> implements GenericDao<T, PK> {

	/**
	 * Set once in the constructor; every query and write goes through it.
	 */
	private Dao<T, PK> dao;

	public GenericDaoImpl(Context context, DatabaseHelper helper, Class<T> clazz) {
		try {
			// A Dao that cannot be made is rethrown unchecked, so construction fails rather than
			// leaving dao null.
			dao = helper.getDao(clazz);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds the map's equality filters to where; false if there were none. */
	private boolean eqAll(Where<T, PK> where, Map<String, Object> fields) throws SQLException {
		int n = 0;
		if (fields != null) {
			for (Map.Entry<String, Object> entry : fields.entrySet()) {
				where.eq(entry.getKey(), entry.getValue());
				n++;
			}
		}
		// where.and(n) joins the last n clauses with AND, and a single clause needs no joining; a
		// map of name 'a' and age 3 builds name = 'a' AND age = 3, in the map's iteration order.
		if (n > 1) {
			where.and(n);
		}
		// Callers use true to add and() before their own clause.
		return n > 0;
	}

	/** Query filtered by the map. */
	private QueryBuilder<T, PK> filtered(Map<String, Object> fields) throws SQLException {
		QueryBuilder<T, PK> qb = dao.queryBuilder();
		// where() is only started when there are filters, so a null or empty map leaves the query
		// unfiltered.
		if (fields != null && !fields.isEmpty()) {
			eqAll(qb.where(), fields);
		}
		return qb;
	}

	/**
	 * Shared failure path: prints the error and gives a new, empty, modifiable list.
	 */
	private List<T> empty(SQLException e) {
		e.printStackTrace();
		return new ArrayList<T>();
	}

	@Override
	public List<T> queryForAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			return empty(e);
		}
	}

	@Override
	public List<T> queryForAllOrderBy(String field, boolean ascending) {
		try {
			// Unfiltered query ordered by one column.
			return dao.queryBuilder().orderBy(field, ascending).query();
		} catch (SQLException e) {
			return empty(e);
		}
	}

	@Override
	public List<T> queryForEq(String fieldName, Object value) {
		try {
			return dao.queryForEq(fieldName, value);
		} catch (SQLException e) {
			return empty(e);
		}
	}

	@Override
	public T queryForFieldValuesAndFirst(Map<String, Object> fields) {
		try {
			// queryForFirst gives null when no row matches, the same value a failure returns.
			return filtered(fields).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<T> queryForFieldValues(Map<String, Object> fields) {
		try {
			return filtered(fields).query();
		} catch (SQLException e) {
			return empty(e);
		}
	}

	@Override
	public List<T> queryForFieldValuesOrderBy(Map<String, Object> fields, String orderField, boolean ascending) {
		try {
			return filtered(fields).orderBy(orderField, ascending).query();
		} catch (SQLException e) {
			return empty(e);
		}
	}

	@Override
	public T queryForFieldValuesAndFirstOrderBy(Map<String, Object> fields, String orderField, boolean ascending) {
		try {
			return filtered(fields).orderBy(orderField, ascending).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public T queryForFieldValuesAndFirstOrderBy(String orderField, boolean ascending) {
		// A null map reaches filtered as no filter, so this gives the first row of the whole table
		// in that order.
		return queryForFieldValuesAndFirstOrderBy(null, orderField, ascending);
	}

	@Override
	public List<T> queryForFieldValuesOrderByAndLimit(Map<String, Object> fields, String orderField, boolean ascending, long start, long limit) {
		try {
			// offset skips start rows and limit caps the count: start 20 and limit 10 give rows 21
			// to 30 of the ordered result.
			return filtered(fields).orderBy(orderField, ascending).offset(start).limit(limit).query();
		} catch (SQLException e) {
			return empty(e);
		}
	}

	@Override
	public T queryForId(PK id) {
		try {
			return dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public T queryForOrderByFirst(Map<String, Object> fields, String orderByfieldName, Object orderValueStart, Object orderValueEnd,
			String firstOrderByfieldName, boolean firstAscending) {
		try {
			QueryBuilder<T, PK> qb = dao.queryBuilder();
			Where<T, PK> where = qb.where();
			// BETWEEN includes both ends; the row returned is the first by a second column,
			// firstOrderByfieldName, not by the range column.
			if (eqAll(where, fields)) {
				where.and();
			}
			where.between(orderByfieldName, orderValueStart, orderValueEnd);
			return qb.orderBy(firstOrderByfieldName, firstAscending).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Map filters AND one comparison, ordered when orderBy is given. */
	private List<T> compare(Map<String, Object> fields, String op, String fieldName, Object value, String orderBy, boolean ascending) {
		try {
			QueryBuilder<T, PK> qb = dao.queryBuilder();
			Where<T, PK> where = qb.where();
			if (eqAll(where, fields)) {
				where.and();
			}
			// Any op string other than the five listed, "ne" included, falls through to not-equal.
			if ("lt".equals(op)) {
				where.lt(fieldName, value);
			} else if ("le".equals(op)) {
				where.le(fieldName, value);
			} else if ("gt".equals(op)) {
				where.gt(fieldName, value);
			} else if ("ge".equals(op)) {
				where.ge(fieldName, value);
			} else if ("like".equals(op)) {
				where.like(fieldName, value);
			} else {
				where.ne(fieldName, value);
			}
			// Without orderBy the rows come back in no set order.
			if (orderBy != null) {
				qb.orderBy(orderBy, ascending);
			}
			return qb.query();
		} catch (SQLException e) {
			return empty(e);
		}
	}

	@Override
	public List<T> lt(Map<String, Object> fields, String fieldName, Object value, String orderBy, boolean ascending) {
		return compare(fields, "lt", fieldName, value, orderBy, ascending);
	}

	@Override
	public List<T> gt(Map<String, Object> fields, String fieldName, Object value, String orderBy, boolean ascending) {
		return compare(fields, "gt", fieldName, value, orderBy, ascending);
	}

	@Override
	public List<T> between(Map<String, Object> fields, String fieldName, Object value1, Object value2) {
		// Unordered; with a null orderByName the ascending flag has no effect.
		return betweenOrderBy(fields, fieldName, value1, value2, null, true);
	}

	@Override
	public List<T> between(String fieldName, Object startValue, Object endValue) {
		return betweenOrderBy(null, fieldName, startValue, endValue, null, true);
	}

	@Override
	public List<T> betweenOrderBy(Map<String, Object> inFields, String fieldName, Object startValue, Object endValue, String orderByName,
			boolean ascending) {
		try {
			QueryBuilder<T, PK> qb = dao.queryBuilder();
			Where<T, PK> where = qb.where();
			if (eqAll(where, inFields)) {
				where.and();
			}
			where.between(fieldName, startValue, endValue);
			if (orderByName != null) {
				qb.orderBy(orderByName, ascending);
			}
			return qb.query();
		} catch (SQLException e) {
			return empty(e);
		}
	}

	@Override
	public List<T> lt(String fieldName, Object value) {
		return compare(null, "lt", fieldName, value, null, true);
	}

	@Override
	public List<T> le(String fieldName, Object value) {
		return compare(null, "le", fieldName, value, null, true);
	}

	@Override
	public List<T> gt(String fieldName, Object value) {
		return compare(null, "gt", fieldName, value, null, true);
	}

	@Override
	public List<T> ge(String fieldName, Object value) {
		return compare(null, "ge", fieldName, value, null, true);
	}

	@Override
	public List<T> in(String fieldName, Object... objects) {
		return in(null, fieldName, null, true, objects);
	}

	/**
	 * Rows with fieldName among the values, filtered by the map. Callers pass the ordering column
	 * as orderFieldName, which is also the column the values are matched in when fieldName is
	 * absent (the interface's form has no separate one).
	 */
	private List<T> in(Map<String, Object> inFields, String fieldName, String orderFieldName, boolean ascending, Object... objects) {
		// An empty value list returns no rows without querying, whereas notIn treats it as
		// excluding nothing.
		if (objects == null || objects.length == 0) {
			return new ArrayList<T>();
		}
		try {
			QueryBuilder<T, PK> qb = dao.queryBuilder();
			Where<T, PK> where = qb.where();
			if (eqAll(where, inFields)) {
				where.and();
			}
			where.in(fieldName, Arrays.asList(objects));
			if (orderFieldName != null) {
				qb.orderBy(orderFieldName, ascending);
			}
			return qb.query();
		} catch (SQLException e) {
			return empty(e);
		}
	}

	@Override
	public List<T> in(Map<String, Object> inFields, String orderFieldName, boolean ascending, Object... objects) {
		return in(inFields, orderFieldName, orderFieldName, ascending, objects);
	}

	@Override
	public List<T> notIn(String fieldName, Object... objects) {
		try {
			if (objects == null || objects.length == 0) {
				// With nothing to exclude, every row qualifies.
				return dao.queryForAll();
			}
			return dao.queryBuilder().where().notIn(fieldName, Arrays.asList(objects)).query();
		} catch (SQLException e) {
			return empty(e);
		}
	}

	@Override
	public List<T> like(String fieldName, Object value) {
		return compare(null, "like", fieldName, value, null, true);
	}

	@Override
	public List<T> ne(String fieldName, Object value) {
		return compare(null, "ne", fieldName, value, null, true);
	}

	@Override
	public List<T> ltAndGt(Map<String, Object> fields, String fieldName, Object valuelt, Object valuegt, String orderBy, boolean ascending) {
		try {
			QueryBuilder<T, PK> qb = dao.queryBuilder();
			Where<T, PK> where = qb.where();
			// After the map filters, keeps rows strictly between the bounds: valuelt 10 and
			// valuegt 5 match 6 to 9 for integers, and a valuegt at or above valuelt matches
			// nothing.
			if (eqAll(where, fields)) {
				where.and();
			}
			where.lt(fieldName, valuelt).and().gt(fieldName, valuegt);
			if (orderBy != null) {
				qb.orderBy(orderBy, ascending);
			}
			return qb.query();
		} catch (SQLException e) {
			return empty(e);
		}
	}

	@Override
	public int deleteById(PK id) {
		try {
			// Returns ORMLite's count of deleted rows; 0 also stands for a failure.
			return dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public int delete(T entity) {
		try {
			return dao.delete(entity);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public int delete(List<T> datas) {
		try {
			return dao.delete(datas);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public Dao.CreateOrUpdateStatus createOrUpdate(T entity) {
		try {
			// A null status marks a failure; otherwise it tells whether the row was created or
			// updated and how many rows changed.
			return dao.createOrUpdate(entity);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void createOrUpdate(final List<T> datas) throws SQLException {
		try {
			// Runs the createOrUpdate calls as one ORMLite batch; an exception ends the loop at
			// that row.
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (T data : datas) {
						dao.createOrUpdate(data);
					}
					return null;
				}
			});
		} catch (SQLException e) {
			// SQLExceptions pass through unchanged and any other exception from the batch is
			// wrapped in one, so callers see a single checked type.
			throw e;
		} catch (Exception e) {
			throw new SQLException(e);
		}
	}
}
