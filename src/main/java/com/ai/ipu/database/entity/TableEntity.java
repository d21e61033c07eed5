/*
 * Holds one table's column metadata and primary-key names, which TableManager fills through the
 * mutable getters after construction. From these it derives the SQL text, the SET data for updates
 * and the key condition for single-row operations.
 */
package com.ai.ipu.database.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableEntity {

	private final String name;
	/**
	 * A LinkedHashMap keeps columns in the order they were added, so the column list and values
	 * list of the insert stay aligned and stable.
	 */
	private final Map<String, ColumnEntity> columns = new LinkedHashMap<>();
	private final List<String> primaryKeys = new ArrayList<>();

	public TableEntity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Map<String, ColumnEntity> getColumns() {
		return columns;
	}

	public List<String> getPrimaryKeys() {
		return primaryKeys;
	}

	public boolean contains(String column) {
		return columns.containsKey(column);
	}

	public SqlEntity getSqlEntity() {
		// Builds a new SqlEntity on each call, so the strings are not cached but always reflect
		// the current columns.
		return new SqlEntity(name, columns.keySet(), primaryKeys);
	}

	public Map<String, Object> getUpdateData(Map<String, Object> data) {
		// Copies the data so the caller's map keeps its keys; for example, {id=1, name=m} with key
		// id gives {name=m}.
		Map<String, Object> updateData = new HashMap<>(data);
		updateData.keySet().removeAll(primaryKeys);
		return updateData;
	}

	// Without isMatchPrimaryKey, a missing key is null and matches no row.
	public Map<String, Object> getPrimaryKeyCondition(Map<String, Object> data, boolean isMatchPrimaryKey) {
		Map<String, Object> condition = new HashMap<>();
		for (String key : primaryKeys) {
			// Checks keys in order and throws on the first one whose value is null or absent.
			if (isMatchPrimaryKey && data.get(key) == null) {
				throw new IllegalArgumentException("No value for " + name + "." + key);
			}
			condition.put(key, data.get(key));
		}
		return condition;
	}
}
