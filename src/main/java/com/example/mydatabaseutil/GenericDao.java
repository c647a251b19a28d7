/*
 * Declares a generic data-access contract for entity type T, keyed by a Serializable primary key
 * and expressed with ORMLite's Dao types. Reads come in several shapes: plain equality, ordering,
 * ranges (lt, le, gt, ge, between), set membership (in, notIn), like and ne. Many of them are
 * optionally narrowed by a Map of field names to values and sorted by a named field with an
 * ascending flag. Writes cover deletion by id, by entity or by list, and create-or-update for one
 * entity or a list.
 */
package com.example.mydatabaseutil;

import com.j256.ormlite.dao.Dao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface GenericDao<T, PK extends Serializable> {
	
	public List<T> queryForAll();
	public List<T> queryForAllOrderBy(String field,boolean ascending);
	public List<T> queryForEq(String fieldName, Object value);

	  
    public T queryForFieldValuesAndFirst(Map<String, Object> fields);
    public List<T> queryForFieldValues(Map<String, Object> fields);
    
    public List<T> queryForFieldValuesOrderBy(Map<String,Object> fields,String orderField,boolean ascending);
    public T queryForFieldValuesAndFirstOrderBy(Map<String,Object> fields,String orderField,boolean ascending);
    

    /**
     * Takes no filter map, only an ordering field and direction, and returns a single entity.
     */
    public T queryForFieldValuesAndFirstOrderBy(String orderField,boolean ascending);  
    /**
     * Adds paging to the filter map and ordering, with start and limit given as longs.
     */
    public List<T> queryForFieldValuesOrderByAndLimit(Map<String,Object> fields,String orderField,boolean ascending,long start,long limit);
    
	 public T queryForId(PK id) ;  
     
	 /**
	  * Combines the filter map with a start and end value on one field, then orders by a second
	  * field before returning one entity.
	  */
	 public T queryForOrderByFirst(Map<String, Object> fields,String orderByfieldName,Object orderValueStart,Object orderValueEnd,String firstOrderByfieldName,boolean firstAscending);
	 
	 public List<T> lt(Map<String, Object> fields,String fieldName, Object value,String orderBy,boolean ascending);
	 public List<T> gt(Map<String, Object> fields,String fieldName, Object value,String orderBy,boolean ascending);
	 public List<T> between(Map<String, Object> fields,String fieldName, Object value1,Object value2);
	 public List<T> between(String fieldName,Object startValue,Object endValue);
	 public List<T> betweenOrderBy(Map<String, Object> inFields,String fieldName,Object startValue,Object endValue,String orderByName,boolean ascending);
    
     public List<T> lt(String fieldName, Object value);
	 public List<T> le(String fieldName, Object value);
     public List<T> gt(String fieldName, Object value);
     public List<T> ge(String fieldName, Object value);
     public List<T> in(String fieldName, final Object...objects);
     public List<T> in(Map<String, Object> inFields,String orderFieldName,boolean ascending,final Object...objects);
     
	 public List<T> notIn(String fieldName, final Object...objects);
     public List<T> like(String fieldName, Object value);  
     public List<T> ne(String fieldName, Object value);  
     public List<T> ltAndGt(Map<String, Object> fields,String fieldName, Object valuelt,Object valuegt,String orderBy,boolean ascending);
     
     
     
     public int deleteById(PK id);
     public int delete(T entity) ;
     public int delete(List<T> datas);
    
   
     /**
      * Returns ORMLite's CreateOrUpdateStatus, which reports whether a row was created or updated
      * and how many rows changed.
      */
     public Dao.CreateOrUpdateStatus createOrUpdate(T entity);
     
     /**
      * The only method here that declares SQLException; the list form returns no status.
      */
     public void createOrUpdate(List<T> datas) throws SQLException;

     
}
