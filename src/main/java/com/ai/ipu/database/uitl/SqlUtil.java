/*
 * Builds WHERE and UPDATE SET clauses with MyBatis #{} placeholders from map keys, optionally
 * keeping only keys that are columns of the table.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.database.entity.TableEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class SqlUtil {

	// SET values get this prefix, so a column may stand in both SET and WHERE.
	private static final String SET_PREFIX = "set_";

	public static String createSqlContion(TableEntity table, Map<String, Object> condition, boolean isMatchColumn) {
		String sql = assign(table, condition, isMatchColumn, "", " and ");
		// An empty map, or one whose keys are all filtered out, gives no WHERE, so the statement
		// covers every row.
		return sql.isEmpty() ? "" : " where " + sql;
	}

	public static String createUpdateSql(TableEntity table, Map<String, Object> data, boolean isMatchColumn) {
		// For example, {name=m} gives "update t set name = #{set_name}", which mergeUpdateParam's
		// keys then satisfy.
		return "update " + table.getName() + " set " + assign(table, data, isMatchColumn, SET_PREFIX, ", ");
	}

	public static Map<String, Object> mergeUpdateParam(TableEntity table, Map<String, Object> data,
			Map<String, Object> condition) {
		// Condition values keep their plain names and data values get the prefix, so data {s=2}
		// with condition {s=0} gives {s=0, set_s=2}.
		Map<String, Object> param = new HashMap<>(condition);
		data.forEach((key, value) -> param.put(SET_PREFIX + key, value));
		return param;
	}

	private static String assign(TableEntity table, Map<String, Object> map, boolean isMatchColumn, String prefix,
			String separator) {
		// Clauses follow the map's iteration order, which for a HashMap is not the insertion
		// order.
		return map.keySet().stream().filter(key -> !isMatchColumn || table.contains(key))
				.map(key -> key + " = #{" + prefix + key + "}").collect(Collectors.joining(separator));
	}
}
