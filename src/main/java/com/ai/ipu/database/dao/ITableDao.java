/*
 * Declares row operations on a named table, with rows and conditions passed as column-to-value
 * maps. Reads return rows as maps and writes return the affected row count. Each operation comes
 * in a pair: one overload takes an explicit isMatchPrimaryKey or isMatchColumn flag and the other
 * omits it.
 */
package com.ai.ipu.database.dao;

import java.util.List;
import java.util.Map;

public interface ITableDao {

	Map<String, Object> select(String tableName, Map<String, Object> data, boolean isMatchPrimaryKey) throws Exception;
	Map<String, Object> select(String tableName, Map<String, Object> data) throws Exception;
	/**
	 * In SqlUtil, a true isMatchColumn drops condition keys that name no column of the table, and
	 * false keeps them all.
	 */
	List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> condition, boolean isMatchColumn)
			throws Exception;
	List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> condition) throws Exception;
	int insert(String tableName, Map<String, Object> data) throws Exception;
	int update(String tableName, Map<String, Object> data, boolean isMatchColumn) throws Exception;
	int update(String tableName, Map<String, Object> data) throws Exception;
	int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> condition, boolean isMatchColumn)
			throws Exception;
	int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> condition) throws Exception;
	/**
	 * TableEntity.getPrimaryKeyCondition throws for a missing key value only when
	 * isMatchPrimaryKey is true; otherwise the key binds null.
	 */
	int delete(String tableName, Map<String, Object> data, boolean isMatchPrimaryKey) throws Exception;
	int delete(String tableName, Map<String, Object> data) throws Exception;
	int deleteByCond(String tableName, Map<String, Object> condition, boolean isMatchColumn) throws Exception;
	int deleteByCond(String tableName, Map<String, Object> condition) throws Exception;
}
