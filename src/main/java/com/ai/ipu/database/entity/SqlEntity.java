/*
 * Precomputes SQL text for one table from its column and primary-key names: a select and a delete
 * without a WHERE, the same two with a key condition, and an insert. With columns id,s the insert
 * is insert into t (id,s) values (#{id},#{s}), so every column is bound and a key missing from the
 * parameter map binds null.
 */
package com.ai.ipu.database.entity;

import java.util.Collection;
import java.util.stream.Collectors;

public class SqlEntity {

	private final String baseSelectSql;
	private final String insertSql;
	private final String baseDeleteSql;
	private final String keyCondition;

	public SqlEntity(String tableName, Collection<String> columns, Collection<String> primaryKeys) {
		String names = String.join(",", columns);
		baseSelectSql = "select " + names + " from " + tableName;
		// rebaseInsertSqlByParam reads the names after a lower-case "values".
		insertSql = "insert into " + tableName + " (" + names + ") values (#{" + String.join("},#{", columns) + "})";
		baseDeleteSql = "delete from " + tableName;
		// With keys id and s this yields " where id = #{id} and s = #{s}", which the select and
		// delete getters append to their base text.
		keyCondition = primaryKeys.stream().map(key -> key + " = #{" + key + "}")
				.collect(Collectors.joining(" and ", " where ", ""));
	}

	public String getBaseSelectSql() {
		return baseSelectSql;
	}

	public String getSelectSql() {
		return baseSelectSql + keyCondition;
	}

	public String getInsertSql() {
		return insertSql;
	}

	public String getBaseDeleteSql() {
		return baseDeleteSql;
	}

	public String getDeleteSql() {
		return baseDeleteSql + keyCondition;
	}
}
